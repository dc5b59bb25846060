/*
 * Retrofit endpoint that fetches the server list JSON, resolved against the Retrofit base URL.
 */
package com.nortanor.one.vpnone.services;

import com.nortanor.one.vpnone.models.ServerListModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ServiceAPI {

    @GET("onevpnserver.json")
    Call<ServerListModel> getAllServer();

}
