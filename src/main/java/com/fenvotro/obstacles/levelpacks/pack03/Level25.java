/*
 * Runs one timed level as a libGDX Screen, combining locked doors, deadly static blocks, moving
 * blocks, a spring block and an expanding block with five stars and an exit. The constructor
 * counts the visit, builds the objects around the shared player and may load or show an
 * interstitial ad. Each render frame clears and redraws the scene, ticks the countdown through a
 * self-clearing Timer task and checks each hazard against the player. Any hit, timeout, leaving
 * the play area or reaching the exit sets gameOver together with the world's close flag. The
 * overlay counter then grows until gameOver either stores the result and moves on, or resets and
 * restarts.
 */
package com.fenvotro.obstacles.levelpacks.pack03;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockDead;
import com.fenvotro.obstacles.gameobjects.BlockExpand;
import com.fenvotro.obstacles.gameobjects.BlockMove;
import com.fenvotro.obstacles.gameobjects.BlockSpring;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Door;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Key;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level25 implements Screen {

	private Obstacles myGame; 
	private GameWorld world;

	private int levelPack;
	private int level;

	private boolean gameOver;
	private boolean levelComplete;
	private int timer;
	/**
	 * Overlay height in pixels. It starts at 680, rises by 30 per frame while closing and falls by
	 * 30 while the close flag is off.
	 */
	private int counter;
	/**
	 * Stars taken this attempt; the exit completes the level only when this equals 5.
	 */
	private int starCount;

	private Exit exit;
	private Player player;
	private List<BlockMove> movingBlocks;
	private List<BlockDead> deadBlocks;
	private List<Door> doorLocked;
	private List<Key> keys;
	private List<Star> stars;
	private List<ButtonControl> controlButtons;
	/**
	 * Spring and expand blocks decide collisions themselves from the player reference they hold.
	 */
	private List<BlockSpring> springBlocks;
	private List<BlockExpand> expandBlocks;
	
		
	public Level25(Obstacles game) {

		myGame = game;
		
		levelPack = 3;
		level = 5;
		timer = 30;
		counter = 680;
		starCount = 0;
		
		gameOver = false;
		levelComplete = false;
		
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		// The pack's visit count goes up by one; closeScreen prints it after a failed run.
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);
		
		// world is set inside this call, so the ad checks that read world must stay after it.
		initGameObjects();
		
		myGame.getWorld().handleGameService();
		
		controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();
		
		// adLoaded keeps the load from repeating until the show branch resets it along with the
		// attempt count.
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
		world.getBatch().draw(AssetLoader.bg_red, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();
		
		// Each frame queues a one-second task, and each task begins by clearing all tasks still
		// pending on the shared Timer. The countdown therefore advances about once per second
		// rather than once per queued task.
		Timer.schedule(new Timer.Task(){
	        @Override
	        public void run() {
	            Timer.instance().clear();
	            
	            // Touch is switched on by the first tick after a reset. At a value of 1 the next
	            // tick ends the round instead of decrementing, so 30 gives 29 decrements before
	            // timeout.
	            if(timer > 1) {
	            	if(!myGame.getWorld().isTouchActive())
	            		myGame.getWorld().setTouchActive(true);
	            	
	            	timer--;
	            } else {
	            	gameOver = true;
	            	myGame.getWorld().setCloseScreen(true);
	            	myGame.getWorld().setTouchActive(false);
	            }
	        }
	    }, 1);
		
		// Only the left and bottom edges have a 50-pixel allowance; gameOver blocks the death
		// sound from repeating.
		if(player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) {
			if(!gameOver) {
				if(world.isSoundOn()) 
					AssetLoader.fx_die.play();
				
				gameOver = true;
				myGame.getWorld().setCloseScreen(true);
			}
		}
		drawUI();
		
		player.update();
		
		if(!exit.isCollected() && !gameOver) {
			exit.draw();
			
			if(Intersector.overlaps(player.getColision(), exit.getColision())) {
				exit.collect(true);
				gameOver = true;
				
				// The exit ends the round either way; without all five stars it is treated as a
				// failure and plays the death sound.
				if(getStarCount() == 5) {
					levelComplete = true;
				} else {
					if(world.isSoundOn()) 
						AssetLoader.fx_die.play();
				}
				
				myGame.getWorld().setCloseScreen(true);
			}
		}
		
		for(Star star : stars) {
			if(!star.isCollected()) {
				star.draw();
				
				// Once the round is over, stars are still drawn but no longer collected.
				if(!gameOver) {
					if(Intersector.overlaps(player.getColision(), star.getColision())) {
						incStarCount();
						star.collect(true);
						
						if(world.isSoundOn()) 
							AssetLoader.fx_collect.play();
					}
				}
			}
		}

		if(movingBlocks != null)
			for(BlockMove block : movingBlocks){
				// update is the only call made on a moving block each frame, and the overlap test
				// uses the collision shape it returns.
				block.update();
				
				if(Intersector.overlaps(player.getColision(), block.getColision()) && !gameOver) {
					if(world.isSoundOn()) 
						AssetLoader.fx_die.play();
					
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		
		if(deadBlocks != null)
			for(BlockDead deadBlock : deadBlocks){
				deadBlock.draw();
			
				if(Intersector.overlaps(player.getColision(), deadBlock.getColision()) && !gameOver) {
					if(world.isSoundOn()) 
						AssetLoader.fx_die.play();
						
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		
		if(keys != null)
			for(Key key : keys) {
				if(!key.isCollected()) {
					key.draw();
					
					if(Intersector.overlaps(player.getColision(), key.getColision())) {
						key.collect(true);
						
						if(world.isSoundOn()) 
							AssetLoader.fx_unlock.play();
						
						// With a single key, id 0 opens door1, the only entry in doorLocked.
						doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
					}
				}	
			}
		
		if(doorLocked != null)
			for(Door door : doorLocked) {
				door.draw();
				
				if(door.getColision() && !gameOver){
					if(world.isSoundOn()) 
						AssetLoader.fx_die.play();
					
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		
		if(springBlocks != null) 		
			for(BlockSpring crossBlock : springBlocks) {
				crossBlock.draw();
				
				// A spring block signals a hit through its own boolean check, like the doors and
				// the expand block below.
				if(crossBlock.getColision() && !gameOver) {
					if(world.isSoundOn()) 
						AssetLoader.fx_die.play();
					
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		
		if(expandBlocks != null) 		
			for(BlockExpand expandBlock : expandBlocks) {
				expandBlock.draw();
				
				if(expandBlock.getColision() && !gameOver) {
					if(world.isSoundOn()) 
						AssetLoader.fx_die.play();
					
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		
		// On a finished round, closeScreen and gameOver each add 30, so the counter climbs by 60
		// per frame.
		closeScreen();

		if(gameOver)
			gameOver();
	}
	
	public void drawUI() {
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
		world.getBatch().end();
		
		//controlButtons draw
		for(ButtonControl button : controlButtons)
			button.draw(world.getBatch());
	}
	
	/**
	 * Draws the white overlay at height counter. While the close flag is off it lowers counter by
	 * 30 as long as it is at least 0; from 680 that stops at -10.
	 */
	public void closeScreen() {
		if(world.getCloseScreen()) {
			counter += 30;
			
			// Once the overlay passes 1500, the close sound plays and the flag is cleared. Screen
			// 501 is requested only when the load level is -1.
			if(counter > 1500) {
				if(world.isSoundOn()) 
					AssetLoader.fx_close.play();
				
				myGame.getWorld().setCloseScreen(false);
				if(world.getLoadLevel() == -1)
					myGame.getGameState().setGameScreen(501);
			}
		} else {
			if(counter >= 0) 
				counter -= 30;
		}
		
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);

		//Draw stats
		if(gameOver) {
			// Failed rounds show the pack's visit count, centred on x = 510, while the pack has
			// fewer than 50 stars.
			if(!levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
				String stats = "" + world.getStats(world.getLevelPack());
				AssetLoader.font_extra_large_pack3.draw(myGame.getWorld().getBatch(), 
						stats, 510 - (AssetLoader.font_extra_large_pack3.getBounds(stats).width / 2), 250);
			}
		}
		world.getBatch().end();
	}
	
	/**
	 * Waits for the overlay to pass 1500. For example, 680 plus 60 per frame reaches 1520 on the
	 * fourteenth frame, and only then is the outcome applied.
	 */
	public void gameOver() {
		counter += 30;
		
		if(counter > 1500) {
			if(levelComplete) {
				// A stored 1 under "level3_5" marks the level as done before; only a better star
				// count than "level3_5_stars" is then written.
				if(AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
					if(getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars"))
						world.updateLevelStars(levelPack, level, getStarCount());
				} else {
					world.levelComplete(levelPack, level, getStarCount());
				}
				
				world.setLevelPack(levelPack);
				// Requesting screen 502 comes after the world has been given the next level number
				// and this run's stars.
				world.setLoadLevel(level + 1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			} else {
				resetGame();
				world.incAttemps();
				// A failed round resets first and raises the attempt count before screen 25 is
				// requested.
				myGame.getGameState().setGameScreen(25);
			}
		}
	}
	
	/**
	 * Restores timer, overlay, star count and flags, places the player at (30, 320) and leaves
	 * touch off until the next countdown tick.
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
	 * world and player are assigned first because every object below reads the batch or camera
	 * from world and several take the player.
	 */
	public void initGameObjects() {
		world = myGame.getWorld();
		player = world.getPlayer();
		
		exit = new Exit(505, 300, 50, 50, world.getBatch());
		
		Star star1 = new Star(440, 240, 50, 50, world.getBatch());
		Star star2 = new Star(950, 230, 50, 50, world.getBatch());
		Star star3 = new Star(92, 522, 50, 50, world.getBatch());
		Star star4 = new Star(290, 30, 50, 50, world.getBatch());
		Star star5 = new Star(800, 550, 50, 50, world.getBatch());
		
		stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);
		
		Key key1 = new Key(950, 370, myGame.getWorld().getBatch());
		key1.setKeyId(0);
		
		keys = new ArrayList<Key>();
		keys.add(key1);
		
		Door door1 = new Door(20, 450, world.getCam(), player);
		door1.setKeyId(0);
		door1.setDoorLocation(1);
		
		doorLocked = new ArrayList<Door>();
		doorLocked.add(door1);
		
		BlockDead dBlock1 = new BlockDead(910, 300, 50, 50, world.getCam());
		BlockDead dBlock2 = new BlockDead(965, 300, 50, 50, world.getCam());
		
		deadBlocks = new ArrayList<BlockDead>();
		deadBlocks.add(dBlock1);
		deadBlocks.add(dBlock2);

		// The fifth argument of each moving block is 25.
		BlockMove mBlock1 = new BlockMove(850, 0, 50, 50, 
				25, world.getCam());
		BlockMove mBlock2 = new BlockMove(750, 630, 50, 50,
				25, world.getCam());
		
		movingBlocks = new ArrayList<BlockMove>();
		movingBlocks.add(mBlock1);
		movingBlocks.add(mBlock2);
		
		BlockSpring spring1 = new BlockSpring(300, 120, world.getCam(), player);
		
		springBlocks = new ArrayList<BlockSpring>();
		springBlocks.add(spring1);
		
		// The expanding block's speed is set to 15 after construction.
		BlockExpand eBlock1 = new BlockExpand(500, 300, 200, world.getCam(), player);
		eBlock1.setSpeed(15);
		
		expandBlocks = new ArrayList<BlockExpand>();
		expandBlocks.add(eBlock1);
		
		// Finishing with resetGame makes the first attempt start from the same state that every
		// retry uses.
		resetGame();
	}
	
	public int getStarCount() { return starCount; }
	public void incStarCount() { starCount++; }

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
		// dispose has an empty body, so hiding releases nothing.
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
