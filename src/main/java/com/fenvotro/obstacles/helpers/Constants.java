/*
 * Holds the game's fixed size and advert timing; the load interval is two less than the show
 * interval, 10 - 2 = 8.
 */
package com.fenvotro.obstacles.helpers;

public class Constants {
	
	// Screen Width & Height
	public static final float GAME_WIDTH = 1020f;
	public static final float GAME_HEIGHT = 680f;
	
	// Adverts
	public static final int AD_INTERVALS = 10;
	public static final int AD_INTERVALS_LOAD = AD_INTERVALS -2;

}
