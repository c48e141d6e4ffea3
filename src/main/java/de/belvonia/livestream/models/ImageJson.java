/*
 * Holds one image URL per row of the image table, linked by a foreign key to the clip it belongs
 * to.
 */
package de.belvonia.livestream.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "image")
public class ImageJson extends BaseJson implements Serializable{
	@DatabaseField(id = true, columnName = "id")
	public int id;

	/**
	 * With foreignAutoRefresh, ORMLite loads the full clip on each query, not only its id.
	 */
	@DatabaseField(foreign = true, columnName = "clip_imageList", foreignAutoRefresh = true)
	public ClipJson clip;

	@DatabaseField(canBeNull = true, columnName = "image_url")
	public String image_url;

}
