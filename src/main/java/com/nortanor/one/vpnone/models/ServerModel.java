/*
 * Holds one VPN server as Gson reads it from the backend's JSON keys: its country, flag image
 * address, OpenVPN profile text and the user name and password that go with that profile. Values
 * are set once, by the constructor or by Gson, and are only read afterwards through the getters.
 */
package com.nortanor.one.vpnone.models;

import com.google.gson.annotations.SerializedName;

public class ServerModel {

    @SerializedName("country")
    private String mCountry;

    @SerializedName("flagUrl")
    private String mFlagUrl;

    /**
     * The OpenVPN profile text.
     */
    @SerializedName("ovpn")
    private String mOvpn;

    @SerializedName("ovpnUserName")
    private String mOvpnUserName;

    @SerializedName("ovpnUserPassword")
    private String mOvpnUserPassword;

    /**
     * No argument is checked, so any field may hold null or an empty string.
     */
    public ServerModel(String country, String flagUrl, String ovpn, String ovpnUserName, String ovpnUserPassword) {
        mCountry = country;
        mFlagUrl = flagUrl;
        mOvpn = ovpn;
        mOvpnUserName = ovpnUserName;
        mOvpnUserPassword = ovpnUserPassword;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getFlagUrl() {
        return mFlagUrl;
    }

    public String getOvpn() {
        return mOvpn;
    }

    public String getOvpnUserName() {
        return mOvpnUserName;
    }

    public String getOvpnUserPassword() {
        return mOvpnUserPassword;
    }
}
