package de.belvonia.livestream.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the menu pages. The host activity must implement OnNavigationDrawerToggleListener, or
 * a ClassCastException is thrown on attach; the listener is dropped again on detach.
 */
public class MasterFragment extends Fragment {

    protected OnNavigationDrawerToggleListener mNavigationDrawerListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mNavigationDrawerListener = (OnNavigationDrawerToggleListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnNavigationDrawerToggleListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mNavigationDrawerListener = null;
    }

    public interface OnNavigationDrawerToggleListener {
        public void showNavigationDrawerToggle(boolean showDrawerIndicator);
    }
}
