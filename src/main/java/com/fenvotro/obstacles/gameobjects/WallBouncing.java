/*
 * Moves one white 50 by 340 block along y between 0 and 340, drawing it and then stepping it once
 * per draw call. A rectangle follows the block for collision checks. The rectangle is refreshed
 * only at the end of draw, so it stays zero-sized until draw has run once.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;

public class WallBouncing {

	private int speed;
	private boolean isGoingUp;
	private Rectangle colide;
	private BlockDead block;
	private ShapeRenderer shapeRenderer;

	public WallBouncing(float x, int speed, OrthographicCamera cam) {

		this.speed = speed;
		isGoingUp = false;
		colide = new Rectangle();

		block = new BlockDead(x, 0, 50, 340, cam);

		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(cam.combined);

	}

	public void draw() {

		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setColor(1f, 1f, 1f, 1);
		shapeRenderer.rect(block.getX(), block.getY(), block.getWidth(), block.getHeight());
		shapeRenderer.end();

		// The direction flips only after the block passes a limit, so it overshoots by up to one
		// step. With speed 4, y climbs 0, 4, …, 340, still not above 340, then 344, which flips it
		// back.
		if (!isGoingUp) {
			block.setY(block.getY() + speed);
			if (block.getY() > 340) {
				isGoingUp = true;
			}
		} else {
			block.setY(block.getY() - speed);
			if (block.getY() < 0) {
				isGoingUp = false;
			}
		}

		colide.set(block.getX(), block.getY(), block.getWidth(), block.getHeight());

	}

	public Rectangle getColision() {
		return colide;
	}

}
