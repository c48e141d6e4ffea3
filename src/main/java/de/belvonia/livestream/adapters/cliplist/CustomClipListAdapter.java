/*
 * Abstract base for adapters over a ClipJson list: it supplies the row count and a bounds-checked
 * getItem that returns null outside the list, leaving getView to subclasses. setNewContent swaps
 * the list by reference and triggers a redraw.
 */
package de.belvonia.livestream.adapters.cliplist;

import de.belvonia.livestream.adapters.CustomBaseAdapter;
import de.belvonia.livestream.models.ClipJson;

import java.util.ArrayList;

public abstract class CustomClipListAdapter extends CustomBaseAdapter {

    protected ArrayList<ClipJson> clipList = new ArrayList<>();

    public CustomClipListAdapter(ArrayList<ClipJson> clips) {
        this.clipList = clips;
    }

    @Override
    public int getCount() {
        return clipList.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return clipList.get(position);
        }
        return null;
    }

    public void setNewContent(ArrayList<ClipJson> clips) {
        clipList = clips;
        notifyDataSetChanged();
    }
}
