/*
 * Runs one timed level: each frame draws the background, a countdown, the player, an exit, five
 * stars, six keys, six locked doors, six deadly blocks and two moving blocks, and tests the
 * player's collision box against each. The constructor records the screen view and an attempt
 * stat, builds the objects through initGameObjects, and may load or show an interstitial ad from
 * the world's attempt count. A timeout, leaving the screen, hitting a hazard or touching the exit
 * sets gameOver and raises the shared world's close-screen flag. closeScreen and gameOver then
 * grow a white overlay until it passes 1500, then either save stars and advance or reset and
 * reload this level.
 */
package com.fenvotro.obstacles.levelpacks.pack05;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockDead;
import com.fenvotro.obstacles.gameobjects.BlockMove;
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

public class Level47  implements Screen{

	private Obstacles myGame;
	private GameWorld world;
	
	private int levelPack, level;
	/**
	 * Seconds left, drawn by drawUI; counts down from 30.
	 */
	private int timer;
	private int starCount;
	private boolean gameOver, levelComplete;
	/**
	 * Height of the white overlay drawn in closeScreen: it shrinks by 30 per frame to reveal the
	 * level and grows while closing, and passing 1500 triggers the screen change.
	 */
	private int counter;
	
	private Player player;
	private Exit exit;
	private List<Star> stars;
	private List<BlockDead> deadBlocks;
	private List<BlockMove> movingBlocks;
	private List<Key> keys;
	private List<Door> doorLocked;
	private List<ButtonControl> buttons;
	
	public Level47(Obstacles game) {
		myGame = game;
		
		levelPack = 5;
		level = 7;
		
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		// Stores the pack's current stat plus one; closeScreen shows this number after a failed
		// round.
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);
		initGameObjects();
		myGame.getWorld().handleGameService();
		// Assumes the active input processor is an InputHandler; any other type throws
		// ClassCastException here.
		buttons = ((InputHandler)Gdx.input.getInputProcessor()).getControlButtons();
		
		// The ad-loaded flag stops a second load request while the attempt count stays at the load
		// threshold.
		if (world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}
		
		// Showing the ad also resets the attempt count and the loaded flag, so the load-then-show
		// cycle can start again.
		if (world.getAttemps() == Constants.AD_INTERVALS) {
			world.getInterface().showInterstitialAd();
			world.resetAttemps();
			world.setAdLoaded(false);
		}
	}
	
	@Override
	public void render(float runTime) {
		Gdx.gl.glClearColor(0,0,0,1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_yellow, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();
		
		// A one-second task is queued every frame, but whichever fires first clears every pending
		// task on the default Timer, so the countdown drops about once per second rather than once
		// per frame.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
			    Timer.instance().clear();
			    
			    // Counts 30 down to 1; the next tick at 1 ends the round. Each tick also turns
			    // touch back on, since resetGame leaves it off until the first tick.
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
		},1);
		
		// Going past -50 on either axis or beyond the game width or height counts as a death; the
		// gameOver check keeps the sound from repeating.
		if ((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || 
				player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) && !gameOver) {
			if (world.isSoundOn()) {
				AssetLoader.fx_die.play();
			}
			gameOver = true;
			myGame.getWorld().setCloseScreen(true);
		}
		
		drawUI();
		
		player.update();
		
		// Reaching the exit always ends the round, but only with all five stars does it count as
		// complete; otherwise it plays the death sound and the level restarts.
		if (!exit.isCollected() && !gameOver) {
			exit.draw();
			if (Intersector.overlaps(player.getColision(), exit.getColision())) {
				exit.collect(true);
				gameOver = true;	
				if(getStarCount() == 5) {
					levelComplete = true;
				} else {
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
				}
				myGame.getWorld().setCloseScreen(true);
			}
		}
		
		// Uncollected stars are still drawn after the round ends, but they can no longer be picked
		// up.
		for (Star star : stars) {
			if (!star.isCollected()) {
				star.draw();

				if (!gameOver) {
					if (Intersector.overlaps(player.getColision(), star.getColision())) {
						this.incStarCount();
						
						star.collect(true);
						
						if (world.isSoundOn()) {
							AssetLoader.fx_collect.play();
						}
					}
				}
			}
		}
		
		if (movingBlocks != null) {
			for(BlockMove block : movingBlocks) {
				block.update();
				if(Intersector.overlaps(player.getColision(), block.getColision())) {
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
		
		if (deadBlocks != null) {
			for (BlockDead block : deadBlocks) {
				block.draw();
				if(Intersector.overlaps(player.getColision(), block.getColision())) {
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
		
		if ( keys != null) {
			for (Key k : keys) {
				if (!k.isCollected()) {
					k.draw();			
					if (Intersector.overlaps(player.getColision(), k.getColision())) {
						k.collect(true);
						if (world.isSoundOn()) {
							AssetLoader.fx_unlock.play();
						}
						
						// The key id is used as an index into doorLocked, not matched against a
						// door's own id. For example, key1 has id 5 and opens doorLocked.get(5),
						// which is door6.
						doorLocked.get(k.getKeyId()).setIsDoorOpen(true);
					}
				}
			}
		}
		
		if ( doorLocked != null) {
			for (Door door : doorLocked) {
				door.draw();
				// The door was given the player when it was built and reports the hit itself as a
				// boolean; a true result ends the round as a death.
				if (door.getColision() && !gameOver) {
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		// closeScreen runs before gameOver, so on the frame the overlay passes 1500 the close flag
		// is cleared before gameOver acts.
		closeScreen();
		
		if (gameOver) {
			gameOver();
		}
	}

	public void drawUI() {
		world.getBatch().begin();
		// The timer icon and its number are placed at fixed coordinates near the right edge of the
		// game area.
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), timer + "", 973, 22);
		world.getBatch().end();
		
		for(ButtonControl b : buttons) {
			b.draw(world.getBatch());
		}
	}
	
	public void closeScreen() {
		if (world.getCloseScreen()) {
			counter += 30;
			// Past 1500 the flag is cleared, so later frames shrink the overlay again unless
			// another screen takes over. Screen 501 is requested only when getLoadLevel() is -1.
			if (counter > 1500) {
				if (world.isSoundOn()) {
					AssetLoader.fx_close.play();
				}
				myGame.getWorld().setCloseScreen(false);
				if (world.getLoadLevel() == -1) {
					myGame.getGameState().setGameScreen(501);
				}
			}
			
		} else if (counter >= 0) {
			counter -= 30;
		}
		
		
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
	
		// After a failed round, the attempt stat is drawn centred on x 510 while the pack has
		// fewer than 50 stars.
		if (gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
			String stats = "" + world.getStats(world.getLevelPack());
			AssetLoader.font_extra_large_pack5.draw(myGame.getWorld().getBatch(), stats ,510 - AssetLoader.font_extra_large_pack5.getBounds(stats).width/2 , 250);
		}
		
		world.getBatch().end();
	}
	
	public void gameOver() {
		// While the close flag is set this adds to closeScreen's 30, so the overlay grows by 60
		// per frame. Starting from -10, it passes 1500 after 26 frames.
		counter += 30;

		if (counter > 1500) {
			if (levelComplete) {
				// A stored value of 1 marks the level as already completed; in that case the star
				// count is saved only if it beats the stored best.
				if (AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
					if (getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars")) {
						world.updateLevelStars(levelPack, level, getStarCount());
					}	
				} else {
					world.levelComplete(levelPack, level, getStarCount());
				}
				
				world.setLevelPack(levelPack);
				// Queues level 8 of the pack, with this round's stars, for screen 502.
				world.setLoadLevel(level + 1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			} else {
				// On failure the same objects are reused: the state is reset, an attempt is
				// counted and screen 47 is requested.
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(47);
			}
		}
	}
	
	/**
	 * Puts the player back at (30, 320), clears the exit's collected state and restores the timer,
	 * overlay and flags; touch stays off until the timer task turns it on.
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
	
	public void initGameObjects() {
		// The world field is set here, so the constructor's ad checks depend on this method
		// running first.
		world = myGame.getWorld();
		player = world.getPlayer();
		exit = new Exit(480, 470, 50, 50, world.getBatch());
		
		// Stars
		Star star1 = new Star(175, 145, 50, 50, world.getBatch());
		Star star2 = new Star(475, 145, 50, 50, world.getBatch());
		Star star3 = new Star(775, 145, 50, 50, world.getBatch());
		Star star4 = new Star(175, 475, 50, 50, world.getBatch());
		Star star5 = new Star(775, 475, 50, 50, world.getBatch());
		
		stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);
		
		// Keys
		Key key1 = new Key(325, 150, myGame.getWorld().getBatch());
		Key key2 = new Key(325, 500, myGame.getWorld().getBatch());
		Key key3 = new Key(470, 310, myGame.getWorld().getBatch());
		Key key4 = new Key(770, 310, myGame.getWorld().getBatch());
		Key key5 = new Key(630, 150, myGame.getWorld().getBatch());
		Key key6 = new Key(630, 500, myGame.getWorld().getBatch());

		// Key ids run 0 to 5 and each id is a position in doorLocked, so the door list must hold
		// six doors in this order.
		key1.setKeyId(5);
		key2.setKeyId(2);
		key3.setKeyId(4);
		key4.setKeyId(1);
		key5.setKeyId(3);
		key6.setKeyId(0);
		
		keys = new ArrayList<Key>();
		keys.add(key1);
		keys.add(key2);
		keys.add(key3);
		keys.add(key4);
		keys.add(key5);
		keys.add(key6);

		// Locked Doors
		Door door1 = new Door(100, 70, world.getCam(), player);
		Door door2 = new Door(100, 400, world.getCam(), player);
		Door door3 = new Door(400, 70, world.getCam(), player);
		Door door4 = new Door(400, 400, world.getCam(), player);
		Door door5 = new Door(700, 70, world.getCam(), player);
		Door door6 = new Door(700, 400, world.getCam(), player);
		
		door1.setKeyId(0);
		door1.setDoorLocation(4);
		door2.setKeyId(1);
		door2.setDoorLocation(3);
		door3.setKeyId(2);
		door3.setDoorLocation(2);
		door4.setKeyId(3);
		door4.setDoorLocation(1);
		door5.setKeyId(4);
		door5.setDoorLocation(3);
		door6.setKeyId(5);
		door6.setDoorLocation(4);
		
		doorLocked = new ArrayList<Door>();
		doorLocked.add(door1);
		doorLocked.add(door2);
		doorLocked.add(door3);
		doorLocked.add(door4);
		doorLocked.add(door5);
		doorLocked.add(door6);
		
		// Dead Blocks
		BlockDead dBlock1 = new BlockDead(175, 10, 50, 50, world.getCam());
		BlockDead dBlock2 = new BlockDead(475, 10, 50, 50, world.getCam());
		BlockDead dBlock3 = new BlockDead(775, 10, 50, 50, world.getCam());
		BlockDead dBlock4 = new BlockDead(175, 610, 50, 50, world.getCam());
		BlockDead dBlock5 = new BlockDead(475, 610, 50, 50, world.getCam());
		BlockDead dBlock6 = new BlockDead(775, 610, 50, 50, world.getCam());

		deadBlocks = new ArrayList<BlockDead>();
		deadBlocks.add(dBlock1);
		deadBlocks.add(dBlock2);
		deadBlocks.add(dBlock3);
		deadBlocks.add(dBlock4);
		deadBlocks.add(dBlock5);
		deadBlocks.add(dBlock6);
		
		// Moving Blocks
		BlockMove mBlock1 = new BlockMove(325, 0, 50, 50, 10, world.getCam());
		BlockMove mBlock2 = new BlockMove(625, 630, 50, 50, 10, world.getCam());
		
		movingBlocks = new ArrayList<BlockMove>();
		movingBlocks.add(mBlock1);
		movingBlocks.add(mBlock2);
		
		// Sets the starting position, timer and flags once every object exists.
		resetGame();
	}
	
	public int getStarCount() {
		return starCount;
	}

	public void incStarCount() {
		this.starCount++;
	}
	
	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		
	}

	@Override
	public void hide() {
		// Hiding the screen calls dispose, which releases nothing.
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
