/*
 * Runs a timed stage of the first level pack on the shared GameWorld, using the same per-frame
 * flow as the other levels: a one-second countdown, collision tests against the exit, stars and
 * hazards, and a white curtain that covers the screen before moving on. Unlike Level09, it has no
 * dead blocks. On a win it also marks pack 1 as complete through levelPackComplete and requests
 * screen 503. A failed run resets state and requests screen 10 again.
 */
package com.fenvotro.obstacles.levelpacks.pack01;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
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

// Level 10

public class Level10 implements Screen {
	private Player player;
	private Exit exit;
	private List<BlockMove> blocks;
	private List<BlockRotateRight> rotatingRightBlocks;
	private List<BlockRotateLeft> rotatingLeftBlocks;
	private List<Star> stars;	
	private List<ButtonControl> controlButtons;
	private GameWorld world;
	private Obstacles myGame;
	/**
	 * counter starts at 680 and is the curtain height closeScreen draws. timer is the seconds
	 * left, and starCount is the stars picked up in this run.
	 */
	private int levelPack, level, timer, counter, starCount;
	private boolean gameOver, levelComplete;
	
	public Level10(Obstacles game) {
		myGame = game;
		levelPack = 1;
		level = 10;
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		
		game.getWorld().getInterface().trackScreenView(levelPack, level);
		game.getWorld().incStats(levelPack, game.getWorld().getStats(levelPack) + 1);
		// world is assigned inside initGameObjects, so this call must come before the attempt
		// checks below.
		initGameObjects();
		game.getWorld().handleGameService();
		controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();
		
		if(world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}
		
		// Showing the ad resets the attempt count and the loaded flag, so the next load request
		// waits for the count to climb to AD_INTERVALS_LOAD again.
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
		
		// The first queued task to fire clears the rest, giving one decrement per second however
		// many frames pass. The else branch ends the run when the clock would reach 0.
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
		
		if((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) && !gameOver) {
			if(world.isSoundOn())
				AssetLoader.fx_die.play();
			gameOver = true;
			myGame.getWorld().setCloseScreen(true);
		}
		
		drawUI();
		player.update();
		
		// Reaching the exit always ends the run; it counts as a win only with exactly five stars.
		// Stars are tested afterwards and are ignored once gameOver is set.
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
		
		// Moving blocks advance through update, while rotating blocks are only drawn here; a hit
		// with any of them ends the run once.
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
	 * With the close flag set, the curtain grows 30 per frame and clears the flag once past 1500.
	 * Without it, the curtain shrinks 30 per frame until counter drops below 0, e.g. 680 down to
	 * -10.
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
		// The play counter is shown only after a failed run and while the current pack has under
		// 50 stars.
		if(gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
			String attemps = "" + world.getStats(world.getLevelPack());
			AssetLoader.font_extra_large_pack1.draw(myGame.getWorld().getBatch(), attemps, 510 - AssetLoader.font_extra_large_pack1.getBounds(attemps).width / 2, 250);
		}
		world.getBatch().end();
	}
	
	/**
	 * Together with closeScreen, this raises counter by 60 per frame during an ending. The win or
	 * retry branch runs on the first frame it exceeds 1500.
	 */
	public void gameOver() {
		counter += 30;
		
		if(counter > 1500) {
			if(levelComplete) {
				// A stored flag of 1 for "level1_10" means only a higher star count is saved;
				// otherwise the level is recorded as completed.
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
				// Only this level calls levelPackComplete, so finishing it is what marks pack 1 as
				// done.
				world.levelPackComplete(1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(503);
			}
			else {
				// resetGame clears the close flag and the counters before screen 10 is requested
				// again.
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(10);
			}
		}
	}
	
	/**
	 * Restores the starting position (30, 320), the exit and the opening timer and curtain, and
	 * turns touch off until the next countdown tick.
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
	 * The exit sits far right at (900, 310). Three moving blocks start at y 0 with a sixth
	 * argument of 25, and two start at y 630 with 15.
	 */
	public void initGameObjects() {
		world = myGame.getWorld();
		player = world.getPlayer();
		
		exit = new Exit(900, 310, 50, 50, world.getBatch());
		Star star1 = new Star(500, 100, 50, 50, world.getBatch());
		Star star2 = new Star(500, 525, 50, 50, world.getBatch());
		Star star3 = new Star(845, 165, 50, 50, world.getBatch());
		Star star4 = new Star(845, 475, 50, 50, world.getBatch());
		Star star5 = new Star(175, 300, 50, 50, world.getBatch());
		
		stars = new ArrayList<Star>();
		stars.add(star1); 
		stars.add(star2); 
		stars.add(star3); 
		stars.add(star4); 
		stars.add(star5); 
		
		BlockRotateRight rightBlock1 = new BlockRotateRight(775, 100, 50, 50, world.getCam());
		BlockRotateRight rightBlock2 = new BlockRotateRight(775, 400, 50, 50, world.getCam());
		rightBlock1.setSpeed(10);
		rightBlock1.setDistance(150);
		rightBlock2.setSpeed(10);
		rightBlock2.setDistance(150);
		
		rotatingRightBlocks = new ArrayList<BlockRotateRight>();
		rotatingRightBlocks.add(rightBlock1);
		rotatingRightBlocks.add(rightBlock2);
		
		BlockRotateLeft leftBlock1 = new BlockRotateLeft(250, 220, 50, 50, world.getCam());
		leftBlock1.setSpeed(12);
		leftBlock1.setDistance(150);
		
		rotatingLeftBlocks = new ArrayList<BlockRotateLeft>();
		rotatingLeftBlocks.add(leftBlock1);
		
		BlockMove mBlock1 = new BlockMove(575, 0, 50, 50, 25, world.getCam());		
		BlockMove mBlock2 = new BlockMove(500, 0, 50, 50, 25, world.getCam());
		BlockMove mBlock3 = new BlockMove(425, 0, 50, 50, 25, world.getCam());
		BlockMove mBlock4 = new BlockMove(350, 630, 50, 50, 15, world.getCam());
		BlockMove mBlock5 = new BlockMove(650, 630, 50, 50, 15, world.getCam());
		
		blocks = new ArrayList<BlockMove>();
		blocks.add(mBlock1);
		blocks.add(mBlock2);
		blocks.add(mBlock3);
		blocks.add(mBlock4);
		blocks.add(mBlock5);
		
		// The constructor and every retry share the starting values set in resetGame.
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
		dispose();
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {}
}
