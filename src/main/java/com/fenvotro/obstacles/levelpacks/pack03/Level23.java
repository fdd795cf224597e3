/*
 * Runs one timed level as a libGDX Screen, with one key and door, two dead blocks, four spring
 * blocks, one cross block and a moving wall. The constructor counts the visit, builds the objects
 * and handles interstitial ads based on the attempt count. Each render frame draws the scene and
 * ticks a 30-second countdown. Leaving the screen, touching a hazard, timing out or reaching the
 * exit ends the run. A white overlay sized by counter then closes, and gameOver either stores the
 * result and moves to screen 502, or resets and requests screen 23. Player, batch, camera and the
 * close-screen and touch flags all live in the shared GameWorld.
 */
package com.fenvotro.obstacles.levelpacks.pack03;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockCross;
import com.fenvotro.obstacles.gameobjects.BlockDead;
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

public class Level23 implements Screen {

	private List<Star> stars;
	private List<Key> keys;
	private List<Door> doorLocked;
	/**
	 * Dead blocks and the moving wall are tested with a rectangle overlap in render. Spring and
	 * cross blocks hold the player and report a hit as a boolean.
	 */
	private List<BlockDead> deadBlocks;
	private List<BlockSpring> springBlocks;
	private List<BlockCross> crossBlocks;
	private List<WallMoving> wallMoving;

	private Obstacles myGame;
	private GameWorld world;
	private Player player;
	private Exit exit;

	private List<ButtonControl> controlButtons;

	private int levelPack;
	private int level;
	private int timer;

	/**
	 * Pixel height of the white overlay. It opens from 680 to -10 in steps of 30 and closes upward
	 * once the world's close-screen flag is set.
	 */
	private int counter;
	private int starCount;

	private boolean gameOver;
	private boolean levelComplete;

	public Level23(Obstacles game) {
		this.myGame = game;

		this.levelPack = 3;
		this.level = 3;

		this.timer = 30;
		this.counter = 680;
		this.starCount = 0;

		this.gameOver = false;
		this.levelComplete = false;

		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		// The attempt is counted before the level is built; after a failed run closeScreen
		// displays this value.
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);

		// world is first assigned inside initGameObjects, so this call must stay ahead of the ad
		// checks that read it.
		this.initGameObjects();

		myGame.getWorld().handleGameService();

		// The cast only works when the active input processor is an InputHandler.
		controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();

		// The ad is loaded once when attempts equal AD_INTERVALS_LOAD. It is shown at
		// AD_INTERVALS, and that resets both the attempt count and the loaded flag.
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

		// Every frame queues a task one second out, but the first to run clears every task on the
		// global Timer, so timer falls roughly once per second. That tick also re-enables the
		// touch input that resetGame disabled. The run is lost when timer would go below 1.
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

		// The check allows 50 pixels beyond the left and bottom edges, and none on the right and
		// top. The !gameOver guard stops the sound and flags from repeating.
		if ((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) && !gameOver) {
			if (world.isSoundOn()) {
				AssetLoader.fx_die.play();
			}
			gameOver = true;
			myGame.getWorld().setCloseScreen(true);
		}

		drawUI();

		player.update();

		// Touching the exit ends the run either way. levelComplete is set only when all 5 stars
		// are held; otherwise it counts as a death.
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
				// Stars are checked after the exit, so one touched on the same frame as the exit
				// is not counted.
				if (!gameOver && Intersector.overlaps(player.getColision(), star.getColision())) {
					incStarCount();
					star.collect(true);
					if (world.isSoundOn()) {
						AssetLoader.fx_collect.play();
					}
				}
			}
		}

		if (deadBlocks != null) {
			for (BlockDead deadBlock : deadBlocks) {
				deadBlock.draw();
				if (Intersector.overlaps(player.getColision(), deadBlock.getColision()) && !gameOver) {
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
					// The key id indexes doorLocked directly. The single key (id 0) opens door1 at
					// index 0, and an id with no door at that index would throw
					// IndexOutOfBoundsException.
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
				// Doors, springs and the cross block check the player themselves. Any one of them
				// ends the run only once, because of the !gameOver guard.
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
			for (BlockSpring springBlock : springBlocks) {
				springBlock.draw();
				if (springBlock.getColision() && !gameOver) {
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		if (crossBlocks != null) {
			for (BlockCross crossBlock : crossBlocks) {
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

		// closeScreen runs first, and while the game is over gameOver also adds 30. The overlay
		// therefore climbs 60 per frame and goes from -10 past 1500 in 26 frames.
		closeScreen();

		if (gameOver) {
			gameOver();
		}
	}

	public void drawUI() {
		world.getBatch().begin();
		// The countdown icon and its number are drawn inside one begin/end pair. The buttons are
		// drawn after end(), each receiving the batch.
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
		world.getBatch().end();

		for (ButtonControl button : controlButtons) {
			button.draw(world.getBatch());
		}
	}

	/**
	 * While the close flag is set, the overlay grows by 30 per frame. Past 1500 it plays the close
	 * sound and clears the flag, switching to screen 501 only when the world's load level is -1.
	 * Otherwise the overlay shrinks while counter is 0 or more.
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

		// The attempt count is shown only after a failed run, and only while the pack's collected
		// stars number fewer than 50. Its width is halved to centre it on x 510.
		if (gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
			String stats = "" + world.getStats(world.getLevelPack());

			BitmapFont.TextBounds bounds = AssetLoader.font_extra_large_pack3.getBounds(stats);

			AssetLoader.font_extra_large_pack3.draw(myGame.getWorld().getBatch(), stats, 510 - bounds.width / 2, 250);
		}

		world.getBatch().end();
	}

	/**
	 * Called every frame once the run is over; nothing happens until counter passes 1500. On a
	 * win, if the level3_3 preference already reads 1, the saved stars are only updated when this
	 * run beat them. Otherwise the level is marked complete, and then level + 1 and the star count
	 * go to the world before screen 502. A loss resets, counts an attempt and requests screen 23.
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
				myGame.getGameState().setGameScreen(23);
			}
		}
	}

	/**
	 * Returns the player to (30, 320), reopens the exit and restores the countdown, overlay
	 * height, star count and flags. Touch stays disabled until the next timer tick.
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
	 * Key ids must match positions in doorLocked, because render looks doors up by index.
	 * resetGame at the end relies on player and exit already being set.
	 */
	public void initGameObjects() {
		this.world = myGame.getWorld();
		this.player = world.getPlayer();

		this.exit = new Exit(950, 560, 50, 50, world.getBatch());

		Star star1 = new Star(440, 240, 50, 50, world.getBatch());
		Star star2 = new Star(440, 360, 50, 50, world.getBatch());
		Star star3 = new Star(560, 240, 50, 50, world.getBatch());
		Star star4 = new Star(560, 360, 50, 50, world.getBatch());
		Star star5 = new Star(85, 545, 50, 50, world.getBatch());

		stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);

		Key key1 = new Key(950, 100, myGame.getWorld().getBatch());
		key1.setKeyId(0);
		this.keys = new ArrayList<Key>();
		this.keys.add(key1);

		Door door1 = new Door(10, 470, world.getCam(), player);
		door1.setKeyId(0);
		door1.setDoorLocation(4);
		doorLocked = new ArrayList<Door>();
		doorLocked.add(door1);

		BlockDead dBlock1 = new BlockDead(500, 30, 50, 50, world.getCam());
		BlockDead dBlock2 = new BlockDead(500, 580, 50, 50, world.getCam());
		deadBlocks = new ArrayList<BlockDead>();
		deadBlocks.add(dBlock1);
		deadBlocks.add(dBlock2);

		BlockSpring spring1 = new BlockSpring(350, 150, world.getCam(), player);
		BlockSpring spring2 = new BlockSpring(650, 150, world.getCam(), player);
		BlockSpring spring3 = new BlockSpring(350, 470, world.getCam(), player);
		BlockSpring spring4 = new BlockSpring(650, 470, world.getCam(), player);

		springBlocks = new ArrayList<BlockSpring>();
		springBlocks.add(spring1);
		springBlocks.add(spring2);
		springBlocks.add(spring3);
		springBlocks.add(spring4);

		BlockCross cBlock1 = new BlockCross(500, 300, world.getCam(), player);
		crossBlocks = new ArrayList<BlockCross>();
		crossBlocks.add(cBlock1);

		WallMoving mWall1 = new WallMoving(850, 30, world.getCam());
		wallMoving = new ArrayList<WallMoving>();
		wallMoving.add(mWall1);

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
		// hide forwards to dispose, which has no resources to free here.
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
