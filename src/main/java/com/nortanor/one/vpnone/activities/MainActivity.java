/*
 * The home screen of the VPN client shows the saved server's flag and country, the connection
 * state, and a button that connects or disconnects. initializeAll reads the saved server into
 * string fields, and startVPN later passes them to OpenVpnApi. setStatus turns an OpenVPNService
 * status string into the status text and a button label, and sets isServiceStart. The button
 * click, the server card and the polling thread in startVPN all read that flag. Connecting runs
 * prepareVPN, then the VPN consent launcher when needed, then startVPN; disconnecting runs
 * confirmDisconnect, then stopVPN, an interstitial ad and the review flow. An update check, a
 * banner ad and an interstitial ad run alongside.
 */
package com.nortanor.one.vpnone.activities;

import android.content.Intent;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.nortanor.one.vpnone.BuildConfig;
import com.nortanor.one.vpnone.R;
import com.nortanor.one.vpnone.models.ServerModel;
import com.nortanor.one.vpnone.models.UpdateListModel;
import com.nortanor.one.vpnone.models.UpdateModel;
import com.nortanor.one.vpnone.services.ClientAPI;
import com.nortanor.one.vpnone.services.SavedServer;
import com.nortanor.one.vpnone.services.UpdateAPI;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    private ImageView ivCountryFlag, ivInfoActivity;
    private TextView tvConnectionStatus, tvCountryName;
    private MaterialButton btnConnectVPN;
    private MaterialCardView cardServerActivity;

    private String stringFlagUrl;
    private String stringCountry;
    private String stringOVPN;
    private String stringUsername;
    private String stringPassword;

    private ServerModel serverModel;
    private SavedServer savedServer;

    /**
     * Set to true only when setStatus sees "CONNECTED" and to false only on "DISCONNECTED"; other
     * states leave it as it was. The button uses it to choose between connecting and confirming a
     * disconnect, it is passed to ServerActivity, and it ends the polling loop in startVPN.
     */
    private boolean isServiceStart;
    private final OpenVPNThread vpnThread = new OpenVPNThread();
    private final OpenVPNService vpnService = new OpenVPNService();
    private IronSourceBannerLayout homeBanner;
    private final String appKey = "YOUR_IRONSOURCE_APP_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        IntegrationHelper.validateIntegration(this);

        // initializeAll must run before checkService, because setStatus writes to the views it
        // looks up; in the other order those views would still be null.
        initializeAll();
        checkService();
        checkUpdate();
        activateReviewInfo();
        loadBannerIS();
        // The interstitial is loaded up front so that one is ready when startVPN sees the
        // connection come up or when the user confirms a disconnect.
        IronSource.loadInterstitial();
        ironSourceInterstitialListener();
    }

    private void loadBannerIS() {
        FrameLayout homeScreenContainer = findViewById(R.id.homeBannerContainer);
        // The rectangle banner is inserted at child index 0 of the container, ahead of any other
        // children.
        homeBanner = IronSource.createBanner(MainActivity.this, ISBannerSize.RECTANGLE);
        homeScreenContainer.addView(homeBanner, 0);
        homeBanner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
            }

            @Override
            public void onAdScreenPresented(AdInfo adInfo) {
            }

            @Override
            public void onAdScreenDismissed(AdInfo adInfo) {
            }

            @Override
            public void onAdLeftApplication(AdInfo adInfo) {
            }
        });
        // "Home_Screen" is the placement name; the interstitials shown from this activity use the
        // same name.
        IronSource.loadBanner(homeBanner, "Home_Screen");
    }

    private void ironSourceInterstitialListener() {
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() { }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) { }

            @Override
            public void onInterstitialAdOpened() { }


            @Override
            public void onInterstitialAdClosed() {
                // An interstitial is shown once, so a new one is loaded after each close to keep
                // the next showInterstitial call supplied.
                IronSource.loadInterstitial();
            }

            @Override
            public void onInterstitialAdShowSucceeded() { }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) { }

            @Override
            public void onInterstitialAdClicked() { }
        });
    }

    private void checkUpdate() {

        // Retrofit on Android runs enqueue callbacks on the main thread, so the dialog below can
        // be built straight from onResponse.
        UpdateAPI service = ClientAPI.getRetrofit().create(UpdateAPI.class);
        Call<UpdateListModel> call = service.getAllUpdate();
        call.enqueue(new Callback<UpdateListModel>() {
            @Override
            public void onResponse(Call<UpdateListModel> call, Response<UpdateListModel> response) {
                // A null body, null list or null migrate flag raises a NullPointerException, and an
                // empty list an IndexOutOfBoundsException; both are caught below, and no prompt is
                // shown.
                try {
                    // Only the first entry of the update list is read; any later entries are
                    // ignored.
                    updateList = response.body().getmData();
                    int dataVersion = updateList.get(0).getVersion();
                    String dataTitle = updateList.get(0).getTitle();
                    String dataDescription = updateList.get(0).getDescription();
                    String dataUrl = updateList.get(0).getUrl();
                    Boolean dataMigrate = updateList.get(0).isMigrate();

                    // No prompt once this activity is finishing, as its window is going away.
                    if (BuildConfig.VERSION_CODE < dataVersion && !isFinishing()) {
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                        alertDialog.setIcon(R.mipmap.ic_launcher);
                        alertDialog.setTitle(dataTitle);
                        alertDialog.setMessage(dataDescription);
                        // Update opens the listed URL in another app and closes this screen,
                        // destroying its banner first so it does not outlive the activity.
                        alertDialog.setPositiveButton("Update", (dialog, which) -> {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(dataUrl));
                            startActivity(i);
                            finish();
                            IronSource.destroyBanner(homeBanner);
                        });
                        // When migrate is true there is no Cancel button, and with
                        // setCancelable(false) the dialog cannot be dismissed by back or an
                        // outside tap, so Update is the only way out.
                        if (!dataMigrate) {
                            alertDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
                        }
                        alertDialog.setCancelable(false);
                        alertDialog.create().show();
                    }
                } catch (NullPointerException | IndexOutOfBoundsException exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UpdateListModel> call, Throwable t) {
            }
        });
    }

    private void initializeAll() {
        ivInfoActivity = findViewById(R.id.iv_info_activity);
        ivCountryFlag = findViewById(R.id.iv_country_flag);
        tvConnectionStatus = findViewById(R.id.tv_connection_status);
        tvCountryName = findViewById(R.id.tv_country_name);
        btnConnectVPN = findViewById(R.id.btn_connect_vpn);
        cardServerActivity = findViewById(R.id.card_server);

        savedServer = new SavedServer(this);
        serverModel = savedServer.getServer();

        stringCountry = serverModel.getCountry();
        stringFlagUrl = serverModel.getFlagUrl();
        stringOVPN = serverModel.getOvpn();
        stringUsername = serverModel.getOvpnUserName();
        stringPassword = serverModel.getOvpnUserPassword();

        // Glide fetches the flag image asynchronously and fills the view when it arrives.
        Glide.with(this).load(stringFlagUrl).into(ivCountryFlag);
        tvCountryName.setText(stringCountry);

        btnConnectVPN.setOnClickListener(view -> {
            if (isServiceStart)
                confirmDisconnect();
            else
                prepareVPN();
        });

        cardServerActivity.setOnClickListener(view -> {

            Intent serverIntent = new Intent(MainActivity.this, ServerActivity.class);
            // ServerActivity reads this extra to decide whether picking a server needs a
            // disconnect confirmation first.
            serverIntent.putExtra("serviceStatus", isServiceStart);
            startActivity(serverIntent);
            // This activity finishes itself; ServerActivity starts a new MainActivity on the way
            // back, and that instance reads the newly saved server in initializeAll.
            finish();
            IronSource.destroyBanner(homeBanner);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        });

        ivInfoActivity.setOnClickListener(view -> {
            startActivity(new Intent(MainActivity.this, InfoActivity.class));
            finish();
            IronSource.destroyBanner(homeBanner);
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        });
    }

    private void checkService() {
        // The status is read from OpenVPNService's static state, so it reflects the current
        // connection even when this activity has just been created.
        setStatus(OpenVPNService.getStatus());
    }

    /**
     * A null state does nothing, and a string not in the switch changes nothing. Example:
     * "RECONNECTING" changes both labels but keeps isServiceStart, so a connection that was up
     * still counts as started.
     */
    public void setStatus(String connectionState) {
        if (connectionState != null) {
            switch (connectionState) {
                case "DISCONNECTED":

                    status("connect");
                    isServiceStart = false;
                    OpenVPNService.setDefaultStatus();
                    tvConnectionStatus.setText(R.string.main_text_9);

                    break;
                case "CONNECTED":

                    status("connected");
                    isServiceStart = true;
                    tvConnectionStatus.setText(R.string.main_text_10);

                    break;
                case "WAIT":

                    tvConnectionStatus.setText(R.string.main_text_11);

                    break;
                case "AUTH":

                    tvConnectionStatus.setText(R.string.main_text_12);

                    break;
                case "RECONNECTING":

                    status("connecting");
                    tvConnectionStatus.setText(R.string.main_text_13);

                    break;
                case "NONETWORK":

                    tvConnectionStatus.setText(R.string.main_text_14);

                    break;
            }
        }
    }

    /**
     * Maps a keyword to a button label; a keyword not listed leaves the label unchanged.
     */
    private void status(String status) {

        switch (status) {
            case "connect":
                btnConnectVPN.setText(R.string.main_text_15);
                break;
            case "connecting":
                btnConnectVPN.setText(R.string.main_text_16);
                break;
            case "connected":
                btnConnectVPN.setText(R.string.main_text_17);
                break;
            case "tryDifferentServer":
                btnConnectVPN.setText(R.string.main_text_18);
                break;
            case "loading":
                btnConnectVPN.setText(R.string.main_text_19);
                break;
            case "invalidDevice":
                btnConnectVPN.setText(R.string.main_text_20);
                break;
            case "authenticationCheck":
                btnConnectVPN.setText(R.string.main_text_21);
                break;
        }
    }

    private void prepareVPN() {

        // Both labels show the connecting text while consent is checked, before any status comes
        // from the service.
        if (!isServiceStart) {
            tvConnectionStatus.setText(R.string.main_text_16);
            btnConnectVPN.setText(R.string.main_text_16);
            // VpnService.prepare returns an Intent when the user still has to approve this app as
            // a VPN, and null when consent was already given.
            Intent networkIntent = VpnService.prepare(this);
            if (networkIntent != null)
                prepareVPNResultLauncher.launch(networkIntent);
            else
                startVPN();
        }
    }

    private void confirmDisconnect() {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.main_text_22);
        alertDialog.setMessage(R.string.main_text_23);
        alertDialog.setPositiveButton(R.string.main_text_24, (dialog, which) -> {

            stopVPN();
            // The UI is set to disconnected at once rather than waiting for the service to report
            // it.
            setStatus("DISCONNECTED");
            IronSource.showInterstitial("Home_Screen");
            // The review flow runs only if the request made in activateReviewInfo succeeded
            // earlier.
            startReviewFlow();
        });
        alertDialog.setNegativeButton(R.string.main_text_25, (dialog, which) -> dialog.dismiss());
        alertDialog.create().show();
    }

    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * the result API requires.
     */
    ActivityResultLauncher<Intent> prepareVPNResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == RESULT_OK) {
                            startVPN();
                        } else {
                            // A refused consent dialog puts the screen back into the disconnected
                            // state.
                            setStatus("DISCONNECTED");
                            Toast.makeText(this, "Permission denied.", Toast.LENGTH_SHORT).show();
                        }
                    });

    /**
     * Starts OpenVPN with the saved profile and credentials. A background thread then checks the
     * status every second until isServiceStart becomes true, or until this activity is destroyed.
     */
    private void startVPN() {

        try {
            OpenVpnApi.startVpn(this, stringOVPN, stringCountry, stringUsername, stringPassword);
            tvConnectionStatus.setText("Connecting");
            // Poll the VPN status once a second until the connection is up
            Thread timer = new Thread() {
                @Override
                public void run() {
                    super.run();
                    // The loop ends once a status posted to the UI thread reaches "CONNECTED" and
                    // setStatus sets isServiceStart to true; the interstitial follows.
                    while (!isServiceStart) {
                        try {
                            Thread.sleep(1000L);
                            // Stops the loop once the activity is destroyed, so no further updates
                            // are posted to its views.
                            if (isDestroyed()) return;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setStatus(OpenVPNService.getStatus());
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    IronSource.showInterstitial("Home_Screen");
                }
            };
            timer.start();

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void stopVPN() {

        try {
            // Failures are only printed; confirmDisconnect still sets the UI to disconnected
            // afterwards.
            OpenVPNThread.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ReviewManager reviewManager;
    /**
     * Stays null until the review request finishes successfully; startReviewFlow checks for this.
     */
    private ReviewInfo reviewInfo;
    private String TAG = "OneVPN";

    private void activateReviewInfo() {

        // The review request is made at startup so a ReviewInfo is ready by the time a disconnect
        // triggers the flow.
        reviewManager = ReviewManagerFactory.create(MainActivity.this);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {

            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
            } else {
                Log.d(TAG, "Review failed to start.");
            }
        });
    }

    private void startReviewFlow() {

        if (reviewInfo != null) {
            Task<Void> flow = reviewManager.launchReviewFlow(MainActivity.this, reviewInfo);
            flow.addOnCompleteListener(task -> {
                Log.d(TAG, "Rating is complete.");
            });
        }
    }

    /**
     * Filled by the update check; only its first entry is used.
     */
    private List<UpdateModel> updateList = new ArrayList<>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes this activity after the default back handling.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status is re-read on resume so the screen shows any change that happened while it was in
        // the background.
        checkService();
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
        IronSource.destroyBanner(homeBanner);
    }
}
