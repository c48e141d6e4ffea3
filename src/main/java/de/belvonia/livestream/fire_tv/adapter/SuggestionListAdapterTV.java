/*
 * Binds clips to fixed-width cards in a RecyclerView. Each card shows a Glide-loaded thumbnail, a
 * date, a category and a title whose topic prefix is coloured. All sizes derive from the display
 * width: the card takes 22.5 % of it, and the thumbnail takes 23 % with its height set for a 16:9
 * frame.
 */
package de.belvonia.livestream.fire_tv.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.utils.Utility;

import java.util.ArrayList;

public class SuggestionListAdapterTV extends RecyclerView.Adapter<SuggestionListAdapterTV.ViewHolder>  {

    /**
     * Stored as passed in; getItemCount reads its size, so it must not be null.
     */
    private ArrayList<ClipJson> clipList;

    public class ViewHolder extends RecyclerView.ViewHolder  {

        public TextView title, date, category;
        public ImageView thumbNail;

        public ViewHolder(View view)
        {
            super(view);
            thumbNail = (ImageView) view.findViewById(R.id.cliplist_entry_image);
            title = (TextView) view.findViewById(R.id.clip_title);
            date = (TextView) view.findViewById(R.id.clip_date);
            category = (TextView) view.findViewById(R.id.clip_category);
        }

    }

    public SuggestionListAdapterTV(ArrayList<ClipJson> clips) {

        this.clipList = clips;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.tv_suggestionlist_entry, viewGroup, false);

        // The card width is fixed at inflation, for example 1920 × 0.225 = 432 pixels on a
        // 1920-pixel display.
        itemView.getLayoutParams().width = (int) (Utility.getDisplayWidth(App.getAppContext()) * 0.225);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {


        String topic = clipList.get(i).topic;
        String title = clipList.get(i).title;

        SpannableStringBuilder spannable = new SpannableStringBuilder(topic + ": " + title);
        ForegroundColorSpan fcs = new ForegroundColorSpan(App.getAppContext().getResources().getColor(R.color.color_drf));
        // The colour spans the topic and the colon after it, while the space and the title keep
        // the default colour. For topic "News" the span runs from 0 to 5, covering "News:".
        spannable.setSpan(fcs, 0, topic.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        viewHolder.title.setText(spannable);

        viewHolder.date.setText(Utility.makeDateString(clipList.get(i).date, false));
        viewHolder.category.setText(clipList.get(i).category_name);

        // loading thumbnail using Glide library
        Glide.with(App.getAppContext()).load(clipList.get(i).image_url).into(viewHolder.thumbNail);

        // Thumbnail size is set on every bind, after Glide has been told to load into the view.
        double ratio = 16d / 9d;

        viewHolder.thumbNail.getLayoutParams().width = (int) (Utility.getDisplayWidth(App.getAppContext()) * 0.23);
        // Height follows from width: 1920 × 0.23 truncates to 441, and 441 / (16/9) truncates to
        // 248.
        viewHolder.thumbNail.getLayoutParams().height = (int) (viewHolder.thumbNail.getLayoutParams().width / ratio);


    }

    @Override
    public int getItemCount() {
        return clipList.size();
    }
}
