/*
 * Holds feature flags and settings read from a JSON object of system parameters, plus parsed
 * payloads for external web-access menus. The no-argument constructor keeps the field defaults,
 * while the JSON constructor overwrites every string field from its key, so a key missing there
 * usually yields "" rather than the default. Boolean getters compare the stored string with "1",
 * so only exactly "1" turns a feature on; string getters return the raw value. Each configuration
 * entry whose key contains the external web-access payload marker becomes one
 * ExternalWebAccessPayload.
 */
package com.velsatro.vmobile.api.to.auth;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysParameters {

    public static final String ONE = "1";
    /**
     * ENABLED is the same "1" string, so every flag check below is a comparison with "1"; "true",
     * "2" or "" all read as disabled.
     */
    public static final String ENABLED = ONE;

    /**
     * Filled only by the JSON constructor, one entry per matching key, including entries whose
     * value is "0" and which are therefore invalid.
     */
    private final ArrayList<ExternalWebAccessPayload> ExternalWebAccessPayloadConfigs = new ArrayList<>();
    /**
     * These defaults apply only to the no-argument constructor; the JSON constructor replaces each
     * string field.
     */
    private String coachingEnabled = ONE;
    private String vmMnuLmsEnabled = ONE;
    private String vmMnuChatEnabled = ONE;
    private String vmMnuMaterialEnabled = ONE;
    private String vmMnuAttendanceEnabled = ONE;
    private String vmMnuTicketEnabled = ONE;
    private String vmMnuFeedEnabled = ONE;
    private String vmMnuLibraryEnabled = ONE;
    private String vmMnuLibraryWebEnabled = "0";
    private String vmMnuLibraryPearsonEnabled = "0";
    private String vmUrlLmsId = ONE;
    private String uniarpTeacherTrackingAuthorized = "0";
    private String unipacContactUs = "0";
    private String unipacDigitalLibraryApiKey = "0";
    private String vmClassMsgEnabled = ONE;
    private String vmMnuIAExternalSurveyEnabled = "0";
    private String vmLmsAuthRequired = "0";
    private String vmLmsAuthRequiredPayLoad = "0";
    private String vmMnuLmsMoodleEnabled = ONE;
    private String vmMnuWalletEnabled = "0";
    private String vmMnuUnifaaCareersWebEnabled = "0";
    private String vmMnuUnifaaEventsWebEnabled = "0";
    /**
     * Null unless the JSON carries a parsable courses payload; its two getters then return "".
     */
    private JSONObject vmMnuUnifaaCoursesWebAccessPayload;

    public SysParameters(){}

    public SysParameters(JSONObject listSysParameterValuesJSO) {
        // optString without a fallback returns "" for an absent key, so a missing flag key
        // disables that feature here even where the field default is "1".
        this.coachingEnabled = listSysParameterValuesJSO.optString("Unc\u00ae-AccessGOPermission");
        this.vmMnuLmsEnabled = listSysParameterValuesJSO.optString("Vm-MnuLmsEnabled");
        this.vmMnuChatEnabled = listSysParameterValuesJSO.optString("Vm-MnuChatEnabled");
        this.vmMnuMaterialEnabled = listSysParameterValuesJSO.optString("Vm-MnuMaterialEnabled", "");
        this.vmMnuAttendanceEnabled = listSysParameterValuesJSO.optString("Vm-MnuAttendanceEnabled", "");
        this.vmMnuTicketEnabled = listSysParameterValuesJSO.optString("Vm-MnuTicketEnabled", "");
        this.vmMnuFeedEnabled = listSysParameterValuesJSO.optString("Vm-MnuFeedEnabled", "");
        this.vmMnuLibraryEnabled = listSysParameterValuesJSO.optString("Vm-MnuLibraryEnabled", "");
        this.vmMnuLibraryWebEnabled = listSysParameterValuesJSO.optString("Vm-MnuLibraryWebEnabled", "");
        this.vmMnuLibraryPearsonEnabled = listSysParameterValuesJSO.optString("Vm-MnuLibraryPearsonEnabled", "");
        // Only this key and Vm-ClassMsgEnabled fall back to "1" when absent; an object without
        // Vm-UrlLmsId gives getVmUrlLmsId() the value "1".
        this.vmUrlLmsId = listSysParameterValuesJSO.optString("Vm-UrlLmsId", ONE);
        this.uniarpTeacherTrackingAuthorized = listSysParameterValuesJSO.optString("Uniarp-RegistroPontoProfAutorizado");
        this.unipacContactUs = listSysParameterValuesJSO.optString("Unipac-FaleConosco");
        this.unipacDigitalLibraryApiKey = listSysParameterValuesJSO.optString("Unipac-DigitalLibrary-Api-Key");
        this.vmClassMsgEnabled = listSysParameterValuesJSO.optString("Vm-ClassMsgEnabled", ENABLED);
        this.vmMnuIAExternalSurveyEnabled = listSysParameterValuesJSO.optString("Vm-MnuIAExternalSurveyEnabled");
        this.vmLmsAuthRequired = listSysParameterValuesJSO.optString("Vm-LmsAuthRequired");
        this.vmLmsAuthRequiredPayLoad = listSysParameterValuesJSO.optString("Vm-LmsAuthRequired-PayLoad");
        this.vmMnuLmsMoodleEnabled = listSysParameterValuesJSO.optString("Vm-MnuLmsMoodleAppEnabled");
        this.vmMnuWalletEnabled = listSysParameterValuesJSO.optString("Vm-MnuWalletEnabled");
        this.vmMnuUnifaaCareersWebEnabled = listSysParameterValuesJSO.optString("Vm-MnuUnifaaCareersWebEnabled");
        this.vmMnuUnifaaEventsWebEnabled = listSysParameterValuesJSO.optString("Vm-MnuUnifaaEventsWebEnabled");

        // The value is itself a JSON string; a parse failure is only logged, leaving the payload
        // null.
        if(listSysParameterValuesJSO.has("Vm-MnuUnifaaCoursesWebAccess-PayLoad")){
            try {
                vmMnuUnifaaCoursesWebAccessPayload = new JSONObject(listSysParameterValuesJSO.optString("Vm-MnuUnifaaCoursesWebAccess-PayLoad"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Matching is by substring, so keys such as "Vm-MnuExternalWebAccess-Payload2" also
        // qualify; each matching key's value is parsed and the key is kept as the config name.
        for (String configName : filterJSONArray(listSysParameterValuesJSO.names(), "Vm-MnuExternalWebAccess-Payload")) {
            this.ExternalWebAccessPayloadConfigs.add(new ExternalWebAccessPayload(listSysParameterValuesJSO.optString(configName), configName));
        }
    }

    /**
     * names is null when the object has no keys, which gives no configs.
     */
    private List<String> filterJSONArray(JSONArray names, String keys){
        List<String> list = new ArrayList<>();
        for(int i =0; names != null && i <names.length(); i++){
            try {
                // An entry that cannot be read as a string is logged and skipped rather than
                // ending the scan.
                if(names.getString(i).contains(keys)){
                    list.add(names.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returned as the raw string, not compared with "1", so callers interpret its value.
     */
    public String getCoachingPermission() {
        return coachingEnabled;
    }

    public boolean isLmsEnabled() {
        return vmMnuLmsEnabled.equals(ENABLED);
    }

    public boolean isChatEnabled() {
        return vmMnuChatEnabled.equals(ENABLED);
    }

    public boolean isMaterialEnabled() {
        return vmMnuMaterialEnabled.equals(ENABLED);
    }

    public boolean isAttendanceEnabled() {
        return vmMnuAttendanceEnabled.equals(ENABLED);
    }

    public boolean isTicketEnabled() {
        return vmMnuTicketEnabled.equals(ENABLED);
    }

    public boolean isFeedEnabled() {
        return vmMnuFeedEnabled.equals(ENABLED);
    }

    public boolean isLibraryEnabled() {
        return vmMnuLibraryEnabled.equals(ENABLED);
    }

    public boolean isLibraryWebEnabled() {
        return vmMnuLibraryWebEnabled.equals(ENABLED);
    }

    public boolean isLibraryPearsonEnabled() {
        return vmMnuLibraryPearsonEnabled.equals(ENABLED);
    }

    public boolean isUnifaaCareersWebEnabled(){return vmMnuUnifaaCareersWebEnabled.equals(ENABLED);}

    public boolean isUnifaaEventsWebEnabled(){return vmMnuUnifaaEventsWebEnabled.equals(ENABLED);}

    public String getUnifaaCoursesWebAccessTitle(){
        if(vmMnuUnifaaCoursesWebAccessPayload==null) return "";
        return vmMnuUnifaaCoursesWebAccessPayload.optString("WebViewTitle");
    }

    public String getUnifaaCoursesWebAccessUrl(){
        if(vmMnuUnifaaCoursesWebAccessPayload==null) return "";
        return vmMnuUnifaaCoursesWebAccessPayload.optString("Url");
    }

    /**
     * Returns the internal list itself, so changes made by a caller affect this object.
     */
    public ArrayList<ExternalWebAccessPayload> getExternalWebAccessPayloadConfigs(){
        return ExternalWebAccessPayloadConfigs;
    }

    /**
     * Raw string, which is "1" under both constructors when not supplied.
     */
    public String getVmUrlLmsId(){
        return vmUrlLmsId;
    }

    public boolean isTeacherTrackingAuthorized() {
        return uniarpTeacherTrackingAuthorized.equals(ENABLED);
    }

    public boolean isContactUsEnabled() {
        return unipacContactUs.equals(ENABLED);
    }

    /**
     * Returned unchanged; with the JSON constructor an absent key gives "".
     */
    public String getUnipacDigitalLibraryApiKey() {
        return unipacDigitalLibraryApiKey;
    }

    public boolean getClassMsgEnabled(){
        return vmClassMsgEnabled.equals(ENABLED);
    }

    public boolean getMnuIAExternalSurveyEnabled(){
        return vmMnuIAExternalSurveyEnabled.equals(ENABLED);
    }

    public boolean isVmLmsAuthRequired() {
        return vmLmsAuthRequired.equals(ENABLED);
    }

    /**
     * The raw payload string, "0" under the no-argument constructor and "" when the key is absent.
     */
    public String getVmLmsAuthRequiredPayLoad(){
        return vmLmsAuthRequiredPayLoad;
    }

    public boolean getVmMnuLmsMoodleEnabled(){
        return vmMnuLmsMoodleEnabled.equals(ENABLED);
    }

    /**
     * Autoboxed from equals, so the result is never null despite the wrapper type.
     */
    public Boolean getVmMnuWalletEnabled() {
        return vmMnuWalletEnabled.equals(ENABLED);
    }
}
