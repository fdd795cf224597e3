/*
 * Runs one timed level screen in which the player must collect five stars and reach the exit
 * before a 30-second timer runs out. The constructor records a view and an attempt, builds the
 * level through initGameObjects and may load or show an interstitial ad based on the attempt
 * count. On each frame render draws the scene, moves a one-second countdown forward and checks the
 * player against every object; any fatal contact sets gameOver and the world's close-screen flag.
 * closeScreen and gameOver then share counter, the height of a white overlay, which grows past
 * 1500 before the level either records its stars and moves on or resets and restarts.
 */
package com.fenvotro.obstacles.levelpacks.pack05;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockExpand;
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

public class Level42 implements Screen {

	private List<BlockExpand> expandBlocks;
	private List<Wall> wallRegular;
	private List<Door> doorLocked;
	private List<Key> keys;
	private List<Portal> portals;
	private List<Star> stars;
	private Player player;
	private Exit exit;
	private Obstacles myGame;
	private GameWorld world;
	/**
	 * timer is the seconds shown in the UI; counter is the height in pixels of the white overlay
	 * drawn by closeScreen, and it moves by 30 per call.
	 */
	private int levelPack, level, timer, counter, starCount;
	private boolean gameOver, levelComplete;
	private List<ButtonControl> controlButtons;

	public Level42(Obstacles game) {
		myGame = game;
		levelPack = 5;
		level = 2;
		// These starting values are repeated in resetGame, so a change here must be made there
		// too.
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;

		// Tracking View
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		// Update counter attemps
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);

		// This must come before the ad check below, because that check reads the world field that
		// this call assigns.
		initGameObjects();
		myGame.getWorld().handleGameService();

		// Populating Controller Buttons
		controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();

		// Loading and showing AD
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
		// Clear the screen
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_yellow, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();
		// ----------------------------------------------------------
		// ------------------ UPDATE GRAPHICS LOGIC -----------------
		// ----------------------------------------------------------

		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				Timer.instance().clear();
				// Both branches decrement, and the first tick also turns touch on. Once timer is 1
				// the next tick ends the game, so the display counts down only to 1.
				if (timer > 1)
					if (!myGame.getWorld().isTouchActive()) {
						myGame.getWorld().setTouchActive(true);
						timer--;
					} else
						timer--;
				else {
					gameOver = true;
					myGame.getWorld().setCloseScreen(true);
					myGame.getWorld().setTouchActive(false);
				}
			}
		}, 1f);

		// Outbound
		if ((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) && !gameOver) {
			if (world.isSoundOn())
				AssetLoader.fx_die.play();
			gameOver = true;
			myGame.getWorld().setCloseScreen(true);
		}

		// Drawing GUI
		drawUI();
		player.update();

		if (!exit.isCollected() && !gameOver) {
			exit.draw();
			if (Intersector.overlaps(player.getColision(), exit.getColision())) {
				exit.collect(true);
				gameOver = true;
				// Reaching the exit always ends the run; it counts as a win only with all five
				// stars, and otherwise it plays the death sound like a failure.
				if (getStarCount() == 5)
					levelComplete = true;
				else if (world.isSoundOn())
					AssetLoader.fx_die.play();
				myGame.getWorld().setCloseScreen(true);
			}
		}

		for (Star star : stars) {
			if (!star.isCollected()) {
				star.draw();
				// After gameOver, stars are still drawn but can no longer be collected.
				if (!gameOver && Intersector.overlaps(player.getColision(), star.getColision())) {
					incStarCount();
					star.collect(true);
					if (world.isSoundOn())
						AssetLoader.fx_collect.play();
				}
			}
		}

		if (keys != null)
			for (Key key : keys) {
				if (!key.isCollected()) {
					key.draw();
					if (Intersector.overlaps(player.getColision(), key.getColision())) {
						key.collect(true);
						if (world.isSoundOn())
							AssetLoader.fx_unlock.play();
						// The key's id is used as an index into doorLocked, so key1's id 0 opens
						// door1 at index 0.
						doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
					}
				}
			}

		if (doorLocked != null)
			for (Door door : doorLocked) {
				door.draw();
				// Door reports contact as a boolean itself, using the player reference it received
				// when it was built.
				if (door.getColision() && !gameOver) {
					if (world.isSoundOn())
						AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}

		if (wallRegular != null)
			for (Wall rWall : wallRegular) {
				rWall.draw();
				if (Intersector.overlaps(player.getColision(), rWall.getColision()) && !gameOver) {
					if (world.isSoundOn())
						AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}

		// A portal moves the player onto its target and deactivates the target, so landing there
		// does not teleport the player straight back. The else branch turns the target on again
		// once the player overlaps neither portal. For example, portal1 sends the player to
		// portal2 at (50,402), and portal2 only becomes active again after the player leaves it.
		// portal5 targets its own index, so entering it only moves the player to that portal's
		// position and disables it.
		for (Portal portal : portals) {
			portal.draw();
			if (Intersector.overlaps(player.getColision(), portal.getColision())) {
				if (portal.isActive()) {
					if (world.isSoundOn())
						AssetLoader.fx_portal.play();
					player.setX(portals.get(portal.getTeleportId()).getX());
					player.setY(portals.get(portal.getTeleportId()).getY());
					portals.get(portal.getTeleportId()).setActive(false);
				}
			} else {
				if (!Intersector.overlaps(player.getColision(), portals.get(portal.getTeleportId()).getColision()))
					portals.get(portal.getTeleportId()).setActive(true);
			}
		}

		if (expandBlocks != null)
			for (BlockExpand expandBlock : expandBlocks) {
				expandBlock.draw();
				if (expandBlock.getColision() && !gameOver) {
					if (world.isSoundOn())
						AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}

		// During game over, closeScreen and gameOver each add 30, so the overlay grows by 60 per
		// frame.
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

		for (ButtonControl button : controlButtons)
			button.draw(world.getBatch());
	}

	/**
	 * While the close flag is set, the overlay grows until it passes 1500. Otherwise it shrinks
	 * while it is at least 0. For example, starting at 680 it shrinks to 20 and then to -10 and
	 * stops, which takes 23 frames.
	 */
	public void closeScreen() {
		if (world.getCloseScreen()) {
			counter += 30;
			if (counter > 1500) {
				if (world.isSoundOn())
					AssetLoader.fx_close.play();
				myGame.getWorld().setCloseScreen(false);
				if (world.getLoadLevel() == -1) { // GO BACK TO THE CURRENT LEVELPACK
					myGame.getGameState().setGameScreen(501);
				}
			}
		} else {
			if (counter >= 0)
				counter -= 30;
		}
		// ********** Closing **********
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
		// The attempt count for the pack is shown only on a failed run, and only while the pack's
		// star total is under 50.
		if (gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
			String stats = "" + world.getStats(world.getLevelPack());
			AssetLoader.font_extra_large_pack5.draw(myGame.getWorld().getBatch(), stats,
					510 - AssetLoader.font_extra_large_pack5.getBounds(stats).width / 2, 250);
		}
		world.getBatch().end();
	}

	/**
	 * Nothing happens until counter passes 1500; starting from 680 at 60 per frame, that takes 14
	 * frames.
	 */
	public void gameOver() {
		counter += 30;
		if (counter > 1500) {
			if (levelComplete) {
				// When the stored flag for this level equals 1, the saved star count is replaced
				// only by a higher one; otherwise levelComplete records the result.
				if (AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
					if (getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars"))
						world.updateLevelStars(levelPack, level, getStarCount());
				} else {
					world.levelComplete(levelPack, level, getStarCount());
				}
				world.setLevelPack(levelPack);
				// This queues the next level of the pack, which is 3 here, together with the stars
				// just earned.
				world.setLoadLevel(level + 1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			} else {
				// On failure the state is reset before the attempt count rises and this same
				// screen number is requested again.
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(42);
			}
		}
	}

	/**
	 * Puts the player back at the start point (30,305) and restores the counters and flags. It
	 * also clears the world's close and touch flags so the countdown restarts from 30.
	 */
	public void resetGame() {
		player.setX(30);
		player.setY(305);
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
	 * Builds the level: four 1400-wide walls at y = 240, 350, 460 and 570, with portals linking
	 * the gaps between them. The five stars match the count required at the exit. The method ends
	 * with resetGame, which places the player.
	 */
	public void initGameObjects() {
		world = myGame.getWorld();
		player = world.getPlayer();

		// *************************************
		// ----------- EXTERNAL OBJECT -----------
		// *************************************
		exit = new Exit(480, 15, 50, 50, world.getBatch());

		// *************************************
		// ----------- STAR -----------
		// *************************************
		Star star1 = new Star(200, 292, 50, 50, world.getBatch());
		Star star2 = new Star(800, 402, 50, 50, world.getBatch());
		Star star3 = new Star(200, 512, 50, 50, world.getBatch());

		Star star4 = new Star(200, 100, 50, 50, world.getBatch());
		Star star5 = new Star(750, 100, 50, 50, world.getBatch());

		stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);

		// *************************************
		// ----------- KEYS -----------
		// *************************************
		Key key1 = new Key(800, 624, myGame.getWorld().getBatch());
		key1.setKeyId(0);

		keys = new ArrayList<Key>();
		keys.add(key1);

		// *************************************
		// ----------- DOORS -----------
		// *************************************
		Door door1 = new Door(400, -70, world.getCam(), player);
		door1.setKeyId(0);
		door1.setDoorLocation(2);

		doorLocked = new ArrayList<Door>();
		doorLocked.add(door1);

		// *************************************
		// ----------- EXPANDING BLOCK-----------
		// *************************************
		BlockExpand eBlock1 = new BlockExpand(200, 100, 200, world.getCam(), player);

		BlockExpand eBlock2 = new BlockExpand(750, 100, 200, world.getCam(), player);

		// Both expanding blocks use speed 5 and sit at the same positions as star4 and star5.
		eBlock1.setSpeed(5);
		eBlock2.setSpeed(5);

		expandBlocks = new ArrayList<BlockExpand>();
		expandBlocks.add(eBlock1);
		expandBlocks.add(eBlock2);

		// *************************************
		// ----------- REGULAR WALL-----------
		// *************************************
		Wall rWall1 = new Wall(-100, 240, 1400, 50, world.getCam());
		Wall rWall2 = new Wall(-100, 350, 1400, 50, world.getCam());
		Wall rWall3 = new Wall(-100, 460, 1400, 50, world.getCam());
		Wall rWall4 = new Wall(-100, 570, 1400, 50, world.getCam());

		wallRegular = new ArrayList<Wall>();
		wallRegular.add(rWall1);
		wallRegular.add(rWall2);
		wallRegular.add(rWall3);
		wallRegular.add(rWall4);

		// *************************************
		// ------- TELEPORT Portals --------
		// *************************************
		Portal portal1 = new Portal(920, 292, myGame.getWorld().getCam());
		Portal portal2 = new Portal(50, 402, myGame.getWorld().getCam());
		Portal portal3 = new Portal(920, 512, myGame.getWorld().getCam());
		Portal portal4 = new Portal(50, 622, myGame.getWorld().getCam());

		Portal portal5 = new Portal(50, 180, myGame.getWorld().getCam());

		portal1.setPortalId(0);
		portal1.setTeleportId(1);

		portal2.setPortalId(1);
		portal2.setTeleportId(2);

		portal3.setPortalId(2);
		portal3.setTeleportId(3);

		portal4.setPortalId(3);
		portal4.setTeleportId(4);

		portal5.setPortalId(4);
		portal5.setTeleportId(4);

		// The portals must be added in id order, because getTeleportId is used as an index into
		// this list.
		portals = new ArrayList<Portal>();
		portals.add(portal1);
		portals.add(portal2);
		portals.add(portal3);
		portals.add(portal4);
		portals.add(portal5);

		resetGame();
	}

	public int getStarCount() {
		return starCount;
	}

	public void incStarCount() {
		this.starCount++;
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
		// hide forwards to dispose, which is empty, so nothing is released here.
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
