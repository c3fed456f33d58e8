package com.velsatro.vmobile.api.to.auth;

/**
 * The unit chosen at sign-in, with its production and approval hosts.
 */
public class SelectedUnity {

    /**
     * There are no setters: these fields are only filled by deserialization.
     */
    private String productionHost;
    private String approvalHost;
    private String productionApiHost;
    private String approvalApiHost;

    public String getProductionHost() {
        return productionHost;
    }

    public String getApprovalHost() {
        return approvalHost;
    }

    public String getProductionApiHost() {
        return productionApiHost;
    }

    public String getAprovalApiHost() {
        return approvalApiHost;
    }
}
