/*
 * Wraps one external web-access menu configuration given as a JSON string, parsing the menu object
 * and then its AutoLogin and Icon members, which are themselves JSON strings, into separate
 * objects. Each getter reads one of these three objects and falls back to an empty string, false
 * or 26 when that object could not be built. isValid tells only whether the menu itself parsed;
 * AutoLogin and Icon can fail independently and just disable their own getters.
 */
package com.velsatro.vmobile.api.to.auth;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalWebAccessPayload {

    JSONObject menu, autoLogin, icon;
    String payloadConfigName;

    ExternalWebAccessPayload(String jsonString, String payloadConfigName){
        try {
            // The string "0" means no configuration: every field stays null, so isValid is false
            // and getPayloadConfigName returns null, as it also does when the menu text fails to
            // parse.
            if(jsonString.equals("0")) return;
            this.menu = new JSONObject(jsonString);
            this.payloadConfigName = payloadConfigName;

            try{
                // optString gives "" for a missing AutoLogin, which the JSON parser rejects, so
                // autoLogin stays null and auto-login reads as disabled.
                this.autoLogin = new JSONObject(menu.optString("AutoLogin"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try{
                this.icon = new JSONObject(menu.optString("Icon"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isValid(){
        return menu !=null;
    }

    public String getTitle(){
        if(menu ==null) return "";
        return menu.optString("WebViewTitle");
    }

    public String getUrl(){
        if(menu ==null) return "";
        return menu.optString("Url");
    }

    public String getApplicationName(){
        if(menu ==null) return "";
        return menu.optString("ApplicationName");
    }

    public boolean isAutoLoginEnabled(){
        if(autoLogin ==null) return false;
        return autoLogin.optString("Enabled").equals(SysParameters.ENABLED);
    }

    public String getAutoLoginFormKeyNameUsr(){
        if(autoLogin ==null) return  "";
        return autoLogin.optString("FormKeyName_Usr");
    }

    public String getAutoLoginFormKeyNamePwd(){
        if(autoLogin ==null) return  "";
        return autoLogin.optString("FormKeyName_Pwd");
    }

    public String getIconName(){
        if(icon ==null) return "";
        return icon.optString("Name");
    }

    public String getIconColor(){
        if(icon ==null) return "";
        return icon.optString("Color");
    }

    public int getIconWidth(){
        if(icon ==null) return 26;
        // The width of 26 applies only when Icon is missing or unparsable; a parsed Icon without
        // Width gives 0.
        return icon.optInt("Width");
    }

    public int getIconHeight(){
        if(icon ==null) return 26;
        return icon.optInt("Height");
    }

    public String getPayloadConfigName(){
        return payloadConfigName;
    }

}
