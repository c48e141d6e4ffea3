/*
 * Holds a clip's low, medium, high and progressive stream URLs in the stream table, under a row id
 * that ORMLite generates. Parcelling copies the id and the four URLs, in an order shared by
 * writeToParcel and readFromParcel. The clip link is left out, so a StreamJson rebuilt from a
 * parcel has a null clip.
 */
package de.belvonia.livestream.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "stream")
public class StreamJson extends BaseJson implements Parcelable {
	/**
	 * With generatedId, the database assigns uuid on insert, so a new object holds 0 until it is
	 * saved.
	 */
	@DatabaseField(generatedId = true, columnName = "uuid")
	public int uuid;

	@DatabaseField(canBeNull = true, columnName = "low")
	public String low;

	@DatabaseField(canBeNull = true, columnName = "medium")
	public String medium;

	@DatabaseField(canBeNull = true, columnName = "high")
	public String high;

	@DatabaseField(canBeNull = true, columnName = "progressive")
	public String progressive;

	@DatabaseField(foreign = true, columnName = "clip_stream", foreignAutoRefresh = true)
	public ClipJson clip;
	
	/**
	 * Both ORMLite and the Parcel constructor start from this empty constructor.
	 */
	public StreamJson() {

	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(uuid);
		dest.writeString(low);
		dest.writeString(medium);
		dest.writeString(high);
		dest.writeString(progressive);
	}
	
	public StreamJson(Parcel in) {
		this();
		readFromParcel(in);
	}
	
	/**
	 * The reads must follow the write order exactly; reading any two strings in swapped order
	 * would swap those URLs.
	 */
	protected void readFromParcel(Parcel in) {
		uuid = in.readInt();
		low = in.readString();
		medium = in.readString();
		high = in.readString();
		progressive = in.readString();
	}

	public static final Parcelable.Creator<StreamJson> CREATOR = new Parcelable.Creator<StreamJson>() {
		public StreamJson createFromParcel(Parcel in) {
			return new StreamJson(in);
		}

		public StreamJson[] newArray(int size) {
			return new StreamJson[size];
		}
	};

}
