/*
 * Drives the About Us screen under Robolectric. It checks the header, the version line and the
 * body text. It taps each link row and expects a web view intent, then checks that both the
 * on-screen back control and the system back key return to the series home and finish the page.
 * The page is opened a second time because the first return finishes it.
 */
package hk.jalrera.epodcast.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.series.SeriesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The About Us page, its links, and the way home. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    /**
     * Opening through the implicit action exercises the manifest's intent filter. setup() runs
     * create, start and resume, so the views exist before any lookup.
     */
    private static ActivityController<AboutUsActivity> open() {
        return Robolectric.buildActivity(AboutUsActivity.class, new Intent("hk.jalrera.epodcast.ABOUT_US")).setup();
    }

    private static void assertGoesHome(AboutUsActivity about) {
        // The intent is resolved through the package manager rather than by reading its component,
        // so the check passes whether SeriesActivity is named explicitly or reached by a filter.
        Intent home = shadowOf(about).getNextStartedActivity();
        assertEquals(SeriesActivity.class.getName(),
                about.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        assertTrue(about.isFinishing());
    }

    @Test
    public void thePageShowsItsLinksAndGoesHome() {
        AboutUsActivity about = open().get();
        assertEquals("About Us", ((TextView) about.findViewById(R.id.screenName)).getText().toString());
        assertEquals("Version 3.8.6", ((TextView) about.findViewById(R.id.abtversion)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.abt_body)).getText().toString().startsWith("Learn English"));

        for (int id : new int[] {R.id.abtJohnnyRow, R.id.abtLeVideos, R.id.abtLegRow, R.id.abtLegRowUS,
                R.id.abtbcgp, R.id.learnSoundsRight, R.id.about_rate}) {
            about.findViewById(id).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the link its own tap started.
            Intent link = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertTrue(link.getDataString().startsWith("http"));
        }

        about.findViewById(R.id.leftbutton).performClick();
        assertGoesHome(about);

        // This is a fresh page, since the first one is already finishing after the back control,
        // which leaves the system back key untested.
        about = open().get();
        about.onBackPressed();
        assertGoesHome(about);
    }
}
