/*
 * Tests follow a view link through the deep-link activity under Robolectric. They read each intent
 * it starts and feed it into the next activity. A link ending in YV0001 must lead to
 * SeriesActivity, which then opens the detail page with the matching Series as its `searchResult`
 * extra.
 */
package hk.jalrera.epodcast.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import hk.jalrera.epodcast.SampleContent;
import hk.jalrera.epodcast.model.Series;
import hk.jalrera.epodcast.series.SeriesActivity;
import hk.jalrera.epodcast.series.SeriesDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A link whose last path segment is a series id opens that series' page. */
@RunWith(RobolectricTestRunner.class)
public class DeeplinkingActivityTest {

    @Test
    public void aLinkOpensItsSeries() throws Exception {
        // Sets up the sample content the activities read; it is stopped at the end of the test.
        SampleContent content = new SampleContent();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://media-host.example/series/YV0001"));
        DeeplinkingActivity deeplinking = Robolectric.buildActivity(DeeplinkingActivity.class, link).setup().get();
        // Runs main looper tasks due within the next 200 ms, so work the deep-link activity delays
        // that long has started its intent.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent home = shadowOf(deeplinking).getNextStartedActivity();
        assertEquals(SeriesActivity.class.getName(), home.getComponent().getClassName());

        // The intent the deep-link activity sent is passed unchanged to SeriesActivity, which must
        // forward to the detail page on its own.
        SeriesActivity seriesActivity = Robolectric.buildActivity(SeriesActivity.class, home).setup().get();
        Intent page = shadowOf(seriesActivity).getNextStartedActivity();
        assertEquals(SeriesDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("YV0001", ((Series) page.getSerializableExtra("searchResult")).getSeriesId());
        // Not in a finally block, so a failed assertion leaves the sample content running.
        content.stop();
    }
}
