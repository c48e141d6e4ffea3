/*
 * Carries one suggested search word, as returned by the autocomplete request.
 */
package de.belvonia.livestream.models;

import java.io.Serializable;

public class KeywordJson extends BaseJson implements Serializable {
	public String word;

}
