/*
 * Category model stored in the "category" table. It inherits every column and the parcel layout
 * from GroupJson and adds only the Creator that rebuilds instances through the Parcel constructor.
 */
package de.belvonia.livestream.models;

import android.os.Parcel;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "category")
public class CategoryJson extends GroupJson {

    public static final Creator<CategoryJson> CREATOR = new Creator<CategoryJson>() {
        public CategoryJson createFromParcel(Parcel source) {
            return new CategoryJson(source);
        }

        public CategoryJson[] newArray(int size) {
            return new CategoryJson[size];
        }
    };


    public CategoryJson() {
    }

    public CategoryJson(Parcel in) {
        this();
        readFromParcel(in);
    }

}
