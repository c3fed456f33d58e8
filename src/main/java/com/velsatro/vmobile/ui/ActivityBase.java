package com.velsatro.vmobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Base of the app's screens: their dialogs.
 */
public class ActivityBase extends Activity {

    private ProgressDialog progressDialog;

    /**
     * The first button is the positive one, the second the negative one.
     */
    public void showConfirmation(String title, String message, String firstText, final Runnable firstAction, String secondText, final Runnable secondAction) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(firstText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        firstAction.run();
                    }
                })
                .setNegativeButton(secondText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        secondAction.run();
                    }
                })
                .show();
    }

    public void showInformation(String title, String message, String buttonText, final Runnable action) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.run();
                    }
                })
                .show();
    }

    public void showProgressDialog(String title, String message, DialogInterface.OnCancelListener cancelListener) {
        hideProgressDialog();
        progressDialog = ProgressDialog.show(this, title, message, true, cancelListener != null, cancelListener);
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
