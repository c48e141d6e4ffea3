/*
 * Shows clip search results on TV. getView fills each row from the ClipJson at that position with
 * thumbnail, category, colored title, date, channel logo, and a line naming where the search text
 * was found. That last line comes from getFound, which compares the clip's fields against the
 * search string given to the constructor. Row views are looked up once at inflation and kept in a
 * ViewHolder in the view tag.
 */
package de.belvonia.livestream.fire_tv.adapter;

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
import de.belvonia.livestream.utils.Utility;

import java.util.ArrayList;

public class SearchListAdapterTV extends CustomClipListAdapter {
    /**
     * When this is null, getFound returns an empty string for every clip.
     */
    protected String searchparam;

    public SearchListAdapterTV(ArrayList<ClipJson> clips, String searchParam) {
        super(clips);
        searchparam =  searchParam;
    }

    public static class ViewHolder {
        public ImageView thumbNail;
        public ImageView channellogo;
        public TextView title;
        public TextView date;
        public TextView category;
        public TextView foundIn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.tv_search_result_list_fragment_entry, parent, false);
            mViewHolder.thumbNail = (ImageView) convertView
                    .findViewById(R.id.cliplist_entry_image);
            mViewHolder.channellogo = (ImageView) convertView.findViewById(R.id.channel_logo);
            mViewHolder.title = (TextView) convertView.findViewById(R.id.clip_title);
            mViewHolder.date = (TextView) convertView.findViewById(R.id.clip_date);
            mViewHolder.category = (TextView) convertView.findViewById(R.id.clip_category);
            mViewHolder.foundIn = (TextView) convertView.findViewById(R.id.search_found_in);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        ClipJson clip = clipList.get(position);
        // With no image URL no load starts and nothing is cleared, so a reused row keeps the
        // thumbnail it had.
        if (clip != null && clip.image_url != null && !clip.image_url.isEmpty()) {
            Glide.with(App.getAppContext()).load(clip.image_url).placeholder(R.drawable.placeholder).into(mViewHolder.thumbNail);
        }

        // A clip without a category name shows none.
        mViewHolder.category.setText(clip.category_name != null ? clip.category_name.toUpperCase() : "");


        // The span covers the topic and the colon after it: topic "Sport" (length 5) colors
        // indices 0 to 6, which is "Sport:".
        mViewHolder.title.setText(clip.topic + ": " + clip.title, TextView.BufferType.SPANNABLE);
        Spannable span = (Spannable) mViewHolder.title.getText();
        final int color = convertView.getResources().getColor(R.color.color_drf);
        if (clip.topic != null) {
            span.setSpan(new ForegroundColorSpan(color), 0, clip.topic.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // A positive duration shows the date followed by the duration. Otherwise the date string
        // made with the true flag is framed by the broadcast labels. A null date leaves the field
        // unchanged.
        if (clip.duration > 0) {
            if (mViewHolder.date != null && clip.date != null) {
                mViewHolder.date.setText(Utility.makeDateString(clip.date, false) + Utility.makeDurationString(clip.duration));
            }

        } else {
            if (mViewHolder.date != null && clip.date != null) {
                mViewHolder.date.setText("Ausstrahlung : " + Utility.makeDateString(clip.date, true) +"Uhr");
            }
        }

        if (mViewHolder.channellogo != null) {
            // The channel key selects the logo; keys other than the three listed load nothing,
            // leaving a reused row's logo in place.
            if ("drf1".equals(clip.channel)) {
                Glide.with(App.getAppContext())
                        .load(R.drawable.logo_drf)
                        .into(mViewHolder.channellogo);
            } else if ("tvm".equals(clip.channel)) {
                Glide.with(App.getAppContext())
                        .load(R.drawable.logo_tvm)
                        .into(mViewHolder.channellogo);
            } else if ("wwtv".equals(clip.channel)) {
                Glide.with(App.getAppContext())
                        .load(R.drawable.logo_wwtv)
                        .into(mViewHolder.channellogo);
            }
        }

        // Layouts without the found-in view skip this line.
        if (mViewHolder.foundIn != null) {
            mViewHolder.foundIn.setText(getFound(clip));

        }

        return convertView;
    }

    // lists the fields of the clip that contain the search text
    protected String getFound(ClipJson clip) {
        String response = "";

        // A null clip or null search string returns the empty string.
        if (clip != null && searchparam != null) {
            // Labels come from the application context's string resources, so the text follows its
            // locale.
            StringBuilder found_in = new StringBuilder(App.getAppContext().getResources().getString(R.string.search_list_adapter_found_in));

            // A title match appends only the title label and skips the other fields. Otherwise
            // description, topic, guests and tags are tested in that order, and each match is
            // appended.
            if (clip.title != null && Utility.containsText(clip.title,searchparam)) {
                found_in.append(App.getAppContext().getResources().getString(R.string.search_list_adapter_title));
                response = found_in.toString().trim();

                // test if last character is 'comma' if it is remove it
                if (response.endsWith(",")) {
                    // Trimming removes trailing whitespace first, so a label ending in ", " leaves
                    // a bare comma, which this strips.
                    response = response.substring(0, response.length() - 1);
                }

            } else {

                if (clip.details != null && Utility.containsText(clip.details,searchparam)) {
                    found_in.append(App.getAppContext().getResources().getString(R.string.search_list_adapter_description));
                }

                if (clip.topic != null && Utility.containsText(clip.topic,searchparam) ) {
                    found_in.append(App.getAppContext().getResources().getString(R.string.search_list_adapter_topic));
                }

                if (clip.guests != null && Utility.containsText(clip.guests,searchparam)) {
                    found_in.append(App.getAppContext().getResources().getString(R.string.search_list_adapter_guests));
                }

                if (clip.tags != null && Utility.containsText(clip.tags,searchparam)) {
                    found_in.append(App.getAppContext().getResources().getString(R.string.search_list_adapter_buzzword));
                }

                // When no field matches, the result is the trimmed found_in label alone.
                response = found_in.toString().trim();

                // test if last character is 'comma' if it is remove it
                if (response.endsWith(",")) {
                    response = response.substring(0, response.length() - 1);
                }
            }
        }

        return response;
    }

}
