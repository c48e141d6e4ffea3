/*
 * Feeds a RecyclerView with one fixed-width text cell per entry of a string array, each rendered
 * through Html.fromHtml.
 */
package de.belvonia.livestream.fire_tv.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.utils.Utility;

public class SearchLetterAdapterTV extends RecyclerView.Adapter<SearchLetterAdapterTV.ViewHolder> {

    private String[] letters = new String[]{};

    /**
     * A null array keeps the empty default, so getItemCount gives 0.
     */
    public SearchLetterAdapterTV(String[] letters){
        if (letters != null) {
            this.letters = letters;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView title;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.fire_tv_search_letter_list_entry);
        }
    }

    @Override
    public SearchLetterAdapterTV.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tv_search_letter_list_entry, parent, false);

        // Width is 60% of the display spread over 28 cells, truncated to whole pixels: a 1920 px
        // display gives 1920 * 0.6 / 28 = 41.14, so 41 px.
        int width_px = Utility.getDisplayWidth(App.getAppContext());
        double myWidth = width_px * 0.6 / 28;
        int width = (int)myWidth;

        itemView.getLayoutParams().width = width;

        return new SearchLetterAdapterTV.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SearchLetterAdapterTV.ViewHolder holder, int position) {
        // Entries may hold HTML markup, which is parsed into styled text.
        holder.title.setText(Html.fromHtml(letters[position]));
    }

    @Override
    public int getItemCount() {
        return letters != null ? letters.length : 0;
    }
}
