/*
 * Moves a white 50 by 680 block back and forth along y once per draw call, after drawing it, and
 * keeps a collision rectangle matched to it. The direction string picks the range: "down" sweeps y
 * between 0 and 680, and any other value sweeps between -680 and 0.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;

public class WallMoving {

	private int speed;
	private boolean isGoingUp;
	/**
	 * Compared with equals, so any value other than exactly "down", including a different letter
	 * case, selects the negative range; a null value makes draw throw.
	 */
	private String direction;
	private Rectangle colide;
	private BlockDead block;
	private ShapeRenderer shapeRenderer;

	public WallMoving(float x, int speed, OrthographicCamera cam) {

		this.speed = speed;
		isGoingUp = false;
		direction = "down";
		colide = new Rectangle();

		block = new BlockDead(x, 0, 50, 680, cam);

		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(cam.combined);

	}

	public void draw() {

		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setColor(1f, 1f, 1f, 1);
		shapeRenderer.rect(block.getX(), block.getY(), block.getWidth(), block.getHeight());
		shapeRenderer.end();

		// In both branches the limit is passed by up to one step before isGoingUp flips.
		if (getDirection().equals("down")) {
			if (!isGoingUp) {
				block.setY(block.getY() + speed);
				if (block.getY() > 680) {
					isGoingUp = true;
				}
			} else {
				block.setY(block.getY() - speed);
				if (block.getY() < 0) {
					isGoingUp = false;
				}
			}
		} else {
			if (!isGoingUp) {
				block.setY(block.getY() - speed);
				if (block.getY() < -680) {
					isGoingUp = true;
				}
			} else {
				block.setY(block.getY() + speed);
				if (block.getY() > 0) {
					isGoingUp = false;
				}
			}
		}
		colide.set(block.getX(), block.getY(), block.getWidth(), block.getHeight());

	}

	public Rectangle getColision() {
		return colide;
	}

	public String getDirection() {
		return direction;
	}

	/**
	 * Only the string changes; isGoingUp and the current y stay. The block carries on from where
	 * it is under the other branch's limits.
	 */
	public void setDirection(String val) {
		direction = val;
	}

}
