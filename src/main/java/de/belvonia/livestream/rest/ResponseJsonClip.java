/*
 * Reply shape for clip requests: many clips in list or one clip in object, plus status fields; T
 * types no field.
 */
package de.belvonia.livestream.rest;

import de.belvonia.livestream.models.BaseJson;
import de.belvonia.livestream.models.ClipJson;

import java.util.ArrayList;

public class ResponseJsonClip<T extends BaseJson> extends BaseJson {
	public ArrayList<ClipJson> list;
	public ClipJson object;
	public boolean success;
	public String message;
	public String code;
	public String timestamp;
	public int count;
}
