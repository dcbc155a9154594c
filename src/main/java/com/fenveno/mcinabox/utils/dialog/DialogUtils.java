package com.fenveno.mcinabox.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.fenveno.mcinabox.utils.dialog.support.DialogSupports;

public class DialogUtils {

    // Shows a dialog whose positive button runs supports.runWhenPositive() and whose negative
    // button only closes it.
    public static void createBothChoicesDialog(Context context, String title, String message,
                                               String positive, String negative, DialogSupports supports) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> supports.runWhenPositive())
                .setNegativeButton(negative, null)
                .show();
    }
}
