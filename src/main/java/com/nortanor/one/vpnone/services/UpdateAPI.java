/*
 * Retrofit endpoint that fetches the app update list JSON as an UpdateListModel.
 */
package com.nortanor.one.vpnone.services;

import com.nortanor.one.vpnone.models.UpdateListModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface UpdateAPI {
    @GET("appupdate.json")
    Call<UpdateListModel> getAllUpdate();
}
