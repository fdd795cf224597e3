/*
 * A timed puzzle level for pack 4, level 3. It builds a fixed layout of five stars, keys, locked
 * doors, moving blocks, spring blocks, walls and two linked portals, and every frame it draws them
 * and tests the player against each one. A round ends on a hazard hit, leaving the screen, the
 * countdown running out, or reaching the exit. Only the exit with all five stars counts as
 * success. The fields gameOver, levelComplete, counter, timer and starCount, plus the world's
 * close-screen and touch flags, are shared by render, closeScreen, gameOver and resetGame. The
 * round's outcome waits until counter, the height of a white overlay, passes 1500.
 */
package com.fenvotro.obstacles.levelpacks.pack04;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.fenvotro.obstacles.Obstacles;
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

public class Level33 implements Screen {

	private Obstacles myGame;
	private GameWorld world;
	/**
	 * timer holds the seconds left, starting at 30. counter is the height in pixels of the white
	 * overlay drawn in closeScreen, starting at 680. starCount is the number of stars collected
	 * this round.
	 */
	private int levelPack, level, timer, counter, starCount;
	/**
	 * Once gameOver is set, the collision checks below stop ending the round again, and gameOver()
	 * runs every frame. levelComplete decides whether that method saves progress or restarts.
	 */
	private boolean gameOver, levelComplete;
	
	// Screen objects
	private Player player;
	private Exit exit;
	private List<Star> stars;
	private List<Key> keys;
	private List<Door> doorLocked;
	private List<BlockMove> movingBlocks;
	private List<BlockSpring> springBlocks;
	private List<Wall> wallRegular;
	private List<Portal> portals;
	
	private List<ButtonControl> controlButtons;
	
	/**
	 * initGameObjects must run before the ad checks at the end, because it is what assigns the
	 * world field those checks read.
	 */
	public Level33(Obstacles game)
	{
		myGame = game;
		
		levelPack = 4;
		level = 3;
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		
		/* ------------------------------ */
		/* Track screen view and stats */
		/* ------------------------------ */
		
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		// Raises this pack's stat by one per construction. closeScreen prints this same stat as
		// the attempt number after a failed round.
		myGame.getWorld().incStats(levelPack, (myGame.getWorld().getStats(levelPack) + 1));
		
		/* ------------------------------ */
		/* Initialize game objects */
		/* ------------------------------ */
		
		initGameObjects();
		
		/* ------------------------------ */
		/* Handle game service if exists */
		/* ------------------------------ */
		
		myGame.getWorld().handleGameService();
		
		/* ------------------------------ */
		/* Add buttons */
		/* ------------------------------ */
		
		controlButtons = ((InputHandler)Gdx.input.getInputProcessor()).getControlButtons();
		
		/* ------------------------------ */
		/* Load ads */
		/* ------------------------------ */
		
		if (world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
			// The interstitial is loaded once, when attempts reach the load threshold; the flag
			// stops a second load at the same count.
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}
		
		// On reaching the show interval, the attempt count and loaded flag are both cleared, so
		// the next cycle loads a fresh ad.
		if (world.getAttemps() == Constants.AD_INTERVALS) {
			world.getInterface().showInterstitialAd();
			world.resetAttemps();
			world.setAdLoaded(false);
		}
	}

	/**
	 * Runs once per frame. Order matters: the countdown and out-of-bounds checks come first, then
	 * UI, then objects, and closeScreen and gameOver last, so a round ended this frame starts its
	 * closing animation at once.
	 */
	@Override
	public void render(float runTime) {
		
		/* ------------------------------------ */
		/* Set screen background */
		/* ------------------------------------ */
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		world.getBatch().begin();		
		world.getBatch().draw(AssetLoader.bg_green, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();
		
		/* ------------------------------------ */
		/* Screen timer */
		/* ------------------------------------ */
		
		Timer.schedule(new Task() {
		    @Override
		    public void run() {

		    	// render schedules a new one-second task every frame. Clearing the shared timer
		    	// here drops all still-pending copies, so timer falls by roughly one per second
		    	// rather than once per scheduled task.
		    	Timer.instance().clear();
		    	
		    	// The count goes 30 down to 1; when the task fires with timer at 1, the round ends
		    	// instead of showing 0. Each tick also turns touch back on, which resetGame turned
		    	// off.
		    	if (timer > 1) {
		    		if (!myGame.getWorld().isTouchActive()) myGame.getWorld().setTouchActive(true);
					timer -= 1;
		    	} else {
		    		gameOver = true;
		    		myGame.getWorld().setCloseScreen(true);
		    		myGame.getWorld().setTouchActive(false);
		    	}
		    }
		}, 1);
		
		/* ------------------------------------ */
		/* Detect if player outside screen area */
		/* ------------------------------------ */
		
		if (!(player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50
				|| player.getY() > Constants.GAME_HEIGHT) || gameOver) {
		} else {
			// Reached only when the player is more than 50 pixels past the left or bottom edge, or
			// beyond the game width or height, and the round is not already over.
			if (world.isSoundOn()) AssetLoader.fx_die.play();
			gameOver = true;
			myGame.getWorld().setCloseScreen(true);
		}
		
		/* ---------------------------------- */
		/* Draw user interface */
		/* ---------------------------------- */
		
		drawUI();
		
		/* ---------------------------------- */
		/* Draw and update game objects */
		/* ---------------------------------- */

		player.update();
		
		if (!exit.isCollected() && !gameOver) {
			exit.draw();

			if (Intersector.overlaps(player.getColision(), exit.getColision())) {
				exit.collect(true);
				gameOver = true;
				// Touching the exit always ends the round, but only with all five stars is it a
				// success; otherwise it plays the death sound and counts as a failure.
				if (getStarCount() == 5) {
					levelComplete = true;
				} else {
					if (world.isSoundOn()) AssetLoader.fx_die.play();
				}
				
				myGame.getWorld().setCloseScreen(true);
			}
		}

		for (Star star: stars) {
			if (!star.isCollected()) {
				star.draw();

				// Stars keep being drawn after the round ends but can no longer be collected.
				if (!gameOver && Intersector.overlaps(player.getColision(), star.getColision())) {
					incStarCount();
					star.collect(true);
					if (world.isSoundOn()) AssetLoader.fx_collect.play();
				}
			}
		}
		
		if (movingBlocks != null) {
			for (BlockMove block: movingBlocks) {
				
				block.update();
				
				if (Intersector.overlaps(player.getColision(), block.getColision())
						&& !gameOver) {
					if (world.isSoundOn()) AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		if (keys != null) {
			for (Key key: keys) {
				if (!key.isCollected()) {
					key.draw();

					if (Intersector.overlaps(player.getColision(), key.getColision())) {
						key.collect(true);
						if (world.isSoundOn()) AssetLoader.fx_unlock.play();
						// A key's id is used as an index into doorLocked, so key1 with id 1 opens
						// the second door in the list.
						doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
					}
				}
			}
		}
		
		if (doorLocked != null) {
			for (Door door: doorLocked) {
				door.draw();
				
				// The door was built with the player, so it reports its own collision as a boolean
				// rather than by a rectangle test here.
				if (door.getColision() && !gameOver) {
					if (world.isSoundOn()) AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		if (springBlocks != null) {
			for (BlockSpring crossBlock: springBlocks) {
				
				crossBlock.draw();
				
				if (crossBlock.getColision() && !gameOver) {
					if (world.isSoundOn()) AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		if (wallRegular != null) {
			for (Wall rWall: wallRegular) {
				
				rWall.draw();
				
				if (Intersector.overlaps(player.getColision(), rWall.getColision()) && !gameOver) {
					if (world.isSoundOn()) AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		// Touching an active portal moves the player onto its partner and deactivates the partner,
		// so the player is not sent straight back. For example, touching portal1 moves the player
		// to (765, 545) and disables portal2. portal2 is only re-enabled when portal1's else
		// branch finds the player overlapping neither portal.
		for (Portal portal: portals) {
			portal.draw();

			if (Intersector.overlaps(player.getColision(), portal.getColision())) {
				if (portal.isActive()) {
					if (world.isSoundOn()) AssetLoader.fx_portal.play();
					player.setX(portals.get(portal.getTeleportId()).getX());
					player.setY(portals.get(portal.getTeleportId()).getY());
					portals.get(portal.getTeleportId()).setActive(false);
				}
			} else {
				if (!Intersector.overlaps(player.getColision(), portals.get(portal.getTeleportId()).getColision()))
				{
					portals.get(portal.getTeleportId()).setActive(true);
				}
			}
		}
		
		/* ---------------------------------- */
		/* Close screen effect */
		/* ---------------------------------- */
		
		closeScreen();
		
		/* ---------------------------------- */
		/* Game over */
		/* ---------------------------------- */
		
		if (gameOver) {
			gameOver();
		}
	}
	
	/**
	 * Draws the timer icon at (920, 10) and its number at (973, 22) inside one batch pass, then
	 * draws the control buttons after that pass has ended.
	 */
	public void drawUI() {
		    		
		world.getBatch().begin();
		
		// Timer
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
		
		world.getBatch().end();
		
		// Control buttons
		for (ButtonControl button: controlButtons) {
			button.draw(world.getBatch());
		}
	}
	
	/**
	 * While the world's close flag is set, the overlay grows 30 pixels per frame. During a game
	 * over, gameOver() adds another 30, so it rises 60 per frame. Otherwise it shrinks by 30 while
	 * counter is at least 0, so from 680 it stops at -10.
	 */
	public void closeScreen() {
		
		if (world.getCloseScreen()) {
			counter += 30;
			
			if (counter > 1500) {
				if (world.isSoundOn()) AssetLoader.fx_close.play();
				myGame.getWorld().setCloseScreen(false);
				
				// A load level of -1 sends the game to screen 501 once the overlay is full.
				if (world.getLoadLevel() == -1) myGame.getGameState().setGameScreen(501);
			}
		} else {
			if (counter >= 0) {
				counter -= 30;
			}
		}
		
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
		
		/* ---------------------------------- */
		/* Print number of attempts on screen */
		/* ---------------------------------- */
		
		if (gameOver && !levelComplete
				&& world.countStarsByLevelPack(world.getLevelPack()) < 50) {
			// The attempt number shows only after a failed round while the pack's star total is
			// under 50. It is centred near x 510 by subtracting half the text width.
			String stats = "" + world.getStats(world.getLevelPack());
			AssetLoader.font_extra_large_pack4.draw(myGame.getWorld().getBatch(), stats, (510
					- (AssetLoader.font_extra_large_pack4.getBounds(stats).width / 2)), 250);
		}
		
		world.getBatch().end();
	}
	
	/**
	 * Does nothing until counter passes 1500, so the overlay fully covers the level before the
	 * screen changes or resets.
	 */
	public void gameOver() {
		counter += 30;
		
		if (counter > 1500) {
			if (levelComplete) {
				// A stored value of 1 under the key "level4_3" marks the level as already
				// completed. In that case only a higher star count is saved; otherwise the first
				// completion is recorded with its stars.
				if (AssetLoader.prefs.getInteger("level" + levelPack
						+ "_" + level) == 1) {
					if (getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack
							+ "_" + level + "_stars")) {
						world.updateLevelStars(levelPack, level, getStarCount());
					}
				} else {
					world.levelComplete(levelPack, level, getStarCount());
				}
				
				world.setLevelPack(levelPack);
				// Success hands the next level number and the star count to the world, then
				// switches to screen 502.
				world.setLoadLevel((level + 1));
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			} else {
				// Failure restores the level and bumps the attempt count, which the constructor's
				// ad checks compare against their intervals.
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(33);
			}
		}
	}
	
	/**
	 * Puts the player back at (30, 250) and resets the exit, timer, overlay height and flags.
	 * Touch stays off until the first countdown tick turns it back on.
	 */
	public void resetGame() {
		player.setX(30);
		player.setY(250);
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
		// world must be set first, since every constructor below takes its batch or camera.
		world = myGame.getWorld();
		player = world.getPlayer();
		
		exit = new Exit(480, 325, 50, 50, world.getBatch());
		
		/* ------------------------------ */
		/* Stars */
		/* ------------------------------ */    	
    	
    	Star star1 = new Star(540, 160, 50, 50, world.getBatch());
    	Star star2 = new Star(420, 480, 50, 50, world.getBatch());
		Star star3 = new Star(25, 610, 50, 50, world.getBatch());
		Star star4 = new Star(935, 610, 50, 50, world.getBatch());
		Star star5 = new Star(475, 25, 50, 50, world.getBatch());
		
    	stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);
    	
		/* ------------------------------ */
		/* Keys */
		/* ------------------------------ */    	
    	
		Key key1 = new Key(940, 80, myGame.getWorld().getBatch());
		Key key2 = new Key(765, 95, myGame.getWorld().getBatch());
		Key key3 = new Key(420, 160, myGame.getWorld().getBatch());
		Key key4 = new Key(520, 480, myGame.getWorld().getBatch());
		Key key5 = new Key(175, 550, myGame.getWorld().getBatch());
    	// These ids are list indexes into doorLocked, not key numbers. Key1 opens index 1, key2
    	// opens index 0, key3 opens index 3, key4 opens index 2, and key5 opens index 4.
    	key1.setKeyId(1);
    	key2.setKeyId(0);
    	key3.setKeyId(3);
    	key4.setKeyId(2);
    	key5.setKeyId(4);
    	
    	keys = new ArrayList<Key>();
    	keys.add(key1);
    	keys.add(key2);
    	keys.add(key3);
    	keys.add(key4);
    	keys.add(key5);
    	
		/* ------------------------------ */
		/* Doors */
		/* ------------------------------ */
    	
    	Door door1 = new Door(100, 20, world.getCam(), player);
		Door door2 = new Door(690, 20, world.getCam(), player);
		Door door3 = new Door(100, 470, world.getCam(), player);
		Door door4 = new Door(690, 470, world.getCam(), player);
		Door door5 = new Door(400, 250, world.getCam(), player);
		door1.setKeyId(0); // Requires key 1 to open this door
		door1.setDoorLocation(3);
		door2.setKeyId(1); // Requires key 0 to open this door
		door2.setDoorLocation(3);
		door3.setKeyId(2); // Requires key 3 to open this door
		door3.setDoorLocation(4);
		door4.setKeyId(3); // Requires key 2 to open this door
		door4.setDoorLocation(4);
		door5.setKeyId(4); // Requires key 4 to open this door
		door5.setDoorLocation(2);
		
		doorLocked = new ArrayList<Door>();
		doorLocked.add(door1);
		doorLocked.add(door2);
		doorLocked.add(door3);
		doorLocked.add(door4);
		doorLocked.add(door5);
    	
    	/* ---------------------------------- */
		/* Add moving blocks */
		/* ---------------------------------- */
		
		BlockMove mBlock1 = new BlockMove(325, 0, 50, 50, 10, world.getCam());
		BlockMove mBlock2 = new BlockMove(620, 630, 50, 50, 10, world.getCam());
		
		movingBlocks = new ArrayList<BlockMove>();
		movingBlocks.add(mBlock1);
		movingBlocks.add(mBlock2);
		
		 /* ---------------------------------- */
		 /* Add spring blocks */
		 /* ---------------------------------- */
		
		BlockSpring spring1 = new BlockSpring(490, 100, world.getCam(), player);
		BlockSpring spring2 = new BlockSpring(490, 575, world.getCam(), player);
		
		springBlocks = new ArrayList<BlockSpring>();
		springBlocks.add(spring1);
		springBlocks.add(spring2);
		
		/* ------------------------------------ */
		/* Add walls */
		/* ------------------------------------ */
		
		Wall rWall1 = new Wall(0, 320, 400, 50, world.getCam());
		Wall rWall2 = new Wall(570, 320, 500, 50, world.getCam());
		
		wallRegular = new ArrayList<Wall>();
		wallRegular.add(rWall1);
		wallRegular.add(rWall2);
		
		/* ---------------------------------- */
		/* Add portals */
		/* ---------------------------------- */
		
		Portal portal1 = new Portal(175, 95, myGame.getWorld().getCam());
		Portal portal2 = new Portal(765, 545, myGame.getWorld().getCam());
    	
    	// Each teleport id is an index into portals, so the two portals point at each other.
    	portal1.setPortalId(0);
    	portal1.setTeleportId(1);
    	portal2.setPortalId(1);
    	portal2.setTeleportId(0);
    	
    	portals = new ArrayList<Portal>();
    	portals.add(portal1);
    	portals.add(portal2);
		
		/* ---------------------------------- */
		/* Reset level */
		/* ---------------------------------- */
		
		resetGame();
	}
	
	/**
	 * render compares this against 5, the number of stars placed in initGameObjects.
	 */
	public int getStarCount() {
		return starCount;
	}
	
	public void incStarCount() {
		starCount += 1;
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {
    	// hide routes to dispose, which releases nothing here.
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
