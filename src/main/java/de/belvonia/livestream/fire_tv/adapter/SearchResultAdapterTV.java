/*
 * Supplies search-result rows for a list: each clip shows its title and, when the row layout has
 * the second text view, a label saying where the clip was found. Rows are recycled through a
 * ViewHolder stored in the view's tag, so the findViewById lookups run only when a new row is
 * inflated.
 */
package de.belvonia.livestream.fire_tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.models.ClipJson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Enthaelt Suchergebnis
 */
public class SearchResultAdapterTV extends BaseAdapter
{
    protected LayoutInflater mInflater;
    /**
     * Starts empty, so a null list passed to the constructor yields zero rows instead of failing
     * in getCount.
     */
    protected ArrayList<ClipJson> clipList = new ArrayList<>();

    public SearchResultAdapterTV(ArrayList<ClipJson> clips)
    {
        if(clips != null)
        {
            this.clipList = clips;
        }

        // The inflater is taken from the application context, so the adapter needs no Context
        // argument.
        mInflater = (LayoutInflater) App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getCount()
    {
        return this.clipList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Negative and too-large positions both return null instead of throwing.
        return position >= 0 && position < this.clipList.size() ? this.clipList.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder mViewHolder;
        if (convertView == null)
        {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.tv_search_result_clip_entry, parent, false);
            mViewHolder.mTextTitle = (TextView) convertView.findViewById(R.id.fire_tv_clip_title);
            mViewHolder.mTextFound = (TextView) convertView.findViewById(R.id.fire_tv_clip_found);
            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final ClipJson clip = clipList.get(position);

        mViewHolder.mTextTitle.setText(clip.title);
        // The found label is optional in the row layout; when it is absent, only the title is set.
        if (mViewHolder.mTextFound != null)
        {
            mViewHolder.mTextFound.setText(getFound(clip));
        }

        return convertView;
    }

    protected String getFound(ClipJson clip)
    {
        Date date = null;
        try
        {
            // Parsing reads a leading year-month-day value; text that does not match makes parse
            // fail, leaving date null.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            date = fmt.parse(clip.date);
        }
        catch(ParseException ex) {}

        // A highlight wins first; otherwise a clip counts as current while its date plus one day
        // is not past now. A clip dated today parses to today's midnight plus 86,400,000 ms, which
        // is still ahead, so it gives "in Aktuelles". Yesterday's date reaches only today's
        // midnight, so it gives "in Mediathek", as does an unparseable date.
        return clip != null ? clip.isHighlight ? "in Highlights" : (date != null && date.getTime() + 1000 * 60 * 60 * 24 >= new Date().getTime() ? "in Aktuelles" : "in Mediathek") : "";
    }


    public static class ViewHolder
    {
        public TextView mTextTitle;
        public TextView mTextFound;
    }
}
