/*
 * Runs one timed stage of the first level pack as a libGDX screen, with the player, batch, camera
 * and flags held in the shared GameWorld. The constructor records the visit, builds the obstacle
 * layout and may load or show an interstitial ad based on the shared attempt count. Each frame,
 * render ticks a thirty-second countdown, moves the player and tests it against the exit, five
 * stars and four kinds of hazard. Any hit, a timeout or leaving the screen sets gameOver and the
 * world's close flag. A white curtain whose height is counter then grows past 1500, and gameOver
 * either saves progress and moves to the next level or resets the stage and requests screen 9
 * again.
 */
package com.fenvotro.obstacles.levelpacks.pack01;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockDead;
import com.fenvotro.obstacles.gameobjects.BlockMove;
import com.fenvotro.obstacles.gameobjects.BlockRotateLeft;
import com.fenvotro.obstacles.gameobjects.BlockRotateRight;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level09 implements Screen {
	private Player player;
	private Exit exit;
	private List<BlockMove> blocks;
	private List<BlockDead> deadBlocks;
	private List<BlockRotateRight> rotatingRightBlocks;
	private List<BlockRotateLeft> rotatingLeftBlocks;
	private List<Star> stars;	
	private List<ButtonControl> controlButtons;
	private GameWorld world;
	private Obstacles myGame;
	/**
	 * timer is the remaining seconds drawn beside the clock icon. counter is the curtain height in
	 * pixels; it starts at 680, so the stage opens covered and uncovers itself. starCount counts
	 * the stars picked up in this run.
	 */
	private int levelPack, level, timer, counter, starCount;
	/**
	 * Once gameOver is set, later collisions and pickups are ignored, so each ending plays its
	 * sound once. levelComplete is set only when the exit is reached holding all five stars.
	 */
	private boolean gameOver, levelComplete;
	
	public Level09(Obstacles game) {
		myGame = game;
		levelPack = 1;
		level = 9;
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		
		game.getWorld().getInterface().trackScreenView(levelPack, level);
		// Raises this pack's play counter by one; closeScreen shows this number after a failed
		// run.
		game.getWorld().incStats(levelPack, game.getWorld().getStats(levelPack) + 1);
		// initGameObjects must run before the ad checks below because it is what assigns world. It
		// also calls resetGame, which keeps touch off until the first countdown tick.
		initGameObjects();
		game.getWorld().handleGameService();
		// drawUI draws these buttons every frame, so they must be fetched before the first render.
		controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();
		
		// Both checks read the same attempt count. At AD_INTERVALS_LOAD an ad is requested once,
		// guarded by the loaded flag. At AD_INTERVALS it is shown, and the count and the flag
		// start over.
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
	public void render(float runTime) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_blue, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();
		
		// A new one-second task is queued every frame, and the first to fire clears every queued
		// task from the shared Timer. As a result, timer drops about once per second rather than
		// once per frame. Each tick turns touch on if it is off. When timer is 1 the next tick
		// ends the run, so 0 is never shown.
		Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
            	Timer.instance().clear();
            	if(timer > 1) {
            		if(!myGame.getWorld().isTouchActive())
            			myGame.getWorld().setTouchActive(true);
            		timer--;
            	}
            	else {
            		gameOver = true;
            		myGame.getWorld().setCloseScreen(true);
            		myGame.getWorld().setTouchActive(false);
            	}    
            }
        }, 1);
		
		// Leaving the play area ends the run; the left and bottom limits allow a 50-pixel margin,
		// the right and top none.
		if((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) && !gameOver) {
			if(world.isSoundOn())
				AssetLoader.fx_die.play();
			gameOver = true;
			myGame.getWorld().setCloseScreen(true);
		}
		
		drawUI();
		player.update();
		
		// The exit is tested before the stars, and both checks stop once gameOver is set, so a
		// star touched in the same frame as the exit is not counted. Reaching the exit with fewer
		// than five stars still ends the run, but as a failure with the death sound.
		if(!exit.isCollected() && !gameOver) {
			exit.draw();
			if(Intersector.overlaps(player.getColision(), exit.getColision())) {
				exit.collect(true);
				gameOver = true;
				
				if(getStarCount() == 5) {
					levelComplete = true;
				}
				else if(world.isSoundOn())
					AssetLoader.fx_die.play();
				myGame.getWorld().setCloseScreen(true);
			}
		}
		
		for(Star star : stars) {
			if(!star.isCollected()) {
				star.draw();	
				if(!gameOver && Intersector.overlaps(player.getColision(), star.getColision())) {
					incStarCount();
					star.collect(true);
					if(world.isSoundOn())
						AssetLoader.fx_collect.play();
				}
			}
		}
		
		// Every hazard list is tested the same way, and the gameOver guard lets only the first hit
		// play the sound. Moving blocks are updated here; the other kinds are drawn.
		if(blocks != null) {
			for(BlockMove block : blocks) {	
				block.update();
				if(Intersector.overlaps(player.getColision(), block.getColision()) && !gameOver) {
					if(world.isSoundOn())
						AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		if(deadBlocks != null) {
			for(BlockDead block : deadBlocks) {
				block.draw();	
				if(Intersector.overlaps(player.getColision(), block.getColision()) && !gameOver) {
					if(world.isSoundOn())
						AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		if(rotatingRightBlocks != null) {
			for(BlockRotateRight block : rotatingRightBlocks) {
				block.draw();	
				if(Intersector.overlaps(player.getColision(), block.getColision()) && !gameOver) {
					if(world.isSoundOn())
						AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		if(rotatingLeftBlocks != null) {
			for(BlockRotateLeft block : rotatingLeftBlocks) {
				block.draw();	
				if(Intersector.overlaps(player.getColision(), block.getColision()) && !gameOver) {
					if(world.isSoundOn())
						AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		closeScreen();
		
		if(gameOver)
			gameOver();
	}
	
	public void drawUI() {
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);	
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
		world.getBatch().end();
		
		for(ButtonControl button : controlButtons)
			button.draw(world.getBatch());
	}
	
	/**
	 * While the close flag is set, the curtain rises by 30 per frame. Past 1500 the flag clears,
	 * and screen 501 is requested if getLoadLevel returns -1. Otherwise the curtain shrinks by 30
	 * while counter is at least 0, so from 680 it stops at -10 after 23 frames.
	 */
	public void closeScreen() {
		if(world.getCloseScreen()) {
			counter += 30;
			if(counter > 1500) {
				if(world.isSoundOn())
					AssetLoader.fx_close.play();
				myGame.getWorld().setCloseScreen(false);
				if(world.getLoadLevel() == -1) {
					myGame.getGameState().setGameScreen(501);
				}
			}
		}
		else {
			if(counter >= 0) {
				counter -= 30;
			}
		}	
		
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
		// After a failed run, and only while the pack holds fewer than 50 stars in total, the
		// pack's play count is drawn over the curtain, centred on x 510 at y 250.
		if(gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
			String attempts = "" + world.getStats(world.getLevelPack());
			AssetLoader.font_extra_large_pack1.draw(myGame.getWorld().getBatch(), attempts, 510 - AssetLoader.font_extra_large_pack1.getBounds(attempts).width / 2, 250);
		}
		world.getBatch().end();
	}
	
	/**
	 * This adds 30 on top of closeScreen's 30, so after a loss the curtain rises 60 per frame. For
	 * example, from 1450 closeScreen makes it 1480 and this makes it 1510, so the run resolves in
	 * that frame.
	 */
	public void gameOver() {
		counter += 30;
		
		if(counter > 1500) {
			if(levelComplete) {
				// A stored value of 1 for "level1_9" takes the branch that only saves a higher
				// star count; any other value records the level as completed with this count. Both
				// paths then queue level 10 of pack 1 and request screen 502.
				if(AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
					if(getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars")) {
						world.updateLevelStars(levelPack, level, getStarCount());
					}
				}
				else {
					world.levelComplete(levelPack, level, getStarCount());
				}
				world.setLevelPack(1);
				world.setLoadLevel(level + 1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			}
			else {
				// A failed run restores this screen's state, adds an attempt toward the ad
				// intervals and requests screen 9 again.
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(9);
			}
		}
	}
	
	/**
	 * Moves the shared player back to (30, 320), re-arms the exit and restores the opening
	 * countdown and curtain. Touch stays off until the first countdown tick turns it on.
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
	 * Twelve dead blocks spaced 110 apart form a square ring from x 590 to 920 and y 150 to 480,
	 * with 60-pixel gaps, around the exit at (750, 320). Two stars sit outside the ring at y 50
	 * and y 575.
	 */
	public void initGameObjects() {
		world = myGame.getWorld();
		player = world.getPlayer();
		
		exit = new Exit(750, 320, 50, 50, world.getBatch());
		Star star1 = new Star(750, 50, 50, 50, world.getBatch());
		Star star2 = new Star(750, 575, 50, 50, world.getBatch());
		Star star3 = new Star(195, 135, 50, 50, world.getBatch());
		Star star4 = new Star(195, 475, 50, 50, world.getBatch());
		Star star5 = new Star(425, 310, 50, 50, world.getBatch());
		
		stars = new ArrayList<Star>();
		stars.add(star1); 
		stars.add(star2); 
		stars.add(star3); 
		stars.add(star4); 
		stars.add(star5); 
		
		BlockRotateRight rightBlock1 = new BlockRotateRight(650, 220, 50, 50, world.getCam());
		BlockRotateRight rightBlock2 = new BlockRotateRight(110, 60, 50, 50, world.getCam());
		rightBlock1.setSpeed(20);
		rightBlock1.setDistance(200);
		rightBlock2.setSpeed(12);
		rightBlock2.setDistance(150);
		
		rotatingRightBlocks = new ArrayList<BlockRotateRight>();
		rotatingRightBlocks.add(rightBlock1);
		rotatingRightBlocks.add(rightBlock2);
		
		BlockRotateLeft leftBlock1 = new BlockRotateLeft(265, 400, 50, 50, world.getCam());
		leftBlock1.setSpeed(12);
		leftBlock1.setDistance(150);
		
		rotatingLeftBlocks = new ArrayList<BlockRotateLeft>();
		rotatingLeftBlocks.add(leftBlock1);
		
		BlockMove mBlock1 = new BlockMove(500, 0, 50, 50, 20, world.getCam());		
		BlockMove mBlock2 = new BlockMove(425, 630, 50, 50, 20, world.getCam());
		BlockMove mBlock3 = new BlockMove(350, 0, 50, 50, 20, world.getCam());
		
		blocks = new ArrayList<BlockMove>();
		blocks.add(mBlock1);
		blocks.add(mBlock2);
		blocks.add(mBlock3);
		
		BlockDead block1 = new BlockDead(920, 150, 50, 50, world.getCam());
		BlockDead block2 = new BlockDead(810, 150, 50, 50, world.getCam());
		BlockDead block3 = new BlockDead(700, 150, 50, 50, world.getCam());
		BlockDead block4 = new BlockDead(590, 150, 50, 50, world.getCam());
		BlockDead block5 = new BlockDead(590, 260, 50, 50, world.getCam());
		BlockDead block6 = new BlockDead(590, 370, 50, 50, world.getCam());
		BlockDead block7 = new BlockDead(590, 480, 50, 50, world.getCam());
		BlockDead block8 = new BlockDead(700, 480, 50, 50, world.getCam());
		BlockDead block9 = new BlockDead(810, 480, 50, 50, world.getCam());
		BlockDead block10 = new BlockDead(920, 480, 50, 50, world.getCam());
		BlockDead block11 = new BlockDead(920, 370, 50, 50, world.getCam());
		BlockDead block12 = new BlockDead(920, 260, 50, 50, world.getCam());
		
		deadBlocks = new ArrayList<BlockDead>();
		deadBlocks.add(block1);
		deadBlocks.add(block2);
		deadBlocks.add(block3);
		deadBlocks.add(block4);
		deadBlocks.add(block5);
		deadBlocks.add(block6);
		deadBlocks.add(block7);
		deadBlocks.add(block8);
		deadBlocks.add(block9);
		deadBlocks.add(block10);
		deadBlocks.add(block11);
		deadBlocks.add(block12);
		
		// Calling resetGame here means the first run and every retry start from the same values.
		resetGame();
	}
	
	public int getStarCount() {
		return starCount;
	}
	
	public void incStarCount() {
		starCount++;
	}
	

	@Override
	public void resize(int width, int height) {}

	@Override
	public void show() {}

	@Override
	public void hide() {
		// hide forwards to dispose, which releases nothing.
		dispose();
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {}

}
