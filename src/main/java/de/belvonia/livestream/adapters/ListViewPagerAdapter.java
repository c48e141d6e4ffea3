/*
 * Supplies the main pager's tabs. A static block builds the fragments and their titles once, when
 * the class is loaded, in matching order, and leaves out the news tab when REMOVE_NEWS is set.
 * getCount and getPageTitle read the titles and getItem reads the fragment array, so both arrays
 * must keep the same length and order.
 */
package de.belvonia.livestream.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.belvonia.livestream.fragments.CategoriesListFragment_;
import de.belvonia.livestream.fragments.DashboardClipListFragment_;
import de.belvonia.livestream.fragments.NewsListFragment_;
import de.belvonia.livestream.fragments.VideoReporterFragment_;
import de.belvonia.livestream.utils.ConfigConstants;

public class ListViewPagerAdapter extends FragmentPagerAdapter {
    private static String[] tabTitles;
    /**
     * Static and public, so every adapter instance and any outside reader share the same fragment
     * objects.
     */
    public static Fragment[] frags;

    static {
        // With news removed the remaining tabs shift down one index; for example, the
        // TITLE_AKTUELL list moves from position 1 to 0.
        if (ConfigConstants.REMOVE_NEWS) {
            frags = new Fragment[] {
                    DashboardClipListFragment_.builder().listType(ConfigConstants.TITLE_AKTUELL).build(),
                    CategoriesListFragment_.builder().build(),
                    VideoReporterFragment_.builder().build()
            };
            tabTitles = new String[]{ConfigConstants.TITLE_AKTUELL, ConfigConstants.TITLE_MEDIATHEK, ConfigConstants.TITLE_REPORTER};
        } else {
            frags = new Fragment[]{
                    NewsListFragment_.builder().build(),
                    DashboardClipListFragment_.builder().listType(ConfigConstants.TITLE_AKTUELL).build(),
                    CategoriesListFragment_.builder().build(),
                    VideoReporterFragment_.builder().build()
            };
            tabTitles = new String[]{ConfigConstants.TITLE_NEWS, ConfigConstants.TITLE_AKTUELL, ConfigConstants.TITLE_MEDIATHEK, ConfigConstants.TITLE_REPORTER};
        }
    }

    public ListViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Count comes from the titles: 3 with REMOVE_NEWS, 4 otherwise. Position n returns
        // frags[n].
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // The pager asks only for positions below getCount, so with REMOVE_NEWS only cases 0 to 2
        // are reached, and otherwise 0 to 3.
        switch (position) {
            case 0:
                fragment = frags[0];
                break;
            case 1:
                fragment = frags[1];
                break;
            case 2:
                fragment = frags[2];
                break;
            case 3:
                fragment = frags[3];
                break;
            case 4:
            default:
                fragment = frags[4];
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Tab n gets the title built alongside frags[n] in the static block.
        return tabTitles[position];
    }
}
