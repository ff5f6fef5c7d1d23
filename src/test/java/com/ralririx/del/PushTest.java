/*
 * Tests OneSignal push handling through NotificationExtenderExample. A payload intent is resolved
 * to that service and started under Robolectric, then the posted notification is checked for
 * title, ticker, icon, colour, auto-cancel and channel settings. tap() feeds the notification's
 * content intent back into the same service; whether SplashActivity starts, and which toast
 * appears, depends on the push's launchURL. The last test posts three pushes before launch, then
 * checks the notifications tab: its order, its images, which taps open a link, and that the list
 * survives a new MainActivity.
 */
package com.ralririx.del;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.NotificationExtenderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A push posted, a tap on it, and the notifications list. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Tests build services from this application and read notifications from its shadowed
     * NotificationManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    @Test
    public void pushIsPostedWithTheAppsLook() {
        // The payload carries its own title, yet the posted notification uses the app name
        // instead.
        Intent in = NotificationExtenderService.payloadIntent(app, "{\"title\":\"Other\",\"body\":\"New\"}");
        // The manifest must route the OneSignal payload intent to the app's own extender service.
        assertEquals(NotificationExtenderExample.class.getName(), app.getPackageManager().resolveService(in, 0).serviceInfo.name);
        Notification n = deliver(in);
        String name = app.getString(R.string.app_name);
        assertEquals(name, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(name + " Notification", n.tickerText.toString());
        assertEquals(R.mipmap.ic_launcher, n.getSmallIcon().getResId());
        assertEquals(0xFF442669, n.color); // the app's colour, made opaque
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The notification's channel carries the default notification sound and red lights.
        NotificationChannel channel = nm.getNotificationChannel(n.getChannelId());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), channel.getSound());
        assertTrue(channel.shouldShowLights());
        assertEquals(Color.RED, channel.getLightColor());
    }

    @Test
    public void tapOpensSplashWithoutLaunchUrlAndToastsNoWithOne() {
        // A push with no launchURL starts SplashActivity; NEW_TASK is set because the start comes
        // from a service, not an activity.
        tap(push("{\"body\":\"a\"}"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("yes", ShadowToast.getTextOfLatestToast());

        // With a launchURL no activity starts, and the toast text changes.
        tap(push("{\"body\":\"b\",\"launchURL\":\"https://wallpapers.example/b\"}"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("no", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receivedPushesListedNewestFirstAndKeptAcrossRestarts() throws Exception {
        // The big picture is served by the local backend, so the list can actually load it.
        String picture = Host.backend().baseUrl() + "/images/thumbs/blue_sky.jpg";
        String url = "https://wallpapers.example/first";
        push("{\"body\":\"first\",\"bigPicture\":\"" + picture + "\",\"launchURL\":\"" + url + "\"}");
        // The literal string "null" and an empty value both count as no link or no picture.
        push("{\"body\":\"second\",\"launchURL\":\"null\"}");
        push("{\"body\":\"third\",\"bigPicture\":\"null\",\"launchURL\":\"\"}");
        MainActivity main = Host.launch();
        String[] messages = {"third", "second", "first"};
        // The second run uses a freshly built MainActivity, so the list must come from stored
        // data, not memory.
        for (int run = 0; run < 2; run++) {
            main.findViewById(R.id.tab_notifications).performClick();
            // Idling lets the tab switch commit before the list is read.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = main.findViewById(R.id.recyclerView);
            assertEquals(3, list.getAdapter().getItemCount());
            for (int i = 0; i < 3; i++) {
                View item = Host.cell(list, i);
                assertEquals(messages[i], ((TextView) item.findViewById(R.id.notificationtv)).getText().toString());
                assertFalse(((TextView) item.findViewById(R.id.notificationdatetv)).getText().toString().isEmpty());
                // Newest first puts the first push, the only one with a picture, at index 2.
                boolean image = i == 2; // the others show a colour block
                assertEquals(image, item.findViewById(R.id.imageiv).getVisibility() == View.VISIBLE);
                assertEquals(!image, item.findViewById(R.id.imageiv2).getVisibility() == View.VISIBLE);
                item.performClick();
                // Only the first push's URL opens a view intent; the other taps start nothing.
                Intent opened = shadowOf(main).getNextStartedActivity();
                // the first one's URL opens; "null" and empty ones don't
                assertEquals(image ? Intent.ACTION_VIEW + " " + url : null,
                        opened == null ? null : opened.getAction() + " " + opened.getDataString());
            }
            main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the app started again
        }
    }

    private Notification push(String payload) {
        return deliver(NotificationExtenderService.payloadIntent(app, payload));
    }

    private Notification deliver(Intent in) {
        // Cancelling first makes the only notification left, at index 0, the one this delivery
        // posts.
        nm.cancelAll();
        Robolectric.buildService(NotificationExtenderExample.class, in).create().startCommand(0, 1);
        return shadowOf(nm).getAllNotifications().get(0);
    }

    private static void tap(Notification n) {
        // The PendingIntent's saved intent is what the system would send when the user taps the
        // notification.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // A different start id from delivery, as the service would get for a second command.
        Robolectric.buildService(NotificationExtenderExample.class, tap).create().startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
