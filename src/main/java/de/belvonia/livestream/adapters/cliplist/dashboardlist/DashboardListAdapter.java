/*
 * Shows clips as dashboard rows with commercial rows mixed in between them. Row positions count
 * both kinds, so getView first asks shouldShowCommercial and builds a fresh commercial view for
 * those rows. For clip rows it maps the row position back to a clip index by subtracting the
 * commercials before it. Clip rows show a thumbnail, a title whose topic prefix is colored, a date
 * line that depends on the duration, and an upper-cased category.
 */
package de.belvonia.livestream.adapters.cliplist.dashboardlist;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.adapters.cliplist.CustomClipListAdapter;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.ConfigConstants;
import de.belvonia.livestream.utils.Utility;

import java.util.ArrayList;

public class DashboardListAdapter extends CustomClipListAdapter {


    protected String listType;

    public DashboardListAdapter(ArrayList<ClipJson> clips, String listType) {
        super(clips);
        this.listType = listType;
    }

    @Override
    public int getCount() {
        // The clip rows and the commercial rows between them.
        return getRowCount(clipList.size());
    }

    @Override
    public Object getItem(int position) {
        // A commercial row has no clip.
        return getEntry(clipList, position);
    }

    @Override
    public boolean isEnabled(int position) {
        // A commercial row opens no clip.
        return !shouldShowCommercial(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (shouldShowCommercial(position)) {
            // Commercial views are created anew each time, never recycled; the string tag tells a
            // later getView that this view holds no ViewHolder.
            convertView = createCommercial();
            convertView.setTag("Commercial");

        } else {
            // A recycled commercial row holds no ViewHolder, so a new row is built instead.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                mViewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.dashboard_cliplist_entry, parent, false);
                mViewHolder.thumbNail = (ImageView) convertView
                        .findViewById(R.id.cliplist_entry_image);
                mViewHolder.title = (TextView) convertView.findViewById(R.id.clip_title);
                mViewHolder.date = (TextView) convertView.findViewById(R.id.clip_date);
                mViewHolder.category = (TextView) convertView.findViewById(R.id.clip_category);
                convertView.setTag(mViewHolder);

            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // Compute simple position to generate correct commercialIndex :
            int cleanedPosition = position - getCommercialsIntegrated(position);
            // Example: if getCommercialsIntegrated reports 2 commercials for row 7, the row shows
            // clipList entry 5.
            ClipJson clip = clipList.get(cleanedPosition);


            // No image load is started for a clip without an image URL.
            if (clip != null && clip.image_url != null && !clip.image_url.isEmpty()) {
                Glide.with(App.getAppContext())
                        .load(clip.image_url)
                        .placeholder(R.drawable.placeholder)
                        .into(mViewHolder.thumbNail);
            }

            // SPANNABLE makes the stored text a Spannable, which the cast on the next line relies
            // on; a null topic prints as "null".
            mViewHolder.title.setText(clip.topic + ": " + clip.title, TextView.BufferType.SPANNABLE);

            Spannable span = (Spannable) mViewHolder.title.getText();
            int color;

            // Single-channel mode takes the color of the configured channel; otherwise the fixed
            // color_drf is used.
            if (ConfigConstants.SINGLE_CHANNEL_MODUS) {
                color = convertView.getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext()));
            } else {
                color = convertView.getResources().getColor(R.color.color_drf);
            }

            if (clip.topic != null) {
                // The span end is the topic length plus one, so the colon is colored too: topic
                // "News" gives a span from 0 to 5, covering "News:".
                span.setSpan(new ForegroundColorSpan(color), 0, clip.topic.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            //wenn getduration = 0 is es ein kommendes event
            if (clip.duration > 0) {
                // A positive duration marks a past clip: its date is followed by the duration
                // text.
                if (mViewHolder.date != null && clip.date != null) {
                    mViewHolder.date.setText(Utility.makeDateString(clip.date, false) + Utility.makeDurationString(clip.duration));
                }
            } else {
                // A zero or negative duration is shown as an upcoming broadcast, using
                // makeDateString with true and ending in "Uhr".
                if (mViewHolder.date != null && clip.date != null) {
                    mViewHolder.date.setText("Ausstrahlung : " + Utility.makeDateString(clip.date, true) + "Uhr");
                }
            }
            if(ConfigConstants.SINGLE_CHANNEL_MODUS) {
                // Single-channel mode forces black category text; in the other mode the layout's
                // color stays.
                mViewHolder.category.setTextColor(App.getAppContext().getResources().getColor(R.color.color_text_black));
            }
            // A clip without a category name shows none.
            mViewHolder.category.setText(clip.category_name != null ? clip.category_name.toUpperCase() : "");

        }
        return (convertView);
    }

    public static class ViewHolder {
        public ImageView thumbNail;
        public TextView title;
        public TextView date;
        public TextView category;
    }
}
