/*
 * Reply shape of the autocomplete request: suggested words in list or object, plus success,
 * message, code, timestamp and count.
 */
package de.belvonia.livestream.rest;

import de.belvonia.livestream.models.BaseJson;
import de.belvonia.livestream.models.KeywordJson;

import java.util.ArrayList;

public class ResponseKeywordJson<T extends BaseJson> extends BaseJson {
	public ArrayList<KeywordJson> list;
	public KeywordJson object;
	public boolean success;
	public String message;
	public String code;
	public String timestamp;
	public int count;
}
