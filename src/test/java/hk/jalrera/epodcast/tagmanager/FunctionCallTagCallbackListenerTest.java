/*
 * Tests call the Tag Manager function-call listener's `execute` with a tag name and a one-entry
 * parameter map, then read the `GTMConstants` statics it writes. They cover the interstitial time,
 * the episode-name mapping and the watch-count threshold, plus rejected time values. The upgrade
 * test needs `setContext` with a live activity before `execute`, because the listener shows a
 * dialog and starts the store activity from that context.
 */
package hk.jalrera.epodcast.tagmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** The Tag Manager function-call tags change the app's remote settings. */
@RunWith(RobolectricTestRunner.class)
public class FunctionCallTagCallbackListenerTest {

    /**
     * The listener holds no state the tests read; every effect lands in `GTMConstants` statics or
     * the context's started intents.
     */
    private final FunctionCallTagCallbackListener listener = new FunctionCallTagCallbackListener();

    private static Map<String, Object> parameters(String key, String value) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put(key, value);
        return parameters;
    }

    @Test
    public void eachTagChangesItsSetting() {
        listener.execute("getInterestitialConfig", parameters("time", "5"));
        // A "time" of "5" is stored as 300, that is 5 × 60.
        assertEquals(300, GTMConstants.TIME_SPENT_ON_AUDIO_BEFORE_INTERSTITIAL);

        // Because of this earlier entry, `assertSame` proves the mapping is replaced by the passed
        // map, not merged into it.
        GTMConstants.SERIES_EPISODE_MAPPING.put("EP0", "Old episode");
        Map<String, Object> mapping = parameters("EP1", "Episode one");
        listener.execute("getSeriesEpisodeMapping", mapping);
        assertSame(mapping, GTMConstants.SERIES_EPISODE_MAPPING);

        listener.execute("getEpisodeWatchCountToShowInAppMessage", parameters("totalEpisodesWatchCount", "4"));
        assertEquals(4, GTMConstants.USER_WATCHED_X_NUMBER_OF_EPISODES_VALUE);
    }

    @Test
    public void aTimeThatIsNoPositiveNumberKeepsTheInterstitialSetting() {
        // A known value first, so the check shows that "soon" (not a number) and "0" (not
        // positive) both leave it unchanged.
        GTMConstants.TIME_SPENT_ON_AUDIO_BEFORE_INTERSTITIAL = 240;
        listener.execute("getInterestitialConfig", parameters("time", "soon"));
        listener.execute("getInterestitialConfig", parameters("time", "0"));
        assertEquals(240, GTMConstants.TIME_SPENT_ON_AUDIO_BEFORE_INTERSTITIAL);
    }

    @Test
    public void anUpgradeIsRequiredFromThisVersionOnAndLeadsToTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog and the store intent come from this context, so it must be set before
        // `execute`.
        FunctionCallTagCallbackListener.setContext(activity);

        listener.execute("appDeprecationVersion", parameters("version", "66"));
        // Version 66 shows no prompt and 67 does, so the deprecation threshold lies between them.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        listener.execute("appDeprecationVersion", parameters("version", "67"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click work posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=hk.jalrera.epodcast",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
