package com.velsatro.vmobile.api.to.auth;

import org.json.JSONObject;

/**
 * The server's system parameters, as read at sign-in.
 */
public class SysParamsResponse {

    private final SysParameters sysParameters;

    public SysParamsResponse(JSONObject sysParameterValues) {
        // Always built here, so getSysParameters never returns null once this object exists.
        sysParameters = new SysParameters(sysParameterValues);
    }

    public SysParameters getSysParameters() {
        return sysParameters;
    }
}
