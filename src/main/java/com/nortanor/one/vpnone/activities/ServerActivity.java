/*
 * Lets the user choose a server from the list that SavedServer holds under "servers", and saves
 * the chosen one for MainActivity. onCreate must call initializeAll, setupView and
 * setupRecyclerView in that order. The first looks up the list view and reads the "serviceStatus"
 * extra, the second loads the list, and the third builds the adapter from both. The back arrow,
 * the back key and a pick made while disconnected all start a new MainActivity and finish this
 * one, destroying the banner. MainActivity reads the saved server when it is created.
 */
package com.nortanor.one.vpnone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.nortanor.one.vpnone.R;
import com.nortanor.one.vpnone.adapters.ServerAdapter;
import com.nortanor.one.vpnone.models.ServerModel;
import com.nortanor.one.vpnone.services.SavedServer;

import de.blinkt.openvpn.core.OpenVPNThread;

import java.util.ArrayList;
import java.util.List;

public class ServerActivity extends AppCompatActivity {

    private ImageView ivServerBack;
    private RecyclerView recyclerView;

    /**
     * Replaced in setupView by the stored list before the adapter is built from it.
     */
    private List<ServerModel> results = new ArrayList<>();
    private ServerAdapter serverAdapter;
    private SavedServer savedServer;

    private boolean isServiceStart;
    private final OpenVPNThread vpnThread = new OpenVPNThread();
    private IronSourceBannerLayout serverBanner;
    private final String appKey = "YOUR_IRONSOURCE_APP_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);

        initializeAll();
        setupView();
        setupRecyclerView();
        loadBannerIS();
    }

    private void loadBannerIS() {
        FrameLayout serverScreenContainer = findViewById(R.id.serverBannerContainer);
        serverBanner = IronSource.createBanner(ServerActivity.this, ISBannerSize.RECTANGLE);
        // The banner goes in at child index 0 of its container.
        serverScreenContainer.addView(serverBanner, 0);
        serverBanner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {}

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {}

            @Override
            public void onAdClicked(AdInfo adInfo) {}

            @Override
            public void onAdScreenPresented(AdInfo adInfo) {}

            @Override
            public void onAdScreenDismissed(AdInfo adInfo) {}

            @Override
            public void onAdLeftApplication(AdInfo adInfo) {}
        });
        IronSource.loadBanner(serverBanner, "Server_Screen");
    }

    private void initializeAll() {
        recyclerView = findViewById(R.id.rv_servers);
        ivServerBack = findViewById(R.id.iv_server_back);
        ivServerBack.setOnClickListener(view -> {
            startActivity(new Intent(ServerActivity.this, MainActivity.class));
            finish();
            IronSource.destroyBanner(serverBanner);
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        });
        // Defaults to false when the extra is missing, so a tap then saves the server and returns
        // straight away.
        isServiceStart = getIntent().getBooleanExtra("serviceStatus", false);
    }

    private void setupView() {
        savedServer = new SavedServer(this);
        results = savedServer.getServerList("servers");
    }

    private void setupRecyclerView() {

        serverAdapter = new ServerAdapter(ServerActivity.this, results, new ServerAdapter.OnAdapterListener() {
            @Override
            public void onClick(ServerModel serverModel) {

                // When not connected, the pick is saved and MainActivity is reopened to show it.
                if (!isServiceStart) {
                    savedServer.saveServer(serverModel);
                    Intent mainIntent = new Intent(ServerActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                    IronSource.destroyBanner(serverBanner);
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                } else {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ServerActivity.this);
                    alertDialog.setTitle("Change Server Confirmation");
                    alertDialog.setMessage("Current VPN service will be disconnected");
                    // When connected, confirming stops the VPN, saves the pick and clears the
                    // flag, but the screen stays open. A second tap then takes the unconnected
                    // path and returns to MainActivity.
                    alertDialog.setPositiveButton(R.string.main_text_24, (dialog, which) -> {
                        vpnThread.stop();
                        savedServer.saveServer(serverModel);
                        isServiceStart = false;
                    });
                    // Cancel only closes the dialog and keeps both the connection and the previous
                    // server.
                    alertDialog.setNegativeButton(R.string.main_text_25, (dialog, which) -> dialog.dismiss());
                    alertDialog.create().show();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(serverAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back key also opens a new MainActivity, because MainActivity finished itself before
        // this screen was opened.
        startActivity(new Intent(ServerActivity.this, MainActivity.class));
        finish();
        IronSource.destroyBanner(serverBanner);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is destroyed when the activity goes, including on the navigation paths that
        // already destroy it just before finish.
        IronSource.destroyBanner(serverBanner);
    }
}
