/*
 * Maps a show format to the show table. It adds only its own table name and a typed CREATOR, so
 * parcels rebuild a ShowFormatJson rather than the parent type.
 */
package de.belvonia.livestream.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "show")
public class ShowFormatJson extends GroupJson {
	public ShowFormatJson(){}

	/**
	 * Fields are read by the inherited readFromParcel, so their order is whatever GroupJson
	 * writes.
	 */
	public ShowFormatJson(Parcel in) {
		this();
		readFromParcel(in);
	}

	public static final Parcelable.Creator<de.belvonia.livestream.models.ShowFormatJson> CREATOR = new Parcelable.Creator<de.belvonia.livestream.models.ShowFormatJson>() {
		public de.belvonia.livestream.models.ShowFormatJson createFromParcel(Parcel in) {
			return new de.belvonia.livestream.models.ShowFormatJson(in);
		}

		public de.belvonia.livestream.models.ShowFormatJson[] newArray(int size) {
			return new de.belvonia.livestream.models.ShowFormatJson[size];
		}
	};

}
