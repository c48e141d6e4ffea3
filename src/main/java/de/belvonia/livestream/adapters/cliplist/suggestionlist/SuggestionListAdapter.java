/*
 * Shows clip suggestions with commercial rows placed between them, using helpers inherited from
 * CustomClipListAdapter. getCount asks getRowCount for the total number of rows, and
 * shouldShowCommercial decides, per position, whether getView and isEnabled treat a row as a
 * commercial. For a clip row, the count returned by getCommercialsIntegrated is subtracted from
 * the position to find the clip index. Clip rows are recycled through a ViewHolder tag. Commercial
 * rows are built new on each call and tagged with a plain string, which is how a recycled view is
 * recognised as one.
 */
package de.belvonia.livestream.adapters.cliplist.suggestionlist;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.adapters.cliplist.CustomClipListAdapter;
import de.belvonia.livestream.models.ClipJson;
import de.belvonia.livestream.utils.ChannelUtils;
import de.belvonia.livestream.utils.ConfigConstants;
import de.belvonia.livestream.utils.Utility;

import java.util.ArrayList;

public class SuggestionListAdapter extends CustomClipListAdapter {



	public SuggestionListAdapter(ArrayList<ClipJson> clipItems){
		super(clipItems);
	}



	@Override
	public int getCount() {
		// The clip rows and the commercial rows between them.
		return getRowCount(clipList.size());
	}

	@Override
	public boolean isEnabled(int position) {
		// A commercial row opens no clip.
		return !shouldShowCommercial(position);
	}


	/**
	 * Ids are the row positions, commercial rows included, so an id follows the position and not a
	 * particular clip.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions and commercial rows return null.
		return getEntry(clipList, position);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This check comes first, because a commercial row has no clip index and must never reach
		// the list lookup below.
		if (shouldShowCommercial(position)) {
			View commercial = createCommercial();
			commercial.setTag("Commercial");
			return commercial;
		} else {
			ViewHolder mViewHolder;
			// A recycled commercial row holds no ViewHolder, so a new row is built instead.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				mViewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.suggestion_fragment_entry, parent, false);
				mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.cliplist_entry_image);
				mViewHolder.mTextViewDate = (TextView) convertView.findViewById(R.id.clip_date);
				mViewHolder.mTextViewTitle = (TextView) convertView.findViewById(R.id.clip_title);
				mViewHolder.mTextViewCategory = (TextView) convertView.findViewById(R.id.clip_category);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// For example, if getCommercialsIntegrated returns 2 for row 7, the clip at index 5 is
			// shown.
			ClipJson clip = clipList.get(position - getCommercialsIntegrated(position));

			Glide
					.with(App.getAppContext())
					.load(clip.image_url)
					.placeholder(R.drawable.placeholder)
					.into(mViewHolder.mImageView);

			// SPANNABLE makes getText return a Spannable for the cast below; a null topic appears
			// as the text "null".
			mViewHolder.mTextViewTitle.setText(clip.topic + ": " + clip.title, TextView.BufferType.SPANNABLE);
			Spannable span = (Spannable) mViewHolder.mTextViewTitle.getText();
			int color;
			if (ConfigConstants.SINGLE_CHANNEL_MODUS) {
				color = convertView.getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext()));
			} else {
				color = convertView.getResources().getColor(R.color.color_drf);
			}
			// The coloured span covers the topic and its colon, so topic "News" colours characters
			// 0 to 5.
			if (clip.topic != null)
				span.setSpan(new ForegroundColorSpan(color), 0, clip.topic.length() + 1,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			// A positive duration gives the date string built with false plus a duration;
			// otherwise "Ausstrahlung : ", the date string built with true, and "Uhr".
			if (clip.duration > 0) {
				if (mViewHolder.mTextViewDate != null && clip.date != null) {
					mViewHolder.mTextViewDate
							.setText(Utility.makeDateString(clip.date, false) + Utility.makeDurationString(clip.duration));
				}
			} else {
				if (mViewHolder.mTextViewDate != null && clip.date != null) {
					mViewHolder.mTextViewDate.setText("Ausstrahlung : " + Utility.makeDateString(clip.date, true) + "Uhr");
				}
			}
			// Only layouts that contain the category view fill it.
			if (mViewHolder.mTextViewCategory != null) {
				// Upper-casing uses the device default locale. A clip without a category shows none.
				mViewHolder.mTextViewCategory.setText(clip.category_name != null ? clip.category_name.toUpperCase() : "");
			}
			return convertView;
		}

	}



	/**
	 * Cached row views, including the category label, which the single-category rows do not have.
	 */
	public static class ViewHolder {
		public ImageView mImageView;
		public TextView mTextViewDate;
		public TextView mTextViewTitle;
		public TextView mTextViewCategory;
	}

}
