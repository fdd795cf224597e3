/*
 * Runs one timed stage of the second level pack as a libGDX screen. The constructor records the
 * visit, builds the level's objects from the shared GameWorld and decides on interstitial ads;
 * render then draws and tests every object each frame. Leaving the field, touching any hazard, the
 * timer running out or reaching the exit ends the attempt by setting gameOver and the world's
 * close-screen flag. closeScreen and gameOver share counter as the height of a white overlay,
 * which slides away at the start and grows back at the end. Once it passes 1500, gameOver either
 * saves stars and advances or resets and reloads this stage.
 */
package com.fenvotro.obstacles.levelpacks.pack02;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockDead;
import com.fenvotro.obstacles.gameobjects.BlockMove;
import com.fenvotro.obstacles.gameobjects.BlockSpring;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.WallBouncing;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level16 implements Screen {
	
	private Obstacles myGame;
	private GameWorld world;
	private Player player;
	private Exit exit;
	private List<Star> stars;
	private List<BlockMove> movingBlocks;
	private List<BlockDead> deadBlocks;
	private List<BlockSpring> springBlocks;
	private List<WallBouncing> wallBouncing;
	private List<ButtonControl> controlButtons;
	
	/**
	 * Pack 2, level 6 identify this stage in stats, preference keys and the next-level request,
	 * which is level + 1.
	 */
	private int levelPack, level;
	/**
	 * timer is seconds left, counter is the white overlay height in pixels, starCount the stars
	 * taken this attempt.
	 */
	private int timer, counter, starCount;
	private boolean gameOver, levelComplete;
	
	public Level16(Obstacles game) {
		myGame = game;
		
		levelPack = 2;
		level = 6;
		
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = levelComplete = false;
		
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		// Bumps the pack's stats count; closeScreen draws this count on the overlay after a failed
		// run.
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack)+1);
		
		// Must run before the ad checks, because it assigns world, and before render, because
		// resetGame inside it needs player and exit.
		initGameObjects();
		
		myGame.getWorld().handleGameService();
		// Assumes the active input processor is an InputHandler; any other type throws
		// ClassCastException here.
		controlButtons = ((InputHandler)Gdx.input.getInputProcessor()).getControlButtons();
		
		// Ads are preloaded once attempts reach the load threshold and shown at the show
		// threshold, which also resets attempts; the adLoaded flag stops a second preload.
		if(world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}
		
		if(world.getAttemps()==Constants.AD_INTERVALS) {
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
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_orange, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();
				
		// A new one-second task is scheduled every frame; the first to fire clears all pending
		// tasks on the default Timer, so the countdown drops about once a second rather than once
		// a frame.
		Timer.schedule( new Timer.Task() {
			@Override
			public void run() {
				Timer.instance().clear();
				// From 30 the tasks count down to 1 and the next run ends the attempt, so 0 is
				// never shown. The first tick also turns touch on, which resetGame switched off.
				if( timer > 1 ) {
					if( !myGame.getWorld().isTouchActive() )
						myGame.getWorld().setTouchActive( true );
					timer--;
				} else {
					gameOver = true;
					myGame.getWorld().setCloseScreen(true);
					myGame.getWorld().setTouchActive(false);
				}
			}
		}, 1);
		
		// Going more than 50 pixels past the left or bottom edge, or past the width or height,
		// ends the attempt; the gameOver check keeps the sound from repeating each frame.
		if(player.getX() < -50 || player.getX() > Constants.GAME_WIDTH ||
				player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) {
			if(!gameOver) {
				if(world.isSoundOn()) AssetLoader.fx_die.play();
				gameOver = true;
				myGame.getWorld().setCloseScreen(true);
			}
		}
	
		drawUI();
		// The player moves before the exit, star and block tests below, so they use the new
		// position.
		player.update();
		if(!exit.isCollected() && !gameOver) {
			exit.draw();
			if(Intersector.overlaps(player.getColision(), exit.getColision())) {
				exit.collect(true);
				gameOver = true;
				// Only all five stars complete the level; reaching the exit with fewer still ends
				// the attempt as a failure, with the death sound.
				if(getStarCount() == 5)
					levelComplete = true;
				else
					if(world.isSoundOn()) AssetLoader.fx_die.play();
				myGame.getWorld().setCloseScreen(true);
			}
		}
		for(Star star:stars) {
			if(!star.isCollected()) {
				star.draw();
				// Stars are ignored once gameOver is set, so nothing is picked up while the
				// overlay closes.
				if(!gameOver && Intersector.overlaps(player.getColision(), star.getColision())) {
					incStarCount();
					star.collect(true);
					if(world.isSoundOn()) AssetLoader.fx_collect.play();
				}
			}
		}
		if(movingBlocks != null) {
			for(BlockMove block:movingBlocks) {
				block.update();
				if(Intersector.overlaps(player.getColision(), block.getColision()) && !gameOver) {
					if(world.isSoundOn()) AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		if(deadBlocks != null) {
			for(BlockDead block: deadBlocks) {
				block.draw();
				if(Intersector.overlaps(player.getColision(), block.getColision()) && !gameOver) {
					if(world.isSoundOn()) AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		if(springBlocks != null) {
			for(BlockSpring block: springBlocks) {
				block.draw();
				// Spring blocks were given the player when built and report contact themselves as
				// a boolean, unlike the other hazards tested with Intersector.
				if(!gameOver && block.getColision()) {
					if(world.isSoundOn()) AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		if(wallBouncing != null){
			for(WallBouncing bWall: wallBouncing) {
				bWall.draw();
				if(Intersector.overlaps(player.getColision(), bWall.getColision()) && !gameOver) {
					if(world.isSoundOn()) AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		// closeScreen runs before gameOver, so during a game over with the close flag set counter
		// grows 30 there and 30 more in gameOver(), 60 per frame.
		closeScreen();
		if(gameOver) gameOver();
	}

	@Override
	public void resize(int width, int height) {
		 
	}

	@Override
	public void pause() {
		 
	}

	@Override
	public void resume() {
		 
	}

	@Override
	public void hide() {
		// dispose is empty, so leaving the screen releases nothing.
		dispose();
	}

	@Override
	public void dispose() {
		 
	}
	
	public void drawUI() {
		//Draw Timer
		world.getBatch().begin();
			// Timer icon at x 920 with the seconds drawn beside it at x 973; the control buttons
			// are drawn after, on top.
			world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
			AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), timer + "", 973, 22);
		world.getBatch().end();
		
		for(ButtonControl button: controlButtons)
			button.draw(world.getBatch());
	}
	
	public void closeScreen() {
		if( world.getCloseScreen() ) {
			// While closing, the overlay grows 30 per frame; past 1500 it plays the close sound,
			// clears the flag and, when loadLevel is -1, requests screen 501.
			counter +=30;
			if( counter > 1500 ) {
				if(world.isSoundOn()) AssetLoader.fx_close.play();
				myGame.getWorld().setCloseScreen(false);
				if(world.getLoadLevel() == -1)
					myGame.getGameState().setGameScreen(501);
			}
		} else {
			// Otherwise it shrinks 30 per frame from 680: after 23 frames it reaches -10 and
			// stops, leaving the field uncovered.
			if(counter >= 0)
				counter -=30;
		}
		
		world.getBatch().begin();
			// The overlay is drawn from the bottom edge with counter as its height.
			world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
			// On a failed attempt, while the pack holds fewer than 50 stars in total, the stats
			// count is drawn centred on x 510 by subtracting half its text width.
			if(gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50){
				String s = world.getStats(world.getLevelPack()) + "";
				AssetLoader.font_extra_large_pack2.draw(myGame.getWorld().getBatch(), s,
						510 - AssetLoader.font_extra_large_pack2.getBounds(s).width / 2, 250);
			}
		world.getBatch().end();
	}
	
	public void gameOver() {
		counter +=30;
		if(counter > 1500) {
			if(levelComplete) {
				// A stored value of 1 marks the level as already done; stars are then saved only
				// if this run beat the stored count, otherwise levelComplete records it for the
				// first time.
				if(AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
					if(getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars")) {
						world.updateLevelStars(levelPack, level, getStarCount());
					}
				} else
				world.levelComplete(levelPack, level, getStarCount());
				world.setLevelPack(levelPack);
				// Next-level data goes into the world before screen 502 is requested.
				world.setLoadLevel(level+1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			} else {
				// A failed attempt restores this screen's state, counts an attempt toward the ad
				// thresholds and requests screen 16.
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(16);
			}
		}
	}
	
	public void resetGame() {
		// The player restarts at (30, 320); exit, timer, overlay, star count and flags return to
		// their opening values, and touch stays off until the first timer tick.
		player.setX(30);
		player.setY(320);
		
		exit.collect(false);
		
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = levelComplete = false;
		world.setCloseScreen(false);
		myGame.getWorld().setTouchActive(false);
	}
	
	public void initGameObjects() {	
		world = myGame.getWorld();
		player = world.getPlayer();
		
		exit = new Exit(80, 500, 50, 50, world.getBatch());
		
		Star s1 = new Star(960, 250, 50, 50, world.getBatch());
		Star s2 = new Star(960, 380, 50, 50, world.getBatch());
		Star s3 = new Star(690, 315, 50, 50, world.getBatch());
		Star s4 = new Star(425, 150, 50, 50, world.getBatch());
		Star s5 = new Star(425, 450, 50, 50, world.getBatch());
		stars = new ArrayList<Star>();
		stars.add(s1);
		stars.add(s2);
		stars.add(s3);
		stars.add(s4);
		stars.add(s5);
		
		// Four dead blocks form a row at y 390 from x 10 to 190, two more rise in a column at x
		// 190, and the last sits at (960, 315) between the two right-hand stars.
		BlockDead d1 = new BlockDead(10, 390, 50, 50, world.getCam());
		BlockDead d2 = new BlockDead(70, 390, 50, 50, world.getCam());
		BlockDead d3 = new BlockDead(130, 390, 50, 50, world.getCam());
		BlockDead d4 = new BlockDead(190, 390, 50, 50, world.getCam());
		BlockDead d5 = new BlockDead(190, 450, 50, 50, world.getCam());
		BlockDead d6 = new BlockDead(190, 510, 50, 50, world.getCam());
		BlockDead d7 = new BlockDead(960, 315, 50, 50, world.getCam());
		
		deadBlocks = new ArrayList<BlockDead>();
		deadBlocks.add(d1);
		deadBlocks.add(d2);
		deadBlocks.add(d3);
		deadBlocks.add(d4);
		deadBlocks.add(d5);
		deadBlocks.add(d6);
		deadBlocks.add(d7);
		
		// Moving blocks alternate between starting at y 0 and y 630, spaced 75 apart from x 275,
		// with the last argument falling 20, 15, 10, 5.
		BlockMove mB1 = new BlockMove(275, 0, 50, 50, 20, world.getCam());
		BlockMove mB2 = new BlockMove(350, 630, 50, 50, 15, world.getCam());
		BlockMove mB3 = new BlockMove(425, 0, 50, 50, 10, world.getCam());
		BlockMove mB4 = new BlockMove(500, 630, 50, 50, 5, world.getCam());
		movingBlocks = new ArrayList<BlockMove>();
		movingBlocks.add(mB1);
		movingBlocks.add(mB2);
		movingBlocks.add(mB3);
		movingBlocks.add(mB4);
		
		BlockSpring sB1 = new BlockSpring(700, 200, world.getCam(), player);
		BlockSpring sB2 = new BlockSpring(700, 450, world.getCam(), player);
		springBlocks = new ArrayList<BlockSpring>();
		springBlocks.add(sB1);
		springBlocks.add(sB2);
		
		WallBouncing bWall1 = new WallBouncing(900, 20, world.getCam());
		wallBouncing = new ArrayList<WallBouncing>();
		wallBouncing.add(bWall1);
		
		// Places everything in its starting state before the first render.
		resetGame();
	}
	
	public int getStarCount() {
		return starCount;
	}
	
	public void incStarCount() {
		starCount++;
	}
}
