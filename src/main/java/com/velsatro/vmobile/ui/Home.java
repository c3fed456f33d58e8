package com.velsatro.vmobile.ui;

import android.os.Bundle;

import com.velsatro.vmobile.R;
import com.velsatro.vmobile.VMApplication;
import com.velsatro.vmobile.api.to.auth.ContextResponse;
import com.velsatro.vmobile.api.to.auth.UserCredentials;
import com.velsatro.vmobile.api.to.auth.UserSession;
import com.velsatro.vmobile.ui.widget.TabBarButton;

/**
 * The main screen.
 */
public class Home extends ActivityBase {

    public TabBarButton btnMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        btnMore = (TabBarButton) findViewById(R.id.btnMore);
    }

    public UserCredentials getCredentials() {
        return UserSession.getInstance().getUserCredentials();
    }

    public ContextResponse.EducationalContext getCurrentContext() {
        return UserSession.getInstance().getCurrentContext();
    }

    /**
     * Sets btnMore's badge to the unread push notifications, then runs the callback.
     */
    public void getPushCount(Runnable callback) {
        btnMore.setBadgeValue(VMApplication.getInstance().getPushHelper().getUnreadCount());
        runOnUiThread(callback);
    }
}
