package com.velsatro.vmobile.ui.fragment;

import android.support.v4.app.Fragment;

import com.velsatro.vmobile.VMApplication;

import java.util.Observer;

/**
 * Base of the app's screens shown in an activity.
 */
public abstract class FragmentBase extends Fragment implements Observer {

    public abstract void onBackPressed();

    @Override
    public void onResume() {
        super.onResume();
        // Observes only while resumed; onPause removes it, so a paused screen gets no update
        // calls.
        VMApplication.getInstance().getGlobalObserver().addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        VMApplication.getInstance().getGlobalObserver().deleteObserver(this);
    }

    /**
     * True when the back key may leave this screen.
     */
    public boolean canBack() {
        // By default the back key does not leave the screen.
        return false;
    }
}
