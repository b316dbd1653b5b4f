/*
 * Builds and shows a two-button alert, then rewires its buttons so each runs the caller's listener
 * and then dismisses.
 */
package com.cynoza.tv.focus;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Confirmation dialogs.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * Shows title and message with two buttons. Either button closes the dialog after its listener
     * (which may be null) has run with the button as its view.
     */
    public static void showDoubleButtonDialog(Context context, String title, String message,
                                              String leftText, View.OnClickListener leftListener,
                                              String rightText, View.OnClickListener rightListener) {
        // Buttons are created with null listeners and show() is called first, since getButton
        // returns the buttons only once the dialog is shown.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(leftText, null)
                .setPositiveButton(rightText, null)
                .show();
        bind(dialog, DialogInterface.BUTTON_NEGATIVE, leftListener);
        bind(dialog, DialogInterface.BUTTON_POSITIVE, rightListener);
    }

    private static void bind(AlertDialog dialog, int which, View.OnClickListener listener) {
        // Setting this listener replaces the dialog's own button handling, so the dismiss below is
        // what closes the dialog.
        dialog.getButton(which).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
    }
}
