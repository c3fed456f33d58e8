/*
 * Hosts the More menu in R.id.container and opens the screen each menu entry asks for. MoreItems
 * reports taps through MoreItemsListener, which this activity implements. Web entries become
 * ExternalWebAccess1 fragments pushed onto the back stack, the survey entry starts the Survey
 * activity, and closing clears UserSession and finishes. The menu stays at the bottom of the
 * stack: showing it first empties the back stack, so at most one opened screen sits above it.
 */
package com.velsatro.vmobile.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velsatro.vmobile.Constant;
import com.velsatro.vmobile.R;
import com.velsatro.vmobile.VMApplication;
import com.velsatro.vmobile.api.to.auth.ContextResponse;
import com.velsatro.vmobile.api.to.auth.UserCredentials;
import com.velsatro.vmobile.api.to.auth.UserSession;
import com.velsatro.vmobile.ui.fragment.ExternalWebAccess1;
import com.velsatro.vmobile.ui.fragment.MoreItems;
import com.velsatro.vmobile.ui.fragment.SurveyStart;
import com.velsatro.vmobile.ui.widget.TabBarButton;

/**
 * The main screen: the More menu and the screens it opens.
 */
public class Home extends ActivityBase implements MoreItems.MoreItemsListener {

    public TabBarButton btnMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        btnMore = (TabBarButton) findViewById(R.id.btnMore);
        // Tapping More from any opened screen returns to a fresh menu, not just one step back.
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreItems();
            }
        });
        showMoreItems();
    }

    private void showMoreItems() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so no opened screen is left
        // to come back to.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Not added to the back stack, so the menu is the stack's base.
        getFragmentManager().beginTransaction().replace(R.id.container, MoreItems.newInstance(this, this)).commit();
    }

    private void showScreen(Fragment screen) {
        // Added to the back stack, so popping it brings back the menu it replaced.
        getFragmentManager().beginTransaction().replace(R.id.container, screen).addToBackStack(null).commit();
    }

    private void showWebAccess(Constant.ExternalWebAccessType type) {
        showScreen(ExternalWebAccess1.newInstance(this, type));
    }

    public UserCredentials getCredentials() {
        // Read from the UserSession singleton on each call, so it reflects the session's current
        // state.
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
        // runOnUiThread runs the callback at once when called on the UI thread and queues it
        // otherwise.
        runOnUiThread(callback);
    }

    @Override
    public void onCloseClick() {
        // The session is cleared before finishing so nothing opened later reads the old user's
        // credentials or context.
        UserSession.getInstance().clear();
        finish();
    }

    @Override
    public void onWebAccessClick() {
        // Uses the factory without a type, unlike the other web entries.
        showScreen(ExternalWebAccess1.newInstance(this));
    }

    @Override
    public void onLibraryWebAccessClick() {
        showWebAccess(Constant.ExternalWebAccessType.LIBRARY_WEB);
    }

    @Override
    public void onLibraryPearsonClick() {
        showWebAccess(Constant.ExternalWebAccessType.LIBRARY_PEARSON);
    }

    @Override
    public void onContactUsClick() {
        showWebAccess(Constant.ExternalWebAccessType.CONTACT_US);
    }

    @Override
    public void onUnifaaCareersWebClick() {
        showWebAccess(Constant.ExternalWebAccessType.UNIFAA_CAREERS_WEB);
    }

    @Override
    public void onUnifaaEventsWebClick() {
        showWebAccess(Constant.ExternalWebAccessType.UNIFAA_EVENTS_WEB);
    }

    @Override
    public void onUnifaaCoursesWebAccessClick() {
        showWebAccess(Constant.ExternalWebAccessType.UNIFAA_COURSES_WEB_ACCESS);
    }

    @Override
    public void onExternalWebAccessPayloadClick(String payloadName) {
        // Passes null as the third argument and the tapped payload's name as the fourth.
        showScreen(ExternalWebAccess1.newInstance(this, Constant.ExternalWebAccessType.EXTERNAL_WEB_ACCESS_PAYLOAD, null, payloadName));
    }

    @Override
    public void onSurveyClick() {
        // The survey runs in its own activity, outside this fragment back stack; Survey joins the
        // host and id from these string resources as host/id.
        Intent intent = new Intent(this, Survey.class);
        intent.putExtra(SurveyStart.PARAM_SURVEY_ID, getString(R.string.survey_id));
        intent.putExtra(SurveyStart.PARAM_SURVEY_HOST, getString(R.string.survey_host));
        startActivity(intent);
    }

    // The screens of these entries are not part of this code.

    @Override
    public void onProfileClick(String profileName) {
    }

    @Override
    public void onSchoolClassNotifyClick() {
    }

    @Override
    public void onNotificationClick() {
    }

    @Override
    public void onChatClick() {
    }

    @Override
    public void onLibraryClick() {
    }

    @Override
    public void onApprovalClick() {
    }

    @Override
    public void onCoachingClick() {
    }

    @Override
    public void onIAClick() {
    }

    @Override
    public void onTeacherTrackingRecordClick() {
    }

    @Override
    public void onMoodleClick() {
    }

    @Override
    public void onWalletClick() {
    }
}
