/*
 * Clip model, mapped by ORMLite to the "clip" table and passed between Android components as a
 * Parcelable. Scalar fields are columns, stream is a foreign row, and the suggestion, stream and
 * image lists are eagerly loaded foreign collections. The parcel holds a fixed-order subset that
 * readFromParcel must read back in the same order. image_list, section, isHighlight, clip and uuid
 * are not parceled, so after a round trip they hold their defaults: an empty list, null, false,
 * null and null.
 */
package de.belvonia.livestream.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = "clip")
public class ClipJson extends BaseJson implements Parcelable {


    /**
     * Also used in readFromParcel to rebuild the nested suggestion clips.
     */
    public static final Creator<ClipJson> CREATOR = new Creator<ClipJson>() {
        public ClipJson createFromParcel(Parcel source) {
            return new ClipJson(source);
        }

        public ClipJson[] newArray(int size) {
            return new ClipJson[size];
        }
    };


    /**
     * Not generated by the database: the caller sets it, while uuid below is the generated key.
     */
    @DatabaseField(columnName = "id" , generatedId = false)
    public int id;

    @DatabaseField(canBeNull = true, columnName = "date")
    public String date;

    @DatabaseField(canBeNull = true, columnName = "title")
    public String title;

    @DatabaseField(canBeNull = true, columnName = "details")
    public String details;

    @DatabaseField(canBeNull = true, columnName = "image_url")
    public String image_url;

    /**
     * Although marked nullable, the field is a primitive int, so an absent value reads as 0.
     */
    @DatabaseField(canBeNull = true, columnName = "duration")
    public int duration;

    @DatabaseField(canBeNull = true, columnName = "guests")
    public String guests;

    @DatabaseField(canBeNull = true, columnName = "channel")
    public String channel;

    @DatabaseField(canBeNull = true, columnName = "share_url")
    public String share_url;

    @DatabaseField(canBeNull = true, columnName = "director")
    public String director;

    @DatabaseField(canBeNull = true, columnName = "camera")
    public String camera;

    @DatabaseField(canBeNull = true, columnName = "topic")
    public String topic;

    @DatabaseField(canBeNull = true, columnName = "category_name")
    public String category_name;

    @DatabaseField(canBeNull = true, columnName = "player_id")
    public String player_id;

    @DatabaseField(canBeNull = true, columnName = "tags")
    public String tags;

    /**
     * Only the stream's id is stored in this row. foreignAutoCreate inserts the stream when its id
     * is unset as the clip is created, and foreignAutoRefresh loads the stream's fields when the
     * clip is read.
     */
    @DatabaseField(canBeNull = true, columnName = "stream", foreign = true , foreignAutoCreate = true, foreignAutoRefresh = true)
    public StreamJson stream;

    @DatabaseField(canBeNull = true, columnName = "section")
    public String section;

    @DatabaseField(canBeNull = true, columnName = "listtype")
    public String listType;

    @DatabaseField(canBeNull = true, columnName = "isHighlight")
    public boolean isHighlight;

    /**
     * Eagerly loaded child clips. ORMLite fills this collection from clip rows whose clip column
     * points back to this row.
     */
    @ForeignCollectionField(columnName = "suggestion_list", eager = true)
    public Collection<ClipJson> suggestion_list = new ArrayList<>();

    /**
     * Back-reference column that ties a suggestion row to its parent clip; it is private and never
     * parceled.
     */
    @DatabaseField(columnName = "clip_suggestion_list", foreign = true, foreignAutoRefresh = true)
    private ClipJson clip;

    /**
     * Filled eagerly from StreamingUrlsJson rows that refer back to this clip.
     */
    @ForeignCollectionField(columnName = "stream_list", eager = true)
    public Collection<StreamingUrlsJson> stream_List = new ArrayList<>();

    @ForeignCollectionField(columnName = "image_list", eager = true)
    public Collection<ImageJson> image_list = new ArrayList<>();

    /**
     * An Integer so that it stays null until ORMLite assigns a value on insert.
     */
    @DatabaseField(generatedId = true)
    public Integer uuid;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format, and readFromParcel must consume the fields in
     * exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.date);
        dest.writeString(this.title);
        dest.writeString(this.details);
        dest.writeString(this.image_url);
        dest.writeInt(this.duration);
        dest.writeString(this.guests);
        dest.writeString(this.channel);
        dest.writeString(this.share_url);
        dest.writeString(this.director);
        dest.writeString(this.camera);
        dest.writeString(this.topic);
        dest.writeString(this.category_name);
        dest.writeString(this.player_id);
        dest.writeString(this.tags);
        dest.writeParcelable(this.stream, flags);
        // The collections are copied into ArrayLists because writeTypedList takes a List; each
        // suggestion clip is written through its own writeToParcel, nested to any depth. The
        // collections must not be null here, or the ArrayList constructor throws.
        dest.writeTypedList(new ArrayList(suggestion_list));
        dest.writeTypedList(new ArrayList(stream_List));
        dest.writeString(this.listType);
    }

    public ClipJson() {

    }


    public ClipJson(Parcel in) {
        this();
        readFromParcel(in);
    }

    protected void readFromParcel(Parcel in) {
        this.id = in.readInt();
        this.date = in.readString();
        this.title = in.readString();
        this.details = in.readString();
        this.image_url = in.readString();
        this.duration = in.readInt();
        this.guests = in.readString();
        this.channel = in.readString();
        this.share_url = in.readString();
        this.director = in.readString();
        this.camera = in.readString();
        this.topic = in.readString();
        this.category_name = in.readString();
        this.player_id = in.readString();
        this.tags = in.readString();
        // StreamJson's class loader is needed to locate its Creator when rebuilding the nested
        // object.
        this.stream = in.readParcelable(StreamJson.class.getClassLoader());

        // Fresh ArrayLists replace the field values, so unparceled clips hold plain lists rather
        // than ORMLite foreign collections.
        ArrayList<ClipJson> suggestionList = new ArrayList<>();
        in.readTypedList(suggestionList, ClipJson.CREATOR);
        this.suggestion_list = suggestionList;

        ArrayList<StreamingUrlsJson> streamList = new ArrayList<>();
        in.readTypedList(streamList, StreamingUrlsJson.CREATOR);
        this.stream_List = streamList;
        // Read last, matching its last position in writeToParcel.
        this.listType = in.readString();
    }
}
