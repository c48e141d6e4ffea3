/*
 * Hosts a sliding-up live TV panel above a pager list and keeps the activity's action bar, channel
 * logo and live title in step with the panel. afterViews sizes the panel, picks the banner, adds
 * or reuses the two child fragments by tag, registers a slide listener and opens any deep-link
 * detail screen on the activity's main container. The listener drives four handlers: the Opening
 * and Closing ones swap logo, title, back button and search icon during a drag, while Opened and
 * Closed set mLiveTVIsShown and start or pause the live video. The panel's view state is taken in
 * onPause, carried across recreation in the bundle and reapplied in onResume.
 */
package de.belvonia.livestream.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.MainActivity;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.models.NewsJson;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.ConfigConstants;
import de.belvonia.livestream.utils.Utility;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.container_fragment)
public class ContainerFragment extends CustomBaseFragment {

    /**
     * Optional deep-link targets. afterViews opens each one once and clears it and its argument, so
     * a later rebuild of the view, in this instance or one recreated from it, does not push the
     * detail screen again.
     */
    @FragmentArg
    ClipJson deepLinkClip;

    @FragmentArg
    NewsJson deepLinkNews;

    @ViewById(R.id.container_fragment_sliding_layout)
    SlidingUpPanelLayout mSlidingUpPanelLayout;

    @ViewById(R.id.container_fragment_live_tv_banner)
    ImageView mLiveTVBar;

    @ViewById(R.id.fragment_container_list)
    LinearLayout fragment_container_list;

    /**
     * Live title view from the activity layout, looked up in afterViews; it is null until then or
     * when the activity has no such view, and each use checks for that.
     */
    private View mLiveTvTitle;

    private ListViewPagerFragment mListFragment;
    private LiveTVFragment mLiveTVFragment;
    /**
     * True between a panel EXPANDED event and the next COLLAPSED event; onResume reads it to
     * decide whether to re-fire the expanded callbacks and whether to remove the back button.
     */
    private boolean mLiveTVIsShown = false;
    private Parcelable stateVideoPlayer;
    /**
     * Panel view state captured in onPause, written to the bundle under "SlidingViewState", read
     * back in onCreate and applied to the panel in onResume.
     */
    private Parcelable stateSlidingPanel;



    @Override
    public void refresh() {
        // just needed for custombasefragment
    }

    /**
     * Runs on the EXPANDED state event. When no child reference is held yet it scans the child
     * fragments and keeps the last LiveTVFragment found; if there is none the flag is still set
     * but no video starts.
     */
    private void liveTVSlidingUpPanelOpened() {
        mLiveTVIsShown = true;
        if (mLiveTVFragment == null) {
            List<Fragment> frags = getChildFragmentManager().getFragments();
            for (int idx = 0; idx < frags.size(); idx++) {
                if (frags.get(idx) instanceof LiveTVFragment) {
                    mLiveTVFragment = (LiveTVFragment) frags.get(idx);
                }
            }
        }
        if (mLiveTVFragment != null) {
            mLiveTVFragment.fragmentIsActive = true;
            mLiveTVFragment.trackSiteVisit();
            mLiveTVFragment.startVideo();
        }
    }

    /**
     * Runs on the COLLAPSED state event: marks the stream fragment inactive and pauses it, leaving
     * it attached for the next expand.
     */
    private void liveTVSlidingUpPanelClosed() {
        mLiveTVIsShown = false;
        if (mLiveTVFragment != null) {
            mLiveTVFragment.fragmentIsActive = false;
            mLiveTVFragment.pauseVideo();
        }
    }

    /**
     * Called from onPanelSlide for every offset of at least 0.501, so all of its steps repeat on
     * each slide callback while the panel is dragged open.
     */
    private void liveTVSlidingUpPanelOpening() {
        // The channel logo is hidden only on portrait-only configurations; elsewhere it stays
        // visible while the panel is open.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            // Logo ausblenden
            if (getView() != null) {
                if (getView().getRootView() != null) {
                    ImageView logoview = (ImageView) getView().getRootView().findViewById(R.id.channelLogo);
                    if (logoview != null) {
                        logoview.setVisibility(View.GONE);
                    }
                }
            }
        }
        if (mLiveTvTitle != null) {
            mLiveTvTitle.setVisibility(View.VISIBLE);
        }
        ((MainActivity) getActivity()).setBackButtonEnabled(true);
        ((MainActivity) getActivity()).showSearchIconInActionBar(false);
        getActivity().invalidateOptionsMenu();
        if (mLiveTVFragment != null) {
            mLiveTVFragment.startVideo();
        }
    }

    /**
     * Counterpart of the opening handler, called for every offset below 0.5: reloads and shows the
     * channel logo, shows the banner on portrait-only configurations, hides the live title and
     * takes the back button away entirely.
     */
    private void liveTVSlidingUpPanelClosing() {
        // Logo einblenden
        if (getView() != null) {
            if (getView().getRootView() != null) {
                ImageView logoview = (ImageView) getView().getRootView().findViewById(R.id.channelLogo);
                if (logoview != null) {
                    logoview.setImageDrawable(Utility.getChannelLogo(getActivity()));
                    logoview.setVisibility(View.VISIBLE);
                }
            }
        }
        if (getResources().getBoolean(R.bool.portrait_only)) {
            mLiveTVBar.setVisibility(View.VISIBLE);
        }
        if (mLiveTvTitle != null) {
            mLiveTvTitle.setVisibility(View.GONE);
        }
        ((MainActivity) getActivity()).setBackButtonEnabled(false);
        ((MainActivity) getActivity()).showSearchIconInActionBar(true);
        getActivity().invalidateOptionsMenu();
        ((MainActivity) getActivity()).removeBackButtonCompletly();
    }

    @AfterViews
    protected void afterViews() {
        float liveTVBarHeight = getResources().getDimension(R.dimen.live_tv_panel_height);
        // Looked up through the activity rather than this fragment's view, so the container must
        // be findable from the activity when afterViews runs.
        LinearLayout liveTVContainer = (LinearLayout) getActivity().findViewById(R.id.container_fragment_live_tv_container);

        float distance;
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            // Calc the hight of the panel for sliding up panel at start
            distance = Utility.getActionBarHeight(getActivity()) + Utility.getStatusBarHeight(getActivity()) - liveTVBarHeight;
        } else {
            distance = Utility.getActionBarHeight(getActivity()) + Utility.getStatusBarHeight(getActivity()) - liveTVBarHeight;
        }
        // Display height minus the action and status bars plus the bar height. Example: display
        // 1920, action bar 168, status bar 72 and bar 150 give a distance of 90 and a container
        // height of 1830.
        int height = (Utility.getDisplayHeight(getActivity()) - (int) distance);
        liveTVContainer.getLayoutParams().height = height;

        // Banner setzen
        if (ConfigConstants.SINGLE_CHANNEL_MODUS) {
            if (mLiveTVBar != null) {
                String channel = ChannelUtils.getChosenChannel(App.getAppContext());
                // In single-channel mode the banner follows the chosen channel id; any id other
                // than the two listed gets the default banner.
                switch (channel) {
                    case "tvm": {
                        Glide.with(App.getAppContext()).load(R.drawable.live_tv_banner_tvm).into(mLiveTVBar);
                        break;
                    }
                    case "wwtv": {
                        Glide.with(App.getAppContext()).load(R.drawable.live_tv_banner_wwtv).into(mLiveTVBar);
                        break;
                    }
                    default: {
                        Glide.with(App.getAppContext()).load(R.drawable.live_tv_banner).into(mLiveTVBar);
                        break;
                    }
                }
            }

        }

        // Without the portrait-only flag the collapsed bar gets no height and the list loses its
        // bottom margin, so the bar takes no space and the list fills the area.
        if(!getResources().getBoolean(R.bool.portrait_only)) {
            if (mSlidingUpPanelLayout != null) {
                mSlidingUpPanelLayout.setPanelHeight(0);
            }
            if(fragment_container_list != null) {
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) fragment_container_list.getLayoutParams();
                layout.setMargins(0, 0, 0, 0);
                fragment_container_list.setLayoutParams(layout);
            }
        }

        // Child fragments are reused by tag when the child manager already holds them, so running
        // afterViews again does not add a second copy of either.
        if(getChildFragmentManager().findFragmentByTag("LiveTVFragment") != null) {
            mLiveTVFragment = (LiveTVFragment) getChildFragmentManager().findFragmentByTag("LiveTVFragment");
        } else {
            mLiveTVFragment = LiveTVFragment_.builder().build();
            getChildFragmentManager().beginTransaction().add(R.id.container_fragment_live_tv_stream, mLiveTVFragment, "LiveTVFragment").addToBackStack("LiveTVFragment").commit();
        }

        if(getChildFragmentManager().findFragmentByTag("ListViewPagerFragment") != null) {
            mListFragment = (ListViewPagerFragment)getChildFragmentManager().findFragmentByTag("ListViewPagerFragment");
        } else {
            mListFragment = ListViewPagerFragment_.builder().build();
            getChildFragmentManager().beginTransaction().add(R.id.fragment_container_list, mListFragment, "ListViewPagerFragment").addToBackStack("ListViewPagerFragment").commit();
        }

        mLiveTvTitle = getActivity().findViewById(R.id.live_tv_title);

        // State events set the shown flag and start or pause the video; slide events swap the
        // chrome. Offsets from 0.5 up to 0.501 call neither slide handler, so the chrome stays as
        // the last handler left it.
        mSlidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    liveTVSlidingUpPanelClosed();
                }
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    liveTVSlidingUpPanelOpened();
                }
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // True Slide up/down complete endpoint
                if (slideOffset >= 0.501) {
                    liveTVSlidingUpPanelOpening();

                } else if (slideOffset < 0.5) {
                    liveTVSlidingUpPanelClosing();
                }
            }
        });

        // Deep-link screens replace the activity's main container, not a child container, and go
        // on the activity back stack so that back returns here. If both links are set, both
        // transactions run and the news screen ends up on top.
        if (deepLinkClip != null) {
            VideoClipDetailFragment detailfragment = VideoClipDetailFragment_.builder().clip(deepLinkClip).detailViewType("").build();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_fragment_container, detailfragment).addToBackStack("VideoClipDetailFragment").commit();
            deepLinkClip = null;
            getArguments().remove("deepLinkClip");
        }

        if (deepLinkNews != null) {
            NewsDetailFragment detailfragment = NewsDetailFragment_.builder().news(deepLinkNews).detailViewType("").build();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_fragment_container, detailfragment).addToBackStack("NewsDetailFragment").commit();
            deepLinkNews = null;
            getArguments().remove("deepLinkNews");
        }
    }

    /**
     * Restores the two parcelables written by onSaveInstanceState; a key missing from the bundle
     * leaves its field unchanged.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Parcelable parcel = savedInstanceState.getParcelable("VideoViewState");
            if (parcel != null) {
                stateVideoPlayer = parcel;
            }
            parcel = savedInstanceState.getParcelable("SlidingViewState");
            if (parcel != null) {
                stateSlidingPanel = parcel;
            }
        }
    }


    /**
     * Only non-null states are written, so onCreate treats an absent key as no saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (stateVideoPlayer != null) {
            bundle.putParcelable("VideoViewState", stateVideoPlayer);
        }

        if (stateSlidingPanel != null) {
            bundle.putParcelable("SlidingViewState", stateSlidingPanel);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Collapse an anchored panel shortly after resuming
        if (mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
            // Posted on the main looper with a 5 ms delay, so the collapse happens after this
            // method returns and the EXPANDED checks below still see the pre-collapse state.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }, 5);
        }

        if (mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            if (mLiveTvTitle != null) {
                mLiveTvTitle.setVisibility(View.VISIBLE);
            }
            ((MainActivity) getActivity()).setBackButtonEnabled(true);
        }

        if (getView() != null) {
            // Runs only when the flag says live TV is not shown while the panel reports EXPANDED;
            // toggling the state gives the listener an EXPANDED event, so
            // liveTVSlidingUpPanelOpened can set the flag and start the video.
            if (mLiveTVIsShown == false) {
                SlidingUpPanelLayout slidelayout = (SlidingUpPanelLayout) getView().findViewById(R.id.container_fragment_sliding_layout);
                // Re-trigger the panel state callbacks of an expanded panel
                if (slidelayout != null) {
                    if (slidelayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        slidelayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        slidelayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }
                }
            }
        }

        if (getView() != null) {
            if (getView().getRootView() != null) {
                ImageView logoview = (ImageView) getView().getRootView().findViewById(R.id.channelLogo);
                if (logoview != null) {
                    logoview.setVisibility(View.VISIBLE);
                    logoview.setImageDrawable(Utility.getChannelLogo(getActivity()));
                }
            }
        }

        // Applies the state captured by onPause or restored in onCreate; it comes after the toggle
        // above, so the saved state is applied last.
        if (stateSlidingPanel != null) {
            if (mSlidingUpPanelLayout != null) {
                mSlidingUpPanelLayout.onRestoreInstanceState(stateSlidingPanel);
            }
        }

        if (!mLiveTVIsShown) {
            ((MainActivity) getActivity()).removeBackButtonCompletly();
        }
    }

    /**
     * Captures the panel's view state each time the fragment leaves the foreground, for use in
     * onResume and in the instance-state bundle.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mSlidingUpPanelLayout != null) {
            stateSlidingPanel = mSlidingUpPanelLayout.onSaveInstanceState();
        }
    }

    /**
     * Sets the fade colour drawn over the list while the panel is open, for three known channel
     * ids; any other id, including null, leaves the colour unchanged.
     */
    public void changeLiveTVBackgroundColor(String chosenChannel) {
        // Hintergrundfarbe zum Slider ändern
        if ("drf1".equals(chosenChannel)) {
            if (mSlidingUpPanelLayout != null) {
                mSlidingUpPanelLayout.setCoveredFadeColor(getResources().getColor(R.color.color_drf));
            }
        } else if ("wwtv".equals(chosenChannel)) {
            if (mSlidingUpPanelLayout != null) {
                mSlidingUpPanelLayout.setCoveredFadeColor(getResources().getColor(R.color.color_wwtv));
            }
        } else if ("tvm".equals(chosenChannel)) {
            if (mSlidingUpPanelLayout != null) {
                mSlidingUpPanelLayout.setCoveredFadeColor(getResources().getColor(R.color.color_tvm));
            }
        }
    }

    /**
     * Expands the panel only from COLLAPSED; any other state is left alone, and nothing happens if
     * the activity has no such view. The expansion reaches the listener, which runs the opening
     * and opened handlers.
     */
    public void openLiveTV() {
        SlidingUpPanelLayout slidePanel = (SlidingUpPanelLayout) getActivity().findViewById(R.id.container_fragment_sliding_layout);
        if (slidePanel != null) {
            if (slidePanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                slidePanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        }

    }
    /**
     * On portrait-only configurations this shows or hides the collapsed bar by giving the panel
     * either the bar height or zero. The list gets a matching bottom margin so it ends where the
     * bar starts. Other configurations keep what afterViews set.
     */
    public void showLiveTVBar(boolean showLiveTVBar) {
        // nur für portrait!
        if(getResources().getBoolean(R.bool.portrait_only)) {
            if(showLiveTVBar) {
                if(mSlidingUpPanelLayout != null) {
                    int height = (int)getResources().getDimension(R.dimen.live_tv_panel_height);
                    mSlidingUpPanelLayout.setPanelHeight(height);
                }
                if(fragment_container_list != null) {
                    RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) fragment_container_list.getLayoutParams();
                    layout.setMargins(0, 0, 0, (int)getResources().getDimension(R.dimen.live_tv_panel_height));
                    fragment_container_list.setLayoutParams(layout);
                }
            } else {
                if(mSlidingUpPanelLayout != null) {
                    mSlidingUpPanelLayout.setPanelHeight(0);
                }
                if(fragment_container_list != null) {
                    RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) fragment_container_list.getLayoutParams();
                    layout.setMargins(0, 0, 0, 0);
                    fragment_container_list.setLayoutParams(layout);
                }
            }
        }
    }
}
