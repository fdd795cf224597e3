/*
 * Runs one timed maze level as a libGDX Screen. The constructor counts the visit, builds the
 * walls, locked doors, keys, five stars and exit around the shared player, then decides whether to
 * load or show an interstitial ad. Each render frame draws the scene, ticks a 30-second countdown
 * and tests the player against every object. It ends the round on a hit, on leaving the play area,
 * on timeout or on reaching the exit. The gameOver flag, the world's close-screen flag and the
 * overlay counter then drive the closing transition, after which the level either records its
 * result or resets.
 */
package com.fenvotro.obstacles.levelpacks.pack03;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Door;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Key;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.Wall;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level24 implements Screen {

	private Obstacles myGame; 
	private GameWorld world;

	private int levelPack;
	private int level;

	private boolean gameOver;
	private boolean levelComplete;
	/**
	 * Seconds left, drawn in the corner by drawUI; it starts at 30 and is lowered only by the
	 * scheduled task in render.
	 */
	private int timer;
	/**
	 * Height in pixels of the white overlay drawn from the bottom edge; it grows by 30 per frame
	 * while closing and shrinks by 30 while opening.
	 */
	private int counter;
	private int starCount;

	private Exit exit;
	private Player player;
	private List<Wall> wallRegular;
	private List<ButtonControl> controlButtons;
	private List<Door> doorLocked;
	private List<Key> keys;
	private List<Star> stars;
	
	public Level24(Obstacles game) {

		myGame = game;
		
		levelPack = 3;
		level = 4;
		timer = 30;
		counter = 680;
		starCount = 0;
		
		gameOver = false;
		levelComplete = false;
		
		// Stats for the pack rise by one per visit; that number is what closeScreen prints over a
		// failed run.
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);
		
		// Must come before the ad checks below, because this call is what assigns world.
		initGameObjects();
		
		myGame.getWorld().handleGameService();
		
		// The active input processor is cast to InputHandler; drawUI draws this same button list
		// every frame.
		controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();
		
		// Loading and showing happen at two different attempt counts; adLoaded stops a second load
		// before the ad is shown.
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
		
		// A task is scheduled on every frame, but each task first clears everything queued on the
		// shared Timer, so the pile from earlier frames collapses to about one tick per second.
		Timer.schedule(new Timer.Task(){
	        @Override
	        public void run() {
	            Timer.instance().clear();
	            
	            // Starting from 30, the task decrements 29 times down to 1, and the next tick ends
	            // the round. The first tick also re-enables touch, which resetGame switched off.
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
		
		// The play area allows a 50-pixel margin past the left and bottom edges only; any exit
		// beyond that kills the player once.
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
				
				// Touching the exit always ends the round; fewer than five stars counts as a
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
				
				// Stars can only be collected while the round is still live.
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
		
		if(keys != null)
			for(Key key : keys) {
				if(!key.isCollected()) {
					key.draw();
					
					if(Intersector.overlaps(player.getColision(), key.getColision())) {
						key.collect(true);
						
						if(world.isSoundOn()) 
							AssetLoader.fx_unlock.play();
						
						// The key id is used as an index into doorLocked, so a key's id must equal
						// its door's position in that list.
						doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
					}
				}	
			}
		
		if(doorLocked != null)
			for(Door door : doorLocked) {
				door.draw();
				
				// Door works out the collision itself from the player it was given at construction
				// and returns a boolean.
				if(door.getColision() && !gameOver){
					if(world.isSoundOn()) 
						AssetLoader.fx_die.play();
					
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		
		if(wallRegular != null) 		
			for(Wall rWall : wallRegular) {
				rWall.draw();
				
				if(Intersector.overlaps(player.getColision(), rWall.getColision()) && !gameOver) {
					if(world.isSoundOn()) 
						AssetLoader.fx_die.play();
					
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		
		// closeScreen runs before gameOver, and on a finished round both add 30. From 680 the
		// counter therefore passes 1500 in the gameOver check after 14 frames.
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
	 * Sizes the white overlay from counter and draws it. While the close flag is set, the overlay
	 * grows until it passes 1500, then the flag is cleared; otherwise the overlay shrinks back.
	 */
	public void closeScreen() {
		if(world.getCloseScreen()) {
			counter += 30;
			
			if(counter > 1500) {
				if(world.isSoundOn()) 
					AssetLoader.fx_close.play();
				
				myGame.getWorld().setCloseScreen(false);
				// Screen 501 is requested only when the world reports a load level of -1.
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
			// The visit count is shown only on failed rounds while the pack holds fewer than 50
			// stars. It is centred on x = 510 by subtracting half the text width.
			if(!levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
				String stats = "" + world.getStats(world.getLevelPack());
				AssetLoader.font_extra_large_pack3.draw(myGame.getWorld().getBatch(), 
						stats, 510 - (AssetLoader.font_extra_large_pack3.getBounds(stats).width / 2), 250);
			}
		}
		world.getBatch().end();
	}
	
	public void gameOver() {
		counter += 30;
		
		if(counter > 1500) {
			if(levelComplete) {
				// A stored value of 1 under "level3_4" means the level was already completed; the
				// star count is then saved only if it beats "level3_4_stars".
				if(AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
					if(getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars"))
						world.updateLevelStars(levelPack, level, getStarCount());
				} else {
					world.levelComplete(levelPack, level, getStarCount());
				}
				
				world.setLevelPack(levelPack);
				// The next level number and the stars just earned are handed to the world before
				// screen 502 is requested.
				world.setLoadLevel(level + 1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			} else {
				// Per-attempt state is restored and the attempt count raised, which feeds the ad
				// checks in the constructor.
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(24);
			}
		}
	}
	
	/**
	 * Clears the per-attempt fields and puts the player back at (30, 320). It also disables touch
	 * until the next timer tick turns it on again.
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
	 * Assigns world and player first, because every object takes its batch or camera from world.
	 * It ends with resetGame so that the first attempt starts from the same state as every retry.
	 */
	public void initGameObjects() {
		world = myGame.getWorld();
		player = world.getPlayer();
		
		exit = new Exit(470, 310, 50, 50, world.getBatch());
		
		Star star1 = new Star(230, 60, 50, 50, world.getBatch());
		Star star2 = new Star(230, 570, 50, 50, world.getBatch());
		Star star3 = new Star(875, 75, 50, 50, world.getBatch());
		Star star4 = new Star(475, 135, 50, 50, world.getBatch());
		Star star5 = new Star(475, 480, 50, 50, world.getBatch());
		
		stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);
		
		Key key1 = new Key(880, 580, myGame.getWorld().getBatch());
		Key key2 = new Key(725, 20, myGame.getWorld().getBatch());
		// Ids 0 and 1 match the positions of door1 and door2 in doorLocked.
		key1.setKeyId(0);
		key2.setKeyId(1);
		
		keys = new ArrayList<Key>();
		keys.add(key1);
		keys.add(key2);
		
		Door door1 = new Door(400, 60, world.getCam(), player);
		Door door2 = new Door(400, 410, world.getCam(), player);
		door1.setKeyId(0);
		door1.setDoorLocation(4);
		door2.setKeyId(1);
		door2.setDoorLocation(3);
		
		doorLocked = new ArrayList<Door>();
		doorLocked.add(door1);
		doorLocked.add(door2);
		
		Wall rWall1 = new Wall(170, 0, 50, 180, world.getCam());
		Wall rWall2 = new Wall(170, 250, 50, 650, world.getCam());
		Wall rWall3 = new Wall(290, 0, 50, 450, world.getCam());
		Wall rWall4 = new Wall(290, 520, 50, 500, world.getCam());
		Wall rWall5 = new Wall(660, 0, 50, 580, world.getCam());
		Wall rWall6 = new Wall(660, 650, 50, 650, world.getCam());
		Wall rWall7 = new Wall(790, 0, 50, 150, world.getCam());
		Wall rWall8 = new Wall(790, 220, 50, 500, world.getCam());
		
		wallRegular = new ArrayList<Wall>();
		wallRegular.add(rWall1);
		wallRegular.add(rWall2);
		wallRegular.add(rWall3);
		wallRegular.add(rWall4);
		wallRegular.add(rWall5);
		wallRegular.add(rWall6);
		wallRegular.add(rWall7);
		wallRegular.add(rWall8);
		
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

	/**
	 * hide hands off to dispose, which does nothing here.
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
