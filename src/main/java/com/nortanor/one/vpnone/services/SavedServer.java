/*
 * Keeps the user's chosen server as five separate strings in the "OneVPNPreference" preferences
 * and rebuilds it as a ServerModel on demand. Any field never saved falls back to the matching
 * field of an entry in the cached server list. That list lives in the default preferences under
 * the "servers" key that SharedServer writes. Until saveServer has run, getServer returns the
 * fallback entry.
 */
package com.nortanor.one.vpnone.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortanor.one.vpnone.models.ServerModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SavedServer {
    private final static String APP_PREFS_NAME = "OneVPNPreference";
    private final static String SERVER_COUNTRY = "server_country";
    private final static String SERVER_FLAG = "server_flag";
    private final static String SERVER_OVPN = "server_ovpn";
    private final static String SERVER_OVPN_USERNAME = "server_ovpn_username";
    private final static String SERVER_OVPN_PASSWORD= "server_ovpn_password";

    // Shared Prefs
    private List<ServerModel> serverList = new ArrayList<>();
    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;


    public SavedServer(Context context) {
        sharedPreferences = context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        this.context = context;
    }

    public void saveServer(ServerModel server) {
        editor.putString(SERVER_COUNTRY, server.getCountry());
        editor.putString(SERVER_FLAG, server.getFlagUrl());
        editor.putString(SERVER_OVPN, server.getOvpn());
        editor.putString(SERVER_OVPN_USERNAME, server.getOvpnUserName());
        editor.putString(SERVER_OVPN_PASSWORD, server.getOvpnUserPassword());
        // commit writes all five keys synchronously, so a getServer call right after this sees the
        // new choice.
        editor.commit();
    }

    public ServerModel getServer() {
        // Every fallback below comes from the third cached server; without a cached list of at
        // least three entries the fallbacks are null.
        serverList = getServerList("servers");
        // With no cache or fewer than three entries, an all-null model gives the getString calls
        // below null defaults instead of reading a missing entry.
        ServerModel fallback = serverList != null && serverList.size() > 2 ? serverList.get(2)
                : new ServerModel(null, null, null, null, null);
        ServerModel server = new ServerModel(
                sharedPreferences.getString(SERVER_COUNTRY, fallback.getCountry()),
                sharedPreferences.getString(SERVER_FLAG, fallback.getFlagUrl()),
                sharedPreferences.getString(SERVER_OVPN, fallback.getOvpn()),
                sharedPreferences.getString(SERVER_OVPN_USERNAME, fallback.getOvpnUserName()),
                sharedPreferences.getString(SERVER_OVPN_PASSWORD, fallback.getOvpnUserPassword())
                );
        return server;
    }

    public List<ServerModel> getServerList(String key) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // A missing key yields null json, and Gson turns that into a null list, which getServer
        // checks for.
        String json = mPrefs.getString(key, null);
        // The anonymous TypeToken subclass keeps the List element type, so Gson builds ServerModel
        // objects rather than maps.
        Type type = new TypeToken<List<ServerModel>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

}
