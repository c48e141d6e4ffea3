/*
 * Stores one streaming URL of a clip, tagged with its format, in the streamingurl table, and can
 * be passed as a Parcelable. writeToParcel and readFromParcel share the order id, clips_id,
 * format, url. The foreign clip object is not parcelled, but clips_id keeps the clip's id as a
 * plain int.
 */
package de.belvonia.livestream.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "streamingurl")
public class StreamingUrlsJson extends BaseJson implements Parcelable {
	/**
	 * The id is the primary key and is supplied with the data, not generated.
	 */
	@DatabaseField(id = true, columnName = "id")
	public int id;

	@DatabaseField(foreign = true, columnName = "clip_streamingurl_list", foreignAutoRefresh = true)
	public ClipJson clip;

	@DatabaseField(canBeNull = true, columnName = "clips_id")
	public int clips_id;

	@DatabaseField(canBeNull = true, columnName = "format")
	public String format;

	@DatabaseField(canBeNull = true, columnName = "url")
	public String url;

	public StreamingUrlsJson() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(clips_id);
		dest.writeString(format);
		dest.writeString(url);

	}

	public StreamingUrlsJson(Parcel in) {
		this();
		readFromParcel(in);
	}

	/**
	 * The reads must match the write order; reading url before format would swap the two strings.
	 */
	protected void readFromParcel(Parcel in) {
		id = in.readInt();
		clips_id = in.readInt();
		format = in.readString();
		url = in.readString();
	}

	public static final Parcelable.Creator<StreamingUrlsJson> CREATOR = new Parcelable.Creator<StreamingUrlsJson>() {
		public StreamingUrlsJson createFromParcel(Parcel in) {
			return new StreamingUrlsJson(in);
		}

		public StreamingUrlsJson[] newArray(int size) {
			return new StreamingUrlsJson[size];
		}
	};

}
