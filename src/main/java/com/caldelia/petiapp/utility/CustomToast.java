/*
 * Shows a long-duration toast built from custom_toast_layout, with the message placed in its
 * messageTxt text view.
 */
package com.caldelia.petiapp.utility;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelia.petiapp.R;

public class CustomToast {
    public static void show(Context context, String message) {
        Toast customToast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_toast_layout, null);

        TextView message_tv = layout.findViewById(R.id.messageTxt);
        message_tv.setText(message);

        customToast.setView(layout);

        // Centered on screen, then moved 200 pixels upward by the negative y offset.
        customToast.setGravity(Gravity.CENTER,0, -200);
        customToast.setDuration(Toast.LENGTH_LONG);
        customToast.show();
    }
}
