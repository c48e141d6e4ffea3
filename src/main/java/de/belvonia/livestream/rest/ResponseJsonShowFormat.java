/*
 * Reply shape of the show format list request, with formats in list or object and the shared
 * status fields.
 */
package de.belvonia.livestream.rest;

import de.belvonia.livestream.models.BaseJson;
import de.belvonia.livestream.models.ShowFormatJson;

import java.util.ArrayList;

public class ResponseJsonShowFormat extends BaseJson {
	public ArrayList<ShowFormatJson> list;
	public ShowFormatJson object;
	public boolean success;
	public String message;
	public String code;
	public String timestamp;
	public int count;
}
