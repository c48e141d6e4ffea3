package de.belvonia.livestream.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import de.belvonia.livestream.fragments.SearchFragment;

import java.util.List;

/**
 * Rows of the search field's suggestion frame (keywords or last searches). A tapped row becomes
 * the search text and starts the search.
 */
public class AutoCompleteAdapter<T> extends ArrayAdapter<T> {

    private final SearchFragment mFragment;
    private final EditText mSearchField;
    private final LinearLayout mAutocompleteFrame;

    /**
     * The resource is the row layout; its root must be a TextView.
     */
    public AutoCompleteAdapter(SearchFragment fragment, EditText searchField, LinearLayout autocompleteFrame,
                               Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        this.mFragment = fragment;
        this.mSearchField = searchField;
        this.mAutocompleteFrame = autocompleteFrame;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = String.valueOf(getItem(position));
                // Stored first: the text change below asks for suggestions again, and the answer
                // for this text then hides the frame instead of showing it.
                mFragment.setOldAutoCompleteRequest(text);
                if (mSearchField != null) {
                    mSearchField.setText(text);
                    mSearchField.setSelection(text.length());
                }
                if (mAutocompleteFrame != null) {
                    mAutocompleteFrame.setVisibility(View.GONE);
                }
                mFragment.sendSearchRequest();
            }
        });
        return row;
    }
}
