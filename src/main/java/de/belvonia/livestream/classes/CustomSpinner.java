package de.belvonia.livestream.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading indicator over the video players: an indeterminate progress circle that the players
 * show while buffering and hide otherwise.
 */
public class CustomSpinner extends ProgressBar {

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
