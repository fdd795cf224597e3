package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * A solid white wall: a deadly block whose size can also change between frames.
 */
public class Wall extends BlockDead {

	public Wall(float x, float y, int width, int height, OrthographicCamera cam) {
		super(x, y, width, height, cam);
	}

	public void setWidth(float val) {
		width = val;
	}

	public void setHeight(float val) {
		height = val;
	}
}
