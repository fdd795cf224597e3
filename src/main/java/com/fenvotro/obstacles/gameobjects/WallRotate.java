/*
 * Arranges three walls as a three-sided box in a 180 by 180 area and turns the open side through
 * four layouts, one change every 50 draw calls over a 200-call loop. Each draw call sets every
 * wall's position and size from the stored position, draws the walls, then tests them against the
 * player's rectangle. The hit flag is set to true only in draw, so once a hit is seen it stays
 * set.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;

public class WallRotate {

	private Player player;
	private Vector2 position;
	private boolean isColided;
	/**
	 * counter counts draw calls and wraps at 200; flag is the current layout, 1 to 4.
	 */
	private int counter, flag;
	private Wall wall1, wall2, wall3;

	public WallRotate(float x, float y, OrthographicCamera cam, Player player) {

		this.player = player;
		position = new Vector2(x, y);
		isColided = false;
		counter = 0;
		flag = 1;

		wall1 = new Wall(getX(), getY(), 180, 50, cam);
		wall2 = new Wall(getX(), getY(), 50, 180, cam);
		wall3 = new Wall(getX() + 120, y, 50, 180, cam);

	}

	public void draw() {

		counter++;

		// counter is incremented before these checks, so it is never 0 here. Layout 1 comes from
		// the initial flag and from the reset at 200. Trace: calls 1–49 keep layout 1, call 50
		// switches to 2, call 100 to 3, call 150 to 4, and call 200 resets counter to 0 and the
		// layout to 1.
		if (counter == 0) {
			flag = 1;
		}
		if (counter == 50) {
			flag = 2;
		}
		if (counter == 100) {
			flag = 3;
		}
		if (counter == 150) {
			flag = 4;
		}
		if (counter == 200) {
			counter = 0;
			flag = 1;
		}

		// The open side differs per layout: 1 leaves the y+180 side open, 2 the x side, 3 the y
		// side, and 4 the x+180 side. Walls are 50 thick and placed at offset 130, so they end
		// flush at 180.
		if (flag == 1) {
			wall1.setX(getX());
			wall1.setY(getY());
			wall1.setWidth(180);
			wall1.setHeight(50);
			wall2.setX(getX());
			wall2.setY(getY());
			wall2.setWidth(50);
			wall2.setHeight(180);
			wall3.setX(getX() + 130);
			wall3.setY(getY());
			wall3.setWidth(50);
			wall3.setHeight(180);
		}
		if (flag == 2) {
			wall1.setX(getX());
			wall1.setY(getY());
			wall1.setWidth(180);
			wall1.setHeight(50);
			wall2.setX(getX());
			wall2.setY(getY() + 130);
			wall2.setWidth(180);
			wall2.setHeight(50);
			wall3.setX(getX() + 130);
			wall3.setY(getY());
			wall3.setWidth(50);
			wall3.setHeight(180);
		}
		if (flag == 3) {
			wall1.setX(getX());
			wall1.setY(getY() + 130);
			wall1.setWidth(180);
			wall1.setHeight(50);
			wall2.setX(getX());
			wall2.setY(getY());
			wall2.setWidth(50);
			wall2.setHeight(180);
			wall3.setX(getX() + 130);
			wall3.setY(getY());
			wall3.setWidth(50);
			wall3.setHeight(180);
		}
		if (flag == 4) {
			wall1.setX(getX());
			wall1.setY(getY());
			wall1.setWidth(180);
			wall1.setHeight(50);
			wall2.setX(getX());
			wall2.setY(getY() + 130);
			wall2.setWidth(180);
			wall2.setHeight(50);
			wall3.setX(getX());
			wall3.setY(getY());
			wall3.setWidth(50);
			wall3.setHeight(180);
		}

		wall1.draw();
		wall2.draw();
		wall3.draw();

		// Tested after the walls were set and drawn, so the check uses this call's layout.
		if (Intersector.overlaps(player.getColision(), wall1.getColision()))
			isColided = true;
		if (Intersector.overlaps(player.getColision(), wall2.getColision()))
			isColided = true;
		if (Intersector.overlaps(player.getColision(), wall3.getColision()))
			isColided = true;

	}

	/**
	 * Reports a hit from any earlier draw call, not only the latest one.
	 */
	public Boolean getColision() {
		return isColided;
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

}
