/*
 * Runs one timed level of pack 1 as a libGDX screen. Each frame it draws the background and timer,
 * moves the shared player and four moving blocks, and tests the player against the exit, five
 * stars, the blocks and the screen edges. Any such event ends the round by setting gameOver and
 * the world's close-screen flag. A white curtain then grows, and once its height passes 1500 the
 * level either records progress and requests screen 502, or resets itself and requests screen 3.
 * Countdown, star count and curtain height live here, while touch, close-screen, attempts and
 * stats live in the shared GameWorld.
 */
package com.fenvotro.obstacles.levelpacks.pack01;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockMove;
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

public class Level03 implements Screen {
	
	private List<BlockMove> blocks;
	
	private Exit exit;
	private Player player;
	private List<Star> stars;
	private GameWorld world;
	private Obstacles myGame;
	
	private int levelPack;
	private int level;
	private int timer;
	/**
	 * Height of the white curtain drawn by closeScreen: it starts at 680 and moves by 30 per
	 * frame.
	 */
	private int counter;
	private int starCount;
	
	/**
	 * Once true, later collision checks in the frame are skipped and gameOver() runs every frame
	 * until the curtain passes 1500.
	 */
	private boolean gameOver;; 
	private boolean levelComplete;
	
	private List<ButtonControl> controlButtons;
	
	public Level03(Obstacles game) {
		
		myGame = game;
		levelPack = 1;
		level = 3;
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		
		// amount of player tries to finish level
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);
		
		// Must run before the ad checks below, because it assigns the world field they read.
		initGameObjects();
		myGame.getWorld().handleGameService();
		// Assumes the active input processor is an InputHandler; any other type makes this cast
		// throw.
		controlButtons = ((InputHandler)Gdx.input.getInputProcessor()).getControlButtons();
		
		// Load advertisement after 8 unsuccessful tries
		if(world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}
		
		// Display advertisement after 10 unsuccess tries
		if(world.getAttemps() == Constants.AD_INTERVALS) {
			world.getInterface().showInterstitialAd();
			// Clearing both attempts and the loaded flag restarts the cycle, so the next load
			// waits until attempts reach AD_INTERVALS_LOAD again.
			world.resetAttemps();
			world.setAdLoaded(false);
		}
	}

	@Override
	public void render(float runTime) {
		
		Gdx.gl.glClearColor(0,0,0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_blue,0, 0,Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();
		
		// A new one-second task is queued on every frame, not once per level.
		Timer.schedule(new Task(){
			
			public void run() {
				// Clearing the default Timer drops the tasks queued by the frames since this one,
				// so the countdown moves about once per second rather than once per frame.
				Timer.instance().clear();
				// The shown value stops at 1: from 30 it takes 29 ticks to reach 1, and the 30th
				// tick ends the round as lost. Touch input is switched on at the first tick.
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
		}, 	1);
		
		// Leaving the area past these bounds counts as a death, but only once, because gameOver is
		// checked too.
		if((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) 
				&& !gameOver) {
			if(world.isSoundOn())
				AssetLoader.fx_die.play();
			gameOver = true;
			myGame.getWorld().setCloseScreen(true);
		}
		
		// Draw UI
		drawUI();

		// Update and draw all non collected level objects/entities and check for collision
		player.update();
		// The exit is tested before the stars, so if the player touches the exit and the fifth
		// star in the same frame, the star is not counted and the round fails.
		if(!exit.isCollected() && !gameOver) {
			exit.draw();
			if(Intersector.overlaps(player.getColision(), exit.getColision())) {
				exit.collect(true);
				gameOver = true;
				// Reaching the exit with fewer than five stars still ends the round, as a loss
				// with the death sound.
				if(getStarCount() == 5) {
					levelComplete = true;
				}
				else {
					if(world.isSoundOn())
						AssetLoader.fx_die.play();
				}
				
				myGame.getWorld().setCloseScreen(true);
			}
		}
		
		for(Star star : stars) {
			// The collected flag stops drawing and testing, so each star adds to starCount at most
			// once.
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
		
		for(BlockMove block : blocks) {
			// Blocks keep moving after the round ends; only their collision is gated on gameOver.
			block.update();
			if(Intersector.overlaps(player.getColision(), block.getColision()) && !gameOver) {
				if(world.isSoundOn())
					AssetLoader.fx_die.play();
				myGame.getWorld().setCloseScreen(true);
				gameOver = true;
			}
		}
		
		// Draw transition screen between the levels
		closeScreen();
	
		// If game is over displays level info (success or losing)
		if(gameOver) gameOver();

	}
	
	public void drawUI() {
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
		world.getBatch().end();
		
		for(ButtonControl button : controlButtons) button.draw(world.getBatch());
	}
	
	public void closeScreen() {
		// From 680, 28 frames of +30 give 1520, the first value over 1500.
		if(world.getCloseScreen()) {
			counter +=30;
			if(counter > 1500) {
				if(world.isSoundOn())
					AssetLoader.fx_close.play();
				myGame.getWorld().setCloseScreen(false);
				if(world.getLoadLevel() == -1)
					myGame.getGameState().setGameScreen(501);
			}
		}
		else {
			// Counting down from 680 in steps of 30 stops at -10, the first value below zero.
			if(counter >= 0)
				counter -= 30;
		}
		
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white,0, 0,Constants.GAME_WIDTH, counter);
		
		// Centres the tries count on x 510 by subtracting half its text width.
		if(gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
			String stats = "" + world.getStats(world.getLevelPack());
			AssetLoader.font_extra_large_pack1.draw(myGame.getWorld().getBatch(), stats, 510-AssetLoader.font_extra_large_pack1.getBounds(stats).width/2, 250);
		}
		
		world.getBatch().end();
	}
	
	public void gameOver() {
		counter +=30;
		// While the close-screen flag is set, closeScreen also adds 30, so the curtain can rise by
		// 60 per frame.
		if(counter > 1500) {
			if(levelComplete) {
				
				// A value of 1 marks the level as already done, so only a higher star count is
				// written; otherwise the first completion is recorded.
				if(AssetLoader.prefs.getInteger("level"+levelPack+"_"+level) == 1) {
					if(getStarCount() > AssetLoader.prefs.getInteger("level"+levelPack+"_"+level+"_stars"))
						world.updateLevelStars(levelPack, level, getStarCount());
				}
				else world.levelComplete(levelPack, level, getStarCount());
				
				world.setLevelPack(1);
				world.setLoadLevel(level+1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			}
			else {
				// A failed round reuses this screen object: it resets state, counts an attempt and
				// requests screen 3.
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(3);
			}
		}
	}
	
	public void resetGame() {
		// Star objects keep their collected flags here; only the player, exit, counters and flags
		// are reset.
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
	
	public void initGameObjects() {
		world = myGame.getWorld();
		
		player = world.getPlayer();
		exit = new Exit(920,305,50, 50, world.getBatch());
		
		stars = new ArrayList<Star>();
		Star star1 = new Star(300,305,50, 50, world.getBatch());
		Star star2 = new Star(500,80,50, 50, world.getBatch());
		Star star3 = new Star(500,510,50, 50, world.getBatch());
		Star star4 = new Star(500,305,50, 50, world.getBatch());
		Star star5 = new Star(690,305,50, 50, world.getBatch());
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);

		
		blocks = new ArrayList<BlockMove>();
		BlockMove block1 = new BlockMove(200,0, 50, 50, 15f, world.getCam());
		BlockMove block2 = new BlockMove(400,630, 50, 50, 15f, world.getCam());
		BlockMove block3 = new BlockMove(600,630, 50, 50, 15f, world.getCam());
		BlockMove block4 = new BlockMove(800,0, 50, 50, 15f, world.getCam());
		blocks.add(block1);
		blocks.add(block2);
		blocks.add(block3);
		blocks.add(block4);
		
		// Runs last because it writes to player and exit, which must already be assigned.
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
	public void hide() { dispose(); }

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {}

}
