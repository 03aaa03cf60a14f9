/*
 * Supplies the pages of the series detail pager, which has one page holding an EpisodeFragment;
 * the constructor only stores its arguments.
 */
package hk.jalrera.epodcast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import hk.jalrera.epodcast.series.episodes.EpisodeFragment;

public class SeriesDetailsTabsPagerAdapter extends FragmentPagerAdapter {

    private String fragmentClickedItem;
    private static final String TAG = "SeriesDetailsTabsPagerAdapter";
    private FragmentActivity ctx;
    private Fragment visibleFragment;
    private FragmentManager supportFragmentManager;

    public SeriesDetailsTabsPagerAdapter(FragmentManager fm, FragmentActivity context, String mode) {
        super(fm);
        fragmentClickedItem = mode;
        ctx = context;
        this.supportFragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gets a new EpisodeFragment. Any other position would return the last fragment
        // built, or null if none was built yet.
        if (position == 0) {
            visibleFragment = new EpisodeFragment();
        }

        return visibleFragment;
    }

    @Override
    public int getCount() {
        return 1;
    }

}
