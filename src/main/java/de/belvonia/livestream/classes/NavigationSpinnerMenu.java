/*
 * Holds the icon value, numeric id and display name of one navigation spinner entry.
 */
package de.belvonia.livestream.classes;

public class NavigationSpinnerMenu {
	
	public int mIcon;
	public String mName;
	public int mID;

	
	public NavigationSpinnerMenu(){
		
	}
	
	public NavigationSpinnerMenu(int icon, int id, String name){
		this.mIcon = icon;
		this.mID = id;
		this.mName = name;	
	}
	
}
