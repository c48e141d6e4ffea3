/*
 * Fills the TV category menu with one row per GroupJson. Each new row is inflated from the TV
 * entry layout, and its background and text colors are set at that moment. The first row created
 * for position 0 gets the chosen channel's color from getMenuColor, while every other new row gets
 * light grey. The initialised flag limits that highlight to once per adapter, and rows handed back
 * for reuse keep their colors and only get new text.
 */
package de.belvonia.livestream.fire_tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.adapters.categorylist.CategoriesListAdapter;
import de.belvonia.livestream.models.CategoryJson;
import de.belvonia.livestream.models.GroupJson;
import de.belvonia.livestream.utils.ChannelUtils;

import java.util.ArrayList;

public class CategoriesAdapterTV extends CategoriesListAdapter {

    /**
     * Stores the list and an inflater from the application context in the fields that getView
     * reads.
     */
    public CategoriesAdapterTV(ArrayList<GroupJson> groups) {
        super(groups);
        groupsList = groups;
        mInflater = (LayoutInflater) App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Set by the first highlighted row; once it is true, any later new row for position 0 gets the
     * grey background instead.
     */
    private boolean initialised = false;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoriesListAdapter.ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new CategoriesListAdapter.ViewHolder();
            convertView = mInflater.inflate(R.layout.tv_categories_menu_fragment_entry, parent, false);

            if ((position == 0) && !initialised) {
                // highlight first item (sub-menu is initially selected)
                initialised = true;
                convertView.setBackgroundColor(getMenuColor());

                // The text color is applied only when the inflated root is itself a TextView;
                // otherwise the layout's own color stays.
                if (TextView.class.isInstance(convertView)) {
                    ((TextView) convertView).setTextColor(App.getAppContext().getResources().getColor(R.color.color_text_black));
                }
            } else {
                convertView.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_background_submenu_light_grey_tv));

                if (TextView.class.isInstance(convertView)) {
                    ((TextView) convertView).setTextColor(App.getAppContext().getResources().getColor(R.color.color_text_black));
                }
            }

            mViewHolder.mTextViewCategory = (TextView) convertView.findViewById(R.id.fire_tv_categories_menu_entry);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (CategoriesListAdapter.ViewHolder) convertView.getTag();
        }

        // CategoryJson entries show in upper case and other groups as given; a null group or name
        // leaves a reused row's old text in place.
        GroupJson mGroup = (GroupJson) getItem(position);

        if (mGroup != null) {
            if (mGroup.name != null) {
                if (CategoryJson.class.isInstance(mGroup)) {
                    // CategoryJson
                    mViewHolder.mTextViewCategory.setText(mGroup.name.toUpperCase());

                } else {
                    mViewHolder.mTextViewCategory.setText(mGroup.name);
                }
            }
        }

        return convertView;
    }

    /**
     * Maps the key from ChannelUtils to a channel color, so "wwtv" gives color_wwtv; any other key
     * falls through the switch to white.
     */
    private int getMenuColor() {
        // return color for currently chosen channel
        if (App.getAppContext() != null) {
            String channel = ChannelUtils.getChosenChannel(App.getAppContext());

            switch (channel) {
                case "drf1" : return  App.getAppContext().getResources().getColor(R.color.color_drf);
                case "wwtv" : return  App.getAppContext().getResources().getColor(R.color.color_wwtv);
                case "tvm"  : return  App.getAppContext().getResources().getColor(R.color.color_tvm);
            }
        }

        return App.getAppContext().getResources().getColor(R.color.color_background_white);
    }

}
