/*
 * Checks that a notification message arriving while the app is in the background ends up posted.
 * The test marks the process as cached and sends the broadcast. It then does Android's part by
 * starting whatever service the receiver asks for, polling until a notification appears.
 */
package com.nortanor.one.vpnone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.nortanor.one.vpnone.services.CloudMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudMessagingTest {

    @Test
    public void aNotificationMessageInTheBackgroundIsPosted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app is in the background, so the library shows the notification itself.
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));

        // A high-priority message, as Play services hands it to the app's receiver.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
                .putExtra("gcm.n.e", "1").putExtra("gcm.notification.title", "Hello").putExtra("gcm.notification.body", "A message");
        // Robolectric queues the broadcast, and it reaches the receiver only when the main looper
        // is idled on the next line.
        app.sendBroadcast(message);
        shadowOf(getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver asks for the app's messaging service, CloudMessaging; Android would start it.
        for (int i = 0; i < 200; i++) {
            // Each pass starts any service requested so far and then checks for a notification.
            // The work may run off the main thread, hence the sleep and the idle. 200 passes of 50
            // ms give about ten seconds.
            Intent start = shadowOf(app).getNextStartedService();
            if (start != null) {
                assertEquals(CloudMessaging.class.getName(), start.getComponent().getClassName());
                // Delivers the intent with flags 0 and start id 1, as a first start would.
                Robolectric.buildService(CloudMessaging.class, start).create().startCommand(0, 1);
            }
            if (!shadowOf(notifications).getAllNotifications().isEmpty()) {
                break;
            }
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // If nothing was posted within the loop, get(0) fails the test with an index error instead
        // of an assertion message.
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A message", posted.extras.getString(Notification.EXTRA_TEXT));
    }
}
