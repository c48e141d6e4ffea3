// Replacement for AStickyHeader's SimpleSectionedGridAdapter: wraps a grid's BaseAdapter and shows
// a header cell (the given header layout, the title in its given TextView) before the first item of
// each section. A header starts a row of the grid and fills it: the cells before it in a shorter
// row and the cells after it in its own row are fillers. Grid positions map back to the wrapped
// adapter's items; headers and fillers have no item.
package dev.dworks.libs.astickyheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SimpleSectionedGridAdapter extends BaseAdapter {

    /** Cell values: an item's index in the wrapped adapter, a filler, or -1 - section index. */
    private static final int FILLER = Integer.MIN_VALUE;

    private final BaseAdapter adapter;
    private final LayoutInflater inflater;
    private final int headerLayoutResId;
    private final int headerTextViewId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            cells = null;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            cells = null;
            notifyDataSetInvalidated();
        }
    };
    private int observers;

    private GridView gridView;
    private Section[] sections = new Section[0];

    private int[] cells;
    private int cellsItemCount;
    private int cellsColumns;
    private boolean columnsChangePosted;

    public static class Section {
        final int firstPosition;
        final CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    /**
     * @param headerLayoutId id of the header layout's root view; the header cell is the whole
     *                       inflated layout, so it needs no lookup
     */
    public SimpleSectionedGridAdapter(Context context, BaseAdapter baseAdapter, int headerLayoutResId,
                                      int headerLayoutId, int headerTextViewId) {
        this.adapter = baseAdapter;
        this.inflater = LayoutInflater.from(context);
        this.headerLayoutResId = headerLayoutResId;
        this.headerTextViewId = headerTextViewId;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
        cells = null;
    }

    /**
     * Sections are placed in the order of their first positions; several may start at the same
     * item, and one may start after the last item.
     */
    public void setSections(Section... sections) {
        Section[] sorted = sections.clone();
        Arrays.sort(sorted, new Comparator<Section>() {
            @Override
            public int compare(Section a, Section b) {
                return Integer.compare(a.firstPosition, b.firstPosition);
            }
        });
        this.sections = sorted;
        cells = null;
        notifyDataSetChanged();
    }

    /**
     * The grid's column count is only known after its first layout (before that it may be
     * AUTO_FIT): until then a row has one cell.
     */
    private int columns() {
        int columns = gridView == null ? 1 : gridView.getNumColumns();
        return Math.max(columns, 1);
    }

    private int[] cells() {
        if (cells != null && cellsItemCount == adapter.getCount()) {
            return cells;
        }
        int itemCount = adapter.getCount();
        int columns = columns();
        List<Integer> list = new ArrayList<>();
        int section = 0;
        for (int item = 0; item <= itemCount; item++) {
            while (section < sections.length && sections[section].firstPosition <= item) {
                if (sections[section].firstPosition == item) {
                    while (list.size() % columns != 0) {
                        list.add(FILLER);
                    }
                    list.add(-1 - section);
                    for (int i = 1; i < columns; i++) {
                        list.add(FILLER);
                    }
                }
                section++;
            }
            if (item < itemCount) {
                list.add(item);
            }
        }
        int[] built = new int[list.size()];
        for (int i = 0; i < built.length; i++) {
            built[i] = list.get(i);
        }
        cells = built;
        cellsItemCount = itemCount;
        cellsColumns = columns;
        return built;
    }

    @Override
    public int getCount() {
        return cells().length;
    }

    @Override
    public Object getItem(int position) {
        int cell = cells()[position];
        return cell >= 0 ? adapter.getItem(cell) : null;
    }

    @Override
    public long getItemId(int position) {
        int cell = cells()[position];
        return cell >= 0 ? adapter.getItemId(cell) : -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int cell = cells()[position];
        return cell >= 0 && adapter.isEnabled(cell);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int cell = cells()[position];
        if (cell >= 0) {
            return adapter.getItemViewType(cell);
        }
        return cell == FILLER ? adapter.getViewTypeCount() + 1 : adapter.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] cells = cells();
        checkColumns();
        int cell = cells[position];
        if (cell >= 0) {
            return adapter.getView(cell, convertView, parent);
        }
        if (cell != FILLER) {
            View header = convertView != null ? convertView
                    : inflater.inflate(headerLayoutResId, parent, false);
            ((TextView) header.findViewById(headerTextViewId)).setText(sections[-1 - cell].title);
            return header;
        }
        // A filler copies the cell before it, invisibly, so that its row keeps that cell's height:
        // an empty header after a header, the last item of the section after an item.
        int before = position - 1;
        while (cells[before] == FILLER) {
            before--;
        }
        View filler;
        if (cells[before] >= 0) {
            filler = adapter.getView(cells[before], null, parent);
        } else {
            filler = inflater.inflate(headerLayoutResId, parent, false);
            ((TextView) filler.findViewById(headerTextViewId)).setText(null);
        }
        filler.setVisibility(View.INVISIBLE);
        return filler;
    }

    /**
     * Once the grid knows another column count than the cells were built for, the cells are built
     * again after this layout pass (not during it, while the grid still counts the old cells).
     */
    private void checkColumns() {
        if (gridView == null || sections.length == 0 || columnsChangePosted
                || gridView.getNumColumns() < 1 || gridView.getNumColumns() == cellsColumns) {
            return;
        }
        columnsChangePosted = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                columnsChangePosted = false;
                cells = null;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The wrapped adapter is watched only while someone (the grid) watches this one, so a replaced
     * section adapter does not stay registered on a reused wrapped adapter.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        super.registerDataSetObserver(dataSetObserver);
        if (observers++ == 0) {
            adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        super.unregisterDataSetObserver(dataSetObserver);
        if (--observers == 0) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
