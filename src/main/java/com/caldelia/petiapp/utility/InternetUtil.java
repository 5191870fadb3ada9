/*
 * Reports whether an active network exists, showing a toast prompt and returning false when none
 * does.
 */
package com.caldelia.petiapp.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetUtil {
    public static boolean isConnected(Context context) {
        ConnectivityManager c = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nf = c.getActiveNetworkInfo();
        // Null means no default network; a connected network without working internet still yields
        // true.
        if (nf == null) {
            CustomToast.show(context, "Please connect to the internet or wi-fi...");
            return false;
        }
        return true;
    }
}
