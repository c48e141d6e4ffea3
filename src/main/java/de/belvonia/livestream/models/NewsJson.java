/*
 * Represents a news item that ORMLite stores in the news table and that Android can pass between
 * components as a Parcelable. writeToParcel and readFromParcel walk the fields in one fixed order,
 * and both the Parcel constructor and CREATOR go through readFromParcel. Any field added to one
 * method must therefore be added at the same position in the other.
 */
package de.belvonia.livestream.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "news")
public class NewsJson extends BaseJson implements Parcelable {
	/**
	 * These are the values top_news takes to mark an item as top news or not, since that field is
	 * an int rather than a boolean.
	 */
	public static int VALUE_TOPNEWS_TRUE = 1;
	public static int VALUE_TOPNEWS_FALSE = 0;

	/**
	 * With id = true, the news id is the primary key and is supplied with the data rather than
	 * generated by the database.
	 */
	@DatabaseField(id = true, columnName = "id")
	public int id;

	@DatabaseField(canBeNull = true, columnName = "channel")
	public String channel;

	@DatabaseField(canBeNull = true, columnName = "category_name")
	public String category_name;

	@DatabaseField(canBeNull = true, columnName = "source")
	public String source;

	@DatabaseField(canBeNull = true, columnName = "release_date")
	public String release_date;

	@DatabaseField(canBeNull = true, columnName = "author")
	public String author;

	@DatabaseField(canBeNull = true, columnName = "image_credit")
	public String image_credit;

	@DatabaseField(canBeNull = true, columnName = "title")
	public String title;

	@DatabaseField(canBeNull = true, columnName = "summary")
	public String summary;

	@DatabaseField(canBeNull = true, columnName = "thumbnail")
	public String thumbnail;

	@DatabaseField(canBeNull = true, columnName = "text")
	public String text;

	@DatabaseField(canBeNull = true, columnName = "link_url")
	public String link_url;

	@DatabaseField(canBeNull = true, columnName = "share_url")
	public String share_url;

	@DatabaseField(canBeNull = true, columnName = "is_pushed")
	public boolean is_pushed;

	@DatabaseField(canBeNull = true, columnName = "top_news")
	public int top_news;

	@DatabaseField(canBeNull = true, columnName = "kicker")
	public String kicker;

	@DatabaseField(canBeNull = true, columnName = "link_text")
	public String link_text;

	@DatabaseField(foreign = true, canBeNull = true, columnName = "clip", foreignAutoRefresh = true)
	public ClipJson clip;

	/**
	 * ORMLite needs this no-argument constructor to build objects from database rows, and the
	 * Parcel constructor starts from it too.
	 */
	public NewsJson(){}
	
	public NewsJson(Parcel in) {
		this();
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout, and readFromParcel reads the same sequence back.
		// Channel appears twice in both methods, so the second read sets it again to the same
		// value.
		dest.writeString(channel);
		dest.writeString(category_name);
		dest.writeString(release_date);
		dest.writeString(author);
		dest.writeString(image_credit);
		dest.writeString(channel);
		dest.writeString(title);
		dest.writeString(summary);
		dest.writeString(thumbnail);
		dest.writeString(text);
		dest.writeString(link_url);
		// The boolean is boxed and written with writeValue, which records its type, so
		// readFromParcel has to read it with readValue and cast it back.
		dest.writeValue(Boolean.valueOf(is_pushed));
		dest.writeInt(top_news);
		dest.writeString(kicker);
		dest.writeString(link_text);
		dest.writeString(source);
		dest.writeInt(id);
		dest.writeString(share_url);
		// The clip is written as a nested Parcelable along with its class name; a null clip is
		// written as null and read back as null.
		dest.writeParcelable(clip, flags);
	}

	protected void readFromParcel(Parcel in) {
		channel = in.readString();
		category_name = in.readString();
		release_date = in.readString();
		author = in.readString();
		image_credit = in.readString();
		channel = in.readString();
		title = in.readString();
		summary = in.readString();
		thumbnail = in.readString();
		text = in.readString();
		link_url = in.readString();
		// A Boolean needs no custom class loader, so null is passed, and the cast unboxes the
		// value into the primitive field.
		is_pushed = (Boolean) in.readValue(null);
		top_news = in.readInt();
		kicker = in.readString();
		link_text = in.readString();
		source = in.readString();
		id = in.readInt();
		share_url = in.readString();
		// Passing ClipJson's class loader lets the nested clip be rebuilt from the class name
		// recorded by writeParcelable.
		clip = in.readParcelable(ClipJson.class.getClassLoader());
	}

	public static final Parcelable.Creator<NewsJson> CREATOR = new Parcelable.Creator<NewsJson>() {
		public NewsJson createFromParcel(Parcel in) {
			return new NewsJson(in);
		}

		public NewsJson[] newArray(int size) {
			return new NewsJson[size];
		}
	};

}
