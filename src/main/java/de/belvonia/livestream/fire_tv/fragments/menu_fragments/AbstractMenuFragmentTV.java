/*
 * Base class for the Fire TV menu fragments. It holds the reload text and status-message views
 * that subclass layouts provide, plus the menu status that subclasses create lazily in
 * getMenuStatus. The show and hide helpers are posted to the UI thread, so background loaders in
 * subclasses can call them directly. getChannelColor maps the chosen channel to its colour
 * resource.
 */
package de.belvonia.livestream.fire_tv.fragments.menu_fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.menu_stati.IMenuStatus;
import de.belvonia.livestream.utils.ChannelUtils;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class AbstractMenuFragmentTV extends Fragment {

    @ViewById(R.id.reload_text)
    TextView reloadText;

    @ViewById(R.id.status_message_layout)
    RelativeLayout status_message_layout;

    /**
     * Subclasses create this on the first getMenuStatus call and return the same instance
     * afterwards.
     */
    protected IMenuStatus menuStatus;

    @UiThread
    protected void hidePDialog() {
        // A posted call may run after the view is gone, so both the fragment view and the bound
        // text are checked first.
        if ((getView() != null)&&(reloadText != null)) {
            reloadText.setVisibility(View.GONE);
        }
    }

    @UiThread
    protected void showPDialog() {
        if ((getView() != null)&&(reloadText != null)) {
            reloadText.setVisibility(View.VISIBLE);
        }
    }

    protected int getChannelColor() {
        // The result stays 0 without an activity or for an unlisted channel name. For example,
        // "wwtv" yields color_wwtv and any other string yields 0.
        int color = 0;
        if (getActivity() != null) {

            String channelName = ChannelUtils.getChosenChannel(getActivity());
            switch (channelName) {
                case "drf1":
                    color = getActivity().getResources().getColor(R.color.color_drf);
                    break;
                case "wwtv":
                    color = getActivity().getResources().getColor(R.color.color_wwtv);
                    break;
                case "tvm":
                    color = getActivity().getResources().getColor(R.color.color_tvm);
                    break;
            }

        }
        return color;
    }

    /**
     * Each subclass returns the status object that the main activity uses for this menu.
     */
    public abstract IMenuStatus getMenuStatus();

}
