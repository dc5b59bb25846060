/*
 * Gson target for a JSON object whose "data" array holds the server entries.
 */
package com.nortanor.one.vpnone.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServerListModel {

    @SerializedName("data")
    private List<ServerModel> mData;

    public List<ServerModel> getmData() {
        return mData;
    }
}
