/*
 * Runs one timed level of pack 2 as a libGDX Screen. The constructor records the visit, builds the
 * exit, five stars and the hazards, and may load or show an interstitial ad based on the shared
 * attempt count. Each render call draws the frame, re-arms a one-second countdown, updates the
 * player and tests it against every object. A fatal hit, the countdown running out or reaching the
 * exit sets gameOver and raises the world's close-screen flag. closeScreen and gameOver then grow
 * a white overlay through the counter field; once it passes 1500 the screen either records the
 * result and asks for the next level, or resets and asks to replay.
 */
package com.fenvotro.obstacles.levelpacks.pack02;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockRotateLeft;
import com.fenvotro.obstacles.gameobjects.BlockRotateRight;
import com.fenvotro.obstacles.gameobjects.BlockSpring;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.WallDoor;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Level18 implements Screen{

	private Obstacles myGame;
	private GameWorld world;
	private List<ButtonControl> controlButtons;
	private Player player;
	private Exit exit;
	private List<Star> stars;
	private List<BlockRotateRight> rotatingRightBlocks;
	private List<BlockRotateLeft> rotatingLeftBlocks;
	private List<BlockSpring> springBlocks;
	private List<WallDoor> walldoor;
	private int level;
	private int levelPack;
	/**
	 * Seconds left on the countdown as drawn by drawUI; resetGame puts it back to 30.
	 */
	private int timer;
	/**
	 * Height of the white overlay drawn from the origin edge. It is 680 on reset and shrinks while
	 * the close flag is off; a value above 1500 ends a closing or game-over sequence.
	 */
	private int counter;
	private int starCount;
	/**
	 * Once true, later hits in the same run are ignored by every guard below, and render calls
	 * gameOver() on every frame.
	 */
	private boolean gameOver;
	/**
	 * True only when the exit is reached holding all five stars.
	 */
	private boolean levelComplete;
	
	public Level18(Obstacles game){
		myGame = game;
		levelPack = 2;
		// Level index within the pack, used to build the preference keys and to pick the next
		// level to load (9).
		level = 8;
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		
		// Track screen and level views
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		// Adds one to the pack's play counter; closeScreen shows this number after a failed run.
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);
		
		// Must run before the ad checks below, because this call is what assigns the world field
		// they read.
		initGameObjects();
		myGame.getWorld().handleGameService();
		// The current input processor must be an InputHandler; any other type throws
		// ClassCastException here.
		controlButtons = ((InputHandler)(Gdx.input.getInputProcessor())).getControlButtons();
		
		// The isAdLoaded flag keeps the load to one request while the attempt count sits at
		// AD_INTERVALS_LOAD; the flag and the count are reset when the ad is shown below.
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
		// Clear previous frame
		Gdx.gl.glClearColor(0, 0, 0, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Tinted level background
		world.getBatch().begin();
	 		world.getBatch().draw(AssetLoader.bg_orange, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
	 	world.getBatch().end();
		
		// TIMER SCHEDULE OPERATIONS
		Timer.schedule(new Task(){
		    @Override
		    public void run() {
		    	// Cancel the task
		    	Timer.instance().clear();
		    	
		    	// The countdown stops at 1: a tick that finds timer at 1 ends the run as a loss,
		    	// so starting from 30 the display shows 30 down to 1. The first tick also turns
		    	// touch input on, which resetGame turned off.
		    	if(timer > 1){
		    		if(!myGame.getWorld().isTouchActive())
		    			myGame.getWorld().setTouchActive(true);

		    		--timer;
		    	}
		    	else{
		    		gameOver = true;
		    		myGame.getWorld().setCloseScreen(true);
		    		myGame.getWorld().setTouchActive(false);
		    	}
		    }
		}, 1f);
		
		// Check for player out of bounds
		if(player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT){
			if(!gameOver){
				if(world.isSoundOn())
					AssetLoader.fx_die.play();
				
				gameOver = true;
				myGame.getWorld().setCloseScreen(true);
			}
		}
		
		drawUI();
		player.update();
		
		// Check for player - exit collision
		if(!exit.isCollected() && !gameOver){
			exit.draw();
			
			if(Intersector.overlaps(player.getColision(), exit.getColision())){
				exit.collect(true);
				gameOver = true;
				// if player collected all stars
				if(getStarCount() == 5)
					levelComplete = true;
				else{
					if(world.isSoundOn())
						AssetLoader.fx_die.play();
				}
				myGame.getWorld().setCloseScreen(true);
			}
		}
		
		// Check for player - stars collisions
		Iterator<Star> starIterator = stars.iterator();
		while(starIterator.hasNext()){
			Star star = starIterator.next();
			
			// Collected stars are neither drawn nor tested, and stars can only be gained while the
			// run is still live.
			if(!star.isCollected()){
				star.draw();
				
				if(!gameOver){
					if(Intersector.overlaps(player.getColision(), star.getColision())){
						incStarCount();
						star.collect(true);
						if(world.isSoundOn())
							AssetLoader.fx_collect.play();
					}
				}
			}
		}
		
		// Check for player - rotating blocks right collisions
		if(rotatingRightBlocks != null){
			Iterator<BlockRotateRight> rDBlocksIterator = rotatingRightBlocks.iterator();
			while(rDBlocksIterator.hasNext()){
				BlockRotateRight rBlock = rDBlocksIterator.next();
				// Hazards are still drawn after game over; the gameOver guard makes the first hit
				// the only one that counts.
				rBlock.draw();
				
				// if collision occurs
				if(Intersector.overlaps(player.getColision(), rBlock.getColision())){
					if(!gameOver){
						if(world.isSoundOn())
							AssetLoader.fx_die.play();
						
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;
					}
				}
			}
		}
		
		// Check for player - rotating blocks left collisions
		if(rotatingLeftBlocks != null){
			Iterator<BlockRotateLeft> rABlocksIterator = rotatingLeftBlocks.iterator();
			while(rABlocksIterator.hasNext()){
				BlockRotateLeft rBlock = rABlocksIterator.next();
				rBlock.draw();
				
				// if collision occurs
				if(Intersector.overlaps(player.getColision(), rBlock.getColision())){
					if(!gameOver){
						if(world.isSoundOn())
							AssetLoader.fx_die.play();
						
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;
					}
				}
			}
		}
		
		// Check for player - spring blocks collisions
		if(springBlocks!= null){
			Iterator<BlockSpring> crossIterator = springBlocks.iterator();
			while(crossIterator.hasNext()){
				BlockSpring cross = crossIterator.next();
				
				cross.draw();
				if(!gameOver){
					// Unlike the other hazards, the spring block reports its own hit as a boolean,
					// using the player it was given at construction.
					if(cross.getColision()){
						if(world.isSoundOn())
							AssetLoader.fx_die.play();
						
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;
					}
				}
			}
		}
		
		// Check for player - door wall collisions
		if(walldoor != null){
			Iterator<WallDoor> dWallIterator = walldoor.iterator();
			while(dWallIterator.hasNext()){
				WallDoor dWall = dWallIterator.next();
				
				dWall.draw();
				
				// Check collision with top part
				if(Intersector.overlaps(player.getColision(), dWall.getColisionTop())){
					if(!gameOver){
						if(world.isSoundOn())
							AssetLoader.fx_die.play();
						
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;
					}
				}
				
				// Check collision with bottom part
				if(Intersector.overlaps(player.getColision(), dWall.getColisionBottom())){
					if(!gameOver){
						if(world.isSoundOn())
							AssetLoader.fx_die.play();
						
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;
					}
				}
			}
		}
		
		// closeScreen runs before gameOver, and both add 30 to counter while the run is over, so
		// the overlay then rises 60 per frame. Starting from 680, gameOver pushes it to 1520 on
		// the 14th frame.
		closeScreen();
		if(gameOver)
			gameOver();
	}	
	
	/**
	 * Draws the countdown icon and number at fixed coordinates, then hands the shared batch to
	 * each control button taken from the InputHandler.
	 */
	public void drawUI(){
		world.getBatch().begin();
			// Draw game timer
	 		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
	 		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
	 	world.getBatch().end();
	 	
	 	// Draw controls
		Iterator<ButtonControl> controlIterator = controlButtons.iterator();
		while(controlIterator.hasNext()){
			ButtonControl controlButton = controlIterator.next();
			
			controlButton.draw(world.getBatch());
		}
	}
	
	public void closeScreen(){
		// While the close flag is up, the overlay grows 30 per frame. Passing 1500 clears the
		// flag, and only when no level is queued (loadLevel -1) does it switch to screen 501.
		if(world.getCloseScreen()){
			counter = counter + 30;
			if(counter > 1500){
				if(world.isSoundOn())
					AssetLoader.fx_close.play();
				
				myGame.getWorld().setCloseScreen(false);
				if(world.getLoadLevel() == -1)
					myGame.getGameState().setGameScreen(501);
			}
		}
		else{
			// Otherwise the overlay retracts 30 per frame and stops once it is below zero: from
			// 680 it reaches -10 after 23 frames.
			if(counter >= 0)
					counter = counter - 30;
		}
		// draw close screen effect
		world.getBatch().begin();
	 		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
	 		// Draw level pack stats
  			if(gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50){
	 			String starNumString = "" + world.getStats(world.getLevelPack());
		 		AssetLoader.font_extra_large_pack2.draw(myGame.getWorld().getBatch(), starNumString, 510 - 
		 													AssetLoader.font_extra_large_pack2.getBounds(starNumString).width / 2, 250);
	 		}
	 	world.getBatch().end();
	}
	
	public void gameOver(){
		counter = counter + 30;
		// Nothing happens until the overlay passes 1500, so the result is applied only after the
		// closing animation has covered that height.
		if(counter > 1500){
			if(levelComplete){
				// update stats of current level pack and switch to next level
				if(AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1){
					if(getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars"))
						world.updateLevelStars(levelPack, level, getStarCount());
				}
				else
					world.levelComplete(levelPack, level, getStarCount());
				// These hand pack 2, level 9 and this run's star count to whatever screen 502
				// shows.
				world.setLevelPack(levelPack);	
				world.setLoadLevel(level + 1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			}
			else{
				// A loss resets this screen's fields, counts one more attempt toward the ad
				// thresholds checked in the constructor, and asks for screen 18.
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(18);
			}
		}
	}
	
	public void resetGame(){
		// Restores the start state; touch stays off until the first countdown tick turns it back
		// on.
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
	 * Assigns world and player first, because every object below takes the world's batch or
	 * camera, and resetGame at the end needs player and exit to exist.
	 */
	public void initGameObjects(){
		world = myGame.getWorld();
		player = world.getPlayer();
		// Init exit
		exit = new Exit(950, 300, 50, 50, world.getBatch());
		// Init stars
		Star s1 = new Star(275, 105, 50, 50, world.getBatch());
		Star s2 = new Star(620, 105, 50, 50, world.getBatch());
		Star s3 = new Star(275, 525, 50, 50, world.getBatch());
		Star s4 = new Star(620, 525, 50, 50, world.getBatch());
		Star s5 = new Star(450, 300, 50, 50, world.getBatch());
		stars = new ArrayList<Star>();
		stars.add(s1);
		stars.add(s2);
		stars.add(s3);
		stars.add(s4);
		stars.add(s5);
		// Init rotating left blocks
		BlockRotateLeft rBlock1 = new BlockRotateLeft(350, 30, 50, 50, world.getCam()); 
		BlockRotateLeft rBlock2 = new BlockRotateLeft(700, 30, 50, 50, world.getCam());
		rBlock1.setSpeed(10);
		rBlock1.setDistance(150);
		rBlock2.setSpeed(10);
		rBlock2.setDistance(150);
		rotatingLeftBlocks = new ArrayList<BlockRotateLeft>();
		rotatingLeftBlocks.add(rBlock1);
		rotatingLeftBlocks.add(rBlock2);
		// Init rotating right blocks
		BlockRotateRight rBlock3 = new BlockRotateRight(210, 450, 50, 50, world.getCam()); 
		BlockRotateRight rBlock4 = new BlockRotateRight(545, 450, 50, 50, world.getCam());
		rBlock3.setSpeed(10);
		rBlock3.setDistance(150);
		rBlock4.setSpeed(10);
		rBlock4.setDistance(150);
		rotatingRightBlocks = new ArrayList<BlockRotateRight>();
		rotatingRightBlocks.add(rBlock3);
		rotatingRightBlocks.add(rBlock4);
		// Init spring blocks
		BlockSpring cross1 = new BlockSpring(290, 330, world.getCam(), player);
		BlockSpring cross2 = new BlockSpring(640, 330, world.getCam(), player);
		springBlocks = new ArrayList<BlockSpring>();
		springBlocks.add(cross1);
		springBlocks.add(cross2);
		// Init door wall
		WallDoor dWall1 = new WallDoor(850, 30, world.getCam());
		walldoor = new ArrayList<WallDoor>();
		walldoor.add(dWall1);
		resetGame();
	}
	
	public int getStarCount(){
		return starCount;
	}
	
	public void incStarCount(){
		++starCount;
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
