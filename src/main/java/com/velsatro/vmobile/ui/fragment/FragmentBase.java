package com.velsatro.vmobile.ui.fragment;

import android.support.v4.app.Fragment;

import java.util.Observer;

/**
 * Base of the app's screens shown in an activity.
 */
public abstract class FragmentBase extends Fragment implements Observer {

    public abstract void onBackPressed();

    /**
     * True when the back key may leave this screen.
     */
    public boolean canBack() {
        return false;
    }
}
