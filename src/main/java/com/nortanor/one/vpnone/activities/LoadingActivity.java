/*
 * Splash screen that sets ad-network metadata, starts the IronSource SDK and moves to MainActivity
 * after a fixed three-second delay.
 */
package com.nortanor.one.vpnone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.nortanor.one.vpnone.R;

public class LoadingActivity extends AppCompatActivity {

    private final String appKey = "YOUR_IRONSOURCE_APP_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // The metadata is set before init so it is in place when the SDK starts.
        IronSource.setMetaData("Facebook_IS_CacheFlag", "ALL");
        IronSource.setMetaData("META_Mixed_Audience", "true");
        IronSource.setMetaData("AdMob_TFCD", "false");
        IronSource.setMetaData("AdMob_MaxContentRating", "MAX_AD_CONTENT_RATING_T");

        // The completion callback is empty, so navigation does not wait for init, only for the
        // delay below.
        IronSource.init(this, appKey, new InitializationListener() {
            @Override
            public void onInitializationComplete() {
            }
        });

        // Fires after 3000 ms; if the activity is already finishing, for example because the user
        // backed out, it does not start MainActivity.
        new Handler().postDelayed(() -> {
            if (isFinishing()) return;
            startActivity(new Intent(this, MainActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        },3000);
    }
}
