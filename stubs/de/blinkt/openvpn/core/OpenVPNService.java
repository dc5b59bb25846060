package de.blinkt.openvpn.core;

import android.util.Log;

/**
 * Stand-in for the OpenVPN engine's service: it opens no tunnel. It keeps the profile and walks
 * the status a connection reports, WAIT, AUTH, then CONNECTED, from a background thread.
 */
public class OpenVPNService {
    private static final String TAG = "OpenVPN";
    /**
     * Each status is held for a fixed 1.5 seconds, whatever the server; the engine's real service
     * changes status only as the connection actually progresses.
     */
    private static final long STEP_MILLIS = 1500;
    private static volatile String status;
    private static Thread connecting;
    private static String profile;

    public static String getStatus() {
        return status;
    }

    public static void setDefaultStatus() {
        status = null;
    }

    public static synchronized void connect(String inlineConfig, String description) {
        Log.i(TAG, "Connecting: " + description);
        profile = inlineConfig;
        Thread walk = new Thread(() -> {
            for (String step : new String[]{"WAIT", "AUTH", "CONNECTED"}) {
                if (!report(Thread.currentThread(), step)) {
                    return;
                }
                try {
                    Thread.sleep(STEP_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        connecting = walk;
        walk.start();
    }

    private static synchronized boolean report(Thread walk, String step) {
        if (connecting != walk) {
            return false;
        }
        Log.i(TAG, step);
        status = step;
        return true;
    }

    static synchronized void disconnect() {
        connecting = null;
        profile = null;
        Log.i(TAG, "DISCONNECTED");
        status = "DISCONNECTED";
    }
}
