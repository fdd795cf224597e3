/*
 * Draws a collectible exit sprite with a shared batch, and keeps a matching collision rectangle
 * while the exit is uncollected.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenvotro.obstacles.helpers.AssetLoader;

public class Exit {

	private float width, height;
	private Vector2 position;
	private Rectangle colide;
	private SpriteBatch batcher;
	private boolean isCollected;

	public Exit(float x, float y, int width, int height, SpriteBatch batcher) {
		this.width = width;
		this.height = height;
		// Position x and y
		this.position = new Vector2(x, y);
		// Stays empty until the first draw, so a collision test before then sees a zero-size
		// rectangle at the origin.
		this.colide = new Rectangle();
		this.batcher = batcher;
		this.isCollected = false;
	}

	// Draw Function
	public void draw() {
		// Once the exit is collected, neither drawing nor the rectangle update happens, so the
		// rectangle keeps the last bounds set before collection.
		if(!isCollected()){
			this.colide.set(getX(), getY(), getWidth(), getHeight());
			batcher.begin();
			batcher.draw(AssetLoader.objExit, getX(), getY(), getWidth(), getHeight());
			batcher.end();
		}
	}

	// Getters
	public float getX() {
		return position.x;
	}

	public float getY() {
		return position.y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public boolean isCollected() {
		return isCollected;
	}

	// Setter for isCollected
	public void collect(boolean val) {
		this.isCollected = val;
	}

	// Getter for colide
	public Rectangle getColision() {
		return colide;
	}
}
