/*
 * Runs a swinging chain of five deadly blocks around a fixed main block, and records whether the
 * player has touched any of them. The constructor lines the chain up to the left of the main
 * block, with sizes growing from 25 to 45, and keeps all six blocks in one list for drawing and
 * collision. Each draw call renders every block and tests it against the player's collision
 * rectangle. It then moves the chain one step along a four-phase path, and the phase flags hand
 * over to the next phase every 30 calls.
 */
package com.fenvotro.obstacles.gameobjects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/***
 * Chain of deadly blocks that swing around a main block
 *
 */
public class BlockSpring {

	/**
	 * Anchor given to the constructor. The blocks keep their own coordinates, so changing this
	 * value does not move them.
	 */
	private Vector2 position;
	/**
	 * Counts calls in the current phase. draw increments it before moving, so each phase moves the
	 * chain exactly 30 times before the phase check resets it to 0.
	 */
	private int counter;
	/**
	 * Exactly one of the four phase flags is true at a time, and down is the first phase.
	 */
	private boolean isMovingDown;
	private boolean isMovingLeft;
	private boolean isMovingRight;
	private boolean isMovingUp;
	/**
	 * Only ever set to true after construction, so once the player touches any block it stays true
	 * for the life of this object.
	 */
	private boolean isColided;
	private Player player;

	private BlockDead block1;
	private BlockDead block2;
	private BlockDead block3;
	private BlockDead block4;
	private BlockDead block5;

	/**
	 * Holds the main block plus the five chain blocks. Only the five named fields are moved, so
	 * the main block stays where it was built.
	 */
	private List<BlockDead> blocks;

	public BlockSpring(float x, float y, OrthographicCamera cam, Player player) {
		// Position x and y
		this.position = new Vector2(x, y);
		this.counter = 0;
		this.isMovingDown = true;
		this.isMovingLeft = false;
		this.isMovingRight = false;
		this.isMovingUp = false;
		this.isColided = false;
		this.player = player;

		// Build the blocks
		BlockDead blockMain = new BlockDead(x, y, 20, 20, cam);
		// Block n starts 30 times n to the left of the anchor, so block 5 starts at x - 150.
		block1 = new BlockDead(x - 30, y, 25, 25, cam);
		block2 = new BlockDead(x - 60, y, 30, 30, cam);
		block3 = new BlockDead(x - 90, y, 35, 35, cam);
		block4 = new BlockDead(x - 120, y, 40, 40, cam);
		block5 = new BlockDead(x - 150, y, 45, 45, cam);

		// Add them to the List
		blocks = new ArrayList<BlockDead>();
		blocks.add(blockMain);
		blocks.add(block1);
		blocks.add(block2);
		blocks.add(block3);
		blocks.add(block4);
		blocks.add(block5);
	}

	// Update
	public void update() {
		// Drawing and moving both happen in draw, so calling update and draw in the same frame
		// would advance the chain twice.
		draw();
	}

	// Draw and move
	public void draw() {
		this.counter += 1;

		// Check for collision and draw blocks
		for (BlockDead block : blocks) {
			// Draw
			block.draw();

			// Check for collision
			if (Intersector.overlaps(player.getColision(), block.getColision())) {
				this.isColided = true;
			}
		}

		// Movement logic
		if (isMovingDown) {
			block1.setY(block1.getY() + 1);
			block1.setX(block1.getX() + 1);
			block2.setY(block2.getY() + 2);
			block2.setX(block2.getX() + 2);
			block3.setY(block3.getY() + 3);
			block3.setX(block3.getX() + 3);
			block4.setY(block4.getY() + 4);
			block4.setX(block4.getX() + 4);
			block5.setY(block5.getY() + 5);
			block5.setX(block5.getX() + 5);

			if (counter == 30) {
				counter = 0;
				isMovingDown = false;
				isMovingRight = true;
			}
		} else if (isMovingRight) {
			block1.setY(block1.getY() - 1);
			block1.setX(block1.getX() + 1);
			block2.setY(block2.getY() - 2);
			block2.setX(block2.getX() + 2);
			block3.setY(block3.getY() - 3);
			block3.setX(block3.getX() + 3);
			block4.setY(block4.getY() - 4);
			block4.setX(block4.getX() + 4);
			block5.setY(block5.getY() - 5);
			block5.setX(block5.getX() + 5);

			if (counter == 30) {
				counter = 0;
				isMovingRight = false;
				isMovingUp = true;
			}
		} else if (isMovingUp) {
			block1.setY(block1.getY() - 1);
			block1.setX(block1.getX() - 1);
			block2.setY(block2.getY() - 2);
			block2.setX(block2.getX() - 2);
			block3.setY(block3.getY() - 3);
			block3.setX(block3.getX() - 3);
			block4.setY(block4.getY() - 4);
			block4.setX(block4.getX() - 4);
			block5.setY(block5.getY() - 5);
			block5.setX(block5.getX() - 5);

			if (counter == 30) {
				counter = 0;
				isMovingUp = false;
				isMovingLeft = true;
			}
		} else if (isMovingLeft) {
			block1.setY(block1.getY() + 1);
			block1.setX(block1.getX() - 1);
			block2.setY(block2.getY() + 2);
			block2.setX(block2.getX() - 2);
			block3.setY(block3.getY() + 3);
			block3.setX(block3.getX() - 3);
			block4.setY(block4.getY() + 4);
			block4.setX(block4.getX() - 4);
			block5.setY(block5.getY() + 5);
			block5.setX(block5.getX() - 5);

			if (counter == 30) {
				counter = 0;
				isMovingLeft = false;
				isMovingDown = true;
			}
		}

	}

	// Getters to x and y coordinates
	public float getX() {
		return position.x;
	}

	public float getY() {
		return position.y;
	}

	// Setter to y position
	public void setY(float val) {
		this.position.y = val;
	}

	// Getter for colision
	public Boolean getColision() {
		return isColided;
	}
}
