/*
 * Reply to token registration. Unlike the other replies, T types both list and object, so a caller
 * can choose the DeviceTokenJson subtype.
 */
package de.belvonia.livestream.rest;

import de.belvonia.livestream.models.BaseJson;
import de.belvonia.livestream.models.DeviceTokenJson;

import java.util.ArrayList;

public class ResponseJsonNotification<T extends DeviceTokenJson> extends BaseJson {
	public ArrayList<T> list;
	public T object;
	public boolean success;
	public String message;
	public String code;
	public String timestamp;
	public int count;
}
