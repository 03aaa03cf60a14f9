/*
 * Drives the share flow from the episode player into ShareDialog and checks what each share row
 * produces: the Facebook message, the tweet sent through a replaced Twitter client, the email
 * chooser, and the offline toasts. open builds the player for the sample episode, taps its share
 * control, and builds the ShareDialog activity from the started intent, optionally marking every
 * network as down first. tearDown clears the player statics that the player sets.
 */
package hk.jalrera.epodcast.series.episodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.SampleContent;
import hk.jalrera.epodcast.utils.AudioTrackDeviceService;

import java.lang.reflect.Field;

import okhttp3.FormBody;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Call;

/** The player's share control opens ShareDialog; each row shares the episode. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /**
     * Deep link that the shared texts are expected to end with; it is 68 characters long.
     */
    private static final String LINK = "http://media-host.example/content_live/deeplink.html?seriesid=YH0001";

    @After
    public void tearDown() {
        // The player sets these statics when it opens, and nothing else clears them between tests.
        AudioTrackDeviceService.isOnPlayerScreen = false;
        AudioTSActivity.audioTrack = null;
    }

    /** Opens the downloaded sample episode EP10001 of YH0001 in its player and taps its share control. */
    private static ShareDialog open(boolean online) throws Exception {
        SampleContent.install("YH0001", "EP10001");
        // Built without the overlay flag, so the player may start the help overlay as well as the
        // share screen.
        AudioTSActivity player = Robolectric.buildActivity(AudioTSActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AudioTSActivity.class).putExtra("seriesId", "YH0001").putExtra("episodeId", "EP10001")
                .putExtra("mediaType", "Audio")).setup().get();
        player.findViewById(R.id.rightbutton).performClick();
        Intent intent;
        // Skips every started activity that is not ShareDialog, such as the help overlay, until
        // the share intent is found.
        do {
            intent = shadowOf(player).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(ShareDialog.class.getName()));
        ShareDialog share = Robolectric.buildActivity(ShareDialog.class, intent).setup().get();
        if (!online) {
            // Clears the active network and marks both Wi-Fi and mobile disconnected, so a check
            // by active network or by network type both report offline.
            ShadowConnectivityManager network = shadowOf((ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE));
            network.setActiveNetworkInfo(null);
            for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
                network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                        true, NetworkInfo.State.DISCONNECTED));
            }
        }
        return share;
    }

    @Test
    public void facebookShowsTheShareDialogWithTheEpisodeLinkAndQuote() throws Exception {
        ShareDialog share = open(true);
        share.findViewById(R.id.facebookrow).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message joins the episode title and series name with the deep link on the next line.
        assertEquals("I have just listened to Welcome from Daily English - an audio podcast for learning English.\n"
                + LINK, shadowOf(dialog).getMessage().toString());
    }

    @Test
    @Config(qualifiers = "ja")
    public void twitterSignsInAndSendsTheTweetToTheStatusesService() throws Exception {
        final Call<?>[] sent = new Call<?>[1];
        // Replaces TwitterCore's API client by reflection, so tapping tweet goes through a
        // StatusesService that keeps the Call it builds.
        Field client = TwitterCore.class.getDeclaredField("apiClient");
        client.setAccessible(true);
        client.set(TwitterCore.getInstance(), new TwitterApiClient() {
            @Override
            public StatusesService getStatusesService() {
                return new StatusesService() {
                    @Override
                    public Call<Tweet> update(String s, Long r, Boolean p, Double la, Double lo, String pl, Boolean d,
                                              Boolean t, String m) {
                        Call<Tweet> call = super.update(s, r, p, la, lo, pl, d, t, m);
                        sent[0] = call;
                        return call;
                    }
                };
            }
        });
        ShareDialog share = open(true);
        share.findViewById(R.id.twitterrow1).performClick();

        // The prefix is 52 characters and the link is 68, so the tweet is 120 characters and the
        // counter shows 200 - 120 = 80.
        String tweet = "I am learning English with the episode \"Welcome\"  - " + LINK;
        Dialog tweetDialog = ShadowDialog.getLatestDialog();
        TextView text = tweetDialog.findViewById(R.id.twitterMessage);
        assertEquals(tweet, text.getText().toString());
        assertEquals(Integer.toString(200 - tweet.length()),
                ((TextView) tweetDialog.findViewById(R.id.tweet_word_count)).getText().toString());
        // Editing the text before sending checks that the edited text, not the prefilled one, is
        // what gets sent.
        text.setText("Listening now");
        tweetDialog.findViewById(R.id.rightIcon).performClick();
        // Runs the callback that was posted to the main looper after the send.
        ShadowLooper.idleMainLooper();

        // The first form field of the recorded request holds the tweet text.
        assertEquals("Listening now", ((FormBody) sent[0].request().body()).value(0));
        // The send is expected to fail in the test environment; the failure toast is shown and the
        // share screen closes.
        assertEquals(share.getString(R.string.TWITTER_FAILURE_MSG), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    @Test
    public void emailSendsTheChooserWithSubjectAndBody() throws Exception {
        ShareDialog share = open(true);
        share.findViewById(R.id.emailrow).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, which carries the subject and body.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Learn English with this podcast", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I am learning English with the episode \"Welcome\"  - " + LINK,
                email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void offlineFacebookAndTwitterShowTheirToasts() throws Exception {
        ShareDialog share = open(false);
        share.findViewById(R.id.facebookrow).performClick();
        assertEquals(share.getString(R.string.FB_FAILED_MESSAGE), ShadowToast.getTextOfLatestToast());
        // Opens a new share screen, because the Facebook tap may have used up or closed the first
        // one.
        share = open(false);
        share.findViewById(R.id.twitterrow1).performClick();
        // The Twitter row shows its own no-connection toast and closes the share screen.
        assertEquals(share.getString(R.string.NO_CONNECTION), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }
}
