/*
 * Runs one timed level as a libGDX Screen. The constructor logs the view and the attempt, builds
 * the level's objects, and may load or show an interstitial ad depending on the attempt count.
 * Each render call schedules a countdown tick, checks whether the player left the screen, then
 * draws and tests the exit, the stars, the fixed and circling blocks and the two linked portals.
 * Every win or loss sets gameOver and the world's close-screen flag. A white cover then grows
 * frame by frame until gameOver either saves the stars and opens screen 502, or resets the level
 * and reopens screen 45.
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
import com.fenvotro.obstacles.gameobjects.BlockDead;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Portal;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level45 implements Screen {

	private Obstacles myGame;
	private GameWorld world;
	private Player player;
	private Exit exit;
	private List<Star> stars;
	private List<Portal> portals;
	private List<BlockDead> deadBlocks;
	private List<BlockCircle> circleBlocks;
	private List<ButtonControl> controlButtons;
	
	/**
	 * timer holds the seconds left, counter the height of the white cover drawn by closeScreen,
	 * and starCount the stars collected in this attempt.
	 */
	private int levelPack, level, timer, counter, starCount;
	private boolean gameOver, levelComplete;
	
	public Level45(Obstacles game) {
		myGame = game;
		levelPack = 5;
		level = 5;
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		// Stores the current stats value plus one for this pack.
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);
		
		// world is first assigned inside initGameObjects, so the ad checks below, which use world,
		// must stay after this call.
		initGameObjects();
		myGame.getWorld().handleGameService();
		
		// The active input processor must be an InputHandler, or this cast throws.
		controlButtons = ((InputHandler)Gdx.input.getInputProcessor()).getControlButtons();
		
		// The ad is loaded once, at the load threshold, and the adLoaded flag stops a repeat. At
		// AD_INTERVALS it is shown, and the count and flag are reset.
		if(world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}
		
		if(world.getAttemps() == Constants.AD_INTERVALS) {
			world.getInterface().showInterstitialAd();
			world.resetAttemps();
			world.setAdLoaded(false);
		}
	}
	
	@Override
	public void show() {
		
	}

	@Override
	public void render(float runTime) {
		// Clear screen
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Draw the background
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_yellow, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();

		// Count down the timer
		Timer.schedule(new Task() {
			public void run() {
				Timer.instance().clear();
				
				// Touch is switched back on at the first tick, because resetGame disables it.
				// Starting from 30, the ticks decrement timer down to 1, and the next tick ends
				// the game, so 0 is never shown.
				if (timer > 1) {
					if (!myGame.getWorld().isTouchActive())
						myGame.getWorld().setTouchActive(true);
					timer--;
				} else {
					gameOver = true;
					myGame.getWorld().setCloseScreen(true);
					myGame.getWorld().setTouchActive(false);
				}
			}
		}, 1);

		// Player left the screen
		if (player.getX() < -50 || player.getX() > Constants.GAME_WIDTH
				|| player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) {
			// The guard keeps the death sound from replaying on every frame while the player stays
			// off screen.
			if (!gameOver) {
				if(world.isSoundOn())
					AssetLoader.fx_die.play();
				gameOver = true;
				myGame.getWorld().setCloseScreen(true);
			}
		}

		drawUI();

		player.update();

		if (!exit.isCollected() && !gameOver) {
			exit.draw();

			if (Intersector.overlaps(player.getColision(), exit.getColision())) {
				exit.collect(true);
				gameOver = true;
				
				// Reaching the exit wins only with all five stars. With fewer, it plays the death
				// sound and counts as a loss.
				if (getStarCount() == 5)
					levelComplete = true;
				else {
					if(world.isSoundOn())
						AssetLoader.fx_die.play();
				}

				myGame.getWorld().setCloseScreen(true);
			}
		}

		for (Star star : stars) {
			if (!star.isCollected()) {
				star.draw();
				// Once the game is over, stars are still drawn but can no longer be collected.
				if (!gameOver)
					if (Intersector.overlaps(player.getColision(),
							star.getColision())) {
						incStarCount();
						star.collect(true);
						
						if(world.isSoundOn())
							AssetLoader.fx_collect.play();
					}
			}
		}

		if (deadBlocks != null) {
			for (BlockDead deadBlock : deadBlocks) {
				deadBlock.draw();

				if (Intersector.overlaps(player.getColision(),
						deadBlock.getColision()))
					if (!gameOver) {
						if(world.isSoundOn())
							AssetLoader.fx_die.play();
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;
					}
			}
		}

		if (circleBlocks != null) {
			for (BlockCircle block : circleBlocks) {
				block.draw();

				// BlockCircle is built with the player and reports the hit itself, as a boolean.
				if (block.getColision())
					if (!gameOver) {
						if(world.isSoundOn())
							AssetLoader.fx_die.play();
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;
					}
			}
		}

		for (Portal portal : portals) {
			portal.draw();

			if (Intersector.overlaps(player.getColision(),
					portal.getColision())) {
				// The partner portal is deactivated so that the player, landing on it, is not sent
				// straight back.
				if (portal.isActive()) {
					if(world.isSoundOn())
						AssetLoader.fx_portal.play();
					// getTeleportId is used as a list index, so the ids set in initGameObjects
					// must match list positions.
					player.setX(portals.get(portal.getTeleportId()).getX());
					player.setY(portals.get(portal.getTeleportId()).getY());
					portals.get(portal.getTeleportId()).setActive(false);
				}
			} else {
				// The partner is reactivated only while the player touches neither portal. For
				// example, after jumping from portal 0 to portal 1, portal 1 stays inactive until
				// the player steps off it.
				if (!Intersector.overlaps(player.getColision(),
						portals.get(portal.getTeleportId()).getColision()))
					portals.get(portal.getTeleportId()).setActive(true);
			}
		}

		closeScreen();

		if (gameOver)
			gameOver();
	}

	/**
	 * Draws the timer icon and seconds at fixed coordinates. The control buttons are drawn after
	 * the batch has ended and receive the batch themselves.
	 */
	public void drawUI() {
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer,
				973, 22);
		world.getBatch().end();

		for (ButtonControl button : controlButtons) {
			button.draw(world.getBatch());
		}
	}

	/**
	 * While the close flag is set, the cover grows by 30 per frame. Above 1500 it plays a sound,
	 * clears the flag, and opens screen 501 if no level is queued (loadLevel is -1). Otherwise it
	 * shrinks by 30 while counter is at least 0. From 680 that ends at -10.
	 */
	public void closeScreen() {
		if (world.getCloseScreen()) {
			counter += 30;

			if (counter > 1500) {
				if(world.isSoundOn())
					AssetLoader.fx_close.play();
				myGame.getWorld().setCloseScreen(false);
				if (world.getLoadLevel() == -1)
					myGame.getGameState().setGameScreen(501);
			}
		} else {
			if (counter >= 0)
				counter -= 30;
		}

		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
		
		// On a failed attempt, the attempt count is drawn centred on x 510, but only while the
		// pack holds fewer than 50 stars.
		if(gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
			String stats = "" + world.getStats(world.getLevelPack());
			AssetLoader.font_extra_large_pack5.draw(myGame.getWorld().getBatch(), stats, 510 - AssetLoader.font_extra_large_pack5.getBounds(stats).width/2, 250);
		}
		world.getBatch().end();
	}

	/**
	 * Runs after closeScreen in the same frame, so while the close flag is also set, counter gains
	 * 60 per frame.
	 */
	public void gameOver() {
		counter += 30;

		if (counter > 1500) {
			if (levelComplete) {
				// A stored value of 1 marks the level as already completed. In that case the star
				// count is saved only if it beats the stored best; otherwise the level is recorded
				// as completed with these stars.
				if (AssetLoader.prefs.getInteger("level" + levelPack + "_"
						+ level) == 1) {
					if (getStarCount() > AssetLoader.prefs.getInteger("level"
							+ levelPack + "_" + level + "_stars"))
						world.updateLevelStars(levelPack, level, getStarCount());
				} else
					world.levelComplete(levelPack, level, getStarCount());

				world.setLevelPack(levelPack);
				// The next level and this run's stars are handed to screen 502 through the world.
				world.setLoadLevel(level + 1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			} else {
				// Restarts the level as screen 45. The incremented attempt count feeds the ad
				// checks in the constructor.
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(45);
			}
		}
	}

	@Override
	public void hide() {
		// dispose is empty, so hiding releases nothing.
		dispose();
	}

	/**
	 * Puts the player back at (30, 350) and restores the starting timer and cover. Touch stays off
	 * until the first timer tick turns it on.
	 */
	public void resetGame() {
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

	/**
	 * world and player are set first because every object below uses them. The other objects sit
	 * at fixed positions.
	 */
	public void initGameObjects() {
		world = myGame.getWorld();
		player = world.getPlayer();
		exit = new Exit(850, 500, 50, 50, world.getBatch());

		Star star1 = new Star(170, 160, 50, 50, world.getBatch());
		Star star2 = new Star(400, 160, 50, 50, world.getBatch());
		Star star3 = new Star(620, 160, 50, 50, world.getBatch());
		Star star4 = new Star(400, 500, 50, 50, world.getBatch());
		Star star5 = new Star(620, 500, 50, 50, world.getBatch());

		stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);

		BlockDead dBlock1 = new BlockDead(170, 340, 50, 50, world.getCam());
		BlockDead dBlock2 = new BlockDead(400, 340, 50, 50, world.getCam());
		BlockDead dBlock3 = new BlockDead(620, 340, 50, 50, world.getCam());
		BlockDead dBlock4 = new BlockDead(850, 340, 50, 50, world.getCam());
		
		BlockDead dBlock5 = new BlockDead(5, 160, 50, 50, world.getCam());
		BlockDead dBlock6 = new BlockDead(5, 500, 50, 50, world.getCam());

		deadBlocks = new ArrayList<BlockDead>();
		deadBlocks.add(dBlock1);
		deadBlocks.add(dBlock2);
		deadBlocks.add(dBlock3);
		deadBlocks.add(dBlock4);
		deadBlocks.add(dBlock5);
		deadBlocks.add(dBlock6);

		Portal portal1 = new Portal(850, 170, myGame.getWorld().getCam());
		Portal portal2 = new Portal(170, 500, myGame.getWorld().getCam());
		// Portal 0 and portal 1 each point to the other, matching their positions in the list.
		portal1.setPortalId(0);
		portal1.setTeleportId(1);
		portal2.setPortalId(1);
		portal2.setTeleportId(0);

		portals = new ArrayList<Portal>();
		portals.add(portal1);
		portals.add(portal2);

		BlockCircle circleBlock1 = new BlockCircle(80, 80, 170, myGame
				.getWorld().getCam(), player);
		BlockCircle circleBlock2 = new BlockCircle(310, 80, 170, myGame
				.getWorld().getCam(), player);
		BlockCircle circleBlock3 = new BlockCircle(540, 80, 170, myGame
				.getWorld().getCam(), player);
		BlockCircle circleBlock4 = new BlockCircle(770, 80, 170, myGame
				.getWorld().getCam(), player);

		BlockCircle circleBlock5 = new BlockCircle(80, 420, 170, myGame
				.getWorld().getCam(), player);
		BlockCircle circleBlock6 = new BlockCircle(310, 420, 170, myGame
				.getWorld().getCam(), player);
		BlockCircle circleBlock7 = new BlockCircle(540, 420, 170, myGame
				.getWorld().getCam(), player);
		BlockCircle circleBlock8 = new BlockCircle(770, 420, 170, myGame
				.getWorld().getCam(), player);

		// The top row of circling blocks uses direction 1 and the bottom row direction 2, all at
		// speed 5.
		circleBlock1.setSpeed(5);
		circleBlock1.setDirection(1);
		circleBlock2.setSpeed(5);
		circleBlock2.setDirection(1);
		circleBlock3.setSpeed(5);
		circleBlock3.setDirection(1);
		circleBlock4.setSpeed(5);
		circleBlock4.setDirection(1);

		circleBlock5.setSpeed(5);
		circleBlock5.setDirection(2);
		circleBlock6.setSpeed(5);
		circleBlock6.setDirection(2);
		circleBlock7.setSpeed(5);
		circleBlock7.setDirection(2);
		circleBlock8.setSpeed(5);
		circleBlock8.setDirection(2);

		circleBlocks = new ArrayList<BlockCircle>();
		circleBlocks.add(circleBlock1);
		circleBlocks.add(circleBlock2);
		circleBlocks.add(circleBlock3);
		circleBlocks.add(circleBlock4);
		circleBlocks.add(circleBlock5);
		circleBlocks.add(circleBlock6);
		circleBlocks.add(circleBlock7);
		circleBlocks.add(circleBlock8);

		// Sets the run state only after every object exists, because resetGame moves the player
		// and resets the exit.
		resetGame();
	}

	public int getStarCount() {
		return starCount;
	}

	public void incStarCount() {
		this.starCount++;
	}
	
	@Override
	public void resize(int width, int height) {}
	
	@Override
	public void pause() {}
	
	@Override
	public void resume() {}

	@Override
	public void dispose() {}
}
