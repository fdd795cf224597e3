/*
 * Runs one timed level as a libGDX screen: each render call draws the background, advances a
 * countdown, moves the player and tests it against the exit, five stars and several kinds of
 * hazard, then draws a white overlay whose height is the counter field. A hit, leaving the play
 * area or running out of time sets gameOver and raises the shared GameWorld's close flag, and the
 * overlay then grows every frame. Once it passes 1500, gameOver() either records the result and
 * moves to the next level, when the exit was reached with all five stars, or resets the fields and
 * requests this level again. initGameObjects assigns the world field, so it must run before
 * anything reads it.
 */
package com.fenvotro.obstacles.levelpacks.pack02;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockDead;
import com.fenvotro.obstacles.gameobjects.BlockRotateLeft;
import com.fenvotro.obstacles.gameobjects.BlockRotateRight;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.WallBouncing;
import com.fenvotro.obstacles.gameobjects.WallDoor;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level12 implements Screen {

	private Obstacles myGame;
	private GameWorld world;
	private List<ButtonControl> controlButtons;

	private Player player;
	private List<Star> stars;
	private Exit exit;
	private List<BlockDead> deadBlocks;
	private List<BlockRotateRight> rotatingRightBlocks;   
	private List<BlockRotateLeft> rotatingLeftBlocks;	
	private List<WallBouncing> wallBouncing;		    
	private List<WallDoor> walldoor;                 
	
	private int levelPack;
	private int level;
	/**
	 * Seconds left, from 30; the run ends on the tick that finds it at 1 instead of decrementing.
	 */
	private int timer;
	/**
	 * Height in pixels of the white overlay drawn by closeScreen; it starts at 680 so the overlay
	 * first shrinks away, and values above 1500 trigger the screen change.
	 */
	private int counter;
	private int starCount;

	/**
	 * Set by any death, timeout or touching the exit; while true, stars and hazards stop reacting
	 * and gameOver() runs every frame.
	 */
	private boolean gameOver;
	/**
	 * True only when the exit is touched with exactly five stars collected; it decides whether
	 * gameOver() advances or retries.
	 */
	private boolean levelComplete;

	public Level12(Obstacles game) {		
		myGame = game;
		levelPack = 2;
		level = 2;		
		timer = 30; 
		counter = 680; 
		starCount = 0;
		gameOver = false;
		levelComplete = false;		

		myGame.getWorld().getInterface().trackScreenView(levelPack, level);	
		// Adds one to the pack's counter for every construction; closeScreen prints this number
		// after a failed run.
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);
		
		// Must precede the ad checks below, because it is what assigns the world field they read.
		initGameObjects();
		
		myGame.getWorld().handleGameService();
		// Assumes the active input processor is the game's InputHandler; any other type makes this
		// cast throw ClassCastException.
		controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons(); 
				
		// The load runs at most once per cycle: isAdLoaded stays true until the show at
		// AD_INTERVALS, which also resets the attempt count and clears the flag.
		if(world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()){
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}
		if(world.getAttemps() == Constants.AD_INTERVALS){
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
		world.getBatch().draw(AssetLoader.bg_orange, 0,0,Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();
		
		// A new one-second task is scheduled on every frame; the task's first step clears all
		// pending tasks on the shared Timer, so only one copy runs per firing and the countdown
		// drops about once per second rather than once per frame.
		Timer.schedule(new Task(){
			@Override
			public void run() {
				Timer.instance().clear();

				// The first tick also turns touch back on, which resetGame switches off; starting
				// at 30, the 30th tick finds timer at 1 and ends the run.
				if(timer > 1){if(!myGame.getWorld().isTouchActive()){myGame.getWorld().setTouchActive(true);}
					timer--;
				}else{gameOver = true; myGame.getWorld().setCloseScreen(true); myGame.getWorld().setTouchActive(false); }
				
				
			}				
		}, 1); //delay in seconds


		// The -50 bounds let the player go up to 50 units past the left or bottom edge before this
		// counts as a death; the right and top edges have no margin.
		if((player.getX() < - 50  || player.getX() > Constants.GAME_WIDTH || player.getY() < - 50 || player.getY() > Constants.GAME_HEIGHT) && !gameOver){
			if(world.isSoundOn()){AssetLoader.fx_die.play(); }
			gameOver = true;
			myGame.getWorld().setCloseScreen(true);
		}
		
		drawUI();

		player.update();
		
		// Touching the exit always ends the run; with fewer than five stars it plays the death
		// sound and counts as a failure.
		if(!exit.isCollected() && !gameOver) {			
			exit.draw();
			if(Intersector.overlaps(player.getColision(), exit.getColision())) {			    
				exit.collect(true); 
				gameOver = true;
				if(getStarCount() == 5){levelComplete = true;}else{{if(world.isSoundOn()){AssetLoader.fx_die.play();}}}
				myGame.getWorld().setCloseScreen(true);
			}
		}

		for(Star star : stars) {
			if(!star.isCollected()) {
				star.draw();
				// This loop runs after the exit check, so a star touched in the same frame the
				// exit is reached is not counted.
				if(!gameOver && Intersector.overlaps(player.getColision(), star.getColision())) {

					incStarCount();
					star.collect(true); 					
					if(world.isSoundOn()){AssetLoader.fx_collect.play();}
				}
			}
		}
		
		if(deadBlocks != null){
			for(BlockDead deadBlock : deadBlocks) {				
				deadBlock.draw();
				if(Intersector.overlaps(player.getColision(), deadBlock.getColision()) && !gameOver) {					
					if(world.isSoundOn()){ AssetLoader.fx_die.play();}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		if(rotatingRightBlocks != null){
			for(BlockRotateRight rotatingBlock : rotatingRightBlocks) {				
				rotatingBlock.draw();
				if(Intersector.overlaps(player.getColision(), rotatingBlock.getColision()) && !gameOver) {					
					if(world.isSoundOn()){ AssetLoader.fx_die.play();}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		if(rotatingLeftBlocks != null){
			for(BlockRotateLeft rotatingBlock : rotatingLeftBlocks) {				
				rotatingBlock.draw();
				if(Intersector.overlaps(player.getColision(), rotatingBlock.getColision()) && !gameOver) {					
					if(world.isSoundOn()){ AssetLoader.fx_die.play();}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		if(wallBouncing != null){
			for(WallBouncing bWall : wallBouncing) {				
				bWall.draw();
				if(Intersector.overlaps(player.getColision(), bWall.getColision()) && !gameOver) {					
					if(world.isSoundOn()){ AssetLoader.fx_die.play();}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		if(walldoor != null){
			for(WallDoor dWall : walldoor) {				
				dWall.draw();
				// Each door wall has separate top and bottom colliders and only these two are
				// tested, so the space between them is passable.
				if(Intersector.overlaps(player.getColision(), dWall.getColisionTop()) && !gameOver) {					
					if(world.isSoundOn()){ AssetLoader.fx_die.play();}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
				if(Intersector.overlaps(player.getColision(), dWall.getColisionBottom()) && !gameOver) {					
					if(world.isSoundOn()){ AssetLoader.fx_die.play();}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		// Drawn after every object so the white overlay covers the whole scene.
		closeScreen();

		// When the close flag and gameOver are both set, closeScreen and gameOver each add 30, so
		// counter climbs 60 per frame: from 680 it passes 1500 on the 14th frame (680 + 14 × 60 =
		// 1520).
		if (gameOver){gameOver();}      

	}

	/**
	 * Draws the countdown at the top right in one batch pass, then lets each shared control button
	 * draw itself with the batch after that pass has ended.
	 */
	public void drawUI() {
		world.getBatch().begin();

		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);	
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
		
		world.getBatch().end();
		for(ButtonControl button : controlButtons){button.draw(world.getBatch());}
	}
	
	/**
	 * The overlay grows by 30 per frame while the world's close flag is set and otherwise shrinks
	 * by 30 until it is below zero; from 680 it stops at -10 after 23 frames.
	 */
	public void closeScreen(){

		if(world.getCloseScreen()){
			counter += 30;
			if(counter > 1500){				
				if(world.isSoundOn()) AssetLoader.fx_close.play();
				myGame.getWorld().setCloseScreen(false);
				// Only a load level of -1 leads to screen 501 here; otherwise the method just
				// plays the sound and clears the flag.
				if(world.getLoadLevel() == -1){myGame.getGameState().setGameScreen(501);}
			}
		}else{if(counter >= 0){counter -= 30;}}

		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
		// After a failed run the pack's attempt count is drawn centred on x = 510 by subtracting
		// half its text width, but only while the pack holds fewer than 50 stars in total.
		if(gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50){
			String stats = ""+ world.getStats(world.getLevelPack());
			AssetLoader.font_extra_large_pack2.draw(myGame.getWorld().getBatch(), stats, 510 - AssetLoader.font_extra_large_pack2.getBounds(stats).width / 2, 250);
		}
		world.getBatch().end();		
	}

	public void gameOver(){
		counter += 30;
		if(counter > 1500){
			if(levelComplete){				
				// A stored value of 1 marks the level as cleared before, so only a star count
				// above the stored best is written; otherwise the level is recorded as newly
				// completed.
				if(AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1){
					if(getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_" + "stars")){world.updateLevelStars(levelPack, level, getStarCount());}
				}else{world.levelComplete(levelPack, level, getStarCount());}				
				world.setLevelPack(levelPack);
				// The following level is level + 1, here 3 within pack 2.
				world.setLoadLevel(level + 1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			}else{				
				// Failure path: the attempt count grows, which the constructor's ad checks compare
				// against the intervals, and screen 12 is requested.
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(12);}				
		}
	}

	/**
	 * Restores the start state without rebuilding objects: the player returns to (30, 320), the
	 * exit is marked uncollected, countdown and overlay restart, and touch stays off until the
	 * first timer tick.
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
	 * Builds the layout once per screen; every object shares the world's batch or camera, and the
	 * player comes from the world rather than being created here.
	 */
	public void initGameObjects() {	
		world = myGame.getWorld();
		player = world.getPlayer();						

		exit = new Exit(900, 450, 50, 50, world.getBatch());  

		Star star1 = new Star(310, 120, 50, 50, world.getBatch());
		Star star2 = new Star(620, 120, 50, 50, world.getBatch());
		Star star3 = new Star(310, 500, 50, 50, world.getBatch());
		Star star4 = new Star(620, 500, 50, 50, world.getBatch());
		Star star5 = new Star(900, 225, 50, 50, world.getBatch());

		stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);
			
	
		BlockRotateLeft lBlock1 = new BlockRotateLeft(385, 50, 50, 50, world.getCam());
		BlockRotateLeft lBlock2 = new BlockRotateLeft(690, 425, 50, 50, world.getCam());
		// All four rotating blocks use speed 10 and distance 150.
		lBlock1.setSpeed(10);
		lBlock1.setDistance(150);
		lBlock2.setSpeed(10);
		lBlock2.setDistance(150);

		rotatingLeftBlocks = new ArrayList<BlockRotateLeft>();
		rotatingLeftBlocks.add(lBlock1);			
		rotatingLeftBlocks.add(lBlock2);	
		
		BlockRotateRight rBlock1 = new BlockRotateRight(540, 50, 50, 50, world.getCam());
		BlockRotateRight rBlock2 = new BlockRotateRight(240, 425, 50, 50, world.getCam());
		rBlock1.setSpeed(10);
		rBlock1.setDistance(150);
		rBlock2.setSpeed(10);
		rBlock2.setDistance(150);

		rotatingRightBlocks = new ArrayList<BlockRotateRight>();
		rotatingRightBlocks.add(rBlock1);			
		rotatingRightBlocks.add(rBlock2);
		
		BlockDead block1 = new BlockDead(900, 330, 50, 50, world.getCam());
		
		deadBlocks = new ArrayList<BlockDead>();	
		deadBlocks.add(block1);
		
		WallBouncing bWall1 = new WallBouncing(460, 20, world.getCam());

		wallBouncing = new ArrayList<WallBouncing>();
		wallBouncing.add(bWall1);
		
		WallDoor dWall1 = new WallDoor(750, 20, world.getCam());
		WallDoor dWall2 = new WallDoor(175, 20, world.getCam());
		
		walldoor = new ArrayList<WallDoor>();
		walldoor.add(dWall1);
		walldoor.add(dWall2);
		
		// Runs last because it moves the player and resets the exit, so both must already exist.
		resetGame();
	}

	public int getStarCount(){return starCount;}

	public void incStarCount(){starCount++;}	

	@Override
	public void resize(int width, int height) {	}

	@Override
	public void show() {}

	@Override
	public void hide() {dispose();}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {}	
}
