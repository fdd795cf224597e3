/*
 * Runs one timed obstacle level as a libGDX screen. The constructor records the visit, builds the
 * layout through initGameObjects, and may load or show an interstitial ad based on the attempt
 * count. Each render frame draws the background, ticks a 30-second countdown and moves the player.
 * It then tests the player against the exit, stars, dead blocks, the rotating block and the moving
 * walls, and several of these can end the run. Ending a run sets gameOver and the world's
 * close-screen flag, so closeScreen and gameOver grow a white overlay until progress is saved or
 * the level restarts.
 */
package com.fenvotro.obstacles.levelpacks.pack02;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockDead;
import com.fenvotro.obstacles.gameobjects.BlockRotateLeft;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.WallMoving;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level14 implements Screen {

	private Obstacles myGame;
	private GameWorld world;

	private List<ButtonControl> controlButtons;

	private Player player;
	private Exit exit;
	private List<Star> stars;

	private List<BlockDead> deadBlocks;
	private List<BlockRotateLeft> rotatingLeftBlocks;
	private List<WallMoving> wallMoving;

	/**
	 * Seconds left on the countdown, drawn next to the timer icon; reset to 30.
	 */
	private int timer;
	/**
	 * Height in pixels of the white overlay drawn from the bottom; it starts at 680, shrinks to
	 * reveal the level and grows past 1500 to close it.
	 */
	private int counter;

	private int levelPack;
	/**
	 * Pack and level numbers used for stats, saved-progress keys and choosing the next level.
	 */
	private int level;

	private boolean gameOver;
	private boolean levelComplete;

	/**
	 * Stars picked up in this run; the exit only completes the level when this is 5.
	 */
	private int starCount;

	public Level14(Obstacles game) {
		this.myGame = game;

		levelPack = 2;
		level = 4;
		timer = 30;
		counter = 680;
		starCount = 0;

		gameOver = false;
		levelComplete = false;
		
		// The world field is not assigned until initGameObjects runs, so these calls go through
		// myGame directly.
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack)+1);

		// Must run before the ad check below, which reads the world field assigned here.
		initGameObjects();

		myGame.getWorld().handleGameService();
		this.controlButtons = ((InputHandler) Gdx.input.getInputProcessor())
				.getControlButtons();

		// handle interstitial ad
		if (world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}
		// Once attempts reach AD_INTERVALS the ad is shown, and both the attempt count and the
		// loaded flag are cleared, so the load-then-show cycle starts over.
		if (world.getAttemps() == Constants.AD_INTERVALS) {
			world.getInterface().showInterstitialAd();
			world.resetAttemps();
			world.setAdLoaded(false);
		}
	}

	@Override
	public void render(float runTime) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_orange, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();

		// A new one-second task is queued on every frame; the first one to fire clears the rest of
		// the shared Timer queue, so the countdown drops about once per second rather than once
		// per frame.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				Timer.instance().clear();
				// From 30 the task decrements down to 1, and the next firing ends the run; touch
				// input, switched off by resetGame, comes back on at the first tick.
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

		// The player dies when x leaves the range -50 to GAME_WIDTH or y leaves -50 to
		// GAME_HEIGHT; the !gameOver check stops the sound from replaying every frame.
		if ((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH
				|| player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) && !gameOver) {
			if (world.isSoundOn()) {
				AssetLoader.fx_die.play();
			}
			gameOver = true;
			myGame.getWorld().setCloseScreen(true);
		}

		drawUI();

		player.update();

		// Touching the exit always ends the run, but it only counts as complete with all 5 stars;
		// with fewer stars it plays the death sound and the level restarts.
		if (!exit.isCollected() && !gameOver) {
			exit.draw();
			if (Intersector.overlaps(player.getColision(), exit.getColision())) {
				exit.collect(true);
				gameOver = true;
				if (this.getStarCount() == 5) {
					levelComplete = true;
				} else {
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
				}
				myGame.getWorld().setCloseScreen(true);
			}
		}

		// Uncollected stars are still drawn after the run ends, but they can only be picked up
		// while it is going.
		for (Star star : stars) {
			if (!star.isCollected()) {
				star.draw();
				if (!gameOver) {
					if (Intersector.overlaps(player.getColision(),
							star.getColision())) {
						incStarCount();
						star.collect(true);
						if (world.isSoundOn()) {
							AssetLoader.fx_collect.play();
						}
					}
				}
			}
		}

		// Dead blocks, the rotating block and the moving walls share one rule: any overlap ends
		// the run, and only the first hit plays a sound and sets the flags.
		if (deadBlocks != null) {
			for (BlockDead deadBlock : deadBlocks) {
				deadBlock.draw();
				if (Intersector.overlaps(player.getColision(),
						deadBlock.getColision())) {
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

		if (rotatingLeftBlocks != null) {
			for (BlockRotateLeft rotatingBlock : rotatingLeftBlocks) {
				rotatingBlock.draw();
				if (Intersector.overlaps(player.getColision(),
						rotatingBlock.getColision())) {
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

		if (wallMoving != null) {
			for (WallMoving mWall : wallMoving) {
				mWall.draw();
				if (Intersector.overlaps(player.getColision(),
						mWall.getColision())) {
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

		// closeScreen animates the overlay every frame, and gameOver adds its own 30 per frame, so
		// while the close flag is set the overlay grows by 60 a frame.
		closeScreen();
		if (gameOver) {
			gameOver();
		}
	}

	/**
	 * Draws the timer icon and remaining seconds near the right edge, then the control buttons
	 * taken from the input handler.
	 */
	public void drawUI() {
		world.getBatch().begin();

		// timer
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer,
				973, 22);

		world.getBatch().end();

		for (ButtonControl button : controlButtons) {
			button.draw(world.getBatch());
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {

	}

	// Increase the white overlay height to close the screen,
	// shrink it otherwise
	public void closeScreen() {
		// On its own, closing from the start height takes 28 frames, since 680 + 28 × 30 = 1520 is
		// the first value over 1500.
		if (world.getCloseScreen()) {
			counter += 30;
			if (counter > 1500) {
				if (world.isSoundOn()) {
					AssetLoader.fx_close.play();
				}
				myGame.getWorld().setCloseScreen(false);
				// Only a load level of -1 switches to screen 501 here.
				if (world.getLoadLevel() == -1) {
					myGame.getGameState().setGameScreen(501);
				}
			}
		} else {
			// Opening shrinks the overlay by 30 per frame while it is not negative; from 680 it
			// stops at -10 after 23 frames.
			if (counter >= 0) {
				counter -= 30;
			}
		}

		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);

		// On a failed run, while the pack has fewer than 50 stars in total, the pack's stats
		// counter is drawn centred at y 250; the constructor bumps this counter once each time the
		// level is built.
		if (gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
			String stats = "" + world.getStats(world.getLevelPack());			
			AssetLoader.font_extra_large_pack2
			.draw(myGame
					.getWorld()
					.getBatch(),
					stats,
					Constants.GAME_WIDTH / 2 - AssetLoader.font_extra_large_pack2.getBounds(stats).width / 2,
					250);
		}

		world.getBatch().end();
	}

	// save progress and go to the next screen, or restart the level
	public void gameOver() {
		// Runs only after a run has ended; once the overlay passes 1500, the level either saves
		// and advances or restarts.
		counter += 30;
		if (counter > 1500) {
			if (levelComplete) {
				// A stored value of 1 for the key level2_4 marks the level as done before, so only
				// a higher star count is written; otherwise the first completion is recorded.
				if (AssetLoader.prefs.getInteger("level"
						+ levelPack + "_" + level) == 1) {
					if (this.getStarCount() > AssetLoader.prefs.getInteger("level"
							+ levelPack + "_" + level + "_stars")) {
						world.updateLevelStars(levelPack, level, this.getStarCount());
					}
				} else {
					world.levelComplete(levelPack, level, this
							.getStarCount());
				}
				world.setLevelPack(levelPack);
				// Queues level 5 of pack 2 and hands the star count to screen 502.
				world.setLoadLevel(level + 1);
				world.setCurrStars(this.getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			} else {
				// A failed run resets state, counts an attempt for the ad cycle and requests
				// screen 14.
				this.resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(14);
			}
		}
	}

	// set initial values
	public void resetGame() {
		// Puts the player at (30, 320), marks the exit uncollected and restores the countdown,
		// overlay and flags; touch stays off until the first countdown tick.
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

	// sets every object, stars, walls and parts of the map
	public void initGameObjects() {
		world = myGame.getWorld();
		player = world.getPlayer();

		// The exit sits near the right edge, close to the player's start height.
		exit = new Exit(890, 300, 50, 50, world.getBatch());

		// Stars alternate between the top (y 615) and bottom (y 20), 125 pixels apart from x 285
		// to 785.
		Star star1 = new Star(285, 615, 50, 50, world.getBatch());
		Star star2 = new Star(410, 20, 50, 50, world.getBatch());
		Star star3 = new Star(535, 615, 50, 50, world.getBatch());
		Star star4 = new Star(660, 20, 50, 50, world.getBatch());
		Star star5 = new Star(785, 615, 50, 50, world.getBatch());

		stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);

		// One rotating block starts at (960, 230) near the exit, with speed 10 and distance 150.
		BlockRotateLeft lBlock1 = new BlockRotateLeft(960, 230, 50, 50, world.getCam());
		lBlock1.setSpeed(10);
		lBlock1.setDistance(150);

		rotatingLeftBlocks = new ArrayList<BlockRotateLeft>();
		rotatingLeftBlocks.add(lBlock1);

		// Each dead block shares a star's x and sits 65 pixels below a top star or 80 above a
		// bottom star, toward the middle of the screen.
		BlockDead block1 = new BlockDead(285, 550, 50, 50, world.getCam());
		BlockDead block2 = new BlockDead(410, 100, 50, 50, world.getCam());
		BlockDead block3 = new BlockDead(535, 550, 50, 50, world.getCam());
		BlockDead block4 = new BlockDead(660, 100, 50, 50, world.getCam());
		BlockDead block5 = new BlockDead(785, 550, 50, 50, world.getCam());

		deadBlocks = new ArrayList<BlockDead>();
		deadBlocks.add(block1);
		deadBlocks.add(block2);
		deadBlocks.add(block3);
		deadBlocks.add(block4);
		deadBlocks.add(block5);

		// Five moving walls stand 60 pixels left of each star column, from x 225 to 725; the
		// second and fourth are set to move up.
		WallMoving mWall1 = new WallMoving(225, 20, world.getCam());
		WallMoving mWall2 = new WallMoving(350, 20, world.getCam());
		WallMoving mWall3 = new WallMoving(475, 20, world.getCam());
		WallMoving mWall4 = new WallMoving(600, 20, world.getCam());
		WallMoving mWall5 = new WallMoving(725, 20, world.getCam());
		
		mWall2.setDirection("up");
		mWall4.setDirection("up");

		wallMoving = new ArrayList<WallMoving>();
		wallMoving.add(mWall1);
		wallMoving.add(mWall2);
		wallMoving.add(mWall3);
		wallMoving.add(mWall4);
		wallMoving.add(mWall5);

		// Runs at construction too, so a fresh screen starts from the same values as a restart.
		this.resetGame();
	}

	public int getStarCount() {
		return starCount;
	}

	/**
	 * Called once per star touched, since a collected star is no longer tested for overlap.
	 */
	public void incStarCount() {
		starCount++;
	}

	@Override
	public void hide() {
		// dispose is empty, so hiding this screen releases nothing.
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
