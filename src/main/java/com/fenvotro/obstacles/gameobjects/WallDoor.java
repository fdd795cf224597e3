/*
 * Slides two white 50 by 350 blocks in one column toward each other to close a gap and then apart
 * again, drawing them and then stepping them once per draw call. Each block keeps its own
 * direction flag, and both use the same speed. Two rectangles are copied from the blocks at the
 * end of draw for collision checks, so they are zero-sized before the first call.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;

public class WallDoor {

	private int speed;
	/**
	 * false means the block is heading toward the middle of the column; the top block then gains y
	 * and the bottom block loses it.
	 */
	private boolean flagTop, flagBottom;
	private Rectangle colideTop, colideBottom;
	private BlockDead blockTop, blockBottom;
	private ShapeRenderer shapeRenderer;

	public WallDoor(float x, int speed, OrthographicCamera cam) {

		this.speed = speed;
		flagTop = false;
		flagBottom = false;
		colideTop = new Rectangle();
		colideBottom = new Rectangle();

		blockTop = new BlockDead(x, -350, 50, 350, cam);
		blockBottom = new BlockDead(x, 690, 50, 350, cam);

		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(cam.combined);

	}

	public void draw() {

		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setColor(1f, 1f, 1f, 1);
		shapeRenderer.rect(blockTop.getX(), blockTop.getY(), blockTop.getWidth(), blockTop.getHeight());
		shapeRenderer.setColor(1f, 1f, 1f, 1);
		shapeRenderer.rect(blockBottom.getX(), blockBottom.getY(), blockBottom.getWidth(), blockBottom.getHeight());
		shapeRenderer.end();

		// Worked case with speed 5: the top block goes from -350 through -10, which is not above
		// -10, to -5. That flips it, with its lower edge at -5 + 350 = 345. On the way back it
		// passes -340 at -345.
		if (!flagTop) {
			blockTop.setY(blockTop.getY() + speed);
			if (blockTop.getY() > -10) {
				flagTop = true;
			}
		} else {
			blockTop.setY(blockTop.getY() - speed);
			if (blockTop.getY() < -340) {
				flagTop = false;
			}
		}

		// The bottom block mirrors the top one. It moves up until its top edge drops below 350,
		// then moves back past 680. The blocks start the same distance from 345 and share one
		// speed, so they meet and part together.
		if (!flagBottom) {
			blockBottom.setY(blockBottom.getY() - speed);
			if (blockBottom.getY() < 350) {
				flagBottom = true;
			}
		} else {
			blockBottom.setY(blockBottom.getY() + speed);
			if (blockBottom.getY() > 680) {
				flagBottom = false;
			}
		}

		// Copied after the move, so a collision test made after draw sees this call's positions.
		colideTop.set(blockTop.getX(), blockTop.getY(), blockTop.getWidth(), blockTop.getHeight());
		colideBottom.set(blockBottom.getX(), blockBottom.getY(), blockBottom.getWidth(), blockBottom.getHeight());

	}

	public Rectangle getColisionTop() {
		return colideTop;
	}

	public Rectangle getColisionBottom() {
		return colideBottom;
	}

}
