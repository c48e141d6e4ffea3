/*
 * Holds a name and a growable list of GroupJson items that form one group of an expandable
 * category list; the list starts empty.
 */
package de.belvonia.livestream.classes;

import de.belvonia.livestream.models.GroupJson;

import java.util.ArrayList;

public class ExpandableCategoryListGroup {
	private String Name;
	private ArrayList<GroupJson> Items = new ArrayList<>();
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	/**
	 * Returns the list itself, not a copy, so changes made through it show in this group.
	 */
	public ArrayList<GroupJson> getItems() {
		return Items;
	}
	public void setItems(ArrayList<GroupJson> Items) {
		this.Items = Items;
	}
    public void addAllItems(ArrayList<GroupJson> Items) {
        this.Items.addAll(Items);
    }
	public void addItem(GroupJson json){
		this.Items.add(json);
	}
}
