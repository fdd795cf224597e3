/*
 * Draws the player block with its own batch and moves it 4 units per update along each axis whose
 * movement flag is set, within fixed edge limits. update draws first and moves second, so the
 * collision rectangle set in draw describes the position from before this frame's move.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenvotro.obstacles.helpers.AssetLoader;

public class Player {

	// Player variables
	private float width, height;
	private boolean isMovingUp, isMovingDown, isMovingLeft, isMovingRight;
	private Vector2 position;
	private float speed;
	private Rectangle colide;
	private SpriteBatch batch;

	public Player(float x, float y, int width, int height,
			OrthographicCamera cam) {
		// Setting varibles
		this.width = width;
		this.height = height;
		this.isMovingUp = false;
		this.isMovingDown = false;
		this.isMovingLeft = false;
		this.isMovingRight = false;
		this.position = new Vector2(x, y);
		this.speed = 4;
		this.colide = new Rectangle();
		// This batch belongs to the player. Its projection is copied from the camera once, so
		// later camera changes are not picked up.
		this.batch = new SpriteBatch();
		this.batch.setProjectionMatrix(cam.combined);
	}

	// Update function for player
	public void update() {
		draw();
		movePlayer();
	}

	// Draw function for player
	public void draw() {
		// Begin the batch
		this.batch.begin();

		// Draw the player block
		this.batch.draw(AssetLoader.objBlock, getX(), getY(), getWidth(),
				getHeight());

		// End the batch
		this.batch.end();
		
		// Shrinks the hit box relative to the sprite: it starts 7 units in from x and y and is 13
		// units smaller. A player 50 units wide therefore gets a box 37 units wide that ends 6
		// units short of the far edge.
		this.colide.set(getX()+7, getY()+7, getWidth()-13, getHeight()-13);
	}

	// Logic to move the player
	public void movePlayer() {
		if (isMovingDown()) {
			moveDown();
		}
		if (isMovingUp()) {
			moveUp();
		}
		if (isMovingLeft()) {
			moveLeft();
		}
		if (isMovingRight()) {
			moveRight();
		}
	}

	// Movement Functions
	// Down
	public void moveDown() {
		// The limit is checked before stepping, so the position can pass it by up to one step: y =
		// 644 moves to 648 and then stops.
		if (getY() < (645)) {
			setY(getY() + getSpeed());
		}
	}

	// Up
	public void moveUp() {
		// In the same way, y = 6 moves to 2 and then stops.
		if (getY() > (5)) {
			setY(getY() - getSpeed());
		}
	}

	// Left
	public void moveLeft() {
		if (getX() > (5)) {
			setX(getX() - getSpeed());
		}
	}

	// Right
	public void moveRight() {
		if (getX() < (985)) {
			setX(getX() + getSpeed());
		}
	}

	// Getters
	public float getX() {
		return position.x;
	}

	public void setX(float val) {
		position.x = val;
	}

	public float getY() {
		return position.y;
	}

	public void setY(float val) {
		position.y = val;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getSpeed() {
		return speed;
	}

	public boolean isMovingUp() {
		return isMovingUp;
	}

	public boolean isMovingDown() {
		return isMovingDown;
	}

	public boolean isMovingLeft() {
		return isMovingLeft;
	}

	public boolean isMovingRight() {
		return isMovingRight;
	}

	// Getter for colide
	public Rectangle getColision() {
		return colide;
	}
}
