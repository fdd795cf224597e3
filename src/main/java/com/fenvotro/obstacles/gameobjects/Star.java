/*
 * Draws a collectible star sprite, sized by the constructor, with a shared batch, and keeps a
 * collision rectangle at its bounds.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenvotro.obstacles.helpers.AssetLoader;

public class Star {

	private float width, height;
	private Vector2 position;
	private Rectangle colide;
	private SpriteBatch batcher;
	private boolean isCollected;

	public Star(float x, float y, int width, int height, SpriteBatch batcher) {
		this.width = width;
		this.height = height;
		// Position x and y
		this.position = new Vector2(x, y);
		this.colide = new Rectangle();
		this.batcher = batcher;
		this.isCollected = false;
	}

	// Draw Function
	public void draw() {
		// Set before the collected check, so the rectangle stays in place after collection. Only a
		// star that has never been drawn has the zero-size default.
		this.colide.set(getX(), getY(), getWidth(), getHeight());
		if(!isCollected()){
			batcher.begin();
			batcher.draw(AssetLoader.objStar, getX(), getY(), getWidth(), getHeight());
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
