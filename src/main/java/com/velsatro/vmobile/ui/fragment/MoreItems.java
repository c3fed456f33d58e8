/*
 * Builds a "more" menu screen. onCreateView inflates the layout and reads the user's person type
 * from the host Home activity's credentials. It then combines that with the session's system
 * parameters, string and boolean resources and ConfigHelper flags to show or hide each menu row.
 * It also inserts one row for each usable external web access payload and shows a push badge
 * count. Every row sends its click to onClick, which checks for a tagged payload first and then
 * the view id, and calls a private handler that forwards to the MoreItemsListener passed to
 * newInstance.
 */
package com.velsatro.vmobile.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatro.vmobile.ConfigHelper;
import com.velsatro.vmobile.R;
import com.velsatro.vmobile.VMApplication;
import com.velsatro.vmobile.api.to.auth.AuthProxyError;
import com.velsatro.vmobile.api.to.auth.ExternalWebAccessPayload;
import com.velsatro.vmobile.api.to.auth.SysParameters;
import com.velsatro.vmobile.api.to.auth.UserCredentials;
import com.velsatro.vmobile.api.to.auth.UserSession;
import com.velsatro.vmobile.ui.Home;
import com.velsatro.vmobile.ui.widget.CustomTextView;

import java.util.List;
import java.util.Observable;

/**
 * Menu fragment that is also its own click listener for every row, so all taps meet in onClick.
 */
public class MoreItems extends FragmentBase implements View.OnClickListener {

	/**
	 * Callbacks the host supplies, one per menu row; only onProfileClick and
	 * onExternalWebAccessPayloadClick carry data (the shown profile text and the payload config
	 * name).
	 */
	public static interface MoreItemsListener {
		public void onCloseClick();
		public void onProfileClick(String profileName);
		public void onSchoolClassNotifyClick();
		public void onNotificationClick();
		public void onChatClick();
		public void onWebAccessClick();
		public void onLibraryClick();
		public void onApprovalClick();
		public void onCoachingClick();
		public void onIAClick();
		public void onLibraryWebAccessClick();
		public void onLibraryPearsonClick();
		public void onTeacherTrackingRecordClick();
		public void onContactUsClick();
		public void onUnifaaCareersWebClick();
		public void onUnifaaEventsWebClick();
		public void onUnifaaCoursesWebAccessClick();
		public void onSurveyClick();
		public void onMoodleClick();
		public void onWalletClick();
		public void onExternalWebAccessPayloadClick(String payloadName);

	}

	/**
	 * Set only by newInstance and never put in the fragment arguments, so every handler below
	 * checks it for null before calling it.
	 */
	private MoreItemsListener listener;
	private TextView profileTextView;
	/**
	 * Badge text beside the notifications row, hidden until the push count callback finds a
	 * positive value.
	 */
	private CustomTextView pushCount;
	/**
	 * Read from the Home activity each time the view is created; its person type drives the role
	 * checks.
	 */
	private UserCredentials credentials;

	/**
	 * Back presses are ignored here, and canBack reports that this screen does not handle back
	 * itself.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public boolean canBack() {
		return false;
	}

	/**
	 * The bundle is empty, so all state the menu needs comes from the session and the host
	 * activity when the view is created.
	 */
	public static Fragment newInstance(Context context, final MoreItemsListener listener) {
		Bundle bundle = new Bundle();
		MoreItems moreItems = (MoreItems) Fragment.instantiate(context, MoreItems.class.getName(), bundle);
		moreItems.listener = listener;
		return moreItems;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.more_items, container, false);
		// The host activity must be Home, or this cast throws ClassCastException; the same holds
		// for the casts further down.
		credentials = ((Home) getActivity()).getCredentials();
		// sysLoaded records whether getSysParams returned a value; of all the rows, only the
		// coaching one also requires it.
		Boolean sysLoaded = UserSession.getInstance().getSysParams() != null;
		SysParameters sysParam = UserSession.getInstance().getSysParameters();
		// Role flags come from exact string matches on the person type: "2" sets isStudent, "3"
		// sets isTeacher and "6" sets isCoordinator. A null person type would throw here.
		Boolean isStudent = credentials.getPersonType().equals("2");
		Boolean isTeacher = credentials.getPersonType().equals("3");
		Boolean isCoordinator = credentials.getPersonType().equals("6");
		// Unboxed in the next line, so a null from getClassMsgEnabled would throw
		// NullPointerException.
		Boolean schoolClassNotification = sysParam.getClassMsgEnabled();

		// The class notification row needs both the teacher role and the system parameter flag.
		view.findViewById(R.id.more_items_school_class_notification_container).setVisibility ((isTeacher && schoolClassNotification) ? View.VISIBLE : View.GONE);

		/**
		 * A opção I.A não é exibida para o professor
		 */
		if (isTeacher){
			// Later code sets the visibility of this row again from bIA; for a teacher bIA is
			// false anyway, because it needs the student or coordinator role.
			view.findViewById(R.id.more_items_ia_container).setVisibility (View.GONE);
		}


		/**
		 * Custom hook set onclick
		 */
		view.findViewById(R.id.more_items_profile_container).setOnClickListener(this);
		// A hidden row never gets a click, so it is safe to give every row the listener regardless
		// of visibility.
		view.findViewById(R.id.more_items_logoff_container).setOnClickListener(this);
		view.findViewById(R.id.more_items_school_class_notification_container).setOnClickListener(this);
		view.findViewById(R.id.more_items_ia_container).setOnClickListener(this);
		view.findViewById(R.id.more_items_notifications_container).setOnClickListener(this);
		view.findViewById(R.id.more_items_chat_container).setOnClickListener(this);
		view.findViewById(R.id.more_items_web_access_container).setOnClickListener(this);
		view.findViewById(R.id.more_items_lib_container).setOnClickListener(this);
		view.findViewById(R.id.more_items_school_approval_container).setOnClickListener(this);
		view.findViewById(R.id.more_items_coaching_container).setOnClickListener(this);
		view.findViewById(R.id.more_items_library_web_container).setOnClickListener(this);
		view.findViewById(R.id.more_items_library_pearson_container).setOnClickListener(this);
		view.findViewById(R.id.more_items_teacher_tracking_record_container).setOnClickListener(this);
		view.findViewById(R.id.more_items_contact_us_container).setOnClickListener(this);
		view.findViewById(R.id.more_items_unifaa_careers_web_container).setOnClickListener(this);
		view.findViewById(R.id.more_items_unifaa_events_web_container).setOnClickListener(this);
		view.findViewById(R.id.more_items_unifaa_courses_web_access_container).setOnClickListener(this);
		view.findViewById(R.id.more_items_survey_container).setOnClickListener(this);
		// Visibility for the LMS access row is set here and set again below from the same flag, so
		// both writes give the same result.
		view.findViewById(R.id.more_items_moodle_access_container).setVisibility (sysParam.getVmMnuLmsMoodleEnabled() ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.more_items_moodle_access_container).setOnClickListener(this);
		Boolean moodleEnabled = sysParam.getVmMnuLmsMoodleEnabled();
		view.findViewById(R.id.more_items_moodle_access_container).setVisibility (moodleEnabled ? View.VISIBLE : View.GONE);

		// W A L L E T
		Boolean walletEnabled = sysParam.getVmMnuWalletEnabled();
		view.findViewById(R.id.more_items_wallet).setVisibility(walletEnabled ? View.VISIBLE : View.GONE);
		// The wallet row gets its listener and icon tint only when enabled, so a hidden wallet row
		// has no listener.
		if(walletEnabled){
			view.findViewById(R.id.more_items_wallet).setOnClickListener(this);
			final ImageView iconWallet = (ImageView) view.findViewById(R.id.icon_wallet);
			iconWallet.setColorFilter(getActivity().getResources().getColor(R.color.default_icon_color));
		}

		/**
		 * Verifica se de acordo com os sysParam, a opção I.A deve ser liberada
		 */
		final Boolean bIA = Boolean.parseBoolean(getResources().getString(R.string.ia_enabled)) && (isStudent || isCoordinator)&& (sysParam.isTicketEnabled());
		view.findViewById(R.id.more_items_ia_container).setVisibility(bIA ? View.VISIBLE : View.GONE);
		// The chat row needs both the resource switch and the system parameter.
		final Boolean bChat = Boolean.parseBoolean(getResources().getString(R.string.chat_enabled)) && (sysParam.isChatEnabled());
		view.findViewById(R.id.more_items_chat_container).setVisibility(bChat ? View.VISIBLE : View.GONE);

		Boolean allowLib = false;
		// The display_lib_for_all_enabled boolean resource decides whether the library row is kept
		// for students only or shown for every role.
		if (!getResources().getBoolean(R.bool.display_lib_for_all_enabled))
			allowLib = Boolean.parseBoolean(getResources().getString(R.string.lib_enabled)) && isStudent && sysParam.isLibraryEnabled();
		else
			allowLib = Boolean.parseBoolean(getResources().getString(R.string.lib_enabled)) && sysParam.isLibraryEnabled();
		view.findViewById(R.id.more_items_lib_container).setVisibility ( allowLib ? View.VISIBLE : View.GONE);

		// Each of these rows needs both the build-time ConfigHelper switch and the matching
		// server-side system parameter.
		Boolean allowLibraryWeb = ConfigHelper.libraryWebEnabled() && sysParam.isLibraryWebEnabled();
		view.findViewById(R.id.more_items_library_web_container).setVisibility ( allowLibraryWeb ? View.VISIBLE : View.GONE);

		Boolean allowLibraryPearson = ConfigHelper.libraryPearsonEnabled() && sysParam.isLibraryPearsonEnabled();
		view.findViewById(R.id.more_items_library_pearson_container).setVisibility ( allowLibraryPearson ? View.VISIBLE : View.GONE);

		Boolean allowUnifaaCareersWeb = ConfigHelper.unifaaCareersWebEnabled() && sysParam.isUnifaaCareersWebEnabled();
		view.findViewById(R.id.more_items_unifaa_careers_web_container).setVisibility ( allowUnifaaCareersWeb ? View.VISIBLE : View.GONE);

		Boolean allowUnifaaEventsWeb = ConfigHelper.unifaaEventsWebEnabled() && sysParam.isUnifaaEventsWebEnabled();
		view.findViewById(R.id.more_items_unifaa_events_web_container).setVisibility ( allowUnifaaEventsWeb ? View.VISIBLE : View.GONE);

		// The courses row shows only when the configured title is not empty, and the same title
		// becomes its label. A null title would throw here.
		Boolean allowUnifaaCoursesWebAccess = ConfigHelper.unifaaCoursesWebAccessEnabled() && !sysParam.getUnifaaCoursesWebAccessTitle().isEmpty();
		view.findViewById(R.id.more_items_unifaa_courses_web_access_container).setVisibility ( allowUnifaaCoursesWebAccess ? View.VISIBLE : View.GONE);
		((CustomTextView) view.findViewById(R.id.more_items_unifaa_courses_web_access_customtextview)).setText(sysParam.getUnifaaCoursesWebAccessTitle());

		// The approval row depends on the resource flag and the teacher role only, with no system
		// parameter check.
		final Boolean allowApproval = Boolean.parseBoolean(getResources().getString(R.string.school_approval_enabled)) && isTeacher;
		view.findViewById(R.id.more_items_school_approval_container).setVisibility(allowApproval ? View.VISIBLE : View.GONE);

		//Web Access
		final Boolean externalWebAccessEnabled = Boolean.parseBoolean(getResources().getString(R.string.external_web_access_enabled)) && !Boolean.parseBoolean(getResources().getString(R.string.external_web_access_show_in_tab_bar)) && sysParam.isLmsEnabled();
		view.findViewById (R.id.more_items_web_access_container).setVisibility (externalWebAccessEnabled ? View.VISIBLE : View.GONE);

		// C O A C H I N G
		Boolean allowCoaching = Boolean.parseBoolean(getResources().getString(R.string.coaching_enabled)) && isStudent  && sysLoaded && sysParam.getCoachingPermission().equalsIgnoreCase(SysParameters.ENABLED);
		view.findViewById(R.id.more_items_coaching_container).setVisibility(allowCoaching ? View.VISIBLE : View.GONE);

		// T R A C K I N G   R E C O R D
		Boolean allowTeacherTrackingRecord = isTeacher && sysParam.isTeacherTrackingAuthorized();
		view.findViewById(R.id.more_items_teacher_tracking_record_container).setVisibility(allowTeacherTrackingRecord ? View.VISIBLE : View.GONE);

		// C O N T A C T  U S
		Boolean allowContactUs = sysParam.isContactUsEnabled();
		view.findViewById(R.id.more_items_contact_us_container).setVisibility(allowContactUs ? View.VISIBLE: View.GONE);


		// S U R V E Y
		Boolean allowSurvey = sysParam.getMnuIAExternalSurveyEnabled();
		view.findViewById(R.id.more_items_survey_container).setVisibility(allowSurvey ? View.VISIBLE: View.GONE);

		/**
		 * Web
		 */
		if (ConfigHelper.externalWebAccessIsMoodle())
			((ImageView) view.findViewById(R.id.ico_web) ).setImageResource(R.drawable.moodle);
		else
			((ImageView) view.findViewById(R.id.ico_web) ).setColorFilter(getActivity().getResources().getColor(R.color.default_icon_color));

		/**
		 * Aviso Professor
		 */
		((ImageView) view.findViewById(R.id.icon_aviso_professor) ).setColorFilter(getActivity().getResources().getColor(R.color.default_icon_color));

		/**
		 * Perfil
		 */
		((ImageView) view.findViewById(R.id.icon_profile) ).setColorFilter(getActivity().getResources().getColor(R.color.default_icon_color));

		/**
		 * Sair
		 */
		((ImageView) view.findViewById(R.id.icon_logoff) ).setColorFilter(getActivity().getResources().getColor(R.color.default_icon_color));

		/**
		 * I.A.
		 */
		((ImageView) view.findViewById(R.id.ico_requests) ).setColorFilter(getActivity().getResources().getColor(R.color.default_icon_color));

		/**
		 * Notificações
		 */
		((ImageView) view.findViewById(R.id.ico_notification) ).setColorFilter(getActivity().getResources().getColor(R.color.default_icon_color));

		/**
		 * Chat
		 */
		((ImageView) view.findViewById(R.id.ico_chat) ).setColorFilter(getActivity().getResources().getColor(R.color.default_icon_color));

		/**
		 * Biblioteca
		 */
		((ImageView) view.findViewById(R.id.ico_library) ).setColorFilter(getActivity().getResources().getColor(R.color.default_icon_color));

		/**
		 *	Aprovações
		 */
		((ImageView) view.findViewById(R.id.icon_approval) ).setColorFilter(getActivity().getResources().getColor(R.color.default_icon_color));

		/**
		 * Coaching
		 */
		((ImageView) view.findViewById(R.id.icon_coaching)).setColorFilter(getActivity().getResources().getColor(R.color.default_icon_color));

		/**
		 * Track Records
		 */
		((ImageView) view.findViewById(R.id.icon_watch)).setColorFilter(getActivity().getResources().getColor(R.color.default_icon_color));

		/**
		 * Contact US
		 */
		((ImageView) view.findViewById(R.id.icon_contact_us)).setColorFilter(getActivity().getResources().getColor(R.color.default_icon_color));

		/**
		 * Survey
		 */
		((ImageView) view.findViewById(R.id.icon_survey)).setColorFilter(getActivity().getResources().getColor(R.color.default_icon_color));

		/**
		 * Renderizando botões dinâmicos de external web access
		 */
		CreateExternalWebAccessViews( (LinearLayout) view.findViewById(R.id.more_items_menu_container), sysParam );

		// Hidden first, so the badge stays hidden when the count is zero or the callback never
		// runs.
		pushCount = (CustomTextView) view.findViewById(R.id.push_notification_item_count);
		pushCount.setVisibility(View.GONE);

		final Home activityHome = (Home) getActivity();
		// The Runnable reads the badge value of the activity's btnMore and copies it into this
		// menu's badge only when it is above zero.
		activityHome.getPushCount (new Runnable(){
			@Override
			public void run(){
				int count = activityHome.btnMore.getBadgeValue();
				if (count > 0 ){
					pushCount.setVisibility(View.VISIBLE);
					pushCount.setText( String.valueOf( count ) );
				}
			}
		}
		);

		// Kept so that btnProfileClick can pass the current profile text to the listener.
		profileTextView = (TextView) view.findViewById(R.id.text_profile);

		return view;
	}

	/**
	 * Walks the external web access payloads in list order. Payloads that are invalid or not
	 * enabled in ConfigHelper are skipped, and each remaining one becomes an inflated template row
	 * with its title, icon, tint and size. The payload is stored as the row's tag so that onClick
	 * can tell these rows from the static ones.
	 */
	private void CreateExternalWebAccessViews(LinearLayout container, SysParameters sysParam){
		List<ExternalWebAccessPayload> payloads = sysParam.getExternalWebAccessPayloadConfigs();
		for (ExternalWebAccessPayload elem: payloads){

			//validando o objeto externo
			if (!elem.isValid()) {
				continue;
			}

			// Avaliando se são configurados para exibição pelo config helper
			if (!ConfigHelper.externalWebAccessPayloadEnabled(elem.getPayloadConfigName())){
				continue;
			}

			// Inflated without a parent, so the template's root layout params are not applied
			// until the row is added to the container.
			RelativeLayout moreView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.external_web_menu_template, null);
			CustomTextView title = ((CustomTextView) moreView.findViewById(R.id.more_items_external_web_access_payload_customtextview_template));
			ImageView icon = ((ImageView) moreView.findViewById(R.id.icon_external_web_access_payload_template));

			moreView.setOnClickListener (this);
			title.setText(elem.getTitle());
			// getIdentifier returns 0 when no drawable has that name, which is the case the
			// fallback icon covers.
			int resID = getResources().getIdentifier(elem.getIconName(), "drawable", getContext().getPackageName());
			if (resID == 0) resID = R.drawable.ico_ia; //default icon
			icon.setImageResource (resID);
			// An empty colour string keeps the icon's own colours; any other value must be a
			// format Color.parseColor accepts, or it throws IllegalArgumentException.
			if (!elem.getIconColor().isEmpty())
				icon.setColorFilter( Color.parseColor( elem.getIconColor() ));

			// Converts dp to pixels and truncates the result. Example: 24 dp at density 2.0 gives
			// 48 px, and 24 dp at density 1.5 gives 36 px.
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, elem.getIconWidth(), getResources().getDisplayMetrics());
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,elem.getIconHeight(), getResources().getDisplayMetrics());

			//adapta o tamanho do icone
			icon.getLayoutParams().width = width;
			icon.getLayoutParams().height = height;
			icon.requestLayout();
			// The index leaves the last two existing children at the end. Example: with 10
			// children the row goes to index 8, and the next row, with 11 children, goes to index
			// 9, so rows keep payload order.
			container.addView(moreView, container.getChildCount() - 2);

			// onClick reads this tag before it looks at the view id, so the tag is what routes the
			// click.
			moreView.setTag(elem);
		}

	}

	private void btnProfileClick() {
		// Passes whatever text the profile label shows at the moment of the tap.
		if (listener != null) listener.onProfileClick (profileTextView.getText().toString());
	}

	private void btnCloseClick() {
		if (listener != null) listener.onCloseClick();
	}

	private void btnSchoolClassNotifyClick() {
		if (listener != null) listener.onSchoolClassNotifyClick();
	}

	private void btnIAClick() {
		if (listener != null) listener.onIAClick();
	}

	private void btnNotificationClick() {
		// The btnMore badge is reset to zero only when a listener takes the click.
		if (listener != null){
			listener.onNotificationClick();
			(( Home ) getActivity() ).btnMore.setBadgeValue( 0 );
		}
	}

	private void btnChatClick() {
		if (listener != null) listener.onChatClick();
	}

	/**
	 * When the system parameters require LMS authentication, the listener call is not made at
	 * once. It is wrapped in a Runnable and handed to the global observer, together with an auth
	 * prompt that carries the required payload. Otherwise the listener is called directly.
	 */
	private void btnWebClick() {
		SysParameters sysParam = UserSession.getInstance().getSysParameters();
		if (  sysParam.isVmLmsAuthRequired() ){
			final AuthProxyError msg = new AuthProxyError();
			msg.setAuthTitle("Autenticação AVA");
			msg.setAuthInstructions("Você deve informar seu usuário e senha para concluir essa ação.");
			msg.setPayload( sysParam.getVmLmsAuthRequiredPayLoad() );

			Runnable taskRunnable = new Runnable() {
				@Override
				public void run() {
					if (listener != null )
						listener.onWebAccessClick();
				}
			};

			// The task is registered before the auth notification is raised, so it is already in
			// place when the notification goes out.
			VMApplication.getInstance().getGlobalObserver().setTask(taskRunnable);
			VMApplication.getInstance().getGlobalObserver().notifyAdditionalAuth(msg);
		}else{
			if (listener != null) listener.onWebAccessClick();
		}
	}

	private void btnLibClick() {
		if (listener != null) listener.onLibraryClick();
	}

	private void btnApprovalClick() {
		if (listener != null) listener.onApprovalClick();
	}

	private void btnCoachingClick() {
		if (listener != null) listener.onCoachingClick();
	}

	private void btnLibraryWebClick() {
		if (listener != null) listener.onLibraryWebAccessClick();
	}

	private void btnLibraryPearsonClick() {
		if (listener != null) listener.onLibraryPearsonClick();
	}

	private void btnTeacherTrackingRecordClick() {
		if (listener != null) listener.onTeacherTrackingRecordClick();
	}

	private void btnContactUsClick() {
		if (listener != null) listener.onContactUsClick();
	}

	private void btnUnifaaCareersWebClick() {
		if (listener != null) listener.onUnifaaCareersWebClick();
	}

	private void btnUnifaaEventsWebClick() {
		if (listener != null) listener.onUnifaaEventsWebClick();
	}

	private void btnUnifaaCoursesWebAccessClick() {
		if (listener != null) listener.onUnifaaCoursesWebAccessClick();
	}

	private void btnExternalWebAccessPayloadClick(String payloadName) {
		if (listener != null) listener.onExternalWebAccessPayloadClick(payloadName);
	}

	private void btnSurveyClick() {
		if (listener != null) listener.onSurveyClick();
	}

	private void btnMoodleClick() {
		if (listener != null) listener.onMoodleClick();
	}

	private void btnWalletClick(){
		if(listener != null) listener.onWalletClick();
	}

	@Override
	public void onClick(View v) {
		// Tagged payload rows are handled first and always end here. A payload whose config name
		// lacks the "Vm-MnuExternalWebAccess-Payload" text is taken in without any callback.
		if (v.getTag() != null && v.getTag() instanceof ExternalWebAccessPayload){
			 ExternalWebAccessPayload payloadConfig = (ExternalWebAccessPayload) v.getTag();
			 if (payloadConfig.getPayloadConfigName().contains("Vm-MnuExternalWebAccess-Payload" )){
				 btnExternalWebAccessPayloadClick(payloadConfig.getPayloadConfigName());
			 }
			return;
		}
		// Static rows are matched by their layout id, and an unknown id falls through to default
		// with no effect.
		int id = v.getId();
		switch (id) {
			case R.id.more_items_profile_container:
				btnProfileClick();
				break;
			case R.id.more_items_logoff_container:
				btnCloseClick();
				break;
			case R.id.more_items_school_class_notification_container:
				btnSchoolClassNotifyClick();
				break;
			case R.id.more_items_ia_container:
				btnIAClick();
				break;
			case R.id.more_items_notifications_container:
				btnNotificationClick();
				break;
			case R.id.more_items_chat_container:
				btnChatClick();
				break;
			case R.id.more_items_web_access_container:
				btnWebClick();
				break;
			case R.id.more_items_lib_container:
				btnLibClick();
				break;
			case R.id.more_items_school_approval_container:
				btnApprovalClick();
				break;
			case R.id.more_items_coaching_container:
				btnCoachingClick();
				break;
			case R.id.more_items_library_web_container:
				btnLibraryWebClick();
				break;
			case R.id.more_items_library_pearson_container:
				btnLibraryPearsonClick();
				break;
			case R.id.more_items_teacher_tracking_record_container:
				btnTeacherTrackingRecordClick();
				break;
			case R.id.more_items_contact_us_container:
				btnContactUsClick();
				break;
			case R.id.more_items_unifaa_careers_web_container:
				btnUnifaaCareersWebClick();
				break;
			case R.id.more_items_unifaa_events_web_container:
				btnUnifaaEventsWebClick();
				break;
			case R.id.more_items_unifaa_courses_web_access_container:
				btnUnifaaCoursesWebAccessClick();
				break;
			case R.id.more_items_survey_container:
				btnSurveyClick();
				break;
			case R.id.more_items_moodle_access_container:
				btnMoodleClick();
				break;
			case R.id.more_items_wallet:
				btnWalletClick();
				break;
			default:
				break;
		}

	}

	/**
	 * Observer callback from FragmentBase; this menu does nothing with the updates.
	 */
	@Override
	public void update(Observable o, Object data) {


	}
}
