/*
 * Runs one timed level as a libGDX Screen. The constructor builds the level's objects from the
 * shared GameWorld and handles interstitial-ad timing. render, called every frame, draws the
 * background, advances a countdown, moves the player and tests it against each hazard, key, star,
 * portal and the exit. Fatal contact, leaving the play area or the countdown running out sets
 * gameOver and asks the world to close the screen; touching the exit also sets levelComplete.
 * closeScreen and gameOver then grow a white overlay frame by frame, and once it passes 1500 the
 * result is saved to preferences or the level is reset, and the game switches screens.
 */
package com.fenvotro.obstacles.levelpacks.pack05;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockCircle;
import com.fenvotro.obstacles.gameobjects.BlockCross;
import com.fenvotro.obstacles.gameobjects.BlockDead;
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
import com.fenvotro.obstacles.gameobjects.Portal;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.Wall;
import com.fenvotro.obstacles.gameobjects.WallBouncing;
import com.fenvotro.obstacles.gameobjects.WallDoor;
import com.fenvotro.obstacles.gameobjects.WallMoving;
import com.fenvotro.obstacles.gameobjects.WallRotate;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * One level screen. Each frame it draws the world, moves the player, resolves every collision and
 * drives a white fade overlay. levelPack and level identify the level in saved preferences.
 */
public class LevelTemp implements Screen {
	
	private Obstacles myGame;
	
	/**
	 * Together these form the preference keys read in gameOver, for example "level5_1" and
	 * "level5_1_stars" for pack 5, level 1.
	 */
	private int levelPack;
	private int level;
	
	/**
	 * Seconds left on the countdown shown by drawUI; it starts at 30 and the tick that finds it at
	 * 1 ends the run.
	 */
	private int timer;
	/**
	 * Height of the white overlay drawn by closeScreen; it shrinks to open the level and grows
	 * past 1500 to close it.
	 */
	private int counter;
	
	private int starCount;
	
	/**
	 * Set when the run ends for any reason, win or death; every death check tests it first so the
	 * die sound and close request fire only once.
	 */
	private boolean gameOver;
	/**
	 * Set only by touching the exit; gameOver uses it to choose between saving progress and
	 * restarting.
	 */
	private boolean levelComplete;

	private GameWorld world;

    /**
     * Shared with the InputHandler, which must be the current input processor or the cast in the
     * constructor throws ClassCastException.
     */
    private List<ButtonControl> controlButtons;
	
	private Player player;
    private Exit exit;

    private List<Star> stars;

    /**
     * Each list is filled once in initGameObjects; render skips any that are left null.
     */
    private List<BlockMove> movingBlocks;
    private List<BlockCircle> circleBlocks;
    private List<BlockDead> deadBlocks;
    private List<BlockRotateRight> rotatingRightBlocks;
    private List<BlockRotateLeft> rotatingLeftBlocks;
    private List<Key> keys;
    private List<Door> doorLocked;
    private List<BlockSpring> springBlocks;
    private List<BlockExpand> expandBlocks;
    private List<BlockCross> crossBlocks;

    private List<Wall> wallRegular;
    private List<WallRotate> wallRotate;
    private List<WallMoving> wallMoving;
    private List<WallBouncing> wallBouncing;
    private List<WallDoor> wallDoor;

    /**
     * Unlike most other lists, render walks this one without a null check, and teleport ids index
     * into it by position.
     */
    private List<Portal> portals;

	/**
	 * The counters and flags set here are set again by resetGame at the end of initGameObjects.
	 * initGameObjects must run before the ad checks, because it is what assigns world.
	 */
	public LevelTemp(Obstacles game) {
		myGame = game;
		
		levelPack = 5;
		level = 1;

		timer = 30;
		counter = 680;
		
		starCount = 0;

		gameOver = false;
		levelComplete = false;
		
		initGameObjects();
		
		myGame.getWorld().handleGameService();

        //Set control buttons
        controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();
		
		// Ad Logic
		if(world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()){
			// When failed attempts reach the load threshold, an interstitial is preloaded once;
			// the loaded flag stops repeated loads while attempts stay at that value.
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}
		
		// At the show threshold the ad is shown and both the attempt count and the loaded flag are
		// cleared, so the cycle restarts; gameOver adds one attempt per failed run.
		if(world.getAttemps() == Constants.AD_INTERVALS) {
			world.getInterface().showInterstitialAd();
			world.resetAttemps();
			world.setAdLoaded(false);
		}

	}
	
	/**
	 * Drawing order sets layering: groups drawn later cover earlier ones, and closeScreen paints
	 * the overlay over everything. The loop ends with closeScreen and then gameOver, so the
	 * overlay and the screen switch are handled in the same frame.
	 */
	@Override
	public void render(float runTime) {
    	Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        
        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.bg_yellow, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
        world.getBatch().end();
        
        // A one-second task is scheduled every frame, but the first one to fire clears all pending
        // tasks on the shared timer, so the countdown drops about once per second rather than once
        // per frame.
        Timer.schedule(new Timer.Task(){
    	    @Override
    	    public void run() {
    	        Timer.instance().clear();
    	        // The first tick re-enables touch, which resetGame switched off. When the clock
    	        // reaches 1, the run ends with touch disabled, so the display shows 30 down to 1.
    	        if(timer > 1) {
    	        	if(!myGame.getWorld().isTouchActive()) {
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
      
        // The player may drift up to 50 units past the left and bottom edges but dies as soon as
        // it passes the right or top edge.
        if(player.getX() < -50 || player.getX() > Constants.GAME_WIDTH  || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT  ) {
        	if(!gameOver) {
        		if(world.isSoundOn()) { AssetLoader.fx_die.play(); }
        		gameOver = true;
                myGame.getWorld().setCloseScreen(true);
        	}
        }

        // Drawing the UI before player.update puts the timer and buttons underneath every game
        // object drawn later in this frame.
        drawUI();
        
        player.update();
        
        // Check if exit is collected
        if(!exit.isCollected() && !gameOver) {
        	// The exit is drawn and tested only while it is uncollected and the run is live.
        	exit.draw();
        	if(Intersector.overlaps(player.getColision(), exit.getColision())) {
        		exit.collect(true);
        		gameOver = true;
        		levelComplete = true;
                myGame.getWorld().setCloseScreen(true);
        	}
        }
        
        for(Star star : stars) {
        	if(!star.isCollected()) {
        		star.draw();
        		// Once the run has ended, stars stay drawn but can no longer be collected.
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
      
        // Moving blocks are advanced with update and, like walls, are tested by shape overlap.
        if(movingBlocks != null) {
        	for(BlockMove block : movingBlocks) {
        		block.update();
        		if(Intersector.overlaps(player.getColision(), block.getColision())) {
                	if(!gameOver) {
	            		if(world.isSoundOn()) { AssetLoader.fx_die.play(); }
	  	            	myGame.getWorld().setCloseScreen(true);
	  	            	gameOver = true;
                	}
                }
        	}
        }
        
        if(circleBlocks != null) {
        	for(BlockCircle block : circleBlocks) {
        		block.draw();
        		// Objects built with a player reference (circle blocks, doors, springs, cross
        		// blocks, rotating walls, expanding blocks) report contact themselves as a
        		// boolean; the rest hand back a shape tested with Intersector.
        		if(block.getColision()) {
                	if(!gameOver) {
	            		if(world.isSoundOn()) { AssetLoader.fx_die.play(); }
	  	            	myGame.getWorld().setCloseScreen(true);
	  	            	gameOver = true;
                	}
                }
        	}
        }
        
        if(deadBlocks != null) {
        	for(BlockDead deadBlock : deadBlocks) {
        		deadBlock.draw();
        		if(Intersector.overlaps(player.getColision(), deadBlock.getColision())) {
                	if(!gameOver) {
	            		if(world.isSoundOn()) { AssetLoader.fx_die.play(); }
	  	            	myGame.getWorld().setCloseScreen(true);
	  	            	gameOver = true;
                	}
                }
        	}
        }
        
        if(rotatingRightBlocks != null) {
        	for(BlockRotateRight rotatingBlock : rotatingRightBlocks) {
        		rotatingBlock.draw();
        		if(Intersector.overlaps(player.getColision(), rotatingBlock.getColision())) {
                	if(!gameOver) {
                		if(world.isSoundOn()) { AssetLoader.fx_die.play(); }
	  	            	myGame.getWorld().setCloseScreen(true);
	  	            	gameOver = true;
                	}
                }
        	}
        }
        
        if(rotatingLeftBlocks != null) {
        	for(BlockRotateLeft rotatingBlock : rotatingLeftBlocks) {
        		rotatingBlock.draw();
        		if(Intersector.overlaps(player.getColision(), rotatingBlock.getColision())) {
                	if(!gameOver) {
                		if(world.isSoundOn()) { AssetLoader.fx_die.play(); }
	  	            	myGame.getWorld().setCloseScreen(true);
	  	            	gameOver = true;
                	}
                }
        	}
        }
        
        if(keys != null) {
        	for(Key key : keys) {
        		if(!key.isCollected()) {
	        		key.draw();
	        		// Keys have no gameOver guard, so one can still be picked up during the
	        		// closing overlay.
	        		if(Intersector.overlaps(player.getColision(), key.getColision())) {
	                	key.collect(true);
                		if(world.isSoundOn()) {
                			AssetLoader.fx_unlock.play();
                		}
	                	// The door is chosen by its position in doorLocked, so a key's id must
	                	// equal that index; here key id 0 opens doorLocked.get(0). An id past the
	                	// end throws IndexOutOfBoundsException.
	                	doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
	                }
        		}
        	}
        }
        
        if(doorLocked != null) {
        	for(Door door : doorLocked) {
        		door.draw();
        		if(door.getColision()) {
        			if(!gameOver) {
	                	if(world.isSoundOn()) { AssetLoader.fx_die.play(); }
		            	myGame.getWorld().setCloseScreen(true);
		            	gameOver = true;
        			}
        		}
        	}
        }
        
        if(springBlocks != null) {
        	for(BlockSpring crossBlock : springBlocks) {
        		crossBlock.draw();
        		if(crossBlock.getColision()) {
                	if(!gameOver) {
	            		if(world.isSoundOn()) { AssetLoader.fx_die.play(); }
	  	            	myGame.getWorld().setCloseScreen(true);
	  	            	gameOver = true;
                	}
                }
        	}
        }
        
        if(crossBlocks != null) {
        	for(BlockCross crossBlock : crossBlocks) {
        		crossBlock.draw();
        		if(crossBlock.getColision()) {
                	if(!gameOver) {
	            		if(world.isSoundOn()) { AssetLoader.fx_die.play(); }
	  	            	myGame.getWorld().setCloseScreen(true);
	  	            	gameOver = true;
                	}
                }
        	}
        }
        
        if(wallRegular != null) {
        	for(Wall rWall : wallRegular) {
        		rWall.draw();
        		if(Intersector.overlaps(player.getColision(), rWall.getColision())) {
                	if(!gameOver) {
	        			if(world.isSoundOn()) { AssetLoader.fx_die.play(); }
	                   	myGame.getWorld().setCloseScreen(true);
	                    gameOver = true;
                	}
                }
        	}
        }
        
        if(wallRotate != null) {
        	for(WallRotate rWall : wallRotate) {
        		rWall.draw();
        		if(rWall.getColision()) {
        			if(!gameOver) {
	        			if(world.isSoundOn()) { AssetLoader.fx_die.play(); }
	                   	myGame.getWorld().setCloseScreen(true);
	                    gameOver = true;
        			}
                }
        	}
        }
        
        if(wallMoving != null) {
        	for(WallMoving mWall : wallMoving) {
        		mWall.draw();
        		if(Intersector.overlaps(player.getColision(), mWall.getColision())) {
        			if(!gameOver) {
	        			if(world.isSoundOn()) { AssetLoader.fx_die.play(); }
	                   	myGame.getWorld().setCloseScreen(true);
	                    gameOver = true;
        			}
                }
        	}
        }
        
        if(wallBouncing != null) {
        	for(WallBouncing bWall : wallBouncing) {
        		bWall.draw();
        		if(Intersector.overlaps(player.getColision(), bWall.getColision())) {
        			if(!gameOver) {
	        			if(world.isSoundOn()) { AssetLoader.fx_die.play(); }
	    	           	myGame.getWorld().setCloseScreen(true);
	    	            gameOver = true;
        			}
                }
        	}
        }
        
        if(wallDoor != null) {
	        for(WallDoor dWall : wallDoor) {
	    		dWall.draw();
	    		// The door wall has two separate collision shapes, and touching either one kills
	    		// the player.
	    		if(Intersector.overlaps(player.getColision(), dWall.getColisionTop())) {
	        		if(!gameOver) {
	        			if(world.isSoundOn()) { AssetLoader.fx_die.play(); }
	                   	myGame.getWorld().setCloseScreen(true);
	                    gameOver = true;
	        		}
	    		} 
	    		if(Intersector.overlaps(player.getColision(), dWall.getColisionBottom())) {
	        		if(!gameOver) {
	        			if(world.isSoundOn()) { AssetLoader.fx_die.play(); }
	                   	myGame.getWorld().setCloseScreen(true);
	                    gameOver = true;
	        		}
	    		}
	        }
        }
        
        // Portals teleport in pairs by list index. Touching an active portal moves the player to
        // its partner and deactivates the partner, so the player is not sent straight back. The
        // partner is reactivated only on a later frame, once the player no longer overlaps it.
        for(Portal portal : portals)
        {
        	portal.draw();
        	if(Intersector.overlaps(player.getColision(), portal.getColision())) {
        		if(portal.isActive()) {
        			if(world.isSoundOn()) { AssetLoader.fx_portal.play(); }
		        	// Only the partner's x and y are copied; the player keeps its other state.
		        	player.setX(portals.get(portal.getTeleportId()).getX());
		        	player.setY(portals.get(portal.getTeleportId()).getY());
		        	portals.get(portal.getTeleportId()).setActive(false);
        		}
        	} else {
        		// For example, after a jump from portal1 to portal2, portal1's else branch keeps
        		// portal2 inactive until the player has left it.
        		if(!Intersector.overlaps(player.getColision(), portals.get(portal.getTeleportId()).getColision())) {
        			portals.get(portal.getTeleportId()).setActive(true);
        		}
        	}
        }
        
        if(expandBlocks != null) {
        	for(BlockExpand expandBlock : expandBlocks) {
        		expandBlock.draw();
        		if(expandBlock.getColision()) {
                	if(!gameOver) {
	            		if(world.isSoundOn()) { AssetLoader.fx_die.play(); }
	  	            	myGame.getWorld().setCloseScreen(true);
	  	            	gameOver = true;
                	}
                }
        	}
        }
    
        // Both closeScreen and gameOver add 30 to counter while the run is over, so the overlay
        // rises by 60 per frame at the end.
        closeScreen();
        
        if(gameOver) {
        	gameOver();
        }
	}
	
	
	/**
	 * The timer icon and value sit at fixed coordinates near the right end of the bottom edge; the
	 * control buttons then draw with the world's batch.
	 */
	public void drawUI() { // Draws the timer and the control buttons
		myGame.getWorld().getBatch().begin();
		myGame.getWorld().getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
		myGame.getWorld().getBatch().end();

        for(ButtonControl button : controlButtons) {
            button.draw(world.getBatch());
        }
	}
	
	
	// Screen fade transition overlay
	public void closeScreen() {
		// While the world's close flag is set, the overlay grows by 30 per frame. Past 1500 the
		// flag is cleared and the close sound plays.
		if(world.getCloseScreen()) {
			counter += 30;
			if(counter > 1500) {
				if(world.isSoundOn()) { AssetLoader.fx_close.play(); }
				myGame.getWorld().setCloseScreen(false);

    			// A load level of -1 switches straight to screen 501; otherwise gameOver decides
    			// the next screen.
    			if(world.getLoadLevel() == -1) {
    				myGame.getGameState().setGameScreen(501);
    			}
			}
		} else if(counter >= 0) {
			// Opening: from 680 the overlay falls by 30 per frame, reaching -10 after 23 frames,
			// where it stops because -10 is below zero.
			counter -= 30;
		}

		world.getBatch().begin();
		// The rectangle rises from the bottom edge with height counter, so the overlay fills the
		// screen from the bottom up.
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
		world.getBatch().end();
	}
	
	/**
	 * Called every frame while gameOver is true. Starting from 0, with closeScreen also adding 30,
	 * counter goes 60, 120, ... and first exceeds 1500 on frame 26 (1560).
	 */
	public void gameOver() {
		counter += 30;
		
		if(counter > 1500) {
			if(world.isSoundOn()) { AssetLoader.fx_close.play(); }

			if(levelComplete) {
				
				// A stored 1 marks the level as already completed; only a higher star count is
				// then written. A first completion records the level and its stars through the
				// world.
				if(AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
					if(getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars")) {
						world.updateLevelStars(levelPack, level, getStarCount());
					}
				} else {  
					world.levelComplete(levelPack, level, getStarCount());
				}
				
				world.setLevelPack(levelPack);
				// Setting the next level number, here 2, and the star count lets the following
				// screen load and show the result.
				world.setLoadLevel(level + 1);
				world.setCurrStars(getStarCount());
				
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			} else {
				// On failure the level is reset in place, the attempt counted for ad timing, and
				// screen 31 selected.
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(31);
			}
		}
	}
	
	/**
	 * Restores the starting position, clock, overlay and flags. Touch stays off until the
	 * countdown's first tick turns it back on.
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
     * The player is the world's shared instance, so only resetGame, called last, fixes its start
     * position; that call needs player and exit already assigned above. Blocks and walls take the
     * world's camera, while stars, the exit and the key take its batch.
     */
    public void initGameObjects() {
    	world = myGame.getWorld();
        player = world.getPlayer();
        exit = new Exit(500, 300, 50, 50, world.getBatch());
        
        Star star1 = new Star(500, 110, 50, 50, world.getBatch());
        Star star2 = new Star(745, 330, 50, 50, world.getBatch());
        Star star3 = new Star(500, 510, 50, 50, world.getBatch());
        Star star4 = new Star(80, 125, 50, 50, world.getBatch());
        Star star5 = new Star(80, 550, 50, 50, world.getBatch());
        
        stars = new ArrayList<Star>();
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);
        
        // Blocks
        BlockRotateLeft lBlock1 = new BlockRotateLeft(315, 10, 50, 50, world.getCam());
        lBlock1.setSpeed(5);
        lBlock1.setDistance(110);
        
        rotatingLeftBlocks = new ArrayList<BlockRotateLeft>();
        rotatingLeftBlocks.add(lBlock1);

        BlockRotateRight rBlock1 = new BlockRotateRight(685, 10, 50, 50, world.getCam());
        rBlock1.setSpeed(5);
        rBlock1.setDistance(110);
        
        rotatingRightBlocks = new ArrayList<BlockRotateRight>();
        rotatingRightBlocks.add(rBlock1);

        //Keys & Doors
        Key key1 = new Key(200, 100, myGame.getWorld().getBatch());
        // Id 0 makes this key open doorLocked.get(0), the one door below; the door's own key id is
        // not read in render.
        key1.setKeyId(0);
        
        keys = new ArrayList<Key>();
        keys.add(key1);

        Door door1 = new Door(220, 220, world.getCam(), player);
        door1.setKeyId(1);
        door1.setDoorLocation(4);

        doorLocked = new ArrayList<Door>();
        doorLocked.add(door1);

        BlockDead dBlock1 = new BlockDead(900, 330, 50, 50, world.getCam());
        
        deadBlocks = new ArrayList<BlockDead>();
        deadBlocks.add(dBlock1);
        
        BlockMove mBlock1 = new BlockMove(900, 330, 50, 50, 10.0f, world.getCam());
        
        movingBlocks = new ArrayList<BlockMove>();
        movingBlocks.add(mBlock1);
        
        BlockSpring spring1 = new BlockSpring(245, 320, world.getCam(), player);
        
        springBlocks = new ArrayList<BlockSpring>();
        springBlocks.add(spring1);
        
        BlockExpand eBlock1 = new BlockExpand(245, 320, 200, world.getCam(), player);
        eBlock1.setSpeed(5);
        
        expandBlocks = new ArrayList<BlockExpand>();
        expandBlocks.add(eBlock1);
        
        BlockCross cBlock1 = new BlockCross(500, 320, world.getCam(), player);

        crossBlocks = new ArrayList<BlockCross>();
        crossBlocks.add(cBlock1);
        
        // Walls
        Wall rWall1 = new Wall(10, 255, 240, 50, world.getCam());
        
        wallRegular = new ArrayList<Wall>();
        wallRegular.add(rWall1);
        
        WallRotate rotWall1 = new WallRotate(430, 235, world.getCam(), player);
        
        wallRotate = new ArrayList<WallRotate>();
        wallRotate.add(rotWall1);
        
        WallMoving mWall1 = new WallMoving(300, 10, world.getCam());
        
        wallMoving = new ArrayList<WallMoving>();
        wallMoving.add(mWall1);
        
        WallBouncing bWall1 = new WallBouncing(900, 20, world.getCam());
        
        wallBouncing = new ArrayList<WallBouncing>();
        wallBouncing.add(bWall1);
        
        WallDoor dWall1 = new WallDoor(800, 20, world.getCam());
        
        wallDoor = new ArrayList<WallDoor>();
        wallDoor.add(dWall1);
        
        // Each portal's teleport id is the list index of its partner: portal1 at index 0 leads to
        // index 1 and portal2 back to index 0.
        Portal portal1 = new Portal(100, 200, myGame.getWorld().getCam());
        Portal portal2 = new Portal(800, 200, myGame.getWorld().getCam());
        portal1.setPortalId(0);
        portal1.setTeleportId(1);
        portal2.setPortalId(1);
        portal2.setTeleportId(0);
        
        portals = new ArrayList<Portal>();
        portals.add(portal1);
        portals.add(portal2);
        
        BlockCircle circleBlock1 = new BlockCircle(200, 200, 300, myGame.getWorld().getCam(), player);
    	circleBlock1.setSpeed(10);
    	circleBlock1.setDirection(1);
    	
    	circleBlocks = new ArrayList<BlockCircle>();
    	circleBlocks.add(circleBlock1);
        
        resetGame();
    }
	
	public int getStarCount() {
		return starCount;
	}
	
	public void incStarCount() {
		starCount++;
	}
	
	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		
	}

	/**
	 * Hiding the screen calls dispose, which releases nothing here.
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
