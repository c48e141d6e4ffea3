/*
 * Lists news items with commercial rows placed between them, using the row-count and position
 * helpers from CustomBaseAdapter. The news index for a row is its position minus the count
 * returned by getCommercialsIntegrated. What a row shows depends on the R.bool.portrait_only
 * resource: when it is true, the title view shows the kicker, the teaser view shows the title and
 * the date is hidden. The first three row positions get a bold title in the accent colour. In
 * landscape, thumbnails are sized to a grid cell. setNewContent swaps in a new list and asks the
 * list to redraw.
 */
package de.belvonia.livestream.adapters.news;

import android.content.res.Configuration;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.adapters.CustomBaseAdapter;
import de.belvonia.livestream.models.NewsJson;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.ConfigConstants;
import de.belvonia.livestream.utils.Utility;

import java.util.ArrayList;

public class NewsListAdapter extends CustomBaseAdapter {

	/**
	 * Starts as an empty list, so a null passed to the constructor still leaves getCount and
	 * getItem with a list to read.
	 */
	protected ArrayList<NewsJson> newsList = new ArrayList<>();

	public NewsListAdapter(ArrayList<NewsJson> news) {
		if (news != null) {
			newsList = news;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (shouldShowCommercial(position)) {
			View commercial = createCommercial();
			commercial.setTag("Commercial");
			return commercial;
		} else {
			ViewHolder mViewHolder;
			// A recycled commercial row holds no ViewHolder, so a new row is built instead.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				mViewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.news_list_entry, parent, false);
				mViewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.newslist_entry_image);
				mViewHolder.title = (TextView) convertView.findViewById(R.id.newslist_entry_title);
				mViewHolder.teaser_text = (TextView) convertView.findViewById(R.id.newlist_entry_teaser_text);
				mViewHolder.date = (TextView) convertView.findViewById(R.id.newslist_entry_date);
				mViewHolder.frame = (LinearLayout) convertView.findViewById(R.id.newslist_entry_frame);
				mViewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow_right);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// For example, if getCommercialsIntegrated returns 1 for row 4, the news item at index
			// 3 is shown.
			NewsJson news = newsList.get(position - getCommercialsIntegrated(position));
			// Setting ImageSize
			if (App.getAppContext() != null && App.getAppContext().getResources() != null
					&& App.getAppContext().getResources().getConfiguration() != null
					&& App.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Sizing happens only when the device is in landscape. In portrait the layout's
				// own dimensions are kept.
				setImageViewSize(mViewHolder.thumbnail);
			}
			// Arrow
			if (ConfigConstants.SINGLE_CHANNEL_MODUS) {
				// In single-channel mode the arrow is tinted: LightingColorFilter multiplies each
				// colour channel by the RGB part of 0xFF000000, which is zero, and then adds the
				// channel colour. Every opaque pixel therefore becomes the channel colour, while
				// the icon's alpha keeps its shape.
				if (mViewHolder.arrow != null) {
					Drawable icon = App.getAppContext().getResources().getDrawable(R.drawable.arrow_right);
					ColorFilter filter;
					filter = new LightingColorFilter(0xFF000000, App.getAppContext().getResources()
							.getColor(ChannelUtils.getChannelColor(App.getAppContext())));
					if (filter != null) {
						icon.setColorFilter(filter);
					}
					mViewHolder.arrow.setImageDrawable(icon);
				}
			}

			// Thumbnail
			if (mViewHolder != null && mViewHolder.thumbnail != null && news != null) {
				// Both branches load news.thumbnail with the same placeholder, but only this
				// branch makes the view visible.
				if (news.thumbnail != null && !news.thumbnail.isEmpty()) {
					mViewHolder.thumbnail.setVisibility(View.VISIBLE);

					Glide
							.with(App.getAppContext())
							.load(news.thumbnail)
							.placeholder(R.drawable.news_placeholder)
							.into(mViewHolder.thumbnail);
				} else {
					Glide
							.with(App.getAppContext())
							.load(news.thumbnail)
							.placeholder(R.drawable.news_placeholder)
                            .into(mViewHolder.thumbnail);

				}
			}
			// This branch runs only when title is non-null, even on portrait-only devices, where
			// the kicker is shown instead.
			if (mViewHolder != null && mViewHolder.title != null && news.title != null) {
                //Is phone (Portrait only)
				if (App.getAppContext().getResources().getBoolean(R.bool.portrait_only)){
					mViewHolder.title.setText(news.kicker);
				} else {
                    mViewHolder.title.setText(news.title);
                }
				// These are raw row positions, commercial rows included. The else branch resets
				// colour and typeface because a recycled row may still carry the highlight from
				// one of the first three rows.
				if (position == 0 || position == 1 || position == 2) {
					if (ConfigConstants.SINGLE_CHANNEL_MODUS) {
						mViewHolder.title.setTextColor(App.getAppContext().getResources()
								.getColor(ChannelUtils.getChannelColor(App.getAppContext())));
					} else {
						mViewHolder.title.setTextColor(App.getAppContext().getResources().getColor(R.color.color_drf));
					}
					mViewHolder.title.setTypeface(Typeface.DEFAULT_BOLD);
				} else {
					mViewHolder.title.setTextColor(App.getAppContext().getResources()
							.getColor(R.color.color_text_title));
					mViewHolder.title.setTypeface(Typeface.DEFAULT);
				}
			}
			// This branch runs only when summary is non-null, even on portrait-only devices, where
			// the title is shown instead.
			if (mViewHolder != null && mViewHolder.teaser_text != null && news.summary != null) {
				if (App.getAppContext().getResources().getBoolean(R.bool.portrait_only)){
					mViewHolder.teaser_text.setText(news.title);
				} else {
                    mViewHolder.teaser_text.setText(news.summary);
				}
			}
			// portrait_only is a resource value, so every row on a device follows the same branch
			// and hidden dates are never shown again.
			if (mViewHolder != null && mViewHolder.date != null && news.release_date != null) {
				if (App.getAppContext().getResources().getBoolean(R.bool.portrait_only)){
					mViewHolder.date.setVisibility(View.GONE);
				} else {
					mViewHolder.date.setText(Utility.makeDateString(news.release_date, true));
				}
			}
			if (mViewHolder.frame != null && news.clip != null) {
			}

			return convertView;
		}

	}

	@Override
	public int getCount() {
		// The news rows and the commercial rows between them.
		return getRowCount(newsList.size());
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions and commercial rows return null.
		return getEntry(newsList, position);
	}

	@Override
	public boolean isEnabled(int position) {
		// A commercial row opens no news item.
		return !shouldShowCommercial(position);
	}

	/**
	 * Unlike the constructor, there is no null check here: the list passed in is used as it is,
	 * and notifyDataSetChanged makes the list rebuild its rows from it.
	 */
	public void setNewContent(ArrayList<NewsJson> news) {
		this.newsList = news;
		notifyDataSetChanged();
	}

	/**
	 * Fits cells 300 px or wider into the display width, with 25 px gaps, at a 16:9 ratio. For a
	 * 1920 px display: 1920 / 300 = 6 cells, (1920 − 7 × 25) / 6 = 290 px wide, and 290 / (16 / 9)
	 * ≈ 163 px high.
	 */
	private void setImageViewSize(ImageView imageView) {
		if (imageView != null) {
			int displayWidth = Utility.getDisplayWidth(App.getAppContext());
			int cellCountPerRow = displayWidth / 300;
			int cellWidth = (displayWidth - (cellCountPerRow + 1) * 25) / cellCountPerRow;
			double widthHeightRatio = 16 / (double) 9;
			double cellHeight = cellWidth / widthHeightRatio;
			imageView.getLayoutParams().height = (int) cellHeight;
			imageView.getLayoutParams().width = cellWidth;
			// FIT_XY stretches the image to fill exactly the computed 16:9 box.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}

	public static class ViewHolder {
		public ImageView thumbnail;
		public TextView title;
		public TextView teaser_text;
		public TextView date;
		public LinearLayout frame;
		public ImageView arrow;
	}
}
