/*
 * Covers the screen with a full-size popup holding the progress_bar layout. show and dismiss share
 * one static popup, so dismiss closes whichever popup the latest show call created.
 */
package com.caldelia.petiapp.utility;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.caldelia.petiapp.R;

public class CustomProgressBar {
    static PopupWindow popupWindow;

    public static void show(ViewGroup parentLayout, Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.progress_bar, null);

        popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,  // width
                ViewGroup.LayoutParams.MATCH_PARENT, // height
                true
        );

        // Show the popup at the bottom of the parent layout
        parentLayout.post(() -> popupWindow.showAtLocation(
                parentLayout,
                Gravity.BOTTOM,
                0,
                0
        ));

    }

    public static void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Clearing the reference stops the static field from holding the popup's views after
            // it closes.
            popupWindow = null;
        }
    }
}
