/*
 * Robolectric tests of the server list and info screens and of the moves between them and Home.
 * Robolectric starts nothing by itself, so follow takes the intent an activity asked for and
 * checks its target and that the old screen is finishing. It then builds the next activity from
 * that intent and checks that a banner was loaded for its placement. Each screen must empty its
 * banner container before it leaves, and a pick made while connected must ask before
 * disconnecting.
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
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.nortanor.one.vpnone.activities.InfoActivity;
import com.nortanor.one.vpnone.activities.MainActivity;
import com.nortanor.one.vpnone.activities.ServerActivity;
import com.nortanor.one.vpnone.services.SavedServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServerAndInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() throws Exception {
        LocalBackend.start();
    }

    @Before
    public void waitForTheServerList() throws Exception {
        LocalBackend.awaitServerList();
    }

    /** Starts the activity that this one asked for, as Android would, and checks its banner. */
    private static Activity follow(Activity from, Class<? extends Activity> expected, String placement) {
        // If the activity started nothing, the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
        Activity next = Robolectric.buildActivity(expected, intent).setup().get();
        // Idling runs any work posted during setup before the log is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("IronSource").stream().anyMatch(l -> l.msg.equals("loadBanner " + placement)));
        return next;
    }

    /**
     * An empty container means the screen removed its banner view before leaving.
     */
    private static void assertBannerReleased(Activity screen, int container) {
        assertEquals(0, ((ViewGroup) screen.findViewById(container)).getChildCount());
    }

    /**
     * Returns null for a position that is not laid out, so callers ask only for rows already
     * bound.
     */
    private static RecyclerView.ViewHolder row(Activity servers, int position) {
        return ((RecyclerView) servers.findViewById(R.id.rv_servers)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void serverCardListsTheServersAndAPickOpensHomeWithIt() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.card_server).performClick();
        // The card click must release Home's banner before the server screen opens.
        assertBannerReleased(home, R.id.homeBannerContainer);
        Activity servers = follow(home, ServerActivity.class, "Server_Screen");
        assertTrue(((ViewGroup) servers.findViewById(R.id.serverBannerContainer)).getChildAt(0) instanceof IronSourceBannerLayout);
        // The rows must keep the order of the served list.
        String[] countries = {"Germany", "Netherlands", "United States"};
        for (int i = 0; i < countries.length; i++) {
            assertEquals(countries[i], ((TextView) row(servers, i).itemView.findViewById(R.id.tv_server_list)).getText());
        }
        // Waits until the third row's flag image has been loaded from the backend.
        LocalBackend.waitFor(() -> ((ImageView) row(servers, 2).itemView.findViewById(R.id.iv_server_list)).getDrawable() != null);

        // Picking the second row, Netherlands, must release this screen's banner, open Home and
        // show that country there.
        row(servers, 1).itemView.performClick();
        assertBannerReleased(servers, R.id.serverBannerContainer);
        Activity picked = follow(servers, MainActivity.class, "Home_Screen");
        assertEquals("Netherlands", ((TextView) picked.findViewById(R.id.tv_country_name)).getText());
    }

    @Test
    public void aPickWhileConnectedAsksFirst() {
        // The serviceStatus extra set to true opens the server screen as if a VPN connection were
        // up.
        Intent connected = new Intent(app, ServerActivity.class).putExtra("serviceStatus", true);
        ServerActivity servers = Robolectric.buildActivity(ServerActivity.class, connected).setup().get();
        shadowOf(getMainLooper()).idle();

        // Tapping a row asks first, and the negative button leaves the saved server at United
        // States.
        row(servers, 0).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("United States", new SavedServer(app).getServer().getCountry());

        // The positive button disconnects once, saves Germany and keeps this screen open without
        // starting Home.
        row(servers, 0).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("[DISCONNECTED]", ShadowLog.getLogsForTag("OpenVPN").stream().map(l -> l.msg).toList().toString());
        assertEquals("Germany", new SavedServer(app).getServer().getCountry());
        assertNull(shadowOf(servers).getNextStartedActivity());
        assertFalse(servers.isFinishing());
    }

    @Test
    public void backByIconOrKeyReturnsHome() {
        // Each row is the screen type, its back icon, its banner container and the enter animation
        // expected after going back.
        Object[][] screens = {
                {ServerActivity.class, R.id.iv_server_back, R.id.serverBannerContainer, R.anim.slide_from_left},
                {InfoActivity.class, R.id.iv_info_back, R.id.infoBannerContainer, R.anim.slide_from_right}};
        for (Object[] screen : screens) {
            // The first column holds only Activity subclasses, so the cast holds.
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
            Activity byIcon = Robolectric.buildActivity(type).setup().get();
            byIcon.findViewById((int) screen[1]).performClick();
            assertBannerReleased(byIcon, (int) screen[2]);
            assertEquals(screen[3], shadowOf(byIcon).getPendingTransitionEnterAnimationResourceId());
            follow(byIcon, MainActivity.class, "Home_Screen");

            Activity byKey = Robolectric.buildActivity(type).setup().get();
            // The back key must act as the icon does: it releases the banner and returns to Home.
            byKey.onBackPressed();
            assertBannerReleased(byKey, (int) screen[2]);
            follow(byKey, MainActivity.class, "Home_Screen");
        }
    }

    @Test
    public void infoIconOpensInfoWhoseCardsStartTheirIntents() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.iv_info_activity).performClick();
        Activity info = follow(home, InfoActivity.class, "Info_Screen");
        // Each row is a card's id suffix and the address its view intent must open.
        String[][] cards = {
                {"privacy", "https://appmaker.example/onevpn-privacy.html"},
                {"terms", "https://appmaker.example/onevpn-tos.html"},
                {"rating", "https://play.google.com/store/apps/details?id=com.nortanor.one.vpnone"}};
        for (String[] card : cards) {
            // Card ids are looked up by name from the suffix, so one loop covers all three cards.
            info.findViewById(info.getResources().getIdentifier("card_info_" + card[0], "id", info.getPackageName())).performClick();
            Intent view = shadowOf(info).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(card[1], view.getDataString());
        }
        info.findViewById(R.id.card_info_feedback).performClick();
        // Feedback wraps a mailto intent in a chooser, so the mail intent is read from the
        // chooser's extra.
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:?subject=VPN Feedback&to=feedback@appmaker.example", mail.getDataString());
    }
}
