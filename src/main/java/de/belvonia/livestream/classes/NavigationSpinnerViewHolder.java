package de.belvonia.livestream.classes;

import android.widget.ImageView;

/**
 * This holder class is used to keep tracks
 * of the views for reuse as you scroll.
 */
public class NavigationSpinnerViewHolder {
	
	/**
	 * Only the image view is cached, so any other view in the row has to be looked up again.
	 */
	public ImageView mImage;
	
}
