/*
 * Shows search results as clip rows with a 16:9 thumbnail, a channel logo, a title with a colored
 * topic, a date line and a text naming which clip fields contain the search term. getView sizes
 * the thumbnail in one of two ways: a fixed 120 dp in portrait-only builds, or a share of the
 * screen width split into 300-pixel columns by getCellsPerRowCount. getFound builds the match text
 * from searchParam, and addAllItems appends further results to the current list.
 */
package de.belvonia.livestream.adapters.cliplist.searchlist;

import android.content.Context;
import android.graphics.Point;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.adapters.cliplist.CustomClipListAdapter;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.utils.Utility;

import java.util.ArrayList;

public class SearchListAdapter extends CustomClipListAdapter {


    /**
     * Term that getFound looks for in each clip's fields; when null, no match text is shown.
     */
    protected String searchParam;

    public SearchListAdapter(ArrayList<ClipJson> clips, String searchParam) {
        super(clips);
        this.searchParam = searchParam;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id, so ids shift when the list changes.
        return position;
    }

    @Override
    public int getCount() {
        return clipList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Rows are inflated once and their child views cached in a ViewHolder tag for recycling.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.searchlist_fragment_entry, parent, false);
            mViewHolder.mImageView = (ImageView) convertView
                    .findViewById(R.id.cliplist_entry_search_thumbnail);
            mViewHolder.channellogo = (ImageView) convertView
                    .findViewById(R.id.channel_logo);
            mViewHolder.mTextViewDate = (TextView) convertView
                    .findViewById(R.id.cliplist_entry_search_date);
            mViewHolder.mTextViewTitle = (TextView) convertView
                    .findViewById(R.id.cliplist_entry_search_title);
            mViewHolder.mTextViewFound = (TextView) convertView.findViewById(R.id.cliplist_entry_search_found);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Unlike getItem, this lookup is not bounds-checked; position comes from the list and
        // stays below getCount.
        ClipJson clip = clipList.get(position);


        if (mViewHolder.mImageView != null) {

            float margin = convertView.getResources().getDimension(R.dimen.margin_left_and_right);
            int displayWidth =  Utility.getDisplayWidth(App.getAppContext());

            float maxImageWidth;
            // portrait_only is a boolean resource; when set, the thumbnail width is 120 dp in
            // pixels, e.g. 240 px at density 2.0.
            if (App.getAppContext().getResources().getBoolean(R.bool.portrait_only)) {
                Context c = App.getAppContext();
                Display mdisp = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point mdispSize = new Point();
                mdisp.getSize(mdispSize);

                DisplayMetrics metrics = new DisplayMetrics();
                mdisp.getMetrics(metrics);

                maxImageWidth = 120 * metrics.density;
            } else {
                // Otherwise each column gets an equal share of the screen minus one margin: a
                // width of 1280 px and a margin of 32 px give 4 columns and 1280 / 4 - 32 = 288
                // px. getCellsPerRowCount must be at least one here, since the integer division
                // throws ArithmeticException for zero.
                maxImageWidth = (displayWidth / getCellsPerRowCount(App.getAppContext()) - margin);
            }


            if (mViewHolder.channellogo != null) {
                // Logos exist only for the channel codes drf1, tvm and wwtv; any other channel
                // starts no logo load.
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

            Glide.with(App.getAppContext())
                    .load(clip.image_url)
                    .placeholder(R.drawable.placeholder)
                    .into(mViewHolder.mImageView);

            // The height follows from the width at 16:9, so 288 px wide gives 162 px high.
            float widthHeightRatio = 16f / 9f;

            float newWidth = maxImageWidth;
            float newHeight = newWidth / widthHeightRatio;

            // The layout params are changed in place; the new size takes effect at the row's next
            // layout pass.
            mViewHolder.mImageView.getLayoutParams().width = (int) newWidth;
            mViewHolder.mImageView.getLayoutParams().height = (int) newHeight;
        }

        // The text is stored as a Spannable so that the topic and its colon can be colored.
        mViewHolder.mTextViewTitle.setText(clip.topic + ": " + clip.title, TextView.BufferType.SPANNABLE);

        Spannable span = (Spannable) mViewHolder.mTextViewTitle.getText();
        int color = convertView.getResources().getColor(R.color.color_drf);

        if (clip.topic != null) {
            // A span from 0 to the topic length plus one covers the topic and the colon after it.
            span.setSpan(new ForegroundColorSpan(color), 0, clip.topic.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        //wenn getduration = 0 is es ein kommendes event
        if (clip.duration > 0) {
            if (mViewHolder.mTextViewDate != null && clip.date != null) {
                // Past clips, those with a positive duration, show only the date, without a
                // duration.
                mViewHolder.mTextViewDate.setText(Utility.makeDateString(clip.date, false));
            }
        } else {
            if (mViewHolder.mTextViewDate != null && clip.date != null) {
                // A zero or negative duration is shown as an upcoming broadcast, using
                // makeDateString with true and ending in "Uhr".
                mViewHolder.mTextViewDate.setText("Ausstrahlung : " + Utility.makeDateString(clip.date, true) + "Uhr");
            }
        }

        if (mViewHolder.mTextViewFound != null) {
            // The match text is only set when the layout has its view.
            mViewHolder.mTextViewFound.setText(getFound(clip));
        }


        return convertView;
    }

    /**
     * Returns the found-in prefix resource plus one label per matching field, or an empty string
     * when the clip or searchParam is null. A title match appends only the title label and ends
     * the check. Otherwise the description, topic, guests and tags labels are appended, in that
     * order, for each field that contains the term. The result is trimmed and one trailing comma
     * is dropped; when no field matches, it is the trimmed prefix alone.
     */
    protected String getFound(ClipJson clip) {
        String response = "";
        if (clip!=null && searchParam!=null) {
            StringBuilder found_in = new StringBuilder(App.getAppContext().getResources().getString(R.string.search_list_adapter_found_in));
            if (clip.title!=null && Utility.containsText(clip.title,searchParam)) {
                found_in.append(App.getAppContext().getResources().getString(R.string.search_list_adapter_title));
                response = found_in.toString().trim();
                if (response.endsWith(","))
                    response = response.substring(0, response.length()-1);
            }
            else {
                if (clip.details!=null && Utility.containsText(clip.details,searchParam))
                    found_in.append(App.getAppContext().getResources().getString(R.string.search_list_adapter_description));
                if (clip.topic!=null && Utility.containsText(clip.topic,searchParam))
                    found_in.append(App.getAppContext().getResources().getString(R.string.search_list_adapter_topic));
                if (clip.guests!=null && Utility.containsText(clip.guests,searchParam))
                    found_in.append(App.getAppContext().getResources().getString(R.string.search_list_adapter_guests));
                if (clip.tags!=null && Utility.containsText(clip.tags,searchParam))
                    found_in.append(App.getAppContext().getResources().getString(R.string.search_list_adapter_buzzword));
                response = found_in.toString().trim();
                if (response.endsWith(","))
                    response = response.substring(0, response.length()-1);
            }
        }
        return response;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null.
        if (position >= 0 && position < clipList.size()) {
            return clipList.get(position);
        }
        return null;
    }

    /**
     * Adds to the current list object itself; because the constructor keeps the caller's list by
     * reference, that list grows as well.
     */
    public void addAllItems(ArrayList<ClipJson> clips) {
        clipList.addAll(clips);
        notifyDataSetChanged();
    }


    /**
     * Available width is the screen width minus a margin on each side, divided by 300 px per
     * column and truncated: 1280 px with 32 px margins gives 1216 / 300 = 4. A screen narrower
     * than 300 px plus both margins yields 0.
     */
    private static int getCellsPerRowCount(Context context) {
        int availableWidth;
        availableWidth = (int) ((Utility.getDisplayWidth(context) - context.getResources().getDimension(R.dimen.margin_left_and_right) * 2));

        int entryWidth = 300;
        int numberOfColumns = availableWidth / entryWidth;

        return numberOfColumns;
    }


    /**
     * Child views of one search row, kept in the row's tag.
     */
    public static class ViewHolder {
        public ImageView mImageView;
        public ImageView channellogo;
        public TextView mTextViewTitle;
        public TextView mTextViewDate;
        public TextView mTextViewFound;
    }
}
