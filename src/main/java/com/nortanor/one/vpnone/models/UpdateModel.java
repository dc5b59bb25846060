/*
 * Carries one release offer from the update JSON. Gson fills it through the serialized names, and
 * the class has no setters or constructor of its own, so its fields change only by
 * deserialization.
 */
package com.nortanor.one.vpnone.models;

import com.google.gson.annotations.SerializedName;

public class UpdateModel {

    /**
     * The version code of the offered release.
     */
    @SerializedName("version")
    private int mVersion;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("url")
    private String mUrl;

    /**
     * True when the app has moved and the old one can't be kept; null if the key is absent.
     */
    @SerializedName("migrate")
    private Boolean mMigrate;

    public int getVersion() {
        return mVersion;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns the boxed value, so a caller that unboxes it must first handle null for an absent
     * key.
     */
    public Boolean isMigrate() {
        return mMigrate;
    }
}
