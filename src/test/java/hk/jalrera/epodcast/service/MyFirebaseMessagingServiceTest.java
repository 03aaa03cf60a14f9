/*
 * Tests build Firebase push bundles by hand and pass them to the messaging service's
 * `onMessageReceived`. `deliver` checks that a notification with the push body was posted under id
 * 0 and returns the intent saved in its content PendingIntent. Each test then checks where a tap
 * would go: the splash screen with a series id, or a view intent for a URL.
 */
package hk.jalrera.epodcast.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import hk.jalrera.epodcast.SplashActivity;
import hk.jalrera.epodcast.host.ContentServer;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push message becomes a notification that opens a series or a web address. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** Delivers a push with a notification part and one data entry; returns the tap's intent. */
    private static Intent deliver(String key, String value) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle message = new Bundle();
        // In FCM bundles, `gcm.n.e` set to "1" marks the message as carrying a notification part,
        // so `gcm.n.body` is read as its body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "A new episode is out");
        message.putString(key, value);
        service.onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is the id under which the service posts the notification.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("A new episode is out", shadowOf(notification).getContentText());
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aSeriesPushOpensTheSplashScreenWithTheSeries() {
        Intent intent = deliver("seriesId", "YH0001");
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("YH0001", intent.getStringExtra("seriesId"));
    }

    @Test
    public void aRedirectionPushOpensItsAddress() {
        Intent intent = deliver("redirectionURL", "https://example.org/news");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/news", intent.getDataString());
    }

    @Test
    public void aPushWhoseImageCannotBeFetchedIsStillShown() throws Exception {
        // An empty temp folder on a free port, so every image request gets a 404. The test passes
        // if the notification is still posted and its body matches.
        ContentServer server = new ContentServer(Files.createTempDirectory("images").toFile(), 0);
        try {
            deliver("gcm.n.image", server.baseUrl() + "cover.png");
        } finally {
            server.stop();
        }
    }
}
