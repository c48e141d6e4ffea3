/*
 * Base for full-screen TV fragments that report a menu status and supply a page name and visit for
 * tracking.
 */
package de.belvonia.livestream.fire_tv.fragments;

import android.support.v4.app.Fragment;

import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;

public abstract class AbstractFullscreenFragmentTV extends Fragment
{
    protected IMenuStatus menuStatus;

    public abstract IMenuStatus getMenuStatus();

    abstract void trackSiteVisit();

    abstract String getSiteNameForTracking();
}
