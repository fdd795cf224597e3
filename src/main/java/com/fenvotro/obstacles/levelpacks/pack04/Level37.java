package com.fenvotro.obstacles.levelpacks.pack04;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockCircle;
import com.fenvotro.obstacles.gameobjects.BlockExpand;
import com.fenvotro.obstacles.gameobjects.BlockMove;
import com.fenvotro.obstacles.gameobjects.BlockSpring;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Door;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Key;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Portal;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.Wall;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level37 implements Screen {

	/** Game Helper Variables **/

	// Number of seconds for timer
	private int timer;

	// Height of the closing screen overlay
	private int counter;

	// Score counter for # of Stars obtained on a level
	private int starCount;

	// Flags for various game states
	private boolean gameOver;
	private boolean levelComplete;

	/** Game Objects **/

	// Reference to object that holds all game logic
	private GameWorld world;

	// Reference to game
	private Obstacles myGame;

	// Player object
	private Player player;

	// Level exit
	private Exit exit;

	// Moving obstacles
	private List<BlockMove> movingBlocks;

	// Expanding obstacles
	private List<BlockExpand> expandBlocks;

	// Door to unlock with a key
	private List<Door> doorLocked;

	// Keys to unlock doors
	private List<Key> keys;

	// Portals for teleporting the player to different locations
	private List<Portal> portals;

	// Collectible stars
	private List<Star> stars;

	// Circle obstacles
	private List<BlockCircle> circleBlocks;

	// Spring obstacles
	private List<BlockSpring> springBlocks;

	// Walls that player should avoid
	private List<Wall> wallRegular;

	// List of control buttons
	private List<ButtonControl> controlButtons;

	// Level data
	private int levelPack;

	private int level;

	/** First-time Creation **/

	public Level37(Obstacles game) {

		// Initialize main Game Object
		myGame = game;

		// Level identifier
		levelPack = 4;
		level = 7;

		// Initial timer/score values
		timer = 30; // Level countdown in seconds
		counter = 680; // Used for game over

		// Game stats
		starCount = 0;

		// Flags for game state
		gameOver = false;
		levelComplete = false;

		// Analytics - register screen view
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);

		// Analytics - track # of attempted level
		myGame.getWorld().incStats(levelPack,
				myGame.getWorld().getStats(levelPack) + 1);

		// Initialize game objects
		initGameObjects();

		// Check for game services
		myGame.getWorld().handleGameService();

		// *** Control Buttons ***

		// Obtain access to control buttons
		controlButtons = ((InputHandler) Gdx.input.getInputProcessor())
				.getControlButtons();

		// *** Ads ***

		if (world.getAttemps() == Constants.AD_INTERVALS_LOAD && world.isAdLoaded() == false) {
			// At the 8th attempt the ad is loaded once. The flag stops it from being reloaded on
			// attempts 8 and 9.
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}

		if (world.getAttemps() == Constants.AD_INTERVALS) {
			// At the 10th attempt the loaded ad is shown and the cycle restarts from zero.
			world.getInterface().showInterstitialAd();
			world.resetAttemps();
			world.setAdLoaded(false);
		}

	}

	// Render the game
	@Override
	public void render(float runTime) {

		/** Black Background **/
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		/** GameSubs **/

		// Background
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_green, 0, 0,
				Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();

		// Game timer
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				// Each frame schedules another one-second task, so clearing all pending tasks here
				// keeps the countdown to about one step per second instead of one per frame.
				Timer.instance().clear();
				// The countdown never shows 0. Starting from 30, the 30th tick finds timer at 1
				// and ends the game.
				if (timer > 1) {
					// Enable touch
					if (!myGame.getWorld().isTouchActive()) {
						// Touch stays off after resetGame until this first tick, giving the player
						// about a second before input counts.
						myGame.getWorld().setTouchActive(true);
					}
					timer = timer - 1;

				} else {
					gameOver = true;
					myGame.getWorld().setCloseScreen(true);
					myGame.getWorld().setTouchActive(false);
				}
			}
		}, 1);

		// Player falls off screen
		if (player.getX() < -50 || player.getX() > Constants.GAME_WIDTH
				|| player.getY() < -50
				|| player.getY() > Constants.GAME_HEIGHT) {

			// The guard keeps the sound and the flag from firing again on later frames.
			if (!gameOver) {
				// Play falling sound effect
				if (world.isSoundOn()) {
					AssetLoader.fx_die.play();
				}
				gameOver = true;
				myGame.getWorld().setCloseScreen(true);

			}
		}

		/** UI Update **/
		drawUI();

		// ***** Game objects update *****

		/** Update/Display Player **/
		player.update();

		// Exit & Stars
		if (!exit.isCollected() && !gameOver) {

			exit.draw();

			// Exit interaction
			if (Intersector.overlaps(player.getColision(), exit.getColision())) {
				exit.collect(true);
				gameOver = true;

				// Level completed
				if (getStarCount() == 5) {
					levelComplete = true;
				} else {
					// Play "Level Not Complete" sound effect
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
				}

				myGame.getWorld().setCloseScreen(true);
			}
		}

		// Level stars
		for (Star star : stars) {

			// Draw only if not collected and visible
			if (!star.isCollected()) {

				star.draw();

				// The exit check runs first, so a star touched on the same frame the exit is
				// reached is not counted.
				if (!gameOver
						&& Intersector.overlaps(player.getColision(),
								star.getColision())) {
					incStarCount();
					star.collect(true);

					// Play "collect star" sound effect
					if (world.isSoundOn()) {
						AssetLoader.fx_collect.play();
					}

				}
			}
		}

		// Movable Objects
		if (movingBlocks != null) {

			for (BlockMove mBlock : movingBlocks) {

				mBlock.update();

				// Block collision with player
				if (Intersector.overlaps(player.getColision(),
						mBlock.getColision()) && !gameOver) {

					// Play "death" sound effect
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}

					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		// Circle objects
		if (circleBlocks != null) {

			for (BlockCircle cBlock : circleBlocks) {

				cBlock.draw();

				if (cBlock.getColision() && !gameOver) {

					// Play "death" sound effect
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}

					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		// Keys
		if (keys != null) {

			for (Key key : keys) {

				if (!key.isCollected()) {

					key.draw();

					if (Intersector.overlaps(player.getColision(),
							key.getColision())) {
						key.collect(true);

						// Play "key unlock" sound effect
						if (world.isSoundOn()) {
							AssetLoader.fx_unlock.play();
						}

						// The key id is an index into doorLocked, so key 0 opens door1. It must
						// not exceed the door count.
						doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
					}
				}
			}
		}

		// Door
		if (doorLocked != null) {

			for (Door door : doorLocked) {

				door.draw();

				// Door collision with player
				if (door.getColision() && !gameOver) {

					// Play "death" sound effect
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}

					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		// Spring objects
		if (springBlocks != null) {

			for (BlockSpring crossBlock : springBlocks) {

				crossBlock.draw();

				// Block collision with player
				if (crossBlock.getColision() && !gameOver) {

					// Play "death" sound effect
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}

					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		// Walls
		if (wallRegular != null) {

			for (Wall rWall : wallRegular) {

				rWall.draw();

				// Wall collision with player
				if (Intersector
						.overlaps(player.getColision(), rWall.getColision())
						&& !gameOver) {

					// Play "death" sound effect
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}

					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		// Portals
		for (Portal portal : portals) {

			portal.draw();

			if (Intersector.overlaps(player.getColision(),
					portal.getColision())) {

				if (portal.isActive()) {

					// Play "teleport" sound effect
					if (world.isSoundOn()) {
						AssetLoader.fx_portal.play();
					}

					// The teleport id is an index into portals, so portal1 and portal2 send the
					// player to each other. The ids must stay within the list size.
					player.setX(portals.get(portal.getTeleportId()).getX());
					player.setY(portals.get(portal.getTeleportId()).getY());
					// The destination is switched off so the player landing on it is not sent
					// straight back.
					portals.get(portal.getTeleportId()).setActive(false);
				}
			} else if (!Intersector.overlaps(player.getColision(),
					portals.get(portal.getTeleportId()).getColision())) {
				// The partner is switched back on only once the player is clear of both this
				// portal and the partner.
				portals.get(portal.getTeleportId()).setActive(true);
			}
		}

		// Expandable blocks
		if (expandBlocks != null) {

			for (BlockExpand expandBlock : expandBlocks) {

				expandBlock.draw();

				// Block collision with player
				if (expandBlock.getColision() && !gameOver) {

					// Play "death" sound effect
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}

					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		/** Game over screen animation **/
		closeScreen();

		/** Game Over Screen **/
		if (gameOver) {
			gameOver();
		}

	}

	// Draw Interface
	public void drawUI() {

		// Interface
		world.getBatch().begin();

		// Draw timer
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), timer + "",
				973, 22);

		world.getBatch().end();

		// Draw control buttons
		for (ButtonControl button : controlButtons) {
			button.draw(world.getBatch());
		}

	}

	// Close screen
	public void closeScreen() {
		// Grow the closing overlay
		if (world.getCloseScreen()) {

			// While closing, gameOver() also adds 30, so with gameOver set the overlay grows 60
			// per frame.
			counter = counter + 30;

			// Close screen
			if (counter > 1500) {

				// Play "close" sound effect
				if (world.isSoundOn()) {
					AssetLoader.fx_close.play();
				}

				myGame.getWorld().setCloseScreen(false);

				// Switch screens when no level is queued
				if (world.getLoadLevel() == -1) {
					myGame.getGameState().setGameScreen(501);
				}
			}
		}
		// Otherwise shrink the overlay
		else {

			// The overlay starts at 680, the full screen height, and shrinks 30 per frame. It
			// stops just below zero, at -10.
			if (counter >= 0) {
				counter = counter - 30;
			}
		}

		// Close level screen
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0,
				Constants.GAME_WIDTH, counter);

		// Draw number of attempts
		if (gameOver && !levelComplete
				&& world.countStarsByLevelPack(world.getLevelPack()) < 50) {

			String stats = world.getStats(world.getLevelPack()) + "";

			AssetLoader.font_extra_large_pack4.draw(myGame.getWorld()
					.getBatch(), stats,
					510 - AssetLoader.font_extra_large_pack4.getBounds(stats).width / 2,
					250);
		}

		world.getBatch().end();
	}

	// Game Over
	public void gameOver() {
		// Grow the closing overlay
		counter = counter + 30;

		if (counter > 1500) {
			// Player has successfully completed the level
			if (levelComplete) {

				// Update level statistics
				if (AssetLoader.prefs.getInteger("level" + levelPack + "_"
						+ level) == 1) {
					if (getStarCount() > AssetLoader.prefs.getInteger("level"
							+ levelPack + "_" + level + "_stars")) {
						world.updateLevelStars(levelPack, level, getStarCount());
					}
				} else {
					world.levelComplete(levelPack, level, getStarCount());
				}

				// Calculate loaded level
				world.setLevelPack(levelPack);
				// Queues the next level in the pack, which is 8 here.
				world.setLoadLevel(level + 1);
				world.setCurrStars(getStarCount());

				myGame.getWorld().setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			}
			// Player failed
			else {

				// Resetting before the screen change restores counter to 680 and clears the flags
				// so the level starts fresh.
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(37);
			}

		}
	}

	// Restart current level
	public void resetGame() {

		// Reset game variables
		player.setX(30);
		// Spawn point. It must lie clear of the walls and blocks placed in initGameObjects.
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

	// Initialize game objects
	public void initGameObjects() {
		// Initialize Game World
		world = myGame.getWorld();
		// world must be set here first, because the constructor reads it right after this call.
		player = world.getPlayer();

		// Level exit
		exit = new Exit(865, 530, 50, 50,
				world.getBatch());

		// Create collectable stars
		Star star1 = new Star(150, 150, 50, 50,
				world.getBatch());
		Star star2 = new Star(150, 495, 50, 50,
				world.getBatch());
		Star star3 = new Star(450, 150, 50, 50,
				world.getBatch());
		Star star4 = new Star(450, 495, 50, 50,
				world.getBatch());
		Star star5 = new Star(725, 150, 50, 50,
				world.getBatch());

		stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);

		// Key
		Key key = new Key(300, 600, myGame.getWorld().getBatch());
		// Matches door1's key id and its index in doorLocked.
		key.setKeyId(0);

		keys = new ArrayList<Key>();
		keys.add(key);

		// Locked door
		Door door1 = new Door(790, 450, world.getCam(), player);
		door1.setKeyId(0);
		door1.setDoorLocation(1);

		doorLocked = new ArrayList<Door>();
		doorLocked.add(door1);

		// Moving block
		BlockMove mBlock1 = new BlockMove(640, 0,
				50, 50, 20, world.getCam());

		movingBlocks = new ArrayList<BlockMove>();
		movingBlocks.add(mBlock1);

		// Spring block
		BlockSpring springBlock1 = new BlockSpring(850,
				150, world.getCam(), player);

		springBlocks = new ArrayList<BlockSpring>();
		springBlocks.add(springBlock1);

		// Expanding blocks
		BlockExpand eBlock1 = new BlockExpand(150,
				150, 150, world.getCam(), player);
		BlockExpand eBlock2 = new BlockExpand(450,
				150, 150, world.getCam(), player);
		eBlock1.setSpeed(5);
		eBlock2.setSpeed(5);

		expandBlocks = new ArrayList<BlockExpand>();
		expandBlocks.add(eBlock1);
		expandBlocks.add(eBlock2);

		// Walls
		Wall rWall1 = new Wall(700, 300, 500, 50,
				world.getCam());
		Wall rWall2 = new Wall(700, 300, 50, 500,
				world.getCam());

		wallRegular = new ArrayList<Wall>();
		wallRegular.add(rWall1);
		wallRegular.add(rWall2);

		// Portals
		Portal portal1 = new Portal(760, 360,
				myGame.getWorld().getCam());
		Portal portal2 = new Portal(950, 150,
				myGame.getWorld().getCam());
		portal1.setPortalId(0);
		// Portal ids equal their positions in the portals list, which render relies on.
		portal1.setTeleportId(1);
		portal2.setPortalId(1);
		portal2.setTeleportId(0);

		portals = new ArrayList<Portal>();
		portals.add(portal1);
		portals.add(portal2);

		// Circle blocks
		BlockCircle circleBlock1 = new BlockCircle(50,
				400, 200,
				myGame.getWorld().getCam(), player);
		BlockCircle circleBlock2 = new BlockCircle(360,
				400, 200,
				myGame.getWorld().getCam(), player);
		circleBlock1.setSpeed(5);
		circleBlock1.setDirection(1);
		circleBlock2.setSpeed(5);
		circleBlock2.setDirection(2);

		circleBlocks = new ArrayList<BlockCircle>();
		circleBlocks.add(circleBlock1);
		circleBlocks.add(circleBlock2);

		// Reset level
		resetGame();
	}

	// Return star count
	public int getStarCount() {
		return starCount;
	}

	// Increment star count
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
