/*
 * Holds a white rectangle's position and size and paints it with its own shape renderer. It keeps
 * a collision rectangle that always matches the block as it was last drawn, not as it is now.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * A deadly white block. The objects that own it move it; draw() refreshes the collision rectangle
 * from its current position and size.
 */
public class BlockDead {

	protected float width, height;
	private Vector2 position;
	/**
	 * Empty until the first draw(), so an overlap test made before any draw sees a zero-size
	 * rectangle at the origin.
	 */
	private Rectangle colide;
	private ShapeRenderer shapeRenderer;

	public BlockDead(float x, float y, int width, int height, OrthographicCamera cam) {
		this.width = width;
		this.height = height;
		this.position = new Vector2(x, y);
		this.colide = new Rectangle();
		this.shapeRenderer = new ShapeRenderer();
		// Takes the camera's combined matrix once; this class never sets it again.
		this.shapeRenderer.setProjectionMatrix(cam.combined);
	}

	public void draw() {
		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setColor(1f, 1f, 1f, 1);
		shapeRenderer.rect(getX(), getY(), getWidth(), getHeight());
		shapeRenderer.end();
		// Set after painting, so a move made between draw() and an overlap test only reaches the
		// collision rectangle on the next draw().
		colide.set(getX(), getY(), getWidth(), getHeight());
	}

	public float getX() {
		return position.x;
	}

	public float getY() {
		return position.y;
	}

	public void setX(float val) {
		position.x = val;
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

	public Rectangle getColision() {
		return colide;
	}
}
