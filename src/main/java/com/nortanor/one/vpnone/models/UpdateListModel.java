/*
 * Gson target for a JSON object whose "update" array holds UpdateModel entries.
 */
package com.nortanor.one.vpnone.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateListModel {

    @SerializedName("update")
    private List<UpdateModel> mData;

    public List<UpdateModel> getmData() {
        return mData;
    }
}
