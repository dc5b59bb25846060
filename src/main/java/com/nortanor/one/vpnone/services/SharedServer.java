/*
 * Persists the server list that MyApp fetches, for SavedServer.getServerList to read back with the
 * same key.
 */
package com.nortanor.one.vpnone.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.nortanor.one.vpnone.models.ServerModel;

import java.util.List;

public class SharedServer {
    private final Context context;

    public SharedServer(Context context) {
        this.context = context;
    }

    // Stores the list as JSON in the default shared preferences under the given key.
    public void saveArrayList(List<ServerModel> list, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        // apply updates the in-memory values at once and writes to disk in the background, so this
        // call does not block.
        editor.apply();
    }
}
