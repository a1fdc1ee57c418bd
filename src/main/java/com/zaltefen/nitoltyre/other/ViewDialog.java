package com.zaltefen.nitoltyre.other;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * Shows a message in a dialog that the user closes with OK.
 */
public class ViewDialog {

    public void showDialog(Activity activity, String msg) {
        new AlertDialog.Builder(activity)
                .setTitle(getTitle())
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .create()
                .show();
    }

    protected String getTitle() {
        return "Alert";
    }
}
