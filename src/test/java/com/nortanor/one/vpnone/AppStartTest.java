/*
 * Robolectric tests of what happens at start: the application's refresh of the server list into
 * shared preferences, the splash screen's ad SDK setup and its timed hand-off to Home, Home's
 * review request, and the update prompt built from appupdate.json. LocalBackend is started before
 * the class and reset after each test, so the answers and delays that one test sets don't reach
 * the next. Network results are delivered on the main looper, so each wait first sees the request
 * arrive and then idles the looper before the asserts.
 */
package com.nortanor.one.vpnone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nortanor.one.vpnone.activities.LoadingActivity;
import com.nortanor.one.vpnone.activities.MainActivity;
import com.nortanor.one.vpnone.services.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Refresh at app start, the splash screen, the update prompt and the review request. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @BeforeClass
    public static void serve() throws Exception {
        LocalBackend.start();
    }

    @Before
    public void waitForTheServerList() throws Exception {
        LocalBackend.awaitServerList();
    }

    /**
     * On a server that is already running, start() only clears the overrides, the request log and
     * the delay.
     */
    @After
    public void serveTheFilesAgain() throws Exception {
        LocalBackend.start();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Runs the app's onCreate again and waits until its answer has been handled. */
    private void refresh() throws Exception {
        // Clearing the log first makes awaitAnswer wait for this refresh's request, not for one
        // made earlier at app start.
        LocalBackend.requests.clear();
        app.onCreate();
        LocalBackend.awaitAnswer("/onevpnserver.json");
    }

    @Test
    public void refreshStoresTheListAndAnErrorKeepsTheStoredOne() throws Exception {
        // Seeding an empty list proves that the refresh replaced it, rather than the list being
        // left over from startup.
        prefs.edit().putString("servers", "[]").commit();
        refresh();
        assertTrue(prefs.getString("servers", "").contains("\"country\":\"Germany\""));

        // An error status, then a body that is no JSON.
        for (int status : new int[]{500, 200}) {
            prefs.edit().putString("servers", "[]").commit();
            LocalBackend.answer("/onevpnserver.json", status, "");
            refresh();
            assertEquals("[]", prefs.getString("servers", ""));
        }
    }

    @Test
    public void splashStartsTheAdSdkThenOpensHomeWhichAsksForReviewInfo() {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(List.of("setMetaData Facebook_IS_CacheFlag=ALL", "setMetaData META_Mixed_Audience=true",
                "setMetaData AdMob_TFCD=false", "setMetaData AdMob_MaxContentRating=MAX_AD_CONTENT_RATING_T",
                "init YOUR_IRONSOURCE_APP_KEY"), logs("IronSource"));
        // 2900 ms of looper time is not enough for the hand-off, while the next 100 ms, reaching
        // 3000 ms, is.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Home is built from the splash screen's own intent, and the review request must then show
        // up in the Play Core log.
        Robolectric.buildActivity(MainActivity.class, home).setup();
        assertTrue(logs("PlayCore").stream().anyMatch(line -> line.endsWith("requestInAppReview (com.nortanor.one.vpnone)")));
    }

    private MainActivity home;

    /** Opens Home with this answer for appupdate.json and returns the dialog it shows, or null. */
    private AlertDialog updatePrompt(String answer) throws Exception {
        LocalBackend.answer("/appupdate.json", 200, answer);
        ShadowDialog.reset();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalBackend.awaitAnswer("/appupdate.json");
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Builds update JSON with a single entry whose title, description and URL are fixed, so only
     * version and migrate vary.
     */
    private static String entry(int version, boolean migrate) {
        return "{\"update\": [{\"version\": " + version + ", \"title\": \"New\", \"description\": \"Get it\", "
                + "\"url\": \"https://example.com/app\", \"migrate\": " + migrate + "}]}";
    }

    @Test
    public void aHigherVersionPromptsAnUpdateThatOpensItsUrl() throws Exception {
        AlertDialog prompt = updatePrompt(entry(40, false));
        // The prompt must not be cancelable. With migrate false, its negative button stays
        // visible.
        assertFalse(shadowOf(prompt).isCancelable());
        assertEquals("New", ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Get it", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("https://example.com/app", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void updateRulesForMigrateOldVersionsAndUnusableAnswers() throws Exception {
        // Migrate true hides the negative button. Version 39 gives no prompt while 40 does, so
        // only higher versions prompt. An entry with only a version, an object without update and
        // an empty array all give no dialog.
        assertEquals(View.GONE, updatePrompt(entry(41, true)).getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertNull(updatePrompt(entry(39, false)));
        assertNull(updatePrompt("{\"update\": [{\"version\": 40}]}"));
        assertNull(updatePrompt("{}"));
        assertNull(updatePrompt("{\"update\": []}"));
    }

    @Test
    public void anUpdateAnswerAfterHomeWasLeftShowsNoPrompt() throws Exception {
        LocalBackend.answer("/appupdate.json", 200, entry(40, false));
        // The half-second delay lets the info icon close Home before the answer arrives.
        // awaitAnswer adds the same delay to its sleep.
        LocalBackend.delayMillis = 500;
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.iv_info_activity).performClick();
        LocalBackend.awaitAnswer("/appupdate.json");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
