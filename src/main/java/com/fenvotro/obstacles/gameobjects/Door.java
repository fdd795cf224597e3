/*
 * Builds a square frame of four walls and records whether the player touches any wall. While the
 * door is closed, each draw resets every wall to full size. Once it is opened, the wall on the
 * chosen side shrinks by one unit per draw down to 50, leaving a gap. The key id is only stored
 * here for callers to read.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;

public class Door {

	private Vector2 position;
	private boolean isColided;
	private int keyId;

	private boolean isDoorOpen;

	/**
	 * One of TOP, BOTTOM, LEFT or RIGHT, and defaults to LEFT. Any other value matches no branch,
	 * so no wall shrinks.
	 */
	private int doorLocation;
	public static final int TOP = 1;
	public static final int BOTTOM = 2;
	public static final int LEFT = 3;
	public static final int RIGHT = 4;

	private Player player;

	// The walls
	private Wall wall1;
	private Wall wall2;
	private Wall wall3;
	private Wall wall4;

	public Door(float x, float y, OrthographicCamera cam, Player player) {

		this.player = player;

		this.position = new Vector2(x, y);
		this.isColided = false;
		this.isDoorOpen = false;
		this.doorLocation = LEFT;
		this.keyId = 0;

		// Create walls with x, y, width and height
		this.wall1 = new Wall(getX(), getY(), 200, 50, cam); // TOP
		this.wall2 = new Wall(getX(), getY(), 50, 150, cam); // LEFT
		this.wall3 = new Wall(getX(), getY() + 150, 200, 50, cam); // BOTTOM
		this.wall4 = new Wall(getX() + 150, getY(), 50, 200, cam); // RIGHT
	}

	// Draw function
	public void draw() {

		// Closed door resets the walls; open door shrinks the wall on its side
		if (isDoorOpen == false) {
			this.wall1.setWidth(200);
			this.wall2.setHeight(150);
			this.wall3.setWidth(200);
			this.wall4.setHeight(200);
		}

		// The wall shrinks only while its size is at least 51, so it stops at exactly 50. The top
		// wall takes 150 calls to go from 200 to 50, and the left wall takes 100 calls to go from
		// 150.
		if (getDoorLocation() == TOP && wall1.getWidth() >= 51 && isDoorOpen) {
			this.wall1.setWidth(this.wall1.getWidth() - 1);
		}
		if (getDoorLocation() == LEFT && wall2.getHeight() >= 51 && isDoorOpen) {
			this.wall2.setHeight(this.wall2.getHeight() - 1);
		}
		if (getDoorLocation() == RIGHT && wall4.getHeight() >= 51 && isDoorOpen) {
			this.wall4.setHeight(this.wall4.getHeight() - 1);
		}
		if (getDoorLocation() == BOTTOM && wall3.getWidth() >= 51 && isDoorOpen) {
			this.wall3.setWidth(this.wall3.getWidth() - 1);
		}

		wall1.draw();
		wall2.draw();
		wall3.draw();
		wall4.draw();

		// Check for colision of player against wall
		if (Intersector.overlaps(player.getColision(), this.wall1.getColision())) {
			this.isColided = true;
		}
		if (Intersector.overlaps(player.getColision(), this.wall2.getColision())) {
			this.isColided = true;
		}
		if (Intersector.overlaps(player.getColision(), this.wall3.getColision())) {
			this.isColided = true;
		}
		if (Intersector.overlaps(player.getColision(), this.wall4.getColision())) {
			this.isColided = true;
		}
	}

	// Getter and setter
	public void setKeyId(int val) {
		this.keyId = val;
	}

	public int getKeyId() {
		return this.keyId;
	}

	public void setIsDoorOpen(boolean val) {
		this.isDoorOpen = val;
	}

	public void setDoorLocation(int val) {
		this.doorLocation = val;
	}

	public int getDoorLocation() {
		return this.doorLocation;
	}

	public float getX() {
		return this.position.x;
	}

	public float getY() {
		return this.position.y;
	}

	public void setX(float val) {
		this.position.x = val;
	}

	public void setY(float val) {
		this.position.y = val;
	}

	public Boolean getColision() {
		return this.isColided;
	}
}
