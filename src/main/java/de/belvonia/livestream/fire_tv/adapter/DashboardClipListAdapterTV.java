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
 * Dashboard clip row: the category row's content plus a thumbnail kept at a width-to-height ratio
 * of 1.78. listType is stored for subclasses, and this class does not read it.
 */
public class DashboardClipListAdapterTV extends CustomClipListAdapter {
    protected String listType;

    public DashboardClipListAdapterTV(ArrayList<ClipJson> clips, String listType) {
        super(clips);
        this.listType = listType;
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
        if (clip != null && clip.image_url != null && !clip.image_url.isEmpty()) {
            Glide.with(App.getAppContext()).load(clip.image_url).placeholder(R.drawable.placeholder).into(mViewHolder.thumbNail);
        } else {
            Glide.clear(mViewHolder.thumbNail);
            mViewHolder.thumbNail.setImageResource(R.drawable.placeholder);
        }

        // keep video ratio
        ViewTreeObserver viewTreeObserver = mViewHolder.thumbNail.getViewTreeObserver();
        final ViewHolder holder = mViewHolder;
        // Sets the height from the measured width before the first draw of each bind. For example,
        // a width of 356 px gives a height of 200 px. The listener removes itself (its layout
        // request would otherwise start another layout and draw, without end) and returns true so
        // the draw goes ahead.
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                holder.thumbNail.getViewTreeObserver().removeOnPreDrawListener(this);
                // The cast truncates, so 357 px wide gives 200 px high (200.56 rounded down).
                holder.thumbNail.getLayoutParams().height = (int) (holder.thumbNail.getWidth()/1.78f);
                holder.thumbNail.requestLayout();
                return true;
            }
        });

        // A null topic is written into the text as "null". The prefix color is then skipped.
        final String title = clip.topic + ": " + clip.title;
        mViewHolder.title.setText(title, TextView.BufferType.SPANNABLE);
        Spannable span = (Spannable)mViewHolder.title.getText();
        final int color = convertView.getResources().getColor(R.color.color_drf);
        if (clip.topic != null) {
            // Colors the topic plus the colon. For example, topic "Sport" colors indices 0 to 5.
            span.setSpan(new ForegroundColorSpan(color), 0, clip.topic.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // test if title is longer than 2 lines
        ViewTreeObserver viewTreeObserver2 = mViewHolder.title.getViewTreeObserver();
        final ClipJson clipClone = clip;
        // Waits for layout to learn the line count, then removes itself so truncation runs once
        // per bind. A listener of an earlier bind of a reused row finds another text there and
        // leaves it.
        viewTreeObserver2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver viewTreeObserver = holder.title.getViewTreeObserver();
                viewTreeObserver.removeOnGlobalLayoutListener(this);
                if (holder.title.getLineCount() > 2 && title.contentEquals(holder.title.getText())) {
                    // if it's longer than 2 lines - only the first 2 lines are being shown -
                    // get last character shown on second line
                    int lastCharShown = holder.title.getLayout().getLineVisibleEnd(1);
                    // Keeps text up to three characters before the last one shown on line two,
                    // then appends "...". For example, a visible end of 48 keeps 45 characters.
                    String truncatedText = title.substring(0, lastCharShown - 3);
                    // This call reuses the SPANNABLE buffer type from the earlier setText, which
                    // the cast below needs.
                    holder.title.setText(truncatedText + "...");
                    if (clipClone.topic != null) {
                        Spannable span = (Spannable)holder.title.getText();
                        int endIndex = clipClone.topic.length() + 1;
                        // Clamped because the cut text may end inside the topic prefix.
                        if (endIndex > span.length()) {
                            endIndex = span.length();
                        }
                        span.setSpan(new ForegroundColorSpan(color), 0, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        });

        // A positive duration means date plus duration. Otherwise the "Ausstrahlung" label wraps
        // the date built with the flag set to true.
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
