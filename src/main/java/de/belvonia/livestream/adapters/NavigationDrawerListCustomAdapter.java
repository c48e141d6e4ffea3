/*
 * Builds each navigation drawer row from three parallel arrays indexed by position. The cell type
 * picks one of four row layouts, the text array fills text rows and the image array fills image
 * rows. Arrow icons in the image, text and large-text layouts are tinted with the app color, while
 * plain text rows get no arrow. The superclass receives the text array, so the row count follows
 * its length and the other two arrays need at least that many entries.
 */
package de.belvonia.livestream.adapters;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.belvonia.livestream.R;

public class NavigationDrawerListCustomAdapter extends ArrayAdapter<String> {
    CellType[] mCellType;
    private final Activity mContext;
    private final String[] mText;
    /**
     * Read only at positions whose cell type is IMAGE.
     */
    private final Integer[] mImage;

    public enum CellType {
        IMAGE,
        TEXT,
        TEXT_LARGE,
        TEXT_PLAIN;
    }

    public NavigationDrawerListCustomAdapter(Activity context, String[] text, Integer[] image, CellType[] cellType) {
        // Passing the text array makes the superclass count rows and return items from it.
        super(context, R.layout.navigation_drawer_entry_image, text);
        this.mContext = context;
        this.mText = text;
        this.mImage = image;
        this.mCellType = cellType;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The passed-in view is never reused, so every call inflates a fresh row.
        LayoutInflater inflater = mContext.getLayoutInflater();
        View rowView = null;

        // The multiply color zeroes the RGB channels and the add color then supplies them, so
        // arrow pixels keep their own alpha but take the color_drf RGB whatever their original
        // color.
        ColorFilter filter = new LightingColorFilter(0xFF000000, mContext.getResources()
                .getColor(R.color.color_drf));

        if(mCellType[position] == CellType.IMAGE) {
            rowView = inflater.inflate(R.layout.navigation_drawer_entry_image, null, true);

            // find image and load image
            final ImageView imageView = (ImageView) rowView.findViewById(R.id.navigation_drawer_entry_image);
            imageView.setImageResource(mImage[position]);

            // find arrow icon and apply color filter
            final ImageView imageEntryArrowIcon = (ImageView) rowView.findViewById(R.id.navigation_drawer_entry_image_arrow_icon);
            // The null check lets a layout omit the arrow without breaking the row.
            if (imageEntryArrowIcon != null) {
                imageEntryArrowIcon.setColorFilter(filter);
            }
        } else if(mCellType[position] == CellType.TEXT) {
            rowView = inflater.inflate(R.layout.navigation_drawer_entry_text, null, true);

            // find text view and load text
            TextView txtTitle = (TextView) rowView.findViewById(R.id.navigation_drawer_entry_text);
            txtTitle.setText(mText[position]);

            // find arrow icon and apply color filter
            final ImageView textEntryArrowIcon = (ImageView) rowView.findViewById(R.id.navigation_drawer_entry_text_arrow_icon);
            if (textEntryArrowIcon != null) {
                textEntryArrowIcon.setColorFilter(filter);
            }
        } else if(mCellType[position] == CellType.TEXT_LARGE) {
            rowView = inflater.inflate(R.layout.navigation_drawer_entry_text_large, null, true);

            TextView txtTitle = (TextView) rowView.findViewById(R.id.navigation_drawer_entry_text_large);
            txtTitle.setText(mText[position]);

            final ImageView largeTextEntryArrowIcon = (ImageView) rowView.findViewById(R.id.navigation_drawer_entry_text_large_arrow_icon);
            if (largeTextEntryArrowIcon != null) {
                largeTextEntryArrowIcon.setColorFilter(filter);
            }
        } else if (mCellType[position] == CellType.TEXT_PLAIN) {
            rowView = inflater.inflate(R.layout.navigation_drawer_entry_text_plain, null, true);
            TextView txtTitle = (TextView) rowView.findViewById(R.id.navigation_drawer_entry_text_plain);
            txtTitle.setText(mText[position]);
        }

        return rowView;
    }

}
