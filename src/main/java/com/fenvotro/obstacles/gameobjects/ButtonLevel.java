/*
 * Draws a level-select button and decides whether it is locked, reading completion flags from the
 * stored preferences. Level 1 of a world unlocks when the previous world is marked complete or its
 * pack is marked reset. Any level n above 1 unlocks in draw when level n - 1 of the same world is
 * complete. isClicked repeats these checks, and for worlds above 1 it also requires the
 * previous-world flag on every level, not only on level 1.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenvotro.obstacles.helpers.AssetLoader;

public class ButtonLevel {

	private float x, y, width, height;

	private int level;
	private int world;

	/**
	 * Copy of the constructor's x and y, read by getX and getY. draw uses the separate float
	 * fields.
	 */
	private Vector2 position;

	/**
	 * Fixed at construction. setWorld changes which flags are read but not where the button sits.
	 */
	private Rectangle bounds;

	public ButtonLevel(float x, float y, float width, float height, int world,
			int level) {
		// Set all variables
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		this.level = level;

		this.world = world;

		position = new Vector2(x, y);

		// Create bounds from touch to hit
		bounds = new Rectangle(x, y, width, height);
	}

	// Draw function
	public void draw(SpriteBatch batcher) {
		// Open batcher
		batcher.begin();

		// Check for which
		if (level == 1) {
			if(getWorld() > 1){
				// Check to see if the previous world is complete
				if (AssetLoader.prefs.getInteger("world"+(getWorld()-1)+"_complete") == 1 || AssetLoader.prefs.getInteger("level_pack_"+(getWorld()-1)+"_reset") == 1) {
					batcher.draw(AssetLoader.btnLvl01, x, y, width, height);
				} else {
					batcher.draw(AssetLoader.btnLvlLock, x, y, width, height);
				}
			} else {
				batcher.draw(AssetLoader.btnLvl01, x, y, width, height);
			}
		}
		if (level == 2) {
			// For world 2, level 4, this reads the key level2_3.
			if (isLevelComplete(getWorld(), level - 1)) {
				batcher.draw(AssetLoader.btnLvl02, x, y, width, height);
			} else {
				batcher.draw(AssetLoader.btnLvlLock, x, y, width, height);
			}
		}
		if (level == 3) {
			if (isLevelComplete(getWorld(), level - 1)) {
				batcher.draw(AssetLoader.btnLvl03, x, y, width, height);
			} else {
				batcher.draw(AssetLoader.btnLvlLock, x, y, width, height);
			}
		}
		if (level == 4) {
			if (isLevelComplete(getWorld(), level - 1)) {
				batcher.draw(AssetLoader.btnLvl04, x, y, width, height);
			} else {
				batcher.draw(AssetLoader.btnLvlLock, x, y, width, height);
			}
		}
		if (level == 5) {
			if (isLevelComplete(getWorld(), level - 1)) {
				batcher.draw(AssetLoader.btnLvl05, x, y, width, height);
			} else {
				batcher.draw(AssetLoader.btnLvlLock, x, y, width, height);
			}
		}
		if (level == 6) {
			if (isLevelComplete(getWorld(), level - 1)) {
				batcher.draw(AssetLoader.btnLvl06, x, y, width, height);
			} else {
				batcher.draw(AssetLoader.btnLvlLock, x, y, width, height);
			}
		}
		if (level == 7) {
			if (isLevelComplete(getWorld(), level - 1)) {
				batcher.draw(AssetLoader.btnLvl07, x, y, width, height);
			} else {
				batcher.draw(AssetLoader.btnLvlLock, x, y, width, height);
			}
		}
		if (level == 8) {
			if (isLevelComplete(getWorld(), level - 1)) {
				batcher.draw(AssetLoader.btnLvl08, x, y, width, height);
			} else {
				batcher.draw(AssetLoader.btnLvlLock, x, y, width, height);
			}
		}
		if (level == 9) {
			if (isLevelComplete(getWorld(), level - 1)) {
				batcher.draw(AssetLoader.btnLvl09, x, y, width, height);
			} else {
				batcher.draw(AssetLoader.btnLvlLock, x, y, width, height);
			}
		}
		if (level == 10) {
			if (isLevelComplete(getWorld(), level - 1)) {
				batcher.draw(AssetLoader.btnLvl10, x, y, width, height);
			} else {
				batcher.draw(AssetLoader.btnLvlLock, x, y, width, height);
			}
		}

		batcher.end();
	}

	// Check to see if clicked is in bounds
	public boolean isClicked(int screenX, int screenY) {
		if (bounds.contains(screenX, screenY)) {
			if(getWorld() > 1){
				// Check to see if the previous world is complete
				return (AssetLoader.prefs.getInteger("world"+(getWorld()-1)+ "_complete") == 1 || AssetLoader.prefs.getInteger("level_pack_"+(getWorld()-1)+"_reset") == 1) && (isLevelComplete(getWorld(), level - 1) || level == 1);
			} else {
				// For level 1 this still reads the key with level 0, but the OR with level == 1
				// makes that result irrelevant.
				return isLevelComplete(getWorld(), level - 1) || level == 1;
			}
		} else {
			return false;
		}
	}

	// Check to see if level is completed
	public Boolean isLevelComplete(int menu, int level) {
		if (AssetLoader.prefs.getInteger("level" + menu + "_" + level) == 1) {
			return true;
		} else {
			return false;
		}
	}

	// Return level
	public int getLevel() {
		return level;
	}

	// Get location
	public float getX() {
		return position.x;
	}

	public float getY() {
		return position.y;
	}

	// Set World
	public void setWorld(int val) {
		world = val;
	}

	// Get world
	public int getWorld() {
		return world;
	}
}
