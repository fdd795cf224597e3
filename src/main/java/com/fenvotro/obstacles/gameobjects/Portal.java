/*
 * Draws a 50 by 50 portal with its own batch and keeps a matching collision rectangle, storing the
 * ids and the active flag for callers.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenvotro.obstacles.helpers.AssetLoader;

public class Portal {

	private Vector2 position;
	private Rectangle colide;
	private SpriteBatch batcher;
	private int portalId;
	private int teleportId;
	private boolean isActive;

	public Portal(float x, float y, OrthographicCamera cam) {
		// Position x and y
		this.position = new Vector2(x, y);
		this.colide = new Rectangle();
		// The portal's own batch, with the camera's projection copied once at construction.
		this.batcher = new SpriteBatch();
		this.portalId = 0;
		this.teleportId = 0;
		// Starts active, and teleportId defaults to 0.
		this.isActive = true;
		this.batcher.setProjectionMatrix(cam.combined);
	}

	// Draw Function
	public void draw() {
		this.colide.set(getX(), getY(), 50, 50);
		batcher.begin();
		batcher.draw(AssetLoader.objPortal, getX(), getY(), 50, 50);
		batcher.end();
	}

	// Getter and Setter
	public void setPortalId(int val) {
		this.portalId = val;
	}

	public int getTeleportId() {
		return teleportId;
	}

	public void setTeleportId(int val) {
		this.teleportId = val;
	}
	
	public boolean isActive(){
		return isActive;
	}
	
	public void setActive(boolean val){
		this.isActive = val;
	}

	public float getX() {
		return position.x;
	}

	public float getY() {
		return position.y;
	}

	// Getter for colide
	public Rectangle getColision() {
		return colide;
	}
}
