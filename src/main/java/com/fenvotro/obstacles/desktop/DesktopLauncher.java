package com.fenvotro.obstacles.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.helpers.Constants;

/**
 * Starts the game in a desktop window the size of the game area, with the stand-in platform
 * services.
 */
public class DesktopLauncher {
	public static void main(String[] arg) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Obstacles";
		config.width = (int) Constants.GAME_WIDTH;
		config.height = (int) Constants.GAME_HEIGHT;
		new LwjglApplication(new Obstacles(new DesktopGameServices()), config);
	}
}
