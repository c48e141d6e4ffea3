/*
 * Shows a news list on TV with commercial rows mixed in. The base adapter's shouldShowCommercial
 * decides for each position whether its row is a commercial. getCommercialsIntegrated gives how
 * many to subtract from the position to reach the news index. getCount, getItem and getView all
 * use this mapping, so their results agree. News rows reuse a ViewHolder kept in the view tag and
 * fill thumbnail, title, teaser and date; setNewContent swaps the list and triggers a redraw.
 */
package de.belvonia.livestream.fire_tv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.adapters.CustomBaseAdapter;
import de.belvonia.livestream.models.NewsJson;
import de.belvonia.livestream.utils.Utility;

import java.util.ArrayList;

public class NewsListAdapterTV extends CustomBaseAdapter {

    protected ArrayList<NewsJson> newsList = new ArrayList<NewsJson>();

    public static class ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView teaser_text;
        public TextView date;
    }

    public NewsListAdapterTV(ArrayList<NewsJson> news) {
        super();
        // A null argument keeps the empty default list from the field declaration.
        if (news != null)
            newsList = news;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Commercial rows are built new on each call rather than taken from convertView; the tag
        // marks them.
        if (shouldShowCommercial(position)) {
            View mCommercialView = createCommercial();
            mCommercialView.setTag("Commercial");
            return mCommercialView;

        } else {
            ViewHolder mViewHolder;

            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.tv_newslist_fragment_entry, parent, false);
                mViewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.newslist_entry_image);
                mViewHolder.title = (TextView) convertView.findViewById(R.id.newslist_entry_title);
                mViewHolder.teaser_text = (TextView) convertView.findViewById(R.id.newlist_entry_teaser_text);
                mViewHolder.date = (TextView) convertView.findViewById(R.id.newslist_entry_date);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // For example, position 5 with getCommercialsIntegrated(5) returning 1 reads newsList
            // index 4.
            final NewsJson news = newsList.get(position - getCommercialsIntegrated(position));

            // thumbnail optional and orientation dependent
            if (App.getAppContext() != null && App.getAppContext().getResources() != null && App.getAppContext().getResources().getConfiguration() != null) {
            }

            if (mViewHolder != null && mViewHolder.thumbnail != null && news != null) {
                // A present URL makes the image visible and loads it; without one, portrait_only
                // configurations hide the image and other configurations show the placeholder.
                if (news.thumbnail != null && !news.thumbnail.isEmpty()) {
                    mViewHolder.thumbnail.setVisibility(View.VISIBLE);

                    Glide.with(App.getAppContext()).load(news.thumbnail).placeholder(R.drawable.news_placeholder).into(mViewHolder.thumbnail);

                } else {

                    if (App.getAppContext().getResources().getBoolean(R.bool.portrait_only)) {
                        mViewHolder.thumbnail.setVisibility(View.GONE);
                    } else {
                        Glide.with(App.getAppContext()).load(news.thumbnail).placeholder(R.drawable.news_placeholder).into(mViewHolder.thumbnail);

                    }
                }
            }

            if (mViewHolder != null && mViewHolder.title != null && news.title != null) {
                mViewHolder.title.setText(news.title);

                // first three titles in channel color
                if ((position == 0) || (position == 1) || (position == 2)) {
                    mViewHolder.title.setTextColor(App.getAppContext().getResources().getColor(R.color.color_drf));

                } else {
                    mViewHolder.title.setTextColor(App.getAppContext().getResources().getColor(R.color.color_text_title));
                }
            }

            // Teaser and date are set only when present, so otherwise a reused row keeps its
            // earlier text.
            if (mViewHolder != null && mViewHolder.teaser_text != null && news.summary != null) {
                mViewHolder.teaser_text.setText(news.summary);
            }

            if (mViewHolder != null && mViewHolder.date != null && news.release_date != null) {
                mViewHolder.date.setText( Utility.makeDateString(news.release_date,true));
            }

            return convertView;
        }
    }

    /**
     * Count and item lookups take the commercial rows into account, as getView does.
     */
    @Override
    public int getCount() {
        return getRowCount(newsList.size());
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to getCount() - 1 give null instead of throwing.
        if (position >= 0 && position < getCount()) {
            return newsList.get(position - getCommercialsIntegrated(position));
        }

        return null;
    }

    /**
     * Replaces the list reference and asks the list view to rebind all rows.
     */
    public void setNewContent(ArrayList<NewsJson> news) {
        newsList = news;
        notifyDataSetChanged();
    }

}
