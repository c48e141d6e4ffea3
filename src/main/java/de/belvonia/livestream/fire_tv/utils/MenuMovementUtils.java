/*
 * Throttles menu movement by returning true, and recording the current time, only when more than
 * 700 ms have passed since the last accepted move; rejected calls leave the window unchanged.
 */
package de.belvonia.livestream.fire_tv.utils;

import java.util.Calendar;
import java.util.Date;

public class MenuMovementUtils {

	private static int MENU_MOVEMENT_BLOCK_TIME = 700; // 0.7sec
	private static long lastTimeMovementDone;
	
	public static boolean checkMenuMovementReady() {
		Date today = Calendar.getInstance().getTime();
		long timeNow = today.getTime();
		
		if ((timeNow - MENU_MOVEMENT_BLOCK_TIME) > lastTimeMovementDone) {
			lastTimeMovementDone = timeNow;
			return true;
		}
		
		return false;
	}
	
}
