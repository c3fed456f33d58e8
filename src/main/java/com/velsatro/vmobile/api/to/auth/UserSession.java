/*
 * Keeps one process-wide record of the signed-in user: credentials, chosen unit, system parameters
 * and educational context. Each getter returns what the last setter stored, and clear nulls all
 * four fields together. After clear, getSysParameters and getUrlId fall back to defaults. Code
 * such as AuthenticationMinhaBibliotecaApi reads it through getInstance from background threads.
 */
package com.velsatro.vmobile.api.to.auth;

import com.velsatro.vmobile.R;

/**
 * What the sign-in keeps of the signed-in user.
 */
public class UserSession {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final UserSession instance = new UserSession();

    private UserCredentials userCredentials;
    private SelectedUnity unity;
    private SysParamsResponse sysParams;
    private ContextResponse.EducationalContext currentContext;

    public static UserSession getInstance() {
        return instance;
    }

    public UserCredentials getUserCredentials() {
        return userCredentials;
    }

    public void setUserCredentials(UserCredentials userCredentials) {
        this.userCredentials = userCredentials;
    }

    public SelectedUnity getUnity() {
        return unity;
    }

    public void setUnity(SelectedUnity unity) {
        this.unity = unity;
    }

    public SysParamsResponse getSysParams() {
        return sysParams;
    }

    /**
     * The server's system parameters, or their defaults until they are loaded.
     */
    public SysParameters getSysParameters() {
        // The default is a new SysParameters on each call, so changes made to it are not kept.
        return sysParams != null ? sysParams.getSysParameters() : new SysParameters();
    }

    public void setSysParams(SysParamsResponse sysParams) {
        this.sysParams = sysParams;
    }

    public ContextResponse.EducationalContext getCurrentContext() {
        return currentContext;
    }

    public void setCurrentContext(ContextResponse.EducationalContext currentContext) {
        this.currentContext = currentContext;
    }

    /**
     * "1" picks the first LMS url, anything else the second.
     */
    public String getUrlId() {
        // Going through getSysParameters gives the default value rather than throwing before the
        // parameters are loaded.
        return getSysParameters().getVmUrlLmsId();
    }

    /**
     * A fixed resource id, the same whatever the session holds.
     */
    public int getLmsTitleId() {
        return R.string.external_web_access_title;
    }

    /**
     * The instance stays, and only its fields go back to null.
     */
    public void clear() {
        userCredentials = null;
        unity = null;
        sysParams = null;
        currentContext = null;
    }
}
