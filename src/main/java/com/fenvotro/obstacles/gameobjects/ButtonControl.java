/*
 * Draws one on-screen button whose texture is picked by a string id, and tests points against the
 * rectangle fixed at construction. Callers read the id back through getButtonId.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.fenvotro.obstacles.helpers.AssetLoader;

public class ButtonControl {

	private float x, y, width, height;

	/**
	 * Matched against literal names in draw. A null id fails with a NullPointerException on the
	 * first comparison.
	 */
	private String myButton;

	/**
	 * Built once from the constructor values and never updated, so the hit area stays where the
	 * button is drawn.
	 */
	private Rectangle bounds;

	public ButtonControl(float x, float y, float width, float height,
			String button) {
		// Set all variables
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		myButton = button;

		// Create bounds from touch to hit
		bounds = new Rectangle(x, y, width, height);
	}

	// Draw function
	public void draw(SpriteBatch batcher) {

		// Open batch
		batcher.begin();

		// Pick the button
		if (myButton.equals("left")) {
			batcher.draw(AssetLoader.btnNavLeft, x, y, width, height);
		} else if (myButton.equals("right")) {
			batcher.draw(AssetLoader.btnNavRight, x, y, width, height);
		} else if (myButton.equals("level")) {
			batcher.draw(AssetLoader.btnLvl01, x, y, width, height);
		} else if (myButton.equals("menu")) {
			batcher.draw(AssetLoader.btnMenu, x, y, width, height);
		} else if (myButton.equals("play")) {
			batcher.draw(AssetLoader.btnPlay, x, y, width, height);
		} else if (myButton.equals("replay")) {
			batcher.draw(AssetLoader.btnReplay, x, y, width, height);
		} else if (myButton.equals("home")) {
			batcher.draw(AssetLoader.btnHome, x, y, width, height);
		} else if (myButton.equals("achievements")) {
			batcher.draw(AssetLoader.btnAchievements, x, y, width, height);
		} else if (myButton.equals("leaderboard")) {
			batcher.draw(AssetLoader.btnLeaderboards, x, y, width, height);
		} else if (myButton.equals("facebook")) {
			batcher.draw(AssetLoader.btnFacebook, x, y, width, height);
		} else if (myButton.equals("ok")) {
			batcher.draw(AssetLoader.btnOk, x, y, width, height);
		} else if (myButton.equals("stats")) {
			batcher.draw(AssetLoader.btnStats, x, y, width, height);
		} else if (myButton.equals("exit")) {
			batcher.draw(AssetLoader.btnExit, x, y, width, height);
		} else if (myButton.equals("close")) {
			batcher.draw(AssetLoader.btnClose, x, y, width, height);
		} else if (myButton.equals("rate")) {
			batcher.draw(AssetLoader.btnRate, x, y, width, height);
		} else if (myButton.equals("twitter")) {
			batcher.draw(AssetLoader.btnTwitter, x, y, width, height);
		} else if (myButton.equals("google")) {
			batcher.draw(AssetLoader.btnGoogle, x, y, width, height);
		} else if (myButton.equals("sound")) {
			// The sound button shows its on texture only when the stored setting is exactly 1. Any
			// other value, including a missing key, which libGDX reads as 0, shows the off
			// texture.
			if (AssetLoader.prefs.getInteger("settings_sound") == 1) {
				batcher.draw(AssetLoader.btnNavSoundOn, x, y, width, height);
			} else {
				batcher.draw(AssetLoader.btnNavSoundOff, x, y, width, height);
			}
		}
		
		// End batch
		batcher.end();
	}

	// Check to see if clicked is in bounds
	public boolean isClicked(int screenX, int screenY) {
		return bounds.contains(screenX, screenY);
	}

	// Get Button Id
	public String getButtonId() {
		return myButton;
	}

}
