/*
 * Robolectric tests of the welcome screen's first-run path. LocalBackend is started before the
 * class and again after each test. The tests check three cases: a first launch stores the
 * downloaded server list and later moves to LoadingActivity; a failed download leaves the
 * first-run flag set; a launch with the flag cleared moves on at once. The flag lives in the
 * "welcome" preferences file and the list under "servers" in the default preferences.
 */
package com.nortanor.one.vpnone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.nortanor.one.vpnone.activities.LoadingActivity;
import com.nortanor.one.vpnone.activities.WelcomeActivity;
import com.nortanor.one.vpnone.services.SavedServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() throws Exception {
        LocalBackend.start();
    }

    @After
    public void serveTheFilesAgain() throws Exception {
        // Together with serve, this means every test begins after a fresh call to start, even one
        // that runs after a test that changed an answer through LocalBackend.answer.
        LocalBackend.start();
    }

    @Test
    public void firstLaunchStoresTheServedListThenOpensLoading() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The answer to the welcome screen's own download clears the first-run flag and schedules
        // the move on.
        LocalBackend.waitFor(() -> !app.getSharedPreferences("welcome", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("servers"));
        // get(2) is the third stored server, so this check depends on the order of entries in the
        // served list.
        assertEquals("United States", new SavedServer(app).getServerList("servers").get(2).getCountry());

        // Nothing has started yet, because the move to LoadingActivity is posted with a delay on
        // the main looper. Idling it for 3 seconds runs that delayed step.
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aFailedFirstDownloadIsTriedAgainAtTheNextLaunch() throws Exception {
        LocalBackend.awaitServerList();
        // The 500 answer and the cleared request log must be in place before the activity is
        // built, so that the answer awaited below belongs to this launch's download.
        LocalBackend.answer("/onevpnserver.json", 500, "");
        LocalBackend.requests.clear();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        LocalBackend.awaitAnswer("/onevpnserver.json");
        // true is also the default when the key is missing, so this passes only if the failure
        // left the flag unset or still true.
        assertTrue(app.getSharedPreferences("welcome", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
    }

    @Test
    public void laterLaunchOpensLoadingAtOnce() {
        // commit writes synchronously, unlike apply, so the activity built on the next line
        // already reads false.
        app.getSharedPreferences("welcome", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // No looper idling is needed here, because a later launch starts LoadingActivity during
        // setup itself.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
