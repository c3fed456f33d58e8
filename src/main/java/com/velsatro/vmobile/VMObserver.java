package com.velsatro.vmobile;

import com.velsatro.vmobile.api.to.auth.AuthProxyError;

import java.util.Observable;

/**
 * The app-wide notice board: the screens observe it while they are shown.
 */
public class VMObserver extends Observable {

    public static final String EXPIRED_TOKEN = "EXPIRED_TOKEN";

    private Runnable task;

    public void notifyExpiredToken() {
        // Observable notifies only after setChanged; without it notifyObservers does nothing.
        setChanged();
        notifyObservers(EXPIRED_TOKEN);
    }

    /**
     * Observers get the error object itself and tell it from EXPIRED_TOKEN by its type.
     */
    public void notifyAdditionalAuth(AuthProxyError error) {
        setChanged();
        notifyObservers(error);
    }

    /**
     * What to run once the additional authentication succeeds.
     */
    public void setTask(Runnable task) {
        // Holds one task only: each call replaces the last.
        this.task = task;
    }

    public Runnable getTask() {
        return task;
    }
}
