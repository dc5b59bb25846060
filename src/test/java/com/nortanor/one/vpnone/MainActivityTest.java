/*
 * Robolectric tests of the Home screen. They cover which server it shows, from the stored list or
 * a picked one; the permission and connect flow; the status texts and button label; the ad calls
 * logged around connecting; and the confirm dialog before a disconnect. Each test waits for the
 * stored server list first, since Home falls back on it. The helpers press connect and answer the
 * VPN permission request as the system would. connect polls the status text until it reads
 * Connected and records each text it passed through.
 */
package com.nortanor.one.vpnone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nortanor.one.vpnone.activities.MainActivity;
import com.nortanor.one.vpnone.models.ServerModel;
import com.nortanor.one.vpnone.services.SavedServer;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() throws Exception {
        LocalBackend.start();
    }

    @Before
    public void waitForTheServerList() throws Exception {
        OpenVPNService.setDefaultStatus();
        // MyApp's refresh at start stores the list that Home falls back on.
        LocalBackend.awaitServerList();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static long logs(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(message)).count();
    }

    /**
     * Clicking connect starts the permission activity. receiveResult feeds the given result code
     * back to Home as if the user had answered.
     */
    private static void answerVpnPermission(MainActivity main, int answer) {
        main.findViewById(R.id.btn_connect_vpn).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), answer, null);
    }

    private MainActivity connect(ActivityController<MainActivity> home) throws Exception {
        MainActivity main = home.setup().get();
        // The LinkedHashSet keeps each distinct text once, in the order first seen, so a failure
        // message shows the path taken.
        Set<String> seen = new LinkedHashSet<>();
        answerVpnPermission(main, Activity.RESULT_OK);
        // The text is sampled once per looper pass, so a short state such as Authenticating is
        // caught only if a pass lands while it shows.
        LocalBackend.waitFor(() -> {
            seen.add(text(main, R.id.tv_connection_status));
            return seen.contains("Connected");
        });
        assertTrue(seen.toString(), seen.contains("Waiting for the server") && seen.contains("Authenticating"));
        assertEquals("Disconnect", text(main, R.id.btn_connect_vpn));
        // An interstitial is shown once connected; closing it makes the app load the next one.
        LocalBackend.waitFor(() -> logs("IronSource", "loadInterstitial") == 2);
        return main;
    }

    @Test
    public void homeShowsTheThirdStoredServerUnlessOneWasPicked() throws Exception {
        // With nothing picked, Home shows United States, the third entry of the served list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("United States", text(main, R.id.tv_country_name));
        ImageView flag = main.findViewById(R.id.iv_country_flag);
        LocalBackend.waitFor(() -> flag.getDrawable() != null);

        // Saving the first stored entry, Germany, as the picked server makes a new Home show it
        // instead.
        new SavedServer(app).saveServer(new SavedServer(app).getServerList("servers").get(0));
        assertEquals("Germany", text(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.tv_country_name));
    }

    @Test
    public void aPickedServerShowsWithoutAStoredList() {
        // Without a stored list or a picked server, the country text stays empty.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("servers").commit();
        assertEquals("", text(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.tv_country_name));
        new SavedServer(app).saveServer(new ServerModel("Germany", "", "remote de.vpn.localhost 1194\n", "u", "p"));
        assertEquals("Germany", text(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.tv_country_name));
    }

    /**
     * Finds the status loop by looking for a live thread whose class is nested in MainActivity.
     */
    private static boolean pollingThreadAlive() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getClass().getName().startsWith(MainActivity.class.getName() + "$"));
    }

    @Test
    public void leavingHomeBeforeConnectedEndsThePolling() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class);
        answerVpnPermission(home.setup().get(), Activity.RESULT_OK);
        assertTrue(pollingThreadAlive());
        // Taking the controller through pause, stop and destroy is what has to end the polling
        // thread. It gets up to two seconds: 100 passes of 20 ms.
        home.pause().stop().destroy();
        // The main looper is not run, so no status reaches the left screen and only leaving ends the loop.
        for (int i = 0; i < 100 && pollingThreadAlive(); i++) {
            Thread.sleep(20);
        }
        assertFalse(pollingThreadAlive());
        OpenVPNThread.stop();
    }

    @Test
    public void connectStartsTheEngineWithTheServerAndShowsAnInterstitial() throws Exception {
        connect(Robolectric.buildActivity(MainActivity.class));
        // The profile, country and user in this line come from the United States entry of the
        // served list.
        assertEquals(1, logs("OpenVPN", "Connecting: remote us.vpn.localhost 1194, United States, user us-user"));
        assertEquals(1, logs("IronSource", "showInterstitial Home_Screen"));
    }

    @Test
    public void refusedPermissionToastsAndStartsNothing() {
        // Answering RESULT_CANCELED must show a toast and leave the OpenVPN log empty, which shows
        // that no engine start was tried.
        answerVpnPermission(Robolectric.buildActivity(MainActivity.class).setup().get(), Activity.RESULT_CANCELED);
        assertEquals("Permission denied.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("OpenVPN").isEmpty());
    }

    @Test
    public void aProfileTheEngineRefusesNeverReportsConnected() throws Exception {
        // A profile with no remote line. After 1.5 seconds the status is still null and the screen
        // still reads Connecting.
        new SavedServer(app).saveServer(new ServerModel("Nowhere", "", "client\ndev tun\n", "u", "p"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerVpnPermission(main, Activity.RESULT_OK);
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertNull(OpenVPNService.getStatus());
        assertEquals("Connecting", text(main, R.id.tv_connection_status));
    }

    @Test
    public void disconnectAsksFirstAndYesStopsTheEngine() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = connect(home);

        // The first tap is answered with the negative button, which must leave the connection up.
        main.findViewById(R.id.btn_connect_vpn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // A pause and resume must reach the ad SDK: one pause, and two resumes counting the one
        // from setup.
        home.pause().resume();
        assertEquals(1, logs("IronSource", "onPause MainActivity"));
        assertEquals(2, logs("IronSource", "onResume MainActivity"));
        assertEquals("CONNECTED", OpenVPNService.getStatus());
        assertEquals("Connected", text(main, R.id.tv_connection_status));

        // The second tap is confirmed. It must log DISCONNECTED once, reset both texts and show a
        // second interstitial.
        main.findViewById(R.id.btn_connect_vpn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to disconnect from the VPN?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, logs("OpenVPN", "DISCONNECTED"));
        assertEquals("Disconnected", text(main, R.id.tv_connection_status));
        assertEquals("Connect", text(main, R.id.btn_connect_vpn));
        LocalBackend.waitFor(() -> logs("IronSource", "showInterstitial Home_Screen") == 2);
        // No review info came back from Play Core here, so no review flow is launched.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void setStatusMapsEachEngineStateToItsTexts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row is an engine state, the expected status text and the expected button label. An
        // unknown state and null both give Reconnecting and Connecting.
        String[][] cases = {
                {"CONNECTED", "Connected", "Disconnect"}, {"WAIT", "Waiting for the server", "Disconnect"},
                {"AUTH", "Authenticating", "Disconnect"}, {"NONETWORK", "No network", "Disconnect"},
                {"RECONNECTING", "Reconnecting", "Connecting"}, {"SOMETHING", "Reconnecting", "Connecting"},
                {null, "Reconnecting", "Connecting"}, {"DISCONNECTED", "Disconnected", "Connect"}};
        for (String[] c : cases) {
            main.setStatus(c[0]);
            // The state is the assertion message, so a failure names its row.
            assertEquals(c[0], c[1], text(main, R.id.tv_connection_status));
            assertEquals(c[0], c[2], text(main, R.id.btn_connect_vpn));
        }
    }
}
