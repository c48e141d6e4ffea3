/*
 * Shows keyword suggestions as plain text rows, one string per position, and uses an empty list
 * when given null.
 */
package de.belvonia.livestream.fire_tv.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.belvonia.livestream.R;

import java.util.ArrayList;

public class SearchSuggestionAdapterTV extends BaseAdapter
{

    ArrayList<String> keywords = new ArrayList<String>();

    public SearchSuggestionAdapterTV(ArrayList<String> words)
    {
        if(words != null)
        {
            this.keywords = words;
        }
    }

    @Override
    public int getCount()
    {
        return this.keywords.size();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public Object getItem(int position)
    {
        // Only the upper bound is checked; positions past the end return null.
        return position < this.keywords.size() ? this.keywords.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on every call; convertView is never reused.
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_search_result_entry, parent, false);

        // Text is set only when the layout root is itself a TextView; any other root is returned
        // without text.
        if(TextView.class.isInstance(view))
        {
            ((TextView) view).setText(this.keywords.get(position));
        }

        return view;
    }

}
