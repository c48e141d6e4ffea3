/*
 * Binds each clip in the list to a row, with no commercial rows, so a row position is used
 * directly as the list index. A row is inflated once and its views are cached in a ViewHolder
 * stored as the row's tag, so recycled rows skip the lookups. Each row shows a Glide-loaded image,
 * a "topic: title" line with the topic tinted, and a date line whose format depends on whether the
 * clip has a positive duration.
 */
package de.belvonia.livestream.adapters.cliplist.singlecategorylist;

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

public class SingleCategoryListAdapter extends CustomClipListAdapter {

	public SingleCategoryListAdapter(ArrayList<ClipJson> clips){
		super(clips);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// This adapter only ever tags rows with its ViewHolder, so a recycled row can be cast
		// without a type check.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.singlecategory_cliplist_entry, parent, false);
			mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.cliplist_entry_image);
			mViewHolder.mTextViewDate = (TextView) convertView.findViewById(R.id.clip_date);
			mViewHolder.mTextViewTitle = (TextView) convertView.findViewById(R.id.clip_title);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		ClipJson clip = clipList.get(position);

		Glide
				.with(App.getAppContext())
				.load(clip.image_url)
				.placeholder(R.drawable.placeholder)
				.into(mViewHolder.mImageView);

		// SPANNABLE makes getText return a Spannable, which the cast below needs; a null topic is
		// printed as the text "null".
		mViewHolder.mTextViewTitle.setText(clip.topic + ": " + clip.title, TextView.BufferType.SPANNABLE);
		Spannable span = (Spannable) mViewHolder.mTextViewTitle.getText();
		int color;
		if (ConfigConstants.SINGLE_CHANNEL_MODUS) {
			color = convertView.getResources().getColor(ChannelUtils.getChannelColor(App.getAppContext()));
		} else {
			color = convertView.getResources().getColor(R.color.color_drf);
		}
		// The span covers the topic plus the colon: topic "Sport" has length 5, so characters 0 to
		// 6 ("Sport:") are coloured.
		if (clip.topic != null)
			span.setSpan(new ForegroundColorSpan(color), 0, clip.topic.length() + 1,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// Clips with a positive duration show the date string built with false plus a duration;
		// others show the date string built with true, between "Ausstrahlung : " and "Uhr".
		if (clip.duration > 0) {
			// When the clip has no date the view is left untouched, so a recycled row keeps the
			// text it showed before.
			if (mViewHolder.mTextViewDate != null && clip.date != null) {
				mViewHolder.mTextViewDate.setText(
						Utility.makeDateString(clip.date, false) + Utility.makeDurationString(clip.duration));
			}
		} else {
			if (mViewHolder.mTextViewDate != null && clip.date != null) {
				mViewHolder.mTextViewDate.setText("Ausstrahlung : " + Utility.makeDateString(clip.date, true) + "Uhr");
			}
		}
		return convertView;
	}



	public static class ViewHolder {
		public ImageView mImageView;
		public TextView mTextViewDate;
		public TextView mTextViewTitle;
	}

}
