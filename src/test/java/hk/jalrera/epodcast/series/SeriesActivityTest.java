/*
 * Checks the home screen against the sample content that SampleContent provides. The tests cover
 * the series list with an ad row at position 2, opening a series' detail page with the chosen
 * series passed along, reaching Help and About through the menu, and a hidden list that fills when
 * a series-update broadcast arrives. Each test builds its own SampleContent and stops it
 * afterwards.
 */
package hk.jalrera.epodcast.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.SampleContent;
import hk.jalrera.epodcast.model.Series;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen lists the stored series, opens one, reaches Help and About, and refreshes. */
@RunWith(RobolectricTestRunner.class)
public class SeriesActivityTest {

    private SampleContent content;

    @Before
    public void serve() throws Exception {
        // The content is built before each test and stopped after it, so its lifetime matches a
        // single test.
        content = new SampleContent();
    }

    @After
    public void stop() {
        content.stop();
    }

    @Test
    public void homeListsTheSeriesAndOpensOne() {
        SeriesActivity home = Robolectric.buildActivity(SeriesActivity.class, SampleContent.launch()).setup().get();
        // Idling runs the work that setup queued on the main looper, so the list is filled before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) home.findViewById(R.id.series_grid);
        // The adapter count includes the ad row at position 2.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(list.getChildAt(2) instanceof AdView);

        View row = list.getChildAt(0);
        Series series = (Series) list.getAdapter().getItem(0);
        assertTrue(((TextView) row.findViewById(R.id.series_name)).getText().length() > 0);
        row.performClick();
        // getNextStartedActivity removes the detail intent, so the menu checks below each see only
        // the intent their own click started.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(SeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("mycontentRow", detail.getStringExtra("screentype"));
        assertEquals(series.getSeriesId(), ((Series) detail.getSerializableExtra("searchResult")).getSeriesId());

        shadowOf(home).clickMenuItem(R.id.action_help);
        assertEquals("hk.jalrera.epodcast.HELP", shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(home).clickMenuItem(R.id.action_about_us);
        assertEquals("hk.jalrera.epodcast.ABOUT_US", shadowOf(home).getNextStartedActivity().getAction());
    }

    /** Also catches the list that stayed hidden when it was empty at first, and the refreshed list without its ad row. */
    @Test
    public void aSeriesUpdateFetchesTheCatalogueAndShowsTheList() {
        // The page starts from a plain intent rather than SampleContent.launch(), and the list
        // then starts hidden.
        SeriesActivity home = Robolectric.buildActivity(SeriesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SeriesActivity.class)).setup().get();
        ListView list = (ListView) home.findViewById(R.id.series_grid);
        assertEquals(View.GONE, list.getVisibility());

        home.sendBroadcast(new Intent("hk.jalrera.epodcast.SERIES_UPDATE"));
        // Idling lets the broadcast's receiver run and the list update before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.empty).getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(list.getChildAt(2) instanceof AdView);
    }
}
