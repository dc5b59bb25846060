/*
 * Shows an info screen with four cards that open web pages, a store listing or a mail chooser,
 * plus a rectangle IronSource banner placed in a frame container. onCreate binds views and
 * listeners before loading the banner, so infoBanner is already set when a back action or
 * onDestroy passes it to destroyBanner. Leaving by the back icon or the back key starts
 * MainActivity, finishes this screen and plays a slide animation. Resume and pause are forwarded
 * to the ad SDK.
 */
package com.nortanor.one.vpnone.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.nortanor.one.vpnone.R;

public class InfoActivity extends AppCompatActivity {

    private ImageView ivInfoBack;
    private final String appKey = "YOUR_IRONSOURCE_APP_KEY";
    private IronSourceBannerLayout infoBanner;
    private MaterialCardView cardPrivacy, cardTerms, cardRating, cardFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        initializeAll();
        loadBannerIS();
    }

    /**
     * Creates the banner, inserts it as the container's first child and attaches a listener whose
     * callbacks all do nothing. Only then does it request an ad for the named placement, so load
     * results reach that listener.
     */
    private void loadBannerIS(){
        FrameLayout infoBannerContainer = findViewById(R.id.infoBannerContainer);
        infoBanner = IronSource.createBanner(this, ISBannerSize.RECTANGLE);
        infoBannerContainer.addView(infoBanner, 0);
        infoBanner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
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
        IronSource.loadBanner(infoBanner,"Info_Screen");
    }

    /**
     * Looks up the back icon and the four cards, then wires each one; the cards fire ACTION_VIEW
     * intents, so the system picks the app that handles each address.
     */
    private void initializeAll(){

        ivInfoBack = findViewById(R.id.iv_info_back);
        cardPrivacy = findViewById(R.id.card_info_privacy);
        cardTerms = findViewById(R.id.card_info_terms);
        cardRating = findViewById(R.id.card_info_rating);
        cardFeedback = findViewById(R.id.card_info_feedback);

        // Returns by starting MainActivity anew rather than through the back stack, then finishes
        // this screen and releases the banner. The transition override comes after finish so the
        // slide applies to this exit.
        ivInfoBack.setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            IronSource.destroyBanner(infoBanner);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        });

        cardPrivacy.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://appmaker.example/onevpn-privacy.html"));
            startActivity(intent);
        });

        cardTerms.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://appmaker.example/onevpn-tos.html"));
            startActivity(intent);
        });

        cardRating.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.nortanor.one.vpnone"));
            startActivity(intent);
        });

        cardFeedback.setOnClickListener(v -> {
            // The mailto query carries both subject and recipient, and the chooser lets the user
            // pick a mail app.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mailto:?subject=VPN Feedback&to=feedback@appmaker.example"));
            startActivity(Intent.createChooser(intent, "Send feedback via:"));
        });

    }

    /**
     * Runs the default back handling first, then repeats the back icon's steps.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
        IronSource.destroyBanner(infoBanner);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Forwards resume to the ad SDK; it is paired with the pause call below.
     */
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

    /**
     * Releases the banner when the activity is torn down, which covers exits other than the two
     * back paths.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        IronSource.destroyBanner(infoBanner);
    }
}
