/*
 * Shows a list of GroupJson categories, one row each with an image fetched by Glide and the
 * category name. Rows are recycled: getView inflates a layout only when no old row is passed in,
 * and keeps the found child views in a ViewHolder stored as the row's tag. setNewContent swaps the
 * backing list and asks the list to redraw.
 */
package de.belvonia.livestream.adapters.categorylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.adapters.CustomBaseAdapter;
import de.belvonia.livestream.models.GroupJson;

import java.util.ArrayList;

public class CategoriesListAdapter extends CustomBaseAdapter {

    /**
     * Replaced by the constructor argument; getCount calls size on it, so the list given must not
     * be null.
     */
    protected ArrayList<GroupJson> groupsList = new ArrayList<>();

    @SuppressWarnings("ConstantConditions")
    public CategoriesListAdapter(ArrayList<GroupJson> groups) {
        groupsList = groups;
        mInflater = (LayoutInflater) App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return groupsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to count-1 yield null instead of an exception.
        if (position >= 0 && position < getCount()) {
            return groupsList.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.categories_list_entry, parent, false);
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.category_image);
            mViewHolder.mTextViewCategory = (TextView) convertView.findViewById(R.id.category_name);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        GroupJson mGroup = (GroupJson) getItem(position);
        // The image is loaded only when the row layout has the image view; placeholder2 shows
        // until the load finishes.
        if (mViewHolder.mImageView != null) {
            Glide.with(App.getAppContext())
                    .load(mGroup.image_url)
                    .placeholder(R.drawable.placeholder2)
                    .into(mViewHolder.mImageView);
        }

        // The name view is not null-checked, so the layout must contain category_name.
        mViewHolder.mTextViewCategory.setText(mGroup.name);

        return convertView;
    }

    @SuppressWarnings("unused")
    public void setNewContent(ArrayList<GroupJson> groups) {
        // The new list is kept by reference, not copied; notifyDataSetChanged makes the list call
        // getCount and getView again.
        groupsList = groups;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public ImageView mImageView;
        public TextView mTextViewCategory;
    }

}
