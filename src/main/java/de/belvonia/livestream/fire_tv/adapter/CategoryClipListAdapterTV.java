package de.belvonia.livestream.fire_tv.adapter;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.adapters.cliplist.CustomClipListAdapter;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.utils.Utility;

import java.util.ArrayList;

/**
 * Clip row for the TV category screen: a thumbnail, a colored topic prefix, a title cut to two
 * lines, the date and the category.
 */
public class CategoryClipListAdapterTV extends CustomClipListAdapter {

    public CategoryClipListAdapterTV(ArrayList<ClipJson> clips) {
        super(clips);
    }

    public static class ViewHolder {
        public ImageView thumbNail;
        public TextView title;
        public TextView date;
        public TextView category;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        if (convertView == null) {
            mViewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.tv_dashboard_cliplist_fragment_entry, parent, false);
            mViewHolder.thumbNail = (ImageView) convertView
                    .findViewById(R.id.cliplist_entry_image);
            mViewHolder.title = (TextView) convertView.findViewById(R.id.clip_title);
            mViewHolder.date = (TextView) convertView.findViewById(R.id.clip_date);
            mViewHolder.category = (TextView) convertView.findViewById(R.id.clip_category);

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        ClipJson clip = clipList.get(position);
        // With no image URL no load is started; a recycled row's pending load is cleared and it
        // shows the placeholder instead of the thumbnail it showed before.
        if (clip != null && clip.image_url != null && !clip.image_url.isEmpty()) {
            Glide.with(App.getAppContext()).load(clip.image_url).placeholder(R.drawable.placeholder).into(mViewHolder.thumbNail);
        } else {
            Glide.clear(mViewHolder.thumbNail);
            mViewHolder.thumbNail.setImageResource(R.drawable.placeholder);
        }

        // A null topic is written into the text as "null" here. The colored span below is then
        // skipped.
        final String title = clip.topic + ": " + clip.title;
        mViewHolder.title.setText(title, TextView.BufferType.SPANNABLE);
        Spannable span = (Spannable)mViewHolder.title.getText();
        final int color = convertView.getResources().getColor(R.color.color_drf);
        if (clip.topic != null) {
            // The span covers the topic plus the colon. For example, topic "News" colors indices 0
            // to 4, which is "News:".
            span.setSpan(new ForegroundColorSpan(color), 0, clip.topic.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // test if title is longer than 2 lines
        ViewTreeObserver viewTreeObserver = mViewHolder.title.getViewTreeObserver();

        final ViewHolder holder = mViewHolder;
        final ClipJson clipClone = clip;
        // The line count is known only after layout, so truncation waits for the next global
        // layout. The listener removes itself so it runs once per bind; a listener of an earlier
        // bind of a reused row finds another text there and leaves it.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver viewTreeObserver = holder.title.getViewTreeObserver();
                viewTreeObserver.removeOnGlobalLayoutListener(this);
                if (holder.title.getLineCount() > 2 && title.contentEquals(holder.title.getText())) {
                    // if it's longer than 2 lines - only the first 2 lines are being shown -
                    // get last character shown on second line
                    int lastCharShown = holder.title.getLayout().getLineVisibleEnd(1);
                    // Drops the last three visible characters to make room for the ellipsis. For
                    // example, a visible end of 60 keeps characters 0 to 56 plus "...".
                    String truncatedText = title.substring(0, lastCharShown - 3);
                    // setText without a buffer type reuses the SPANNABLE type set earlier, and the
                    // Spannable cast below depends on that.
                    holder.title.setText( truncatedText + "...");
                    if (clipClone.topic != null) {
                        Spannable span = (Spannable)holder.title.getText();
                        int endIndex = clipClone.topic.length() + 1;
                        // The cut text can be shorter than the topic prefix, so the span end is
                        // clamped to the text length.
                        if (endIndex > span.length()) {
                            endIndex = span.length();
                        }
                        span.setSpan(new ForegroundColorSpan(color), 0, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        });

        // Clips with a positive duration show the date plus the duration. All others show the
        // "Ausstrahlung" label with the date built using the flag set to true.
        if (clip.duration > 0) {
            if (mViewHolder.date != null && clip.date != null) {
                mViewHolder.date.setText(Utility.makeDateString(clip.date, false) + Utility.makeDurationString(clip.duration));
            }

        } else {
            if (mViewHolder.date != null && clip.date != null) {
                mViewHolder.date.setText("Ausstrahlung : " + Utility.makeDateString(clip.date, true) + "Uhr");
            }
        }

        // A clip without a category name shows none.
        mViewHolder.category.setText(clip.category_name != null ? clip.category_name.toUpperCase() : "");

        return convertView;
    }

}
