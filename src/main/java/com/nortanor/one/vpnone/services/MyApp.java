/*
 * At application start, fetches the server list from the remote JSON through Retrofit and caches
 * it as JSON under the "servers" key, where SavedServer.getServerList reads it back. The fetch is
 * asynchronous, so while the app is in use the cache may still be empty or hold a list from an
 * earlier run.
 */
package com.nortanor.one.vpnone.services;

import android.app.Application;

import com.nortanor.one.vpnone.models.ServerListModel;
import com.nortanor.one.vpnone.models.ServerModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyApp extends Application {
    // variabel global
    private final String appKey; // key
    private List<ServerModel> serverList; // item

    private SharedServer sharedServer;

    public MyApp() {
        /* initial all variable */
        appKey = "YOUR_APP_KEY";
        serverList = new ArrayList<>();

        sharedServer = new SharedServer(this);
    }

    @Override
    public void onCreate(){
        super.onCreate();
        loadServer();
    }

    private void loadServer(){
        ServiceAPI serviceAPI = ClientAPI.getRetrofit().create(ServiceAPI.class);
        Call<ServerListModel> serverListModelCall = serviceAPI.getAllServer();
        serverListModelCall.enqueue(new Callback<ServerListModel>() {
            @Override
            public void onResponse(Call<ServerListModel> call, Response<ServerListModel> response) {
                try {
                    // A response without a body makes getmData throw here; the catch then skips
                    // the save and keeps the previous cache.
                    serverList = response.body().getmData();
                    sharedServer.saveArrayList(serverList, "servers");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ServerListModel> call, Throwable t) {

            }
        });
    }
}
