/*
 * Base for the TV content fragments: each subclass supplies its menu status for the main activity,
 * and its own site-visit tracking and tracking name.
 */
package de.belvonia.livestream.fire_tv.fragments.content_fragments;

import android.support.v4.app.Fragment;

import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;

public abstract class AbstractContentFragmentTV extends Fragment {

    protected IMenuStatus menuStatus;

    public abstract IMenuStatus getMenuStatus(MainActivityTV activity);

    abstract void trackSiteVisit();

    abstract String getSiteNameForTracking();

}
