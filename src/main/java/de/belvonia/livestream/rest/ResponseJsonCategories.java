/*
 * Reply shape of the category list request: categories in list, plus success, message, code,
 * timestamp and count; T only types object.
 */
package de.belvonia.livestream.rest;

import de.belvonia.livestream.models.BaseJson;
import de.belvonia.livestream.models.CategoryJson;

import java.util.ArrayList;

public class ResponseJsonCategories<T extends BaseJson> extends BaseJson {
	public ArrayList<CategoryJson> list;
	public T object;
	public boolean success;
	public String message;
	public String code;
	public String timestamp;
	public int count;
}
