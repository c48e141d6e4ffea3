/*
 * Feeds the navigation spinner icon-only rows from a list of menu entries. getView recycles rows
 * through a view holder stored in each row's tag, and getCount follows the list size. getItem and
 * getItemId return the fixed values null and 0.
 */
package de.belvonia.livestream.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.activities.MainActivity;
import de.belvonia.livestream.classes.NavigationSpinnerMenu;
import de.belvonia.livestream.classes.NavigationSpinnerViewHolder;

import java.util.ArrayList;

public class NavigationSpinnerAdapter extends BaseAdapter {

    ArrayList<NavigationSpinnerMenu> mData;
    LayoutInflater mInflater;
    Context mContext;
    @SuppressWarnings("unused") int mLayoutResourceId;

    /**
     * The activity argument is not stored; only the context is used, to get the inflater.
     */
    public NavigationSpinnerAdapter(MainActivity activity, Context context, int textViewResourceId, ArrayList<NavigationSpinnerMenu> data) {

        mData = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mLayoutResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        NavigationSpinnerViewHolder holder;
        // A new row caches its icon view in the holder, so recycled rows skip the lookup.
        if (view == null) {
            view = mInflater.inflate(R.layout.navigation_spinner_layout, null);
            holder = new NavigationSpinnerViewHolder();
            holder.mImage = (ImageView) view.findViewById(R.id.navigation_spinner_icon);
            view.setTag(holder);
        } else {
            holder = (NavigationSpinnerViewHolder) view.getTag();
        }
        NavigationSpinnerMenu item = mData.get(position);
        // A null list entry leaves a recycled row showing its previous icon.
        if (item != null)
            holder.mImage.setImageResource(item.mIcon);

        return view;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers of getItem get no menu entry.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
