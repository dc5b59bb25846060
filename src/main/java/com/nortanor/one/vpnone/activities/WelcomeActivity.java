/*
 * The entry screen sends the user on to LoadingActivity. Only on the first run, marked by
 * "isFirstRun" in the "welcome" preferences, does it first download the server list and store it
 * through SharedServer under "servers". It then clears the flag and moves on after 3 seconds. Once
 * the flag is cleared, it goes straight to LoadingActivity.
 */
package com.nortanor.one.vpnone.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.nortanor.one.vpnone.R;
import com.nortanor.one.vpnone.models.ServerListModel;
import com.nortanor.one.vpnone.models.ServerModel;
import com.nortanor.one.vpnone.services.ClientAPI;
import com.nortanor.one.vpnone.services.ServiceAPI;
import com.nortanor.one.vpnone.services.SharedServer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeActivity extends AppCompatActivity {

    private List<ServerModel> serverList = new ArrayList<>();
    private SharedServer sharedServer = new SharedServer(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        SharedPreferences sp = getSharedPreferences("welcome", MODE_PRIVATE);

        // A missing key counts as a first run, since the default is true.
        if (sp.getBoolean("isFirstRun", true)) {
            loadServer();
        } else {
            Intent intent = new Intent(WelcomeActivity.this, LoadingActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }

    private void loadServer() {

        ServiceAPI service = ClientAPI.getRetrofit().create(ServiceAPI.class);
        Call<ServerListModel> call = service.getAllServer();
        call.enqueue(new Callback<ServerListModel>() {
            @Override
            public void onResponse(Call<ServerListModel> call, Response<ServerListModel> response) {
                // A null body is caught and ends here, like a failure: the flag stays set, so the
                // next launch downloads again.
                try {
                    serverList = response.body().getmData();
                    sharedServer.saveArrayList(serverList, "servers");
                    // The flag is cleared only after the list has been saved, so a failed save
                    // attempt leaves the download to run again.
                    getSharedPreferences("welcome", MODE_PRIVATE).edit().putBoolean("isFirstRun", false).apply();
                } catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                    return;
                }

                // A new Handler without an argument uses the main thread's looper here, so the
                // screen switch runs on the UI thread after 3000 ms.
                new Handler().postDelayed(() -> {
                    // If the activity is already finishing, for example after the user leaves
                    // during the delay, LoadingActivity is not opened.
                    if (isFinishing()) return;

                    Intent intent = new Intent(WelcomeActivity.this, LoadingActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }, 3000);
            }

            // A network failure does nothing, so the welcome screen stays and isFirstRun stays
            // true, and the next launch tries the download again.
            @Override
            public void onFailure(Call<ServerListModel> call, Throwable t) {
            }
        });
    }
}
