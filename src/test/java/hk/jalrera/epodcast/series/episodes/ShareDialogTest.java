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

import java.lang.reflect.Field;

import okhttp3.FormBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Call;

/** J9: the player's share control opens ShareDialog; each row shares the episode. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private static final String LINK = "http://media-host.example/content_live/deeplink.html?seriesid=YH0001";

    /** Starts the chooser with the extras the player sends for audio episode EP10001 of YH0001. */
    private static ShareDialog open(String locale, boolean online) {
        Intent intent = new Intent().putExtra("Locale", locale)
                .putExtra("episodeName", "{\"english\":\"Ep 1 Hello\",\"japanese\":\"第1話 こんにちは\"}")
                .putExtra("seriesName", "{\"english\":\"Hong Kong Life\",\"japanese\":\"香港の生活\"}")
                .putExtra("seriesId", "YH0001").putExtra("episodeId", "EP10001")
                .putExtra("icon", "yh0001").putExtra("isVideo", false);
        ShareDialog share = Robolectric.buildActivity(ShareDialog.class, intent).setup().get();
        if (!online) {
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
    public void facebookShowsTheShareDialogWithTheEpisodeLinkAndQuote() {
        ShareDialog share = open("english", true);
        share.findViewById(R.id.facebookrow).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("I have just listened to Ep 1 Hello from Hong Kong Life - an audio podcast for learning English.\n"
                + LINK, shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void twitterSignsInAndSendsTheTweetToTheStatusesService() throws Exception {
        final Call<?>[] sent = new Call<?>[1];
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
        ShareDialog share = open("japanese", true);
        share.findViewById(R.id.twitterrow1).performClick();

        String tweet = "I am learning English with the episode \"第1話 こんにちは\"  - " + LINK;
        Dialog tweetDialog = ShadowDialog.getLatestDialog();
        TextView text = tweetDialog.findViewById(R.id.twitterMessage);
        assertEquals(tweet, text.getText().toString());
        assertEquals(Integer.toString(200 - tweet.length()),
                ((TextView) tweetDialog.findViewById(R.id.tweet_word_count)).getText().toString());
        text.setText("Listening now");
        tweetDialog.findViewById(R.id.rightIcon).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Listening now", ((FormBody) sent[0].request().body()).value(0));
        assertTrue(share.isFinishing());
    }

    @Test
    public void emailSendsTheChooserWithSubjectAndBody() {
        ShareDialog share = open("english", true);
        share.findViewById(R.id.emailrow).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Learn English with this podcast", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I am learning English with the episode \"Ep 1 Hello\"  - " + LINK,
                email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void offlineFacebookAndTwitterShowTheirToasts() {
        ShareDialog share = open("english", false);
        share.findViewById(R.id.facebookrow).performClick();
        assertEquals(share.getString(R.string.FB_FAILED_MESSAGE), ShadowToast.getTextOfLatestToast());
        share = open("english", false);
        share.findViewById(R.id.twitterrow1).performClick();
        assertEquals(share.getString(R.string.NO_CONNECTION), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }
}
