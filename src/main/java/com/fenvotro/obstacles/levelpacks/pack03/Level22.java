/*
 * Runs one timed level as a libGDX Screen. The constructor records the visit, builds the stars,
 * exit, rotating block, keys, doors and rotating walls, and may load or show an interstitial ad.
 * Each render frame draws everything and ticks a 30-second countdown through the shared Timer. The
 * run ends when the player leaves the screen, touches a hazard, runs out of time or reaches the
 * exit. A white overlay whose height is held in counter slides open at the start and closed at the
 * end. Once it passes 1500, gameOver either saves the result and moves to screen 502, or resets
 * and requests screen 22.
 */
package com.fenvotro.obstacles.levelpacks.pack03;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockRotateLeft;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Door;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Key;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.WallRotate;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level22 implements Screen {

	private List<Star> stars;
	private List<Key> keys;
	private List<Door> doorLocked;
	private List<BlockRotateLeft> rotatingLeftBlocks;
	private List<WallRotate> wallRotate;

	private Obstacles myGame;
	private GameWorld world;
	private Player player;
	private Exit exit;

	private List<ButtonControl> controlButtons;

	private int levelPack;
	private int level;
	private int timer;

	/**
	 * Height in pixels of the white overlay drawn by closeScreen. It starts at 680 and shrinks by
	 * 30 per frame down to -10 to reveal the level, then grows again once the close-screen flag is
	 * set.
	 */
	private int counter;
	private int starCount;

	private boolean gameOver;
	private boolean levelComplete;

	public Level22(Obstacles game) {
		this.myGame = game;

		this.levelPack = 3;
		this.level = 2;

		this.timer = 30;
		this.counter = 680;
		this.starCount = 0;

		this.gameOver = false;
		this.levelComplete = false;

		// The attempt is counted in the pack's stats before any object exists; closeScreen shows
		// this number after a failed run.
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);

		// initGameObjects assigns world and player, so it has to run before the ad checks below
		// read world.
		this.initGameObjects();

		myGame.getWorld().handleGameService();

		// The cast requires the current input processor to be an InputHandler; drawUI draws this
		// same button list every frame.
		controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();

		// The attempt count kept by gameOver drives ads. At AD_INTERVALS_LOAD one ad is loaded,
		// once; at AD_INTERVALS it is shown and both the count and the loaded flag start over.
		if (world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}

		if (world.getAttemps() == Constants.AD_INTERVALS) {
			world.getInterface().showInterstitialAd();
			world.resetAttemps();
			world.setAdLoaded(false);
		}
	}

	@Override
	public void render(float runTime) {
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_red, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();

		// A new task is queued every frame, but the first one to fire clears every task on the
		// global Timer, so the countdown drops about once per second rather than once per frame.
		// The first tick also turns back on the touch input that resetGame switched off. When
		// timer reaches 1 the run ends instead of counting on to 0.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				Timer.instance().clear();
				if (timer > 1) {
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
		}, 1);

		// Leaving the screen, with 50 pixels of slack on the left and bottom edges, kills the
		// player. The !gameOver guard keeps the sound from replaying on later frames.
		if ((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) && !gameOver) {
			if (world.isSoundOn()) {
				AssetLoader.fx_die.play();
			}
			gameOver = true;
			myGame.getWorld().setCloseScreen(true);
		}

		drawUI();

		player.update();

		// Reaching the exit always ends the run, but it is a win only with all 5 stars. With fewer
		// stars the death sound plays and gameOver treats the run as a loss.
		if (!exit.isCollected() && !gameOver) {
			exit.draw();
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
				// Stars stop counting once the run is over. A star touched on the same frame as
				// the exit is therefore not added, because the exit check above runs first.
				if (!gameOver && Intersector.overlaps(player.getColision(), star.getColision())) {
					incStarCount();
					star.collect(true);
					if (world.isSoundOn()) {
						AssetLoader.fx_collect.play();
					}
				}
			}
		}

		if (rotatingLeftBlocks != null) {
			for (BlockRotateLeft rotatingBlock : rotatingLeftBlocks) {
				rotatingBlock.draw();
				if (Intersector.overlaps(player.getColision(), rotatingBlock.getColision()) && !gameOver) {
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
					// The key id is used as an index into doorLocked, so the list order decides
					// which door opens. For example, key1 (id 0) opens door1, the first entry, and
					// key2 (id 1) opens door2.
					if (Intersector.overlaps(player.getColision(), key.getColision())) {
						key.collect(true);
						if (world.isSoundOn()) {
							AssetLoader.fx_unlock.play();
						}
						doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
					}
				}
			}
		}

		if (doorLocked != null) {
			for (Door door : doorLocked) {
				door.draw();
				// Doors and rotating walls were given the player in initGameObjects; they test the
				// hit themselves and return it as a boolean.
				if (door.getColision() && !gameOver) {
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		if (wallRotate != null) {
			for (WallRotate rWall : wallRotate) {
				rWall.draw();
				if (rWall.getColision() && !gameOver) {
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		// closeScreen runs before gameOver, and during a game over each adds 30 to counter, so it
		// rises by 60 per frame. Starting from -10, it passes 1500 after 26 frames.
		closeScreen();

		if (gameOver) {
			gameOver();
		}
	}

	public void drawUI() {
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
		world.getBatch().end();

		// The buttons are drawn after end(), with the batch handed to each one.
		for (ButtonControl button : controlButtons) {
			button.draw(world.getBatch());
		}
	}

	/**
	 * With the close flag set, the overlay grows by 30 per frame. Past 1500 it plays the close
	 * sound and clears the flag, and switches to screen 501 only when the world's load level is
	 * -1. Without the flag it shrinks until it drops below 0.
	 */
	public void closeScreen() {
		if (world.getCloseScreen()) {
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
			if (counter >= 0) {
				counter -= 30;
			}
		}
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);

		// After a failed run, and while the pack holds fewer than 50 stars, the attempt count is
		// drawn centred on x 510.
		if (gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
			String stats = "" + world.getStats(world.getLevelPack());

			BitmapFont.TextBounds bounds = AssetLoader.font_extra_large_pack3.getBounds(stats);

			AssetLoader.font_extra_large_pack3.draw(myGame.getWorld().getBatch(), stats, 510 - bounds.width / 2, 250);
		}

		world.getBatch().end();
	}

	/**
	 * Runs every frame after the run ends and waits for the overlay to pass 1500. On a win where
	 * the level3_2 preference already reads 1, the saved star count is only raised. Otherwise the
	 * level is recorded as complete, and the next level and star count are handed to the world
	 * before switching to screen 502. A loss resets, counts one attempt for the ad logic and
	 * requests screen 22.
	 */
	public void gameOver() {
		counter += 30;
		if (counter > 1500) {
			if (levelComplete) {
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
				myGame.getGameState().setGameScreen(22);
			}
		}
	}

	/**
	 * Puts the player back at (30, 320), reopens the exit, and restores the countdown, overlay and
	 * flags. Touch stays off until the first timer tick.
	 */
	public void resetGame() {
		player.setX(30);
		player.setY(320);

		exit.collect(false);

		timer = 30;
		counter = 680;
		starCount = 0;

		gameOver = false;
		levelComplete = false;
		world.setCloseScreen(false);
		myGame.getWorld().setTouchActive(false);
	}

	/**
	 * Coordinates are in game pixels. Keys index doorLocked by key id, so the order of that list
	 * matters. The method ends with resetGame, which needs player and exit to exist.
	 */
	public void initGameObjects() {
		this.world = myGame.getWorld();
		this.player = world.getPlayer();

		this.exit = new Exit(780, 310, 50, 50, world.getBatch());

		Star star1 = new Star(245, 145, 50, 50, world.getBatch());
		Star star2 = new Star(245, 485, 50, 50, world.getBatch());
		Star star3 = new Star(715, 80, 50, 50, world.getBatch());
		Star star4 = new Star(715, 550, 50, 50, world.getBatch());
		Star star5 = new Star(620, 310, 50, 50, world.getBatch());

		stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);

		BlockRotateLeft lBlock1 = new BlockRotateLeft(550, 260, 50, 50, world.getCam());
		lBlock1.setSpeed(5);
		lBlock1.setDistance(110);

		this.rotatingLeftBlocks = new ArrayList<BlockRotateLeft>();
		this.rotatingLeftBlocks.add(lBlock1);

		Key key1 = new Key(900, 90, myGame.getWorld().getBatch());
		Key key2 = new Key(900, 550, myGame.getWorld().getBatch());
		Key key3 = new Key(495, 310, myGame.getWorld().getBatch());
		key1.setKeyId(0);
		key2.setKeyId(1);
		key3.setKeyId(2);
		this.keys = new ArrayList<Key>();
		this.keys.add(key1);
		this.keys.add(key2);
		this.keys.add(key3);

		Door door1 = new Door(170, 70, world.getCam(), player);
		Door door2 = new Door(170, 410, world.getCam(), player);
		Door door3 = new Door(700, 240, world.getCam(), player);
		door1.setKeyId(1);
		door2.setKeyId(0);
		door3.setKeyId(2);
		door1.setDoorLocation(4);
		door2.setDoorLocation(1);
		door3.setDoorLocation(3);

		doorLocked = new ArrayList<Door>();
		doorLocked.add(door1);
		doorLocked.add(door2);
		doorLocked.add(door3);

		WallRotate rotWall1 = new WallRotate(650, 15, world.getCam(), player);
		WallRotate rotWall2 = new WallRotate(650, 485, world.getCam(), player);

		wallRotate = new ArrayList<WallRotate>();
		wallRotate.add(rotWall1);
		wallRotate.add(rotWall2);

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
		// Hiding the screen hands off to dispose, which releases nothing here.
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
