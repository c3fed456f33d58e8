/*
 * Base activity that listens to the app's VMObserver while it is in front and turns its notices
 * into dialogs. An expired token shows a message that closes the screen. An AuthProxyError asks
 * for the login and password again and then runs the task VMObserver holds. The back key goes
 * first to the shown FragmentBase, then to the fragment back stack. Subclasses also get
 * confirmation, information and progress dialogs, with at most one progress dialog kept per
 * activity.
 */
package com.velsatro.vmobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velsatro.vmobile.R;
import com.velsatro.vmobile.VMApplication;
import com.velsatro.vmobile.VMObserver;
import com.velsatro.vmobile.api.to.auth.AuthProxyError;
import com.velsatro.vmobile.api.to.auth.UserCredentials;
import com.velsatro.vmobile.api.to.auth.UserSession;
import com.velsatro.vmobile.ui.fragment.FragmentBase;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the app's screens: their dialogs, the back key and the app's notices.
 */
public class ActivityBase extends Activity implements Observer {

    /**
     * The screen's one progress dialog, null while none is shown.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Adding the observer in onResume and removing it in onPause means only the screen in
        // front gets notices; Observable.addObserver ignores an observer that is already added.
        VMApplication.setCurrentActivity(this);
        VMApplication.getInstance().getGlobalObserver().addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VMApplication.getInstance().getGlobalObserver().deleteObserver(this);
    }

    /**
     * The shown screen decides: it is left when it can be, else it handles the key itself.
     */
    @Override
    public void onBackPressed() {
        // Only the fragment in R.id.container is consulted.
        Fragment shown = getFragmentManager().findFragmentById(R.id.container);
        // Example: a FragmentBase whose canBack is false gets the key itself. Otherwise popping a
        // back stack entry ends the handling, and with nothing to pop the default handling
        // finishes the activity.
        if (shown instanceof FragmentBase && !((FragmentBase) shown).canBack()) {
            ((FragmentBase) shown).onBackPressed();
        } else if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    public void update(Observable observable, final Object data) {
        // notifyObservers calls update on the thread that sent the notice, which may not be the UI
        // thread, so the dialogs are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The constant goes first, so a null notice gives false instead of throwing; other
                // notice types are ignored.
                if (VMObserver.EXPIRED_TOKEN.equals(data)) {
                    // The dialog is not cancelable, so OK is the only way out, and it finishes
                    // this screen.
                    showInformation(getString(R.string.app_name), getString(R.string.session_expired), getString(R.string.ok), new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else if (data instanceof AuthProxyError) {
                    showAdditionalAuth((AuthProxyError) data);
                }
            }
        });
    }

    /**
     * Asks for the user's login and password again; the deferred task runs only when they match.
     */
    private void showAdditionalAuth(AuthProxyError error) {
        View view = getLayoutInflater().inflate(R.layout.dialog_lms_auth, null);
        ((TextView) view.findViewById(R.id.lms_auth_instructions)).setText(error.getAuthInstructions());
        final EditText login = (EditText) view.findViewById(R.id.lms_auth_login);
        final EditText password = (EditText) view.findViewById(R.id.lms_auth_password);
        new AlertDialog.Builder(this)
                .setTitle(error.getAuthTitle())
                .setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserCredentials credentials = UserSession.getInstance().getUserCredentials();
                        // Exact, case-sensitive comparison with the credentials kept in
                        // UserSession, so those must be set when the dialog is answered.
                        if (credentials.getLogin().equals(login.getText().toString()) && credentials.getPassword().equals(password.getText().toString())) {
                            // The task runs on the UI thread, from this click.
                            VMApplication.getInstance().getGlobalObserver().getTask().run();
                        } else {
                            // On a mismatch the dialog closes and the task does not run; it stays
                            // set in VMObserver.
                            Toast.makeText(ActivityBase.this, R.string.lms_auth_invalid, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The first button is the positive one, the second the negative one.
     */
    public void showConfirmation(String title, String message, String firstText, final Runnable firstAction, String secondText, final Runnable secondAction) {
        // Both actions run without a null check, so callers pass a Runnable for each, even an
        // empty one. The back key can still cancel the dialog, which runs neither.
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

    /**
     * Not cancelable, so the button is the only way out and it always runs action, which must not
     * be null.
     */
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
        // Closing any earlier dialog first keeps a second call from leaving it shown with nothing
        // left to close it.
        hideProgressDialog();
        // Indeterminate, and cancelable only when a listener is given, which then receives the
        // cancel.
        progressDialog = ProgressDialog.show(this, title, message, true, cancelListener != null, cancelListener);
    }

    public void hideProgressDialog() {
        // May be called when no dialog is shown, and then does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
