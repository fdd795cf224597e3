package com.fenvotro.obstacles.levelpacks.pack03;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockDead;
import com.fenvotro.obstacles.gameobjects.BlockRotateLeft;
import com.fenvotro.obstacles.gameobjects.BlockRotateRight;
import com.fenvotro.obstacles.gameobjects.BlockSpring;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Door;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Key;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.WallRotate;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level27 implements Screen {

	private Obstacles myGame;
	//Current Pack to load
	private int levelPack;
	//Current level to Load
	private int level;
	
	private GameWorld world;
	private Player player;
	//Level lock objects
	private Exit exit;
	private List<Star> stars;
	private List<Key> keys;
	private List<ButtonControl> controlButtons;
	//Obstacles
	private List<BlockDead> deadBlocks;
	private List<BlockSpring> springBlocks;
	private List<BlockRotateLeft> rotatingLeftBlocks;
	private List<BlockRotateRight> rotatingRightBlocks;
	private List<Door> doorLocked;
		
	private List<WallRotate> wallRotate;
	
	//Countdown time in seconds
	private int timer;
	
	private int counter;
	private int starCount;
	
	private boolean gameOver;
	private boolean levelComplete;
	
	/*
	 * Create a new level
	 */
	public Level27(Obstacles game) {
		myGame = game;	
		
		//Create our level
		levelPack = 3;
		level = 7;
		timer = 30;
		// 680 matches the screen height, so the white rectangle starts out covering the whole
		// screen and shrinks from there.
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		
		//Track on what screen the player is
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		// Runs once per construction, so the pack's attempt stats grow by one each time this
		// screen is created.
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);
		//Initialize our Game Objects
		initGameObjects();
		//to write achievements and scores
		myGame.getWorld().handleGameService();
		//get buttons created from this Screen
		controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();
		//load Interstitial ad
		if((world.getAttemps() == Constants.AD_INTERVALS_LOAD) && !world.isAdLoaded()) {
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}
		// Attempt 8 loads an ad once. Attempt 10 shows it and resets the attempt counter and the
		// loaded flag.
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
		world.getBatch().draw(AssetLoader.bg_red, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();
		
		// Scheduled again on every frame. Each task fires after one second and clears every
		// pending task, so the countdown drops by roughly one per second, not once per queued
		// frame.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				Timer.instance().clear();
				// The countdown runs 30 down to 1, and the next tick ends the game. The first tick
				// also turns touch on, so input starts about a second after the level appears.
				if(timer > 1) {
					if(!myGame.getWorld().isTouchActive()) {
						myGame.getWorld().setTouchActive(true);
					}
					timer--;					
				}
				else {
					//If player does not collect the exit;					
					gameOver = true;
					myGame.getWorld().setCloseScreen(true);
					myGame.getWorld().setTouchActive(false);
				}
			}
		}, 1);
		
		//Collision with the screen edges
		if((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) && !gameOver) {
			// The -50 lower bounds let the player go partly past the left and bottom edges before
			// dying.
			if(world.isSoundOn()) {
				AssetLoader.fx_die.play();
			}
			gameOver = true;
			myGame.getWorld().setCloseScreen(true);
		}	
		/***********DRAW ALL OBJECTS*****************/
		drawUI();
		//Handle player's control
		player.update();

		//If exit collected, then calculate stars
		if(!exit.isCollected() && !gameOver) {
			exit.draw();
			if(Intersector.overlaps(player.getColision(), exit.getColision())) {
				exit.collect(true);
				gameOver = true;
				// Reaching the exit always ends the run. It only counts as complete when all five
				// stars were taken first; otherwise it plays the death sound and is handled as a
				// failed attempt.
				if(getStarCount() == 5) {
					levelComplete = true;
				}
				else {
					if(world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}	
				}
				myGame.getWorld().setCloseScreen(true);
			}
		}
		//If a star is collected, increment the hidden counter
		for(Star star : stars) {
			if(!star.isCollected()) {
				star.draw();
				if(!gameOver) {
					if(Intersector.overlaps(player.getColision(), star.getColision())) {
						incStarCount();
						star.collect(true);
						if(world.isSoundOn()) {
							AssetLoader.fx_collect.play();
						}	
					}
				}
			}
		}
		if(deadBlocks != null) {
			for(BlockDead dBlock : deadBlocks) {
				dBlock.draw();
				if(Intersector.overlaps(player.getColision(), dBlock.getColision()) && !gameOver) {
					if(world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}	
					
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		if(rotatingRightBlocks != null) {
			for(BlockRotateRight rotatingBlock: rotatingRightBlocks) {
				rotatingBlock.draw();
				if(Intersector.overlaps(player.getColision(), rotatingBlock.getColision()) && !gameOver) {
					if(world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}	
					
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		if(rotatingLeftBlocks != null) {
			for(BlockRotateLeft rotatingBlock: rotatingLeftBlocks) {
				rotatingBlock.draw();
				if(Intersector.overlaps(player.getColision(), rotatingBlock.getColision()) && !gameOver) {
					if(world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}	
					
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		if(keys != null) {
			for(Key key : keys) {
				if(!key.isCollected()) {
					key.draw();
					//If player is touching an item
					if(Intersector.overlaps(player.getColision(), key.getColision())) {
						// The key id is used as an index into doorLocked, not matched against a
						// door's own key id. Id 0 opens the first door in the list. Keys are still
						// collected after gameOver.
						key.collect(true);
						if(world.isSoundOn()) {
							AssetLoader.fx_unlock.play();
						}
						//Get the specific key and open the door for this key;
						doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
	
					}
				}
				
			}
		}
		//If level has a locked door object, then do something if Player
		//touches this object
		if(doorLocked != null) {
			for(Door door : doorLocked) {
				door.draw();
				if(door.getColision() && !gameOver) {
					if(world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}	
					
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		if(springBlocks != null) {
			for(BlockSpring crossBlock : springBlocks) {
				crossBlock.draw();
				if(crossBlock.getColision()&& !gameOver) {
					if(world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}	
					
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		if(wallRotate != null) {
			for(WallRotate rWall : wallRotate) {
				rWall.draw();
				if(rWall.getColision()&& !gameOver) {
					if(world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}	
					
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		// The order matters. While both the close flag and gameOver are set, counter grows by 30
		// here and 30 more in gameOver(), so 60 per frame.
		closeScreen();
		if(gameOver) {
			gameOver();
		}
	}
	
	//Draw the current objects of the level
	public void drawUI() {
		world.getBatch().begin();
		//Draw timer image
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
	
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), timer+"", 973, 22);
		world.getBatch().end();
		for(ButtonControl button : controlButtons) {
			button.draw(world.getBatch());
		}
		
	}
	
	//Draw rectangle that increases/decreases in size
		public void closeScreen() {
			
			//Grows or shrinks the screen rectangle and checks to see if the gameScreen should change (once)
			if(world.getCloseScreen()) {
				//Increase rectangle
				counter = (counter +30);
				// Starting from 680 at 30 per frame, counter needs 28 steps (680 + 28*30 = 1520)
				// to pass 1500.
				if(counter > 600 + 900) {
					if(world.isSoundOn()) {
						AssetLoader.fx_close.play();
					}
					myGame.getWorld().setCloseScreen(false);
					if(world.getLoadLevel() == -1) {
						myGame.getGameState().setGameScreen(501);
					}
				}
			}
			else {
				//If rectangle has not finished shrinking, finish it
				if(counter >= 0) {
					counter = (counter -30);
				}
			}
			world.getBatch().begin();
			//Draw the outline rectangles, whether they shrink or grow
			world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
			// Shows the attempt count for this pack on a failed run, but only while fewer than 50
			// stars are collected in the pack.
			if(gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
				String stats = world.getStats(world.getLevelPack()) +"";
				// Centers the text horizontally, since 510 is half of the 1020-wide screen.
				AssetLoader.font_extra_large_pack3.draw(myGame.getWorld().getBatch(), stats, 510 - AssetLoader.font_extra_large_pack3.getBounds(stats).width/2 , 250);
			}
			world.getBatch().end();
		}
		
		public void gameOver() {
			//When the game is over, first grow the rectangle and then change the screen;
	
			counter = (counter +30);
			if(counter > 600 + 900) {
					if(levelComplete) {
						
						// Prefs keys are "level3_7" and "level3_7_stars". A stored 1 means the
						// level was completed before, so stars are saved only if they beat the
						// stored count.
						if(AssetLoader.prefs.getInteger("level"+levelPack +"_" + level) == 1) {
							//Save the highscore for the current level
							//if old score is lower then it is replaced with the new one
							if(getStarCount() > AssetLoader.prefs.getInteger("level"+levelPack +"_" + level+"_stars")) {
								world.updateLevelStars(levelPack,level, getStarCount());
							}
						}
						else {
							//Else, if the level has never been completed, save the stars achieved
							world.levelComplete(levelPack, level, getStarCount());
						}
						
						world.setLevelPack(levelPack);
						//Go to the next level
						world.setLoadLevel(level+1);
						world.setCurrStars(getStarCount());
						world.setCloseScreen(false);
						myGame.getGameState().setGameScreen(502);
					}
					else {
						//Reset all objects, data
						resetGame();
						world.incAttemps();
						// 3 * 9 = 27, the screen id chosen after a failed attempt.
						myGame.getGameState().setGameScreen(levelPack*9);
				}
			}
			
		}
		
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
			world = myGame.getWorld();
			player = world.getPlayer();
			
			exit = new Exit(600,295,50,50, world.getBatch());
			
			//Initialize stars
			Star star1 = new Star(115,140, 50,50, world.getBatch());
			Star star2 = new Star(60,550, 50,50, world.getBatch());
			Star star3 = new Star(950,440, 50,50, world.getBatch());
			Star star4 = new Star(600,500, 50,50, world.getBatch());
			Star star5 = new Star(600,100, 50,50, world.getBatch());
		
			stars = new ArrayList<Star>();
			stars.add(star1);
			stars.add(star2);
			stars.add(star3);
			stars.add(star4);
			stars.add(star5);
			
			BlockRotateLeft lBlock1 = new BlockRotateLeft(750,145,50,50, world.getCam());
			BlockRotateLeft lBlock2 = new BlockRotateLeft(890,15,50,50, world.getCam());

			lBlock1.setSpeed(10);
			lBlock1.setDistance(300);
			lBlock2.setSpeed(10);
			lBlock2.setDistance(575);
			
			rotatingLeftBlocks = new ArrayList<BlockRotateLeft>();
			rotatingLeftBlocks.add(lBlock1);
			rotatingLeftBlocks.add(lBlock2);
			
			BlockRotateRight rBlock1 = new BlockRotateRight(385,80,50,50, world.getCam());
			rBlock1.setSpeed(10);
			rBlock1.setDistance(425);
			
			rotatingRightBlocks = new ArrayList<BlockRotateRight>();
			rotatingRightBlocks.add(rBlock1);
			
			//init items
			Key key1 = new Key(950,180, myGame.getWorld().getBatch());
			key1.setKeyId(0);
			
			keys = new ArrayList<Key>();
			keys.add(key1);
		
			//init locked object
			Door door1 = new Door(520,220, world.getCam(), player);
			//Lock will open after using key with id 0 to unlock it
			door1.setKeyId(0);
			//set the angle of swing of the door (0 - 4);
			door1.setDoorLocation(4);
			doorLocked = new ArrayList<Door>();
			doorLocked.add(door1);
			
			BlockDead dBlock1 = new BlockDead(950,300, 50, 50, world.getCam());
			deadBlocks = new ArrayList<BlockDead>();
			deadBlocks.add(dBlock1);
			
			//init spring blocks
			BlockSpring spring1 = new BlockSpring(150, 500, world.getCam(), player);
			BlockSpring spring2 = new BlockSpring(850, 500, world.getCam(), player);
			BlockSpring spring3 = new BlockSpring(850, 150, world.getCam(), player);
			springBlocks = new ArrayList<BlockSpring>();
			springBlocks.add(spring1);
			springBlocks.add(spring2);
			springBlocks.add(spring3);
			
			//init wall rotate block
			WallRotate rotWall1 = new WallRotate(50, 80, world.getCam(), player);
			wallRotate = new ArrayList<WallRotate>();
			wallRotate.add(rotWall1);
						
			// Runs last so that timer, counter, flags and the player's start position (30, 320)
			// are the same on first load as after a reset.
			resetGame();
			
		}
		
		public int getStarCount() {
			return starCount;
		}
		public void incStarCount() {
			starCount = starCount+1;
		}
	
	@Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
        // Hiding the screen goes through dispose(), which frees nothing here.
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
