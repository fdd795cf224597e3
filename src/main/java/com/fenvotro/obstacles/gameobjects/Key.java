/*
 * Draws a 50 by 50 key sprite with a shared batch and keeps its collision rectangle at the same
 * bounds, and stores a key id for callers.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenvotro.obstacles.helpers.AssetLoader;

public class Key {

	private Vector2 position;
	private Rectangle colide;
	private SpriteBatch batcher;
	private boolean isCollected;
	/**
	 * Defaults to 0 until setKeyId is called.
	 */
	private int keyId;

	public Key(float x, float y, SpriteBatch batcher) {
		// Position x and y
		this.position = new Vector2(x, y);
		this.colide = new Rectangle();
		this.batcher = batcher;
		this.isCollected = false;
		this.keyId = 0;
	}

	// Draw Function
	public void draw() {
		// Updated before the collected check, so the rectangle stays at the key's bounds even
		// after collection. It is zero-size only before the first draw.
		this.colide.set(getX(), getY(), 50, 50);
		if(!isCollected()){
			batcher.begin();
			batcher.draw(AssetLoader.objKey, getX(), getY(), 50, 50);
			batcher.end();
		}
	}

	// Getters
	public int getKeyId() {
		return keyId;
	}

	// Setter
	public void setKeyId(int val) {
		this.keyId = val;
	}

	public float getX() {
		return position.x;
	}

	public float getY() {
		return position.y;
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
