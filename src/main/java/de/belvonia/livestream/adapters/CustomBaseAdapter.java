package de.belvonia.livestream.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.utils.ConfigConstants;

public abstract class CustomBaseAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;

    public CustomBaseAdapter() {
        mInflater = (LayoutInflater) App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every EVERY_X_CELL_COMMERCIAL-th row is an ad, never row 0; with 5, rows 5, 10 and 15 are.
     */
    protected boolean shouldShowCommercial(int position) {
        return position > 0 && position % ConfigConstants.EVERY_X_CELL_COMMERCIAL == 0;
    }

    protected View createCommercial() {
        return mInflater.inflate(R.layout.commercial, null);
    }

    /**
     * Ads at or before this row; with 5, row 12 gives 2 and row 4 gives 0.
     */
    protected int getCommercialsIntegrated(int position) {
        return position / ConfigConstants.EVERY_X_CELL_COMMERCIAL;
    }

    /**
     * Rows for this many entries and the ads between them: one after every
     * EVERY_X_CELL_COMMERCIAL - 1 entries from the second on, none after the last entry; with 5,
     * 5 entries take 5 rows and 7 take 8.
     */
    protected int getRowCount(int entries) {
        return entries + Math.max(entries - 2, 0) / (ConfigConstants.EVERY_X_CELL_COMMERCIAL - 1);
    }

    /**
     * The entry shown in this row, as getView finds it; null for an ad row or a row out of range.
     */
    protected Object getEntry(List<?> entries, int position) {
        return position >= 0 && position < getRowCount(entries.size()) && !shouldShowCommercial(position)
                ? entries.get(position - getCommercialsIntegrated(position)) : null;
    }


}
