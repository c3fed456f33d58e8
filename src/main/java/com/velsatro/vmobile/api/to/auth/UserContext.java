package com.velsatro.vmobile.api.to.auth;

import com.google.gson.Gson;

/**
 * The educational context sent to the server in the ctx header.
 */
public class UserContext {

    private String codColigada;
    private String codFilial;
    private String codTipoCurso;

    public String getCodColigada() {
        return codColigada;
    }

    public String getCodFilial() {
        return codFilial;
    }

    public String getCodTipoCurso() {
        return codTipoCurso;
    }

    @Override
    public String toString() {
        // Java field names as keys, e.g. {"codColigada":"1","codFilial":"2"}; Gson leaves null
        // fields out by default.
        return new Gson().toJson(this);
    }
}
