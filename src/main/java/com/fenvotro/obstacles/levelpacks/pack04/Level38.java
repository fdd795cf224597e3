/*
 * Runs one timed obstacle level as a libGDX Screen. The constructor records the visit, builds the
 * level's objects through initGameObjects, and may load or show an interstitial ad depending on
 * the attempt count. Each render frame draws the background, ticks a 30-second countdown, moves
 * the player and tests it against the exit, stars, key, door and hazards; any of these can set
 * gameOver and the world's close-screen flag. closeScreen then grows or shrinks a white overlay
 * held in counter. Once gameOver is set, gameOver() either saves the result and moves on, or
 * resets the fields and requests screen 38.
 */
package com.fenvotro.obstacles.levelpacks.pack04;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockCircle;
import com.fenvotro.obstacles.gameobjects.BlockExpand;
import com.fenvotro.obstacles.gameobjects.BlockSpring;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Door;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Key;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.WallMoving;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level38 implements Screen {

	private int levelPack;
	private int level;
	/**
	 * Seconds left on the countdown, drawn by drawUI; it starts at 30.
	 */
	private int timer;
	/**
	 * Height in pixels of the white overlay that closeScreen draws from the bottom edge.
	 */
	private int counter;
	private int starCount;
	private boolean gameOver;
	private boolean levelComplete;
	private List<ButtonControl> controlButtons;

	private Obstacles myGame;
	private GameWorld world;
	private Player player;
	private Exit exit;
	private List<Star> stars;
	private List<BlockCircle> circleBlocks;
	private List<BlockSpring> springBlocks;
	private List<WallMoving> wallMoving;
	private List<Key> keys;
	private List<Door> doorLocked;
	private List<BlockExpand> expandBlocks;

	public Level38(Obstacles game) {
		myGame = game;
		levelPack = 4;
		level = 8;

		// These starting values are repeated in resetGame, so keep the two in step.
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;

		myGame.getWorld().getInterface().trackScreenView(levelPack, level);

		// Adds one to the pack's stat on every construction; closeScreen draws this value after a
		// failed run.
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);

		initGameObjects();
		myGame.getWorld().handleGameService();
		controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();

		if (world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}

		// Attempts rise only in gameOver's failure branch. When they reach AD_INTERVALS the ad is
		// shown and the count starts over.
		if (world.getAttemps() == Constants.AD_INTERVALS) {
			world.getInterface().showInterstitialAd();
			world.resetAttemps();
			world.setAdLoaded(false);
		}
	}

	@Override
	public void render(float runTime) {
		// Fill the entire screen with black.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_green, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();

		// Update the timer
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				Timer.instance().clear();
				if (timer > 1) {
					// resetGame turns touch off, so the first tick is what turns input back on.
					if (!myGame.getWorld().isTouchActive()) {
						myGame.getWorld().setTouchActive(true);
					}
					timer--;
				} else {
					gameOver = true;
					myGame.getWorld().setCloseScreen(true);
					myGame.getWorld().setTouchActive(false);
				}
			}
		}, 1f);

		// The off-screen test allows a 50-pixel margin past the left and bottom edges, but none
		// past the right and top edges.
		if ((player.getX() < -50) || (player.getX() > Constants.GAME_WIDTH) || (player.getY() < -50) || (player.getY() > Constants.GAME_HEIGHT)) {
			if (!gameOver) {
				if (world.isSoundOn()) {
					AssetLoader.fx_die.play();
				}
				gameOver = true;
				myGame.getWorld().setCloseScreen(true);
			}
		}

		// update the ui
		drawUI();
		player.update();

		if (!exit.isCollected() && !gameOver) {
			exit.draw();
			// Reaching the exit always ends the run. Only with all five stars is it a win; with
			// fewer it plays the death sound and counts as a failure.
			if (Intersector.overlaps(player.getColision(), exit.getColision())) {
				exit.collect(true);
				gameOver = true;
				if (getStarCount() == 5) {
					levelComplete = true;
				} else {
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
				}

				myGame.getWorld().setCloseScreen(true);
			}
		}

		for (Star star : stars) {
			if (!star.isCollected()) {
				star.draw();
				// Stars can no longer be collected once the run has ended, but they are still
				// drawn.
				if (!gameOver && Intersector.overlaps(player.getColision(), star.getColision())) {
					incStarCount();
					star.collect(true);
					if (world.isSoundOn()) {
						AssetLoader.fx_collect.play();
					}
				}
			}
		}

		if (circleBlocks != null) {
			for (BlockCircle block : circleBlocks) {
				block.draw();

				// BlockCircle, Door, BlockSpring and BlockExpand test themselves against the
				// player they were given in initGameObjects. Moving walls are tested here with
				// Intersector instead.
				if (block.getColision() && !gameOver) {
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		if (keys != null) {
			for (Key key : keys) {
				if (!key.isCollected()) {
					key.draw();
					// Key pickup has no gameOver check, so a key can still open its door during
					// the closing overlay.
					if (Intersector.overlaps(player.getColision(), key.getColision())) {
						key.collect(true);
						if (world.isSoundOn()) {
							AssetLoader.fx_unlock.play();
						}
						// The key id is used as an index into doorLocked, so key1 with id 0 opens
						// door1 at index 0.
						doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
					}
				}
			}
		}

		if (doorLocked != null) {
			for (Door door : doorLocked) {
				door.draw();

				if (door.getColision() && !gameOver) {
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		if (springBlocks != null) {
			for (BlockSpring crossBlock : springBlocks) {
				crossBlock.draw();

				if (crossBlock.getColision() && !gameOver) {
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		if (wallMoving != null) {
			for (WallMoving mWall : wallMoving) {
				mWall.draw();

				if (Intersector.overlaps(player.getColision(), mWall.getColision()) && !gameOver) {
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		if (expandBlocks != null) {
			for (BlockExpand expandBlock : expandBlocks) {
				expandBlock.draw();

				if (expandBlock.getColision() && !gameOver) {
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		// closeScreen runs before gameOver. During a game over both add 30, so the overlay grows
		// 60 per frame: from 680 it passes 1500 inside gameOver on the 14th frame, at 1520.
		closeScreen();

		// Show "game over" screen
		if (gameOver) {
			gameOver();
		}

	}

	public void drawUI() {
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
		// Draws the number just to the right of the 50-pixel timer icon placed at x 920.
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
		world.getBatch().end();

		for (ButtonControl button : controlButtons) {
			button.draw(world.getBatch());
		}
	}

	public void closeScreen() {
		if (world.getCloseScreen()) {
			// While the close flag is set the overlay grows. Past 1500 it plays the close sound
			// and clears the flag, and when no level is queued it requests screen 501.
			counter += 30;
			if (counter > 1500) {
				if (world.isSoundOn()) {
					AssetLoader.fx_close.play();
				}
				myGame.getWorld().setCloseScreen(false);

				if (world.getLoadLevel() == -1) {
					myGame.getGameState().setGameScreen(501);
				}
			}
		} else {
			// With no close flag the overlay shrinks: from 680 it takes 23 frames to stop at -10,
			// the first value below zero.
			if (counter >= 0)
				counter -= 30;
		}

		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
		// After a failed run, when the pack has under 50 stars, the pack's stat is drawn centred
		// on x 510 by subtracting half its width.
		if (gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
			String stats = "" + world.getStats(world.getLevelPack());
			AssetLoader.font_extra_large_pack4.draw(myGame.getWorld().getBatch(), stats, (510f
					- AssetLoader.font_extra_large_pack4.getBounds(stats).width / 2), 250);
		}
		world.getBatch().end();
	}

	public void gameOver() {
		counter += 30;
		// Acts once the overlay has passed 1500. A win saves the stars, queues level + 1 and
		// requests screen 502; a loss resets the fields and counts one more attempt.
		if (counter > 1500) {
			if (levelComplete) {
				// When this preference equals 1, the stars are updated only if the new count is
				// higher. Otherwise world.levelComplete records the level with its stars.
				if (AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
					if (getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars")) {
						world.updateLevelStars(levelPack, level, getStarCount());
					}
				} else {
					world.levelComplete(levelPack, level, getStarCount());
				}
				world.setLevelPack(levelPack);
				world.setLoadLevel(level + 1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			} else {
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(38);
			}
		}
	}

	public void resetGame() {
		// Puts the player back at (30, 350) and the exit back to uncollected; the star objects
		// keep their collected state.
		player.setX(30);
		player.setY(350);
		exit.collect(false);
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		world.setCloseScreen(false);
		myGame.getWorld().setTouchActive(false);
	}

	public void initGameObjects() {
		world = myGame.getWorld();
		player = world.getPlayer();
		// The exit, the stars and key1 draw with the world's batch; the hazards and the door are
		// given the world's camera instead.
		exit = new Exit(840, 430, 50, 50, world.getBatch());
		Star star1 = new Star(120, 155, 50, 50, world.getBatch());
		Star star2 = new Star(120, 525, 50, 50, world.getBatch());
		Star star3 = new Star(485, 80, 50, 50, world.getBatch());
		Star star4 = new Star(840, 150, 50, 50, world.getBatch());
		Star star5 = new Star(840, 600, 50, 50, world.getBatch());
		stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);

		Key key1 = new Key(485, 195, myGame.getWorld().getBatch());
		key1.setKeyId(0);
		keys = new ArrayList<Key>();
		keys.add(key1);

		Door door1 = new Door(760, 350, world.getCam(), player);
		door1.setKeyId(1);
		door1.setDoorLocation(1);
		doorLocked = new ArrayList<Door>();
		doorLocked.add(door1);

		BlockSpring spring1 = new BlockSpring(500, 150, world.getCam(), player);
		springBlocks = new ArrayList<BlockSpring>();
		springBlocks.add(spring1);

		// eBlock1 shares its position (840, 150) with star4.
		BlockExpand eBlock1 = new BlockExpand(840, 150, 150, world.getCam(), player);
		eBlock1.setSpeed(5);
		expandBlocks = new ArrayList<BlockExpand>();
		expandBlocks.add(eBlock1);

		WallMoving mWall1 = new WallMoving(300, 20, world.getCam());
		WallMoving mWall2 = new WallMoving(350, 20, world.getCam());
		WallMoving mWall3 = new WallMoving(400, 20, world.getCam());
		WallMoving mWall4 = new WallMoving(450, 20, world.getCam());
		WallMoving mWall5 = new WallMoving(500, 20, world.getCam());
		WallMoving mWall6 = new WallMoving(550, 20, world.getCam());
		WallMoving mWall7 = new WallMoving(600, 20, world.getCam());
		WallMoving mWall8 = new WallMoving(650, 20, world.getCam());
		wallMoving = new ArrayList<WallMoving>();
		wallMoving.add(mWall1);
		wallMoving.add(mWall2);
		wallMoving.add(mWall3);
		wallMoving.add(mWall4);
		wallMoving.add(mWall5);
		wallMoving.add(mWall6);
		wallMoving.add(mWall7);
		wallMoving.add(mWall8);

		BlockCircle circleBlock1 = new BlockCircle(40, 450, 160, myGame.getWorld().getCam(), player);
		BlockCircle circleBlock2 = new BlockCircle(40, 80, 160, myGame.getWorld().getCam(), player);
		circleBlock1.setSpeed(5);
		circleBlock1.setDirection(1);
		circleBlock2.setSpeed(5);
		circleBlock2.setDirection(1);

		circleBlocks = new ArrayList<BlockCircle>();
		circleBlocks.add(circleBlock1);
		circleBlocks.add(circleBlock2);

		// Called here so that a new screen starts from the same fields as a restart, with touch
		// disabled until the first timer tick.
		resetGame();
	}

	public int getStarCount() {
		return starCount;
	}

	public void incStarCount() {
		starCount++;
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {
		// hide hands off to dispose, which releases nothing in this class.
		dispose();
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

	}
}
