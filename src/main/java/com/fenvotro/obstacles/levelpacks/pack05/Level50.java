/*
 * Runs one level of the game as a libGDX screen, built on the shared game world, its player, batch
 * and camera. The constructor counts the visit, builds the stars, walls, rotating wall, six
 * portals and four circling blocks, then may load or show an interstitial ad based on the attempt
 * count. Each render frame draws the scene, ticks the countdown, and tests bounds, exit, stars and
 * obstacles, which end the run by setting gameOver and the world's close-screen flag.
 * closeScreen() and gameOver() then share the counter field: it grows a white cover until it
 * passes 1500, when the run is saved and left, or reset and restarted.
 */
package com.fenvotro.obstacles.levelpacks.pack05;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockCircle;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Portal;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.Wall;
import com.fenvotro.obstacles.gameobjects.WallRotate;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level50 implements Screen {

	private Obstacles myGame;
	private GameWorld world;
	private Player player;
	private Exit exit;

	private List<WallRotate> wallRotate;
	private List<BlockCircle> circleBlocks;

	private List<Portal> portals;
	private List<Wall> wallRegular;
	private List<Star> stars;

	private List<ButtonControl> controlButtons;

	private int levelPack;
	private int level;
	private int timer;

	/**
	 * Height in pixels of the white cover drawn by closeScreen(); it also serves as the frame
	 * count for the closing and opening animations.
	 */
	private int counter;
	private int starCount;

	private boolean gameOver;
	private boolean levelComplete;

	/**
	 * initGameObjects() must run before the ad checks, because it is what assigns the world field
	 * they read.
	 */
	public Level50(Obstacles game) {
		this.myGame = game;
		this.levelPack = 5;
		this.level = 10;
		this.timer = 30;

		this.counter = 680;
		this.starCount = 0;

		this.gameOver = false;
		this.levelComplete = false;

		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);

		initGameObjects();

		myGame.getWorld().handleGameService();

		// Assumes the active input processor is an InputHandler; any other processor makes this
		// cast throw.
		controlButtons = ((InputHandler) Gdx.input.getInputProcessor())
				.getControlButtons();
		
		// The ad is loaded once when the attempt count reaches the load threshold; the adLoaded
		// flag stops it reloading on later constructions at that count.
		if(world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}
		
		// Showing the ad restarts the attempt count and clears the loaded flag, so the
		// load-then-show cycle can repeat.
		if(world.getAttemps() == Constants.AD_INTERVALS) {
			world.getInterface().showInterstitialAd();
			world.resetAttemps();
			world.setAdLoaded(false);
		}
	}

	@Override
	public void render(float f) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_yellow, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();

		// A new one-second task is scheduled every frame, but the first one to fire clears all
		// pending tasks, so the countdown drops by about one per second rather than once per
		// frame.
		Timer.schedule(new Task() {

			@Override
			public void run() {
				Timer.instance().clear();
				// Touch is first enabled on the first tick. The countdown stops at 1 rather than
				// 0: the tick that finds timer at 1 ends the run and disables touch.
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

		// A margin of 50 on the left and top lets the player be partly off screen before the run
		// is lost.
		if (player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50
				|| player.getY() > Constants.GAME_HEIGHT) {
			if (!gameOver) {
				if (world.isSoundOn()) {
					AssetLoader.fx_die.play();
				}
				gameOver = true;
				myGame.getWorld().setCloseScreen(true);
			}
		}

		drawUI();
		player.update();

		// Reaching the exit always ends the run; it only counts as complete with all five stars,
		// otherwise it plays the death sound like any other failure.
		if (!exit.isCollected() && !gameOver) {
			exit.draw();
			if (Intersector.overlaps(player.getColision(), exit.getColision())) {
				exit.collect(true);
				gameOver = true;
				if (getStarCount() == 5) {
					levelComplete = true;
				} else if (world.isSoundOn()) {
					AssetLoader.fx_die.play();
				}
				myGame.getWorld().setCloseScreen(true);
			}
		}

		for (Star star : stars) {
			if (!star.isCollected()) {
				star.draw();

				// Stars stop being collectable once the run has ended, so the star count stays
				// fixed while the cover closes.
				if (!gameOver
						&& Intersector
								.overlaps(player.getColision(), star.getColision())) {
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
				// BlockCircle and WallRotate test their own collision, as both were given the
				// player at construction.
				if (block.getColision()) {
					if (!gameOver) {
						if (world.isSoundOn()) {
							AssetLoader.fx_die.play();
						}
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;
					}
				}
			}
		}

		if (wallRegular != null) {
			for (Wall rWall : wallRegular) {
				rWall.draw();
				if (Intersector.overlaps(player.getColision(),
						rWall.getColision()) && !gameOver) {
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
				if (rWall.getColision()) {
					if (!gameOver) {
						if (world.isSoundOn()) {
							AssetLoader.fx_die.play();
						}
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;
					}
				}
			}
		}

		// Each portal sends the player to the portal whose list index equals its teleport id, so
		// the list order must match the ids set in initGameObjects().
		for (Portal portal : portals) {
			portal.draw();
			if (Intersector.overlaps(player.getColision(), portal.getColision())) {
				if (portal.isActive()) {
					if (world.isSoundOn()) {
						AssetLoader.fx_portal.play();
					}
					player.setX(portals.get(portal.getTeleportId()).getX());
					player.setY(portals.get(portal.getTeleportId()).getY());
					// The target is deactivated so the player, now standing on it, is not sent on
					// at once; it is re-enabled once the player has left it.
					portals.get(portal.getTeleportId()).setActive(false);
				}
			} else if (!Intersector.overlaps(player.getColision(),
					portals.get(portal.getTeleportId()).getColision())) {
				portals.get(portal.getTeleportId()).setActive(true);
			}
		}

		closeScreen();

		if (gameOver) {
			gameOver();
		}
	}

	public void drawUI() {
		world.getBatch().begin();

		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973,
				22);

		world.getBatch().end();

		for (ButtonControl button : controlButtons) {
			button.draw(world.getBatch());
		}
	}

	/**
	 * While closing, the cover grows 30 pixels per frame. While opening, it shrinks by 30 as long
	 * as counter is not negative: from 680 it passes 20 and stops at -10 after 23 frames.
	 */
	public void closeScreen() {
		if (world.getCloseScreen()) {
			counter += 30;

			// During a game over, gameOver() also adds 30 each frame, so the cover grows 60 pixels
			// per frame until it passes 1500.
			if (counter > 1500) {
				if (world.isSoundOn()) {
					AssetLoader.fx_close.play();
				}
				myGame.getWorld().setCloseScreen(false);
				// The level only switches to screen 501 here when no other level is queued to
				// load, that is, when loadLevel is -1.
				if (world.getLoadLevel() == -1) {
					myGame.getGameState().setGameScreen(501);
				}
			}
		} else if (counter >= 0) {
			counter -= 30;
		}

		world.getBatch().begin();

		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);

		// After a failed run, the pack's attempt count is shown near the horizontal centre (x 510)
		// until the pack holds 50 stars.
		if (gameOver && !levelComplete
				&& world.countStarsByLevelPack(world.getLevelPack()) < 50) {
			String stats = "" + world.getStats(world.getLevelPack());
			AssetLoader.font_extra_large_pack5.draw(myGame.getWorld().getBatch(),
					stats,
					510 - AssetLoader.font_extra_large_pack5.getBounds(stats).width
							/ 2, 250);
		}
		world.getBatch().end();
	}

	/**
	 * Does nothing until the cover passes 1500, then either saves the result and leaves, or resets
	 * the level and reopens it.
	 */
	public void gameOver() {
		counter += 30;

		if (counter > 1500) {
			if (levelComplete) {
				// A stored value of 1 marks the level as already beaten; then only a higher star
				// count replaces the saved one.
				if (AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
					if (getStarCount() > AssetLoader.prefs.getInteger("level"
							+ levelPack + "_" + level + "_stars")) {
						world.updateLevelStars(levelPack, level, getStarCount());
					}
				} else {
					world.levelComplete(levelPack, level, getStarCount());
				}
				world.setLevelPack(levelPack);
				// Sets load level to -5, marks pack 5 as complete and passes the star count before
				// switching to screen 503.
				world.setLoadLevel(-5);
				world.levelPackComplete(5);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(503);
			} else {
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(50);
			}
		}
	}

	/**
	 * Restores the start state used both on first build and after each failed run. counter is set
	 * to 680 so the new run begins under the cover and opens.
	 */
	public void resetGame() {
		player.setX(30);
		player.setY(310);

		exit.collect(false);

		timer = 30;

		counter = 680;
		starCount = 0;

		gameOver = false;
		levelComplete = false;

		world.setCloseScreen(false);
		// Touch stays off until the first countdown tick turns it back on.
		myGame.getWorld().setTouchActive(false);
	}

	/**
	 * The world field is assigned first because every later object reads the batch, camera or
	 * player from it.
	 */
	public void initGameObjects() {
		world = myGame.getWorld();
		player = world.getPlayer();
		exit = new Exit(900, 300, 50, 50, world.getBatch());

		Star star1 = new Star(20, 175, 50, 50, world.getBatch());
		Star star2 = new Star(950, 175, 50, 50, world.getBatch());
		Star star3 = new Star(20, 425, 50, 50, world.getBatch());
		Star star4 = new Star(950, 425, 50, 50, world.getBatch());
		Star star5 = new Star(495, 300, 50, 50, world.getBatch());

		stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);

		// Eight fixed walls form a cross of corridors; the gap at x 430–480, y 235 is closed by
		// the rotating wall built below.
		Wall rWall1 = new Wall(-100, 235, 550, 50, world.getCam());
		Wall rWall2 = new Wall(-100, 365, 550, 50, world.getCam());

		Wall rWall3 = new Wall(600, 235, 550, 50, world.getCam());
		Wall rWall4 = new Wall(600, 365, 550, 50, world.getCam());

		Wall rWall5 = new Wall(430, 0, 50, 250, world.getCam());
		Wall rWall6 = new Wall(560, 0, 50, 259, world.getCam());

		Wall rWall7 = new Wall(430, 365, 50, 350, world.getCam());
		Wall rWall8 = new Wall(560, 365, 50, 350, world.getCam());

		wallRegular = new ArrayList<Wall>();
		wallRegular.add(rWall1);
		wallRegular.add(rWall2);
		wallRegular.add(rWall3);
		wallRegular.add(rWall4);
		wallRegular.add(rWall5);
		wallRegular.add(rWall6);
		wallRegular.add(rWall7);
		wallRegular.add(rWall8);

		WallRotate rotWall1 = new WallRotate(430, 235, world.getCam(), player);

		wallRotate = new ArrayList<WallRotate>();

		wallRotate.add(rotWall1);

		Portal portal1 = new Portal(495, 20, myGame.getWorld().getCam());
		Portal portal2 = new Portal(750, 525, myGame.getWorld().getCam());
		Portal portal3 = new Portal(200, 95, myGame.getWorld().getCam());
		Portal portal4 = new Portal(750, 95, myGame.getWorld().getCam());
		Portal portal5 = new Portal(200, 525, myGame.getWorld().getCam());
		Portal portal6 = new Portal(495, 600, myGame.getWorld().getCam());

		// Portal ids 0 to 5 equal their list positions, and each teleports to the next, with the
		// last leading back to 0.
		portal1.setPortalId(0);
		portal1.setTeleportId(1);

		portal2.setPortalId(1);
		portal2.setTeleportId(2);

		portal3.setPortalId(2);
		portal3.setTeleportId(3);

		portal4.setPortalId(3);
		portal4.setTeleportId(4);

		portal5.setPortalId(4);
		portal5.setTeleportId(5);

		portal6.setPortalId(5);
		portal6.setTeleportId(0);

		portals = new ArrayList<Portal>();
		portals.add(portal1);
		portals.add(portal2);
		portals.add(portal3);
		portals.add(portal4);
		portals.add(portal5);
		portals.add(portal6);

		BlockCircle circleBlock1 = new BlockCircle(120, 10, 170,
				myGame.getWorld().getCam(), player);
		BlockCircle circleBlock2 = new BlockCircle(660, 440, 170,
				myGame.getWorld().getCam(), player);
		BlockCircle circleBlock3 = new BlockCircle(120, 440, 170, myGame
				.getWorld().getCam(), player);
		BlockCircle circleBlock4 = new BlockCircle(660, 10, 170, myGame
				.getWorld().getCam(), player);

		// The four blocks share radius 170 and speed 5. Diagonally opposite pairs share a
		// direction: 1 and 4 use 1, while 2 and 3 use 2.
		circleBlock1.setSpeed(5);
		circleBlock1.setDirection(1);

		circleBlock2.setSpeed(5);
		circleBlock2.setDirection(2);

		circleBlock3.setSpeed(5);
		circleBlock3.setDirection(2);

		circleBlock4.setSpeed(5);
		circleBlock4.setDirection(1);

		circleBlocks = new ArrayList<BlockCircle>();

		circleBlocks.add(circleBlock1);
		circleBlocks.add(circleBlock2);
		circleBlocks.add(circleBlock3);
		circleBlocks.add(circleBlock4);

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

	/**
	 * Hiding the screen calls dispose(), which does nothing here.
	 */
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
