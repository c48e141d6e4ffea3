/*
 * Reply shape for the news list and detail requests: items in list or object, plus success,
 * message, code, timestamp and count.
 */
package de.belvonia.livestream.rest;

import de.belvonia.livestream.models.BaseJson;
import de.belvonia.livestream.models.NewsJson;

import java.util.ArrayList;

public class ResponseJsonNews<T extends BaseJson> extends BaseJson {
	public ArrayList<NewsJson> list;
	public NewsJson object;
	public boolean success;
	public String message;
	public String code;
	public String timestamp;
	public int count;
}
