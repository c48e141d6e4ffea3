/*
 * Reply shape of the config request: entries in list or object, with success flag, message, code,
 * timestamp and count.
 */
package de.belvonia.livestream.rest;

import de.belvonia.livestream.models.BaseJson;
import de.belvonia.livestream.models.ConfigJson;

import java.util.ArrayList;

public class ResponseJsonConfig extends BaseJson {
	public ArrayList<ConfigJson> list;
	public ConfigJson object;
	public boolean success;
	public String message;
	public String code;
	public String timestamp;
	public int count;
}
