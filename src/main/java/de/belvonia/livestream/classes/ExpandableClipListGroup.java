package de.belvonia.livestream.classes;

import de.belvonia.livestream.models.ClipJson;

import java.util.ArrayList;

/**
 * A named section of clips, e.g. one broadcast day. getItems returns the live list, so callers
 * add to it directly.
 */
public class ExpandableClipListGroup {
	private String Name;
	private ArrayList<ClipJson> Items = new ArrayList<>();

	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public ArrayList<ClipJson> getItems() {
		return Items;
	}
}
