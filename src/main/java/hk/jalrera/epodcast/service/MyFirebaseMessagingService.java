/*
 * Receives Firebase Cloud Messaging callbacks and turns each message that carries a notification
 * payload into one system notification. Tapping it opens either a URL from the data payload or the
 * splash screen. onMessageReceived logs the message and passes it to sendNotification only when a
 * notification part exists, so data-only messages produce nothing visible. sendNotification picks
 * the tap target first. On Android 8.0 and later it then registers the notification channel,
 * fetches an optional large-icon image and posts on that channel; on older versions it skips the
 * channel, the image and the URL handling. Every post uses notification ID 0, so each new message
 * replaces the previous one.
 */
package hk.jalrera.epodcast.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.SplashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * User-visible name for the channel, as shown in the system notification settings.
     */
    private static final String NOTIFICATION_CHANNEL_NAME = "General";
    /**
     * Used both by setChannelId in the builder and by createNotificationChannel; the two must
     * match, or the posted notification names a channel that was never created.
     */
    private static final String Notification_CHANNEL_ID = "fcm_fallback_notification_channel";

    /**
     * Called when a new FCM registration token is generated.
     */
    @Override
    public void onNewToken(String token) {
        // The refreshed token is only written to the debug log.
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token: " + token);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

        }


        String msg = remoteMessage.getData().get("series");
        Log.d("", "msg============" + msg);
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Only messages with a notification part reach sendNotification, which reads
            // getNotification() for the body and image URL without checking it for null.
            sendNotification(remoteMessage);
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage FCM message body received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("remoteMessage", remoteMessage.toString());
            Intent intent;
            // A redirectionURL in the data payload takes precedence over seriesId. With data
            // {redirectionURL, seriesId}, a tap opens the URL with ACTION_VIEW and the series ID
            // is dropped; without redirectionURL the splash screen is launched.
            if (remoteMessage.getData().size() > 0 && remoteMessage.getData().containsKey("redirectionURL")){
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(remoteMessage.getData().get("redirectionURL")));
            } else {
                intent = new Intent(getApplicationContext(), SplashActivity.class);
                // SINGLE_TOP reuses the splash activity when it is already at the top of the stack
                // instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (remoteMessage.getData().size() > 0 && remoteMessage.getData().containsKey("seriesId")){
                    String seriesId = remoteMessage.getData().get("seriesId");
                    // The series ID is passed on as a string extra under the same key it had in
                    // the data payload.
                    intent.putExtra("seriesId", seriesId);
                }
            }

            // NotificationChannel exists only from Android 8.0, so the channel is created only in
            // this branch, and before notify so the channel named by setChannelId already exists.
            createNotificationChannel();
            // Because every message uses request code 0 with FLAG_UPDATE_CURRENT, an earlier
            // matching pending intent is reused and its extras are replaced by this message's, for
            // example the newest seriesId.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap bitmap = null;
            try {
                // Download the notification image, if any, to use as the large icon
                if (remoteMessage.getNotification().getImageUrl()!= null) {
                    Log.e("remoteMessageNotify", remoteMessage.getNotification().getImageUrl().toString());
                    // new URL throws MalformedURLException outside the inner try, so a badly
                    // formed image URL reaches the outer catch and no notification is posted for
                    // that message.
                    URL url = new URL(remoteMessage.getNotification().getImageUrl().toString());
                    // decodeStream returns null for data it cannot decode, which leaves the large
                    // icon unset rather than failing; an image that cannot be fetched does the same.
                    try (InputStream in = url.openConnection().getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        Log.e("Error", e.toString());
                    }
                }

                // The large icon may be null, which leaves it unset; the title is fixed and the
                // body comes from the notification payload.
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.ic_icon)
                                .setLargeIcon(bitmap)
                                .setContentTitle("Podcasts")
                                .setContentText(remoteMessage.getNotification().getBody())
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setChannelId(Notification_CHANNEL_ID)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
            }catch (Exception e){
                // Any other failure while building or posting is only logged, so the message
                // produces no notification.
                Log.e("Error", e.toString());
            }
        } else {
            // This branch repeats the splash-screen path above; a redirectionURL in the data
            // payload has no effect here.
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (remoteMessage.getData().size() > 0 && remoteMessage.getData().containsKey("seriesId")){
                String seriesId = remoteMessage.getData().get("seriesId");
                intent.putExtra("seriesId", seriesId);
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_icon)
                            .setContentTitle("Podcasts")
                            .setContentText(remoteMessage.getNotification().getBody())
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

        }
    }

    /**
     * Registers the channel with default importance and a red light. It is public but constructs a
     * NotificationChannel, so callers must be running on Android 8.0 or later.
     */
    public void createNotificationChannel() {
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel channel =
                new NotificationChannel(Notification_CHANNEL_ID,NOTIFICATION_CHANNEL_NAME, importance);

        // Enable the notification LED in red.
        channel.enableLights(true);
        channel.setLightColor(Color.RED);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }



}
