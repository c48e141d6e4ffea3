/*
 * Shared base for grouped models such as CategoryJson. It holds an id, name, image URL and channel
 * as ORMLite columns and parcels these four fields in a fixed order. Subclasses supply the table
 * name and the Creator, and their Parcel constructor calls readFromParcel.
 */
package de.belvonia.livestream.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public abstract class GroupJson extends BaseJson implements Parcelable {

    /**
     * The primary key is set by the caller, not generated, so equal ids address the same row.
     */
    @DatabaseField(columnName = "id", id = true)
    public int id;


    @DatabaseField(canBeNull = true, columnName = "name")
    public String name;

    @DatabaseField(canBeNull = true, columnName = "image_url")
    public String image_url;


    @DatabaseField(canBeNull = true, columnName = "channel")
    public String channel;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image_url);
        dest.writeString(this.channel);
    }

    public GroupJson() {
    }



    public GroupJson(Parcel in) {
        this();
        readFromParcel(in);
    }

    /**
     * Must read in the same order as writeToParcel: id, name, image_url, then channel.
     */
    protected void readFromParcel(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.image_url = in.readString();
        this.channel = in.readString();
    }
}
