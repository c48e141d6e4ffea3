/*
 * Menu state for picking one of three channels, each shown as a plain logo and a highlighted
 * frame, of which only one is visible at a time. initStatus highlights the stored channel, and
 * left and right move the highlight around the ring while keeping the pending choice in channel.
 * OK writes that choice through ChannelUtils and then changes the screen. The menu and back keys
 * leave without storing it.
 */
package de.belvonia.livestream.fire_tv.menu_stati.content;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.fragments.content_fragments.ChannelChooseFragmentTV;
import de.belvonia.livestream.utils.ChannelUtils;

public class MenuStatus_ChannelChoose extends AbstractMenuStatus_Content {

    // --- channel choose view elements
    private ImageView mDRF;
    private ImageView mWWTV;
    private ImageView mTVM;
    private FrameLayout mDRF_highlighted;
    private FrameLayout mWWTV_highlighted;
    private FrameLayout mTVM_highlighted;

    /**
     * Channel whose logo is highlighted; it differs from the stored one until OK is pressed.
     */
    private String channel;

    public MenuStatus_ChannelChoose(MainActivityTV activity) {
        super(activity);
        initStatus();
    }

    @Override
    public void initStatus() {

        // --- init channel choose view elements ---
        mDRF = (ImageView) activity.findViewById(R.id.channel_logo_drf);
        mWWTV = (ImageView) activity.findViewById(R.id.channel_logo_wwtv);
        mTVM = (ImageView) activity.findViewById(R.id.channel_logo_tvm);

        mDRF_highlighted = (FrameLayout) activity.findViewById(R.id.channel_logo_drf_highlighted);
        mWWTV_highlighted = (FrameLayout) activity.findViewById(R.id.channel_logo_wwtv_highlighted);
        mTVM_highlighted = (FrameLayout) activity.findViewById(R.id.channel_logo_tvm_highlighted);

        channel = ChannelUtils.getChosenChannel(App.getAppContext());
        switch (channel){
            case "wwtv":
                // Highlighting a logo means showing its frame and hiding its plain image; the pair
                // is changed only if both views were found.
                if (mWWTV != null && mWWTV_highlighted != null){
                    mWWTV_highlighted.setVisibility(View.VISIBLE);
                    mWWTV.setVisibility(View.GONE);
                }
                break;
            case "tvm":
                if (mTVM != null && mTVM_highlighted != null){
                    mTVM_highlighted.setVisibility(View.VISIBLE);
                    mTVM.setVisibility(View.GONE);
                }
                break;
            // Any value other than "wwtv" or "tvm" highlights drf, but channel keeps that value,
            // and left and right then match none of their cases and do nothing.
            default:
                if (mDRF != null && mDRF_highlighted != null){
                    mDRF_highlighted.setVisibility(View.VISIBLE);
                    mDRF.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * Unlike the inherited version, this skips the MenuMovementUtils check, clears every highlight
     * and opens the menu with entry 0.
     */
    @Override
    public void menuButtonPressed() {
        if (activity != null) {
            resetChannelChoose();
            activity.moveMenu(true, false, 0);
        }
    }

    @Override
    public void backButtonPressed() {
        if (activity!= null) {
            Class<ChannelChooseFragmentTV> fragClass = ChannelChooseFragmentTV.class;
            Fragment container_fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fire_tv_main_activity_fragment_container);
            // When the channel picker itself fills the fragment container, back is handed to the
            // activity; otherwise back acts like the menu key.
            if (fragClass.isInstance(container_fragment)) {
                activity.onBackPressed();
            }else {
                menuButtonPressed();
            }
        }

    }

    @Override
    public void rightButtonPressed() {
        // Right cycles drf1 to tvm to wwtv and back to drf1, and left runs the same ring the other
        // way. The views change only when both pairs were found, but channel advances either way.
        if ("drf1".equals(channel)){
            if (mDRF != null && mDRF_highlighted != null && mTVM != null && mTVM_highlighted != null) {
                mDRF.setVisibility(View.VISIBLE);
                mDRF_highlighted.setVisibility(View.GONE);
                mTVM.setVisibility(View.GONE);
                mTVM_highlighted.setVisibility(View.VISIBLE);
            }
            channel = "tvm";
        }else if ("tvm".equals(channel)){
            if (mTVM != null && mTVM_highlighted != null && mWWTV != null && mWWTV_highlighted != null) {
                mTVM.setVisibility(View.VISIBLE);
                mTVM_highlighted.setVisibility(View.GONE);
                mWWTV.setVisibility(View.GONE);
                mWWTV_highlighted.setVisibility(View.VISIBLE);
            }
            channel = "wwtv";
        }else if ("wwtv".equals(channel)){
            if (mWWTV != null && mWWTV_highlighted != null && mDRF != null && mDRF_highlighted != null) {
                mWWTV.setVisibility(View.VISIBLE);
                mWWTV_highlighted.setVisibility(View.GONE);
                mDRF.setVisibility(View.GONE);
                mDRF_highlighted.setVisibility(View.VISIBLE);
            }
            channel = "drf1";
        }
    }

    @Override
    public void leftButtonPressed() {
        if ("drf1".equals(channel)){
            if (mDRF != null && mDRF_highlighted != null && mWWTV != null && mWWTV_highlighted != null) {
                mDRF.setVisibility(View.VISIBLE);
                mDRF_highlighted.setVisibility(View.GONE);
                mWWTV.setVisibility(View.GONE);
                mWWTV_highlighted.setVisibility(View.VISIBLE);
            }
            channel = "wwtv";
        }else if ("tvm".equals(channel)){
            if (mTVM != null && mTVM_highlighted != null && mDRF != null && mDRF_highlighted != null) {
                mTVM.setVisibility(View.VISIBLE);
                mTVM_highlighted.setVisibility(View.GONE);
                mDRF.setVisibility(View.GONE);
                mDRF_highlighted.setVisibility(View.VISIBLE);
            }
            channel = "drf1";
        }else if ("wwtv".equals(channel)){
            if (mWWTV != null && mWWTV_highlighted != null && mTVM != null && mTVM_highlighted != null) {
                mWWTV.setVisibility(View.VISIBLE);
                mWWTV_highlighted.setVisibility(View.GONE);
                mTVM.setVisibility(View.GONE);
                mTVM_highlighted.setVisibility(View.VISIBLE);
            }
            channel = "tvm";
        }
    }

    @Override
    public void okButtonPressed() {
        // The choice is stored before the fragment check, so it is saved whichever screen follows.
        ChannelUtils.setChosenChannel(activity, channel);
        if (activity!= null) {
            Class<ChannelChooseFragmentTV> fragClass = ChannelChooseFragmentTV.class;
            Fragment container_fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fire_tv_main_activity_fragment_container);
            // With the picker as the container's fragment, OK leads to the start screen; from any
            // other screen the container fragment is reset instead.
            if (fragClass.isInstance(container_fragment)) {
                activity.initStartScreen();
            }else {
                activity.resetContainerFragment();
            }
        }
    }


    /**
     * Shows every plain logo and hides every highlight. It expects initStatus to have found all
     * six views, since nothing here checks for null.
     */
    public void resetChannelChoose(){
        mDRF_highlighted.setVisibility(View.GONE);
        mWWTV_highlighted.setVisibility(View.GONE);
        mTVM_highlighted.setVisibility(View.GONE);

        mDRF.setVisibility(View.VISIBLE);
        mWWTV.setVisibility(View.VISIBLE);
        mTVM.setVisibility(View.VISIBLE);
    }
}
