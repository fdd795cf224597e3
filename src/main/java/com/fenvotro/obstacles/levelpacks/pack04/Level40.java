/*
 * Runs one timed libGDX level screen in which the player must pick up five stars and then reach
 * the exit, with walls, a key-opened door, a chain of portals and an expanding block in the way.
 * The constructor logs the attempt, builds every object through initGameObjects and handles ad
 * timing. Each render frame ticks the countdown, checks every object against the player's
 * collision shape and sets gameOver on any fatal hit or timeout, while asking the world to close
 * the screen. The shared counter field then drives a growing white overlay in closeScreen and the
 * final screen switch in gameOver.
 */
package com.fenvotro.obstacles.levelpacks.pack04;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockExpand;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Door;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Key;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Portal;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.Wall;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level40 implements Screen {

	private Obstacles myGame;
    private int levelPack;
    private int level;
    /**
     * Seconds left, shown in the UI; it starts at 30 and is counted down by the scheduled timer
     * task.
     */
    private int timer;
    /**
     * Height of the white overlay drawn in closeScreen; it starts at 680, and exceeding 1500
     * triggers the screen transitions.
     */
    private int counter;
    private int starCount;
    private boolean gameOver;
    private boolean levelComplete;
     
    private Player player;
    private List <Portal> portals;
    private Exit exit;
    private List <Star> stars;
    private List <Key> keys;
    private List <Door> doorLocked;
    private List <BlockExpand> expandBlocks;
    private List <Wall> wallRegular;
    
    private GameWorld world;
    
    private List <ButtonControl> controlButtons;
	
	public Level40(Obstacles game) {
		myGame = game;
        levelPack = 4;
        level = 10;
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
        
        myGame.getWorld().getInterface().trackScreenView(levelPack, level);
        // Adds one to the stored attempt statistic for this pack, which closeScreen later draws
        // after a failed run.
        myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);
        
        // This has to run before the ad checks below, because initGameObjects is what assigns
        // world; without it those checks would dereference null.
        initGameObjects();
        
        myGame.getWorld().handleGameService();
        
        // Assumes the active input processor is an InputHandler; any other processor would throw a
        // ClassCastException here.
        controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();
        
        // preload the interstitial ad a couple of attempts before showing it
        if (world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
        	world.getInterface().loadInterstitialAd();
        	world.setAdLoaded(true);
        } 
        
        // Once attempts reach the interval, the ad is shown, the attempt count is reset and the
        // loaded flag is cleared, so a later attempt loads a new ad.
        if (world.getAttemps() == Constants.AD_INTERVALS) {     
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
		world.getBatch().draw(AssetLoader.bg_green, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT); 
		world.getBatch().end();
        
        // A task is scheduled on every frame, but the first one to run clears every task pending
        // on the shared Timer instance, so the many queued tasks collapse to about one tick per
        // second.
        Timer.schedule(new Task() {
            @Override
            public void run() {
            	Timer.instance().clear();
            	// The game ends when a tick finds timer at 1, so the display counts 30 down to 1
            	// and never shows 0; the first tick also turns touch input back on after resetGame
            	// disabled it.
            	if (timer > 1){
            		if (!myGame.getWorld().isTouchActive()) {
            			myGame.getWorld().setTouchActive(true);
            		}
            		timer--;
            	}
            	else {
            		gameOver = true;
            		myGame.getWorld().setCloseScreen(true);
            		myGame.getWorld().setTouchActive(false);
            	}
            }
        }, 1);
        
        // Leaving the play area ends the run: the check allows a 50-unit margin below zero on x
        // and y but none past the width or height.
        if ((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) && !gameOver){
        	if(world.isSoundOn()) {
        		AssetLoader.fx_die.play();
        	}
        	gameOver = true;
        	myGame.getWorld().setCloseScreen(true);
        }
        
        drawUI();
        
        player.update();
        
        
        // Touching the exit always ends the run, but it counts as complete only when all five
        // stars were taken; with fewer, the die sound plays and the run fails.
        if (!exit.isCollected() && !gameOver){
        	exit.draw();
        	if(Intersector.overlaps(player.getColision(), exit.getColision())) {
        		exit.collect(true);
        		gameOver = true;
        		if (getStarCount() == 5) {
        			levelComplete = true;
        		}
        		else{
        			if (world.isSoundOn()) {
        				AssetLoader.fx_die.play();
        			}
        		}
				myGame.getWorld().setCloseScreen(true);
        	} 
        }
        
        // Stars that have not been collected are still drawn after the game is over, but they can
        // only be picked up while the run is live.
        for (Star star : stars) {
        	if (!star.isCollected()) {
        		star.draw();
        		if (!gameOver) {
	        		if(Intersector.overlaps(player.getColision(), star.getColision())) {
	        			incStarCount();
	        			star.collect(true);
	        			if (world.isSoundOn()) {
	        				AssetLoader.fx_collect.play();
	        			}
	        		}
        		}
        	}
        }
        
        if (keys != null) {
        	for (Key key : keys) {
        		if (!key.isCollected()) {
    				key.draw();
    				if(Intersector.overlaps(player.getColision(), key.getColision())) {
    					key.collect(true);
    					if (world.isSoundOn()) {
            				AssetLoader.fx_unlock.play();
            			}
    					// The key id is used as an index into doorLocked, so key 0 opens the door
    					// stored at index 0.
    					doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
    				}
        		}
        	}
        }
        
        if (doorLocked != null){
        	for (Door door : doorLocked) {
				door.draw();
				// The door reports a collision as a boolean, worked out from the player it was
				// given in initGameObjects.
				if (door.getColision() && !gameOver) {
					if (world.isSoundOn()) {
        				AssetLoader.fx_die.play();
        			}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
        	}
        }
        
        if (wallRegular != null) {
            for (Wall regularWall : wallRegular) {
                regularWall.draw();
                if(Intersector.overlaps(player.getColision(), regularWall.getColision())&& !gameOver) {
                	if (world.isSoundOn()) {
                		AssetLoader.fx_die.play();
        			}
                	myGame.getWorld().setCloseScreen(true);
                	gameOver = true;
                }
            }
        }
        
        // Touching an active portal moves the player onto its target portal and disarms that
        // target, so the player is not bounced straight back. With the ids set in initGameObjects,
        // the chain runs 0→1→2→3→4→5→6, and 6 sends the player back to 3.
        for (Portal portal : portals){
        	portal.draw();
        	if (Intersector.overlaps(player.getColision(), portal.getColision())) {
        		if (portal.isActive()){
        			if (world.isSoundOn()) {
        				AssetLoader.fx_portal.play();
        			}
            		player.setX(portals.get(portal.getTeleportId()).getX());
            		player.setY(portals.get(portal.getTeleportId()).getY());
            		portals.get(portal.getTeleportId()).setActive(false);
        		}
        	}
        	else if (!Intersector.overlaps(player.getColision(), portals.get(portal.getTeleportId()).getColision())){
        		// re-arm the target portal once the player has left it
        		portals.get(portal.getTeleportId()).setActive(true);
        	}
        }
        
        if (expandBlocks != null) {
	        for (BlockExpand expand : expandBlocks) {
	        	expand.draw();
	        	// As with the door, the block reports the collision from the player passed to it
	        	// at creation.
	        	if (expand.getColision() && !gameOver) {
	        		if (world.isSoundOn()) {
        				AssetLoader.fx_die.play();
        			}
	        		myGame.getWorld().setCloseScreen(true);
	        		gameOver = true;
	        	}
	        }
        }
        
        // closeScreen runs before gameOver; while the close flag is set, both methods add 30, so
        // counter grows by 60 per frame.
        closeScreen();
        
        if (gameOver) {
        	gameOver();
        }
        
	}
	
	public void drawUI () {
		world.getBatch().begin();
		// The timer icon and its number are drawn at fixed positions near the top-right of the
		// game area.
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
        AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
        world.getBatch().end();
        for (ButtonControl button : controlButtons) {
        	button.draw(world.getBatch());
        }
	}
	
	/**
	 * While closing, the overlay grows until it passes 1500; then the close sound plays, the flag
	 * is cleared, and screen 501 is chosen only when loadLevel is -1. Otherwise the overlay
	 * shrinks by 30 a frame while counter >= 0, so from 680 it stops at -10 after 23 frames.
	 */
	public void closeScreen() {
		if (world.getCloseScreen()) {
			counter = counter+30;
			if(counter > 1500){
				if (world.isSoundOn()) {
					AssetLoader.fx_close.play();
				}
				myGame.getWorld().setCloseScreen(false);
				if (world.getLoadLevel() == -1) {
					myGame.getGameState().setGameScreen(501);
				}
			}
		}
		else {
			if (counter >=0) {
				counter = counter - 30;
			}
		}
		
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
		if (gameOver && !levelComplete) {
			// Only after a failed run, and only while the pack has fewer than 50 stars, the
			// attempt count is drawn centred on x 510 using the font's measured width.
			if (world.countStarsByLevelPack(world.getLevelPack()) < 50) {
    			String stats = "" + world.getStats(world.getLevelPack());
    			AssetLoader.font_extra_large_pack4.draw(myGame.getWorld().getBatch(), stats, (510.0f - AssetLoader.font_extra_large_pack4.getBounds(stats).width/2), 250);
    		}
		}
		world.getBatch().end();
		
	}
	
	/**
	 * Waits for the overlay to cover the screen before switching. For example, starting from -10
	 * at 60 per frame, counter first exceeds 1500 on the 26th frame (-10 + 26 × 60 = 1550).
	 */
	public void gameOver () {
        counter = counter + 30;
        if (counter > 1500) {
            if (levelComplete) {
                // When the stored preference for this level is 1, the star count is updated only
                // if this run beat the stored one; otherwise levelComplete records the level.
                if (AssetLoader.prefs.getInteger("level"+levelPack+"_"+level) == 1) {
                	if (getStarCount() > AssetLoader.prefs.getInteger("level"+levelPack+"_"+level+"_stars"))  {
                		world.updateLevelStars(levelPack, level, getStarCount());
                	}
                } else {
                	world.levelComplete(levelPack, level, getStarCount());
                }
            	world.setLevelPack(levelPack);
            	// Sets loadLevel to 11, the level that follows this one in pack 4.
            	world.setLoadLevel(level + 1);
            	world.levelPackComplete(4);
        		world.setCurrStars(getStarCount()); 
            	world.setCloseScreen(false);
                myGame.getGameState().setGameScreen(503);
            } else {
            	// A failed run resets the state, counts one more attempt (which feeds the ad
            	// checks in the constructor), and asks for screen 40.
            	resetGame();
            	world.incAttemps();
                myGame.getGameState().setGameScreen(40);
            }
        }		
	}
	
	/**
	 * Puts the player back at (30, 320) and restores the timer, overlay and flags; touch stays off
	 * until the next timer tick.
	 */
	public void resetGame () {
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
		
		// Cached here so that the constructor, render and the helper methods can all use it.
		world = myGame.getWorld();
		
		// define the player
		player = world.getPlayer();
		
        // define the exit
        exit = new Exit(480, 550, 50, 50, world.getBatch());
		
		// define the stars
		Star star1 = new Star(155, 620, 50, 50, world.getBatch());
		Star star2 = new Star(275, 10, 50, 50, world.getBatch());
		Star star3 = new Star(680, 10, 50, 50, world.getBatch());
		Star star4 = new Star(800, 620, 50, 50, world.getBatch());
		Star star5 = new Star(475, 305, 50, 50, world.getBatch());
		stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);
		
		//define keys
		Key key1 = new Key(945, 70, myGame.getWorld().getBatch());
		key1.setKeyId(0);
		keys = new ArrayList<Key>();
		keys.add(key1);
		
		// define the door
		Door doorLocked1 = new Door(403, 470, world.getCam(), player);
		// Key id 0 matches key1, which makes that key the one that opens this door.
		doorLocked1.setKeyId(0);
		doorLocked1.setDoorLocation(1);
		doorLocked = new ArrayList<Door>();
		doorLocked.add(doorLocked1);
        
        // define portals
		Portal portal1 = new Portal(25, 620, myGame.getWorld().getCam());
		Portal portal2 = new Portal(155, 10, myGame.getWorld().getCam());
		Portal portal3 = new Portal(275, 620, myGame.getWorld().getCam());
		Portal portal4 = new Portal(475, 10, myGame.getWorld().getCam());
		Portal portal5 = new Portal(680, 620, myGame.getWorld().getCam());
		Portal portal6 = new Portal(800, 10, myGame.getWorld().getCam());
		Portal portal7 = new Portal(940, 620, myGame.getWorld().getCam());
		
		// Each portal's teleport id indexes into the portals list below, so the add order has to
		// match these ids.
		portal1.setPortalId(0);
		portal1.setTeleportId(1);
		portal2.setPortalId(1);
		portal2.setTeleportId(2);
		portal3.setPortalId(2);
		portal3.setTeleportId(3);
		portal4.setPortalId(3);
		portal4.setTeleportId(4);
		portal5.setPortalId(4);
		portal5.setTeleportId(5);
		portal6.setPortalId(5);
		portal6.setTeleportId(6);
		portal7.setPortalId(6);
		portal7.setTeleportId(3);

		portals = new ArrayList<Portal>();
		portals.add(portal1);
		portals.add(portal2);
		portals.add(portal3);
		portals.add(portal4);
		portals.add(portal5);
		portals.add(portal6);
		portals.add(portal7);
		
        // define expand block
		BlockExpand eBlock1 = new BlockExpand(475, 305, 200, world.getCam(), player);
		eBlock1.setSpeed(10);
		expandBlocks = new ArrayList<BlockExpand>();
		expandBlocks.add(eBlock1);
		
		// Six full-height columns, each 50 wide, split the field into lanes; the portals sit at
		// the top (y 620) and bottom (y 10) of those lanes.
		Wall wall1 = new Wall(95, 0, 50, 700, world.getCam());
		Wall wall2 = new Wall(215, 0, 50, 700, world.getCam());
		Wall wall3 = new Wall(335, 0, 50, 700, world.getCam());
		Wall wall4 = new Wall(620, 0, 50, 700, world.getCam());
		Wall wall5 = new Wall(740, 0, 50, 700, world.getCam());
		Wall wall6 = new Wall(860, 0, 50, 700, world.getCam());
		wallRegular = new ArrayList<Wall>();
		wallRegular.add(wall1);
		wallRegular.add(wall2);
		wallRegular.add(wall3);
		wallRegular.add(wall4);
		wallRegular.add(wall5);
		wallRegular.add(wall6);
		
		// Run last so that the player, counters and flags start from the same state that a retry
		// restores.
		resetGame();
	}
	
	public int getStarCount () {
		return starCount;
	}
	
	public void incStarCount() {
		starCount++;
	}
	
	@Override
	public void resize(int width, int height) {}

	@Override
	public void show() {}

	/**
	 * Disposes on hide, but dispose does nothing, so no assets are freed here.
	 */
	@Override
	public void hide() {
		this.dispose();
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {}


}
