/*
 * Runs one timed level as a libGDX screen. The constructor records a play in the stats, builds the
 * level's objects and advances the interstitial-ad counters. Each render frame draws the scene,
 * ticks a 30-second countdown and tests the player against the exit, the stars, the keys and every
 * hazard; any death or the exit sets gameOver and the world's close-screen flag. closeScreen() and
 * gameOver() then share the counter field: it drives a white curtain, and once it passes 1500 the
 * screen either saves stars and moves to the next level or resets and reloads itself.
 */
package com.fenvotro.obstacles.levelpacks.pack05;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockExpand;
import com.fenvotro.obstacles.gameobjects.BlockRotateLeft;
import com.fenvotro.obstacles.gameobjects.BlockRotateRight;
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

public class Level43 implements Screen {

	private Obstacles myGame; 

	private GameWorld world; 
	private Player player; 

	private Exit exit; 
	
	private List<Door> doorLocked;
	private List<Key> keys; 
	private List<ButtonControl> controlButtons;
	private List<Star> stars; 
	private List<BlockExpand> expandBlocks; 
	private List<BlockRotateRight> rotatingRightBlocks; 
	private List<BlockRotateLeft> rotatingLeftBlocks; 
	private List<Wall> wallRegular;
	
	private int levelPack;
	private int level;
	/**
	 * Seconds left on the countdown. It starts at 30 and falls by one per timer tick.
	 */
	private int timer;
	/**
	 * Height in pixels of the white curtain. It opens by 30 per frame from 680 and closes by 30
	 * per frame; from 680 it takes 23 frames to reach -10 and stop shrinking.
	 */
	private int counter;
	/**
	 * Stars collected this attempt. The level counts as complete only when this is 5 at the exit.
	 */
	private int starCount;
	private boolean gameOver;
	private boolean levelComplete;

	public Level43(Obstacles game) {
		myGame = game;
		levelPack = 5;
		level = 3;
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		// Adds one to this pack's stored play count, which closeScreen later prints on a failed
		// attempt.
		myGame.getWorld().incStats(levelPack, (myGame.getWorld().getStats(levelPack) + 1));
		
		initGameObjects();
		
		myGame.getWorld().handleGameService();

		// The cast needs the active input processor to be an InputHandler; otherwise it throws.
		controlButtons = ((InputHandler) Gdx.input.getInputProcessor())
				.getControlButtons();
		
		// An ad is preloaded once the attempt count hits the load interval, and shown (with
		// attempts reset) when it hits the show interval.
		if((world.getAttemps() == Constants.AD_INTERVALS_LOAD) && !world.isAdLoaded()) {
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
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_yellow, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();
		
		// A task is scheduled every frame with a one-second delay. The first one to run clears the
		// global Timer, dropping those queued since, so the countdown moves about once per second.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				Timer.instance().clear();
				// The tick that finds timer at 1 ends the game, so the display never reaches 0.
				// Each earlier tick also re-enables touch, which resetGame turned off.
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

		// The player may leave the screen by up to 50 pixels on the left and bottom before dying,
		// but not at all on the right or top.
		if(player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) {
			if(!gameOver) {
				if (world.isSoundOn()) 
					AssetLoader.fx_die.play();
				gameOver = true;
				myGame.getWorld().setCloseScreen(true);
			}
		}

		drawUI();

		player.update();

		if (!exit.isCollected() && !gameOver) {
			exit.draw();
			if (Intersector.overlaps(player.getColision(), exit.getColision())) {
				exit.collect(true);
				gameOver = true;
				// Reaching the exit with fewer than 5 stars is a loss and plays the death sound.
				if(getStarCount() == 5) 
					levelComplete = true;
				else {
					if (world.isSoundOn())
						AssetLoader.fx_die.play();
				}
				myGame.getWorld().setCloseScreen(true);
			}
		}
		
		for (Star star : stars) {
			if (!star.isCollected()) {
				star.draw();
				// Stars are still drawn after the game ends but can no longer be collected.
				if (!gameOver && Intersector.overlaps(player.getColision(), star.getColision())) {
					incStarCount();
					star.collect(true);
					if (world.isSoundOn()) 
						AssetLoader.fx_collect.play();
				}
			}
		}
		
		if (rotatingRightBlocks != null) {
			for (BlockRotateRight rotatingBlock : rotatingRightBlocks) {
				rotatingBlock.draw();
				if (Intersector.overlaps(player.getColision(), rotatingBlock.getColision())) {
					if (!gameOver) {
						if (world.isSoundOn()) 
							AssetLoader.fx_die.play();
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;	
					}
				}
			}
		}
		
		if (rotatingLeftBlocks != null) {
			for (BlockRotateLeft rotatingBlock : rotatingLeftBlocks) {
				rotatingBlock.draw();
				if (Intersector.overlaps(player.getColision(), rotatingBlock.getColision())) {
					if (!gameOver) {
						if (world.isSoundOn()) 
							AssetLoader.fx_die.play();
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;	
					}
				}
			}
		}
		
		if (keys != null) {
			for (Key key : keys) {
				if (!key.isCollected()) {
					key.draw();
					if (Intersector.overlaps(player.getColision(), key.getColision())) {
						key.collect(true);
						if (world.isSoundOn()) 
							AssetLoader.fx_unlock.play();
						// The key's id indexes doorLocked, so key1 (id 1) opens door2 and key2 (id
						// 0) opens door1.
						doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
					}
				}
			}
		}
		
		if (doorLocked != null) {
			for (Door door : doorLocked) {
				door.draw();
				// Doors report a hit as a boolean, using the player they were built with, rather
				// than through Intersector.
				if (door.getColision() && !gameOver) {
					if (world.isSoundOn()) 
						AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		 
		if(wallRegular != null) {
			for (Wall rWall : wallRegular) {
				rWall.draw();
				if (Intersector.overlaps(player.getColision(), rWall.getColision())) {
					if (!gameOver) {
						if (world.isSoundOn()) 
							AssetLoader.fx_die.play();
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;	
					}
				}
			}
		}
		
		if (expandBlocks != null) {
			for (BlockExpand expandBlock : expandBlocks) {
				expandBlock.draw();
				// Expanding blocks, like doors, test the player themselves.
				if (expandBlock.getColision()) {
					if (!gameOver) {
						if (world.isSoundOn()) 
							AssetLoader.fx_die.play();
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;	
					}
				}
			}
		}
		
		// The curtain is drawn before gameOver() so both can grow counter in the same frame.
		closeScreen();
		
		if(gameOver) 
			gameOver();
	}
	
	public void drawUI() {
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), timer + "", 973, 22);
		world.getBatch().end();
		
		for(ButtonControl button : controlButtons)
			 button.draw(world.getBatch());
		 }
	 
	public void closeScreen() {
		if(world.getCloseScreen()) {
			// While the screen is closing, the curtain grows. Past 1500 the flag is cleared, and
			// screen 501 is chosen only when the world's load level is -1.
			counter += 30;
			if(counter > 1500) {
				if (world.isSoundOn()) 
					AssetLoader.fx_close.play();
				myGame.getWorld().setCloseScreen(false);
				if (world.getLoadLevel() == -1)
					myGame.getGameState().setGameScreen(501);
			}
		}
		else if(counter >= 0)
			counter -= 30;
		
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
		if(gameOver && !levelComplete) {
			// On a loss, and while the pack has under 50 stars, the play count is drawn centred on
			// x 510 by subtracting half its text width.
			if(world.countStarsByLevelPack(world.getLevelPack()) < 50) {
				String stats = ""  + world.getStats(world.getLevelPack());
				AssetLoader.font_extra_large_pack5.draw(myGame.getWorld().getBatch(), stats, (510 - (AssetLoader.font_extra_large_pack5.getBounds(stats).width / 2)), 250);
			}	
		}
		world.getBatch().end();
	}
	
	public void gameOver() {
			counter += 30;
			if(counter > 1500) {
				if(levelComplete) {
					// A stored value of 1 for "level5_3" means the level was beaten before; its
					// star record is then only raised, never lowered.
					if(AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
						if (getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars"))
							world.updateLevelStars(levelPack, level, getStarCount());
					}
					else
						world.levelComplete(levelPack, level, getStarCount());
					world.setLevelPack(levelPack);
					// Stores level 4 as the next one to load before switching to screen 502.
					world.setLoadLevel(level + 1);
					world.setCurrStars(getStarCount());
					world.setCloseScreen(false);
					myGame.getGameState().setGameScreen(502);
				}
				else {
					// A failed attempt resets state, counts an attempt toward the ad intervals and
					// reloads screen 43.
					resetGame();
					world.incAttemps();
					myGame.getGameState().setGameScreen(43);
				}	
			}
	}
	
	/**
	 * Returns the player to (90, 25) and restores the timer, curtain and flags. Touch stays off
	 * until the first countdown tick.
	 */
	public void resetGame() {
		player.setX(90);
		player.setY(25);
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
		// world is first assigned here, so the constructor must call this before its ad checks use
		// world.
		world = myGame.getWorld();
		player = world.getPlayer();

		exit = new Exit(490, 120, 50, 50,
				world.getBatch());
		
		Star star1 = new Star(240, 325, 50, 50, world.getBatch());
		Star star2 = new Star(490, 325, 50, 50, world.getBatch());
		Star star3 = new Star(750, 325, 50, 50, world.getBatch());
		Star star4 = new Star(950, 610, 50, 50, world.getBatch());
		Star star5 = new Star(20, 610, 50, 50, world.getBatch());
		
		stars = new ArrayList<Star>();
		
		stars.add(star1);
		stars.add(star2);	
		stars.add(star3);	
		stars.add(star4);	
		stars.add(star5);	
		
		// Two rotating blocks flank the exit at x 435 and 535, both at speed 15 over a distance of
		// 400.
		BlockRotateLeft lBlock1 = new BlockRotateLeft(435, 125, 50, 50, world.getCam());
		lBlock1.setSpeed(15);
		lBlock1.setDistance(400);
		
		rotatingLeftBlocks = new ArrayList<BlockRotateLeft>();
		rotatingLeftBlocks.add(lBlock1);
		
		BlockRotateRight rBlock1 = new BlockRotateRight(535, 125, 50, 50, world.getCam());
		rBlock1.setSpeed(15);
		rBlock1.setDistance(400);
		
		rotatingRightBlocks = new ArrayList<BlockRotateRight>();
		rotatingRightBlocks.add(rBlock1);
		
		Key key1 = new Key(950, 80, myGame.getWorld().getBatch());
		Key key2 = new Key(490, 510, myGame.getWorld().getBatch());
		key1.setKeyId(1);
		key2.setKeyId(0);
				
		keys = new ArrayList<Key>();
		keys.add(key1);
		keys.add(key2);
				
		Door door1 = new Door(415, 50, world.getCam(), player);
 		Door door2 = new Door(415, 430, world.getCam(), player);
 		door1.setKeyId(0);
 		door1.setDoorLocation(1);
 		door2.setKeyId(1);
 		door2.setDoorLocation(2);

 		doorLocked = new ArrayList<Door>();
 		doorLocked.add(door1);
 		doorLocked.add(door2);
 		
 		
 		// The expanding blocks sit almost on star1 and star3, so those stars are guarded.
 		BlockExpand eBlock1 = new BlockExpand(240, 320, 200, world.getCam(), player); 
 		BlockExpand eBlock2 = new BlockExpand(750, 320, 200, world.getCam(), player); 
 		eBlock1.setSpeed(5);
 		eBlock2.setSpeed(5);
 		
 		expandBlocks = new ArrayList<BlockExpand>(); 		
 		expandBlocks.add(eBlock1);
 		expandBlocks.add(eBlock2);
 		
 		Wall rWall1 = new Wall(565, 0, 50, 75, world.getCam());
 		Wall rWall2 = new Wall(565, 625, 50, 75, world.getCam());
 		
 		wallRegular = new ArrayList<Wall>();
 		wallRegular.add(rWall1);
 		wallRegular.add(rWall2);
	
 		// Ends setup with a reset so every per-attempt field starts fresh.
 		resetGame();
	}
	
	public int getStarCount() 
	{
		return starCount;
	}
	
	public void incStarCount() 
	{
		starCount++;
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
		// Hiding this screen calls dispose, which releases nothing here.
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
