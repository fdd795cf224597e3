/*
 * Runs one level as a libGDX Screen. The constructor records the visit, builds the level's objects
 * and may load or show an interstitial ad depending on the attempt count. Each render frame draws
 * the background, schedules a countdown tick, checks the player's bounds, draws the UI, then draws
 * every object group and tests it against the player; any fatal hit sets gameOver and the world's
 * close-screen flag. closeScreen animates a white panel whose height is counter, and gameOver
 * waits for counter to pass 1500 before either recording stars and requesting screen 502 or
 * resetting and requesting screen 21.
 */
package com.fenvotro.obstacles.levelpacks.pack03;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockExpand;
import com.fenvotro.obstacles.gameobjects.BlockMove;
import com.fenvotro.obstacles.gameobjects.BlockRotateLeft;
import com.fenvotro.obstacles.gameobjects.BlockRotateRight;
import com.fenvotro.obstacles.gameobjects.BlockSpring;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Door;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Key;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.WallDoor;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level21 implements Screen {
	private Obstacles myGame;
	private Player player;
	private Exit exit;
	/**
	 * timer is the seconds left shown in the UI; counter is the height in pixels of the white
	 * overlay panel; starCount counts stars picked up in the current attempt.
	 */
	private int levelPack, level, timer, counter, starCount;
	/**
	 * gameOver stops further pickups and deaths in the frame loop; levelComplete is set only when
	 * the exit is reached with all five stars.
	 */
	private boolean gameOver, levelComplete;
	private GameWorld world;
	private List <Star> stars;
	private List <BlockRotateLeft> rotatingLeftBlocks;
	private List <BlockRotateRight> rotatingRightBlocks;
	private List <Key> keys;
	private List <Door> doorLocked;
	private List <BlockMove> movingBlocks;
	private List <BlockSpring> springBlocks;
	private List <BlockExpand> expandBlocks;
	private List <WallDoor> wallDoor;
	private List <ButtonControl> controlButtons;
	
	public Level21(Obstacles game) { 
		myGame = game;
		levelPack = 3;
		// Level number within pack 3, used in the preference keys and to pick the next level
		// (level + 1).
		level = 1;
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		// Adds one to this pack's stats count on every construction; closeScreen later draws this
		// number after a failed attempt.
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack)+1);
    	
		// Must run before the ad checks below, because it is what assigns the world field they
		// read.
		initGameObjects();
		myGame.getWorld().handleGameService();
		// Assumes the active input processor is an InputHandler; any other type would throw a
		// ClassCastException here.
		controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();
		
		// The adLoaded flag keeps the ad from being loaded twice while the attempt count stays at
		// the load threshold.
		if (world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}

		// Resetting attempts and clearing adLoaded starts a new cycle, so the next ad is loaded
		// again at the load threshold.
		if (world.getAttemps() == Constants.AD_INTERVALS) {
			world.getInterface().showInterstitialAd();
			world.resetAttemps();
			world.setAdLoaded(false);
		}	
	}
	
	@Override
	public void render(float runTime) {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);		
		
    	world.getBatch().begin();
    		world.getBatch().draw(AssetLoader.bg_red, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
    	world.getBatch().end();

		// A task with a one-second delay is queued every frame; the first one to fire clears all
		// queued tasks, so the countdown drops by about one per second. Example: from 30 it
		// reaches 1 after 29 ticks, and the next tick ends the attempt instead of decrementing.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				Timer.instance().clear();					
				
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
		}, 1);	
		
    	// The low edges allow 50 units of slack off screen, the high edges none; the gameOver
    	// check keeps the death sound from replaying each frame.
    	if ((player.getX() < -50f || player.getX() > Constants.GAME_WIDTH || player.getY() < -50f || player.getY() > Constants.GAME_HEIGHT) && gameOver == false) {
    		if (world.isSoundOn()) {
    			AssetLoader.fx_die.play();
    		}
    		gameOver = true;
    		myGame.getWorld().setCloseScreen(true);
    	}
    	
    	// UI is drawn before the objects, and closeScreen runs last so its white panel covers
    	// everything.
    	drawUI();
    	player.update();

    	// Reaching the exit always ends the attempt; it counts as complete only with five stars,
    	// otherwise it plays the death sound and the level is retried.
    	if (exit.isCollected() == false) {
    		if (gameOver == false) {
	    		exit.draw();
	    		if (Intersector.overlaps(player.getColision(), exit.getColision())) {   			
	    			exit.collect(true);
	    			gameOver = true;
	    			if (getStarCount() == 5) {
	    				levelComplete = true;
	    			} else {
	    				if (world.isSoundOn()) {
	    					AssetLoader.fx_die.play();	    					
	    				}
	    			}
	    			myGame.getWorld().setCloseScreen(true);
	    		}
	    	}
    	}
    
    	// Stars stay visible after the attempt ends but can no longer be collected.
    	for (Star star : stars) {
    		if (star.isCollected() == false) {
    			star.draw();
    			if (gameOver == false) {
        			if (Intersector.overlaps(player.getColision(), star.getColision())) {
        				incStarCount();
        				star.collect(true);
        				if (world.isSoundOn()) {
        					AssetLoader.fx_collect.play();
        				}
        			}
    			}
    		}
    	}

    	if (movingBlocks != null) {    	
	    	for (BlockMove block : movingBlocks) {
	    		// Moving blocks are advanced with update() rather than draw(), and touching one
	    		// ends the attempt.
	    		block.update();
	        	if (Intersector.overlaps(player.getColision(), block.getColision()) && gameOver == false) {
	        		if (world.isSoundOn()) {
	        			AssetLoader.fx_die.play();
	        		}
	        		myGame.getWorld().setCloseScreen(true);
	        		gameOver = true;
	        	}
	    	}
		}

    	if (rotatingRightBlocks != null) {    	
    		for (BlockRotateRight rotatingBlock : rotatingRightBlocks) {
    			rotatingBlock.draw();
    			if (Intersector.overlaps(player.getColision(), rotatingBlock.getColision()) && gameOver == false) {
        			if (world.isSoundOn()) {
    	    			AssetLoader.fx_die.play();
        			}
    				myGame.getWorld().setCloseScreen(true);
    	    		gameOver = true;
        		}
    		}
		}    
      
    	if (rotatingLeftBlocks != null) {    	
    		for (BlockRotateLeft rotatingBlock : rotatingLeftBlocks) {
    			rotatingBlock.draw();
    			if (Intersector.overlaps(player.getColision(), rotatingBlock.getColision()) && gameOver == false) {
        			if (world.isSoundOn()) {
    	    			AssetLoader.fx_die.play();
        			}
    				myGame.getWorld().setCloseScreen(true);
    	    		gameOver = true;
        		}
    		}
		}
    	
       	if (keys != null) {    	
    		for (Key key : keys) {
    			if (key.isCollected() == false) {
    				key.draw();
    				if (Intersector.overlaps(player.getColision(), key.getColision())) {
    					key.collect(true);
    					if (world.isSoundOn()) {
    						AssetLoader.fx_unlock.play();
    	    			}
    					// The key id is used as an index into doorLocked, so each key's id must
    					// equal its door's position in that list (key 0 opens the door at index
    					// 0).
    					doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
    				}
    			}
    		}
    	}
      
    	if (doorLocked != null) {    	
    		for (Door door : doorLocked) {
    			door.draw();
    			// Doors, springs and expanding blocks were given the player when built and report
    			// the hit themselves through getColision().
    			if (door.getColision() && gameOver == false) {
    				if (world.isSoundOn()) {
	    	    		AssetLoader.fx_die.play();
    				}
		    		myGame.getWorld().setCloseScreen(true);
		    		gameOver = true;    					
		    	}
    		}
		}
        
    	if (springBlocks != null) {    	
    		for (BlockSpring crossBlock : springBlocks) {
    			crossBlock.draw();
				if (crossBlock.getColision() && gameOver == false) {
					if (world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
		    		myGame.getWorld().setCloseScreen(true);
		    		gameOver = true;
		    	}
    		}
		}
       
    	if (expandBlocks != null) {    	
    		for (BlockExpand expandBlock : expandBlocks) {
    			expandBlock.draw();
    			if (expandBlock.getColision() && gameOver == false) {
    				if (world.isSoundOn()) {
	    	    		AssetLoader.fx_die.play();
    				}
		    		myGame.getWorld().setCloseScreen(true);
		    		gameOver = true;
		    	}
    		}
		}
    	
    	if (wallDoor != null) {    	
    		for (WallDoor dWall : wallDoor) {
    			dWall.draw();
    			// A wall door has separate top and bottom rectangles; touching either one ends the
    			// attempt.
    			if (Intersector.overlaps(player.getColision(), dWall.getColisionTop()) && gameOver == false) {
    				if (world.isSoundOn()) {
	    	    		AssetLoader.fx_die.play();
    				}
		    		myGame.getWorld().setCloseScreen(true);
		    		gameOver = true;
		    	}
    			if (Intersector.overlaps(player.getColision(), dWall.getColisionBottom()) && gameOver == false) {
    				if (world.isSoundOn()) {
	    	    		AssetLoader.fx_die.play();
    				}
		    		myGame.getWorld().setCloseScreen(true);
		    		gameOver = true;
		    	}    				
    		}
		}
        
		closeScreen();
        
		// While the close flag is set, closeScreen and gameOver each add 30, so counter grows 60
		// per frame. Example: from -10 it passes 1500 after 26 frames.
		if (gameOver) {
			gameOver();
		}
	}		
	
	public void drawUI() {
		world.getBatch().begin();
		// Timer icon and its number are drawn at fixed positions in the upper right.
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);			
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), ""+timer, 973, 22);
		world.getBatch().end();
		
		for (ButtonControl button : controlButtons) {
    		button.draw(world.getBatch());
    	}		
	}
	
	public void closeScreen() {
		if (world.getCloseScreen()) {
			counter += 30;
			
			// Once past 1500 the close flag is cleared; gameOver, run later in the same frame,
			// sees the same high counter and switches screens.
			if (counter > 1500) {
				if (world.isSoundOn()) {
					AssetLoader.fx_close.play();
				}
				myGame.getWorld().setCloseScreen(false);
				
	        	// Screen 501 is requested only when the load level is -1.
	        	if (world.getLoadLevel() == -1) {
					myGame.getGameState().setGameScreen(501);
	        	}
        	}	
		} else {
			// When not closing, the panel shrinks 30 per frame until it goes below zero. Example:
			// 680 falls to 20, then to -10, and stops.
			if (counter >= 0) {
				counter -= 30;
			}
		}
	
		world.getBatch().begin();
			// The panel rises from the bottom edge with a height equal to counter.
			world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
			if (gameOver && levelComplete == false) {
				if (world.countStarsByLevelPack(world.getLevelPack()) < 50) {
					String stats = ""+world.getStats(world.getLevelPack());
					// Half the text width is subtracted so the number is centred on x = 510.
					AssetLoader.font_extra_large_pack3.draw(myGame.getWorld().getBatch(), stats, 510-AssetLoader.font_extra_large_pack3.getBounds(stats).width/2, 250);
				}
			}
		world.getBatch().end();
	}
	
	public void gameOver() {
		counter += 30;
		if (counter > 1500) {
			if (levelComplete) {
				// A stored value of 1 means the level was completed before, so stars are rewritten
				// only if beaten; here starCount is always 5, since levelComplete needs five stars
				// and pickups stop once gameOver is set.
				if (AssetLoader.prefs.getInteger("level"+levelPack+"_"+level) == 1) {
					if (getStarCount() > AssetLoader.prefs.getInteger("level"+levelPack+"_"+level+"_stars")) {
						world.updateLevelStars(levelPack, level, getStarCount());
					}
				} else {
					world.levelComplete(levelPack, level, getStarCount());
				}
				world.setLevelPack(levelPack);
				// Queues level + 1 of the same pack and passes this attempt's star count on before
				// requesting screen 502.
				world.setLoadLevel(level+1);
    			world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			} else {
	        	// Failure resets this screen's state and adds an attempt, which the constructor's
	        	// ad checks read.
	        	resetGame();
				world.incAttemps();
	        	myGame.getGameState().setGameScreen(21);
			}
		}
	}	
    
	public void resetGame() {
		// Puts the player back at the start point; only the exit's collected flag is cleared here.
		player.setX(30);
		player.setY(320);
		exit.collect(false);
		timer = 30;
	    // A counter of 680 makes the panel start tall and slide away at the beginning of each
	    // attempt.
	    counter = 680;
		starCount = 0;
    	gameOver = false;
    	levelComplete = false;
    	world.setCloseScreen(false);
		// Touch stays off until the first countdown tick turns it back on.
		myGame.getWorld().setTouchActive(false);
	}
	
	public void initGameObjects() { 
		// world has to be assigned first, since every object below is built from its batch or
		// camera.
		world = myGame.getWorld();
        player = world.getPlayer();

        exit = new Exit(580, 300, 50, 50, world.getBatch());

        Star star1 = new Star(400, 300, 50, 50, world.getBatch());
        Star star2 = new Star(235, 80, 50, 50, world.getBatch());
        Star star3 = new Star(235, 505, 50, 50, world.getBatch());
        Star star4 = new Star(580, 75, 50, 50, world.getBatch());
        Star star5 = new Star(580, 520, 50, 50, world.getBatch());
        
        stars = new ArrayList <Star> ();
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);

        BlockRotateLeft lBlock1 = new BlockRotateLeft(290, 450, 50, 50, world.getCam());
        lBlock1.setSpeed(5);
        lBlock1.setDistance(110);

        rotatingLeftBlocks = new ArrayList <BlockRotateLeft> ();
        rotatingLeftBlocks.add(lBlock1);
        
        BlockRotateRight rBlock1 = new BlockRotateRight(185, 25, 50, 50, world.getCam());
        rBlock1.setSpeed(5);
        rBlock1.setDistance(110);

        rotatingRightBlocks = new ArrayList <BlockRotateRight> ();
        rotatingRightBlocks.add(rBlock1);

        Key key1 = new Key(940, 300, myGame.getWorld().getBatch());
        // Key id 0 matches door1's key id and its index 0 in doorLocked.
        key1.setKeyId(0);
        
        keys = new ArrayList <Key> ();
		keys.add(key1);

        Door door1 = new Door(500, 220, world.getCam(), player);
        door1.setKeyId(0);
        door1.setDoorLocation(3);

        doorLocked = new ArrayList <Door> ();
        doorLocked.add(door1);
        
        BlockMove mBlock1 = new BlockMove(730, 0, 50, 50, 20, world.getCam());

        movingBlocks = new ArrayList <BlockMove> ();
        movingBlocks.add(mBlock1);
        
        // Springs, expanding blocks and doors take the player so they can test collision against
        // it on their own.
        BlockSpring spring1 = new BlockSpring(250, 310, world.getCam(), player);

        springBlocks = new ArrayList <BlockSpring> ();
        springBlocks.add(spring1);

        BlockExpand eBlock1 = new BlockExpand(580, 70, 150, world.getCam(), player);
        BlockExpand eBlock2 = new BlockExpand(580, 525, 150, world.getCam(), player);
        eBlock1.setSpeed(5);
        eBlock2.setSpeed(5);
        
        expandBlocks = new ArrayList <BlockExpand> ();
        expandBlocks.add(eBlock1);
        expandBlocks.add(eBlock2);
        
        WallDoor dWall1 = new WallDoor(850, 20, world.getCam());
        
        wallDoor = new ArrayList <WallDoor> ();
        wallDoor.add(dWall1);
		// Called last so the starting values are in place before the first frame.
		resetGame();
	}	
	
	public int getStarCount() {
		return starCount;
	}

	/**
	 * Only star pickups in render call this, and only while the attempt is running.
	 */
	public void incStarCount() {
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
		// Hiding delegates to dispose, which releases nothing.
		this.dispose();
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
