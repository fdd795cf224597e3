/*
 * A libGDX screen for one level in which the player must collect five stars and then reach the
 * exit before a 30-tick countdown runs out, while dodging walls, rotating, spring and circling
 * blocks and locked doors, and using key-opened doors and paired portals. The constructor builds
 * every object and resets the round, then each render call draws and tests the objects, changing
 * the shared gameOver, levelComplete, timer, counter and starCount fields. The world's
 * close-screen flag and the counter drive a white overlay: it retracts at the start and grows at
 * the end. When the overlay grows past 1500, gameOver() either records the result and moves on to
 * the next level or resets and reloads this screen.
 */
package com.fenvotro.obstacles.levelpacks.pack04;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockCircle;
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
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level35 implements Screen {

	private Obstacles myGame;
	private GameWorld world;
	private Player player;
	private List<ButtonControl> controlButtons;
	
	private Exit exit;
	private List<Star> stars;
	private List<BlockRotateRight> rotatingRightBlocks;
	private List<BlockRotateLeft> rotatingLeftBlocks;
	private List<Key> keys;
	private List<Door> doorLocked;
	private List<BlockSpring> springBlocks;
	private List<Wall> wallRegular;
	private List<Portal> portals;
	private List <BlockCircle> circleBlocks;
	
	private int levelPack;
	private int level;
	/**
	 * Seconds left on the countdown, drawn in the UI. It starts at 30 and the round ends when a
	 * tick finds it at 1.
	 */
	private int timer;
	/**
	 * Height in pixels of the white overlay drawn from the bottom of the screen. It starts at 680,
	 * so the overlay covers part of the screen until it shrinks.
	 */
	private int counter;
	private int starCount;
	
	/**
	 * Set by the first fatal event in a frame. Every hazard check tests it first, so the death
	 * sound plays only once.
	 */
	private boolean gameOver;
	private boolean levelComplete;
	
	/**
	 * Records a view of pack 4 level 5 and bumps that pack's play count by one before the objects
	 * are built.
	 */
	public Level35(Obstacles game) {
		myGame = game;
		levelPack = 4;
		level = 5;
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		myGame.getWorld().getInterface().trackScreenView(levelPack,level);
		myGame.getWorld().incStats(levelPack,myGame.getWorld().getStats(levelPack)+1);
		// Must run before the ad checks below, because initGameObjects is what assigns the world
		// field.
		initGameObjects();
		myGame.getWorld().handleGameService();
		// Assumes the active input processor is an InputHandler, since the control buttons drawn
		// each frame come from it.
		controlButtons = ((InputHandler)Gdx.input.getInputProcessor()).getControlButtons();
		
		// Once the attempt count reaches the load threshold, the interstitial ad is loaded a
		// single time. When the count reaches the show threshold, the ad is shown, the count is
		// reset and the loaded flag is cleared so the cycle can repeat.
		if(world.getAttemps()==Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()){
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}
		
		if(world.getAttemps()==Constants.AD_INTERVALS){
			world.getInterface().showInterstitialAd();
			world.resetAttemps();
			world.setAdLoaded(false);
		}
	}

	/**
	 * Runs each frame: background, countdown, bounds check, UI, player update, then the objects in
	 * a fixed order, then the overlay and the end-of-round handling.
	 */
	public void render(float runTime) {	
		Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
		Gdx.gl.glClear(16384);
		
		world.getBatch().begin();
			world.getBatch().draw(AssetLoader.bg_green, 0.0F, 0.0F, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();

		// A task is scheduled every frame, but the first one to run clears every pending task on
		// the shared Timer instance. The net effect is roughly one tick per second: 30 counts down
		// to 1 over 29 ticks, and the next tick ends the round. Ticks also switch touch input on,
		// which resetGame turns off.
		Timer.schedule(new Timer.Task() {
			public void run() {
				Timer.instance().clear();
				if(timer > 1) {
					if(!myGame.getWorld().isTouchActive())
						myGame.getWorld().setTouchActive(true);
					timer--;
				}
				else{
					gameOver = true;
					myGame.getWorld().setCloseScreen(true);
					myGame.getWorld().setTouchActive(false);
				}
			}	
		}
		, 1.0F); 
		
		// Player off bounds detection
		if(((player.getX()<(-50)) || (player.getX()>Constants.GAME_WIDTH) || (player.getY()<(-50)) || (player.getY()>Constants.GAME_HEIGHT)) && !gameOver){
			// The player may go up to 50 pixels past the left or bottom edge before this counts as
			// leaving the level. The right and top edges have no such margin.
			if(world.isSoundOn()) AssetLoader.fx_die.play();
			gameOver = true;
			myGame.getWorld().setCloseScreen(true);
		}
		
		drawUI();
				
		player.update();
		
		// Reaching the exit always ends the round, but it only counts as complete with all five
		// stars. With 3 stars, for example, the die sound plays and gameOver() takes the reset
		// path.
		if(!exit.isCollected() && !gameOver){
			exit.draw();
        	if(Intersector.overlaps(player.getColision(), exit.getColision())){
        		exit.collect(true);
        		gameOver = true;
        		if(getStarCount()==5) levelComplete = true;
        		else{
        			if(world.isSoundOn()) AssetLoader.fx_die.play();
        		}
        		myGame.getWorld().setCloseScreen(true);
        	}
		}
        
		// Collected stars are neither drawn nor tested. A star can only be picked up while the
		// round is still running.
		for(Star star:stars){
			if(!star.isCollected()){
				star.draw();
	        	if(!gameOver && Intersector.overlaps(player.getColision(), star.getColision())){
	        		incStarCount();
	        		star.collect(true);
	        		if(world.isSoundOn()) AssetLoader.fx_collect.play();
	        		
	        	}
			}
		}
		
		// Circle Block collision detection
		if(circleBlocks!=null){
			for(BlockCircle block:circleBlocks){
				block.draw();
				// Circle blocks, doors and springs were given the player when built and report the
				// hit themselves. Walls and rotating blocks are tested here against the player's
				// collision shape.
				if(block.getColision() && !gameOver){
					if(world.isSoundOn()) AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		// Right Rotate Block collision detection
		if(rotatingRightBlocks!=null){
			for(BlockRotateRight rotatingBlock:rotatingRightBlocks){
				rotatingBlock.draw();
				if(Intersector.overlaps(player.getColision(), rotatingBlock.getColision()) && !gameOver){
					if(world.isSoundOn()) AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		// Left Rotate Block collision detection
		if(rotatingLeftBlocks!=null){
			for(BlockRotateLeft rotatingBlock:rotatingLeftBlocks){
				rotatingBlock.draw();
				if(Intersector.overlaps(player.getColision(), rotatingBlock.getColision()) && !gameOver){
					if(world.isSoundOn()) AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		// Keys collision detection
		if(keys!=null){
			for(Key key:keys){
				if(!key.isCollected()){
					key.draw();
		        	// Keys are checked even after game over, so a key can still be picked up
		        	// during the closing animation.
		        	if(Intersector.overlaps(player.getColision(), key.getColision())){
		        		key.collect(true);
		        		if(world.isSoundOn()) AssetLoader.fx_unlock.play();
		        		// The key's id is used as an index into doorLocked. Key1 (id 0) opens
		        		// door1 and key2 (id 1) opens door2; the door's own setKeyId value is not
		        		// consulted here.
		        		doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
		        	}
				}
			}
		}
		
		// Locked Door collision detection
		if(doorLocked!=null){
			for(Door door:doorLocked){
				door.draw();
					if(door.getColision() && !gameOver){
						if(world.isSoundOn()) AssetLoader.fx_die.play();
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;
					}
			}
		}
	
		// Spring Block collision detection
		if(springBlocks!=null){
			for(BlockSpring crossBlock:springBlocks){
				crossBlock.draw();
				if(crossBlock.getColision() && !gameOver){
					if(world.isSoundOn()) AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		// Regular Wall collision detection
		if(wallRegular!=null){
			for(Wall rWall:wallRegular){
				rWall.draw();
				if(Intersector.overlaps(player.getColision(), rWall.getColision()) && !gameOver){
					if(world.isSoundOn()) AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}	
		
		// Portals collision detection
		for(Portal portal:portals){
			portal.draw();
			// The teleport id indexes the portals list, pairing 0 with 1 and 2 with 3.
			if(Intersector.overlaps(player.getColision(), portal.getColision())){
				if(portal.isActive()){
					if(world.isSoundOn()) AssetLoader.fx_portal.play();
					// The player moves onto the destination portal, and that portal is
					// deactivated. Without this, the overlap on the next frame would send the
					// player straight back.
					player.setX(portals.get(portal.getTeleportId()).getX());
    				player.setY(portals.get(portal.getTeleportId()).getY());
    				portals.get(portal.getTeleportId()).setActive(false);				
				}
			}
			else{
				// The destination is reactivated only once the player overlaps neither this portal
				// nor its partner, so the player must step off before the pair works again.
				if(!Intersector.overlaps(player.getColision(), portals.get(portal.getTeleportId()).getColision()))
					portals.get(portal.getTeleportId()).setActive(true);
			}	
		}
		
		// Called every frame and before gameOver(). While both the close flag and gameOver hold,
		// the counter rises by 60 per frame.
		closeScreen();
	
		if(gameOver)
			gameOver();
	}
	
	// UI 
	public void drawUI(){		
		// The timer icon and number are drawn in their own batch pass, and the buttons draw
		// themselves with the same batch afterwards.
		world.getBatch().begin();
			//draw timer
			world.getBatch().draw(AssetLoader.objTimer,920,10,50,50);
			AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), ""+timer,973,22);
		world.getBatch().end();
		for(ButtonControl button:controlButtons)
			button.draw(world.getBatch());

	}
	
	/**
	 * Grows the overlay by 30 per frame while closing. Otherwise it shrinks it by 30 per frame
	 * until it goes below zero: from 680 it reaches -10 after 23 frames and stops.
	 */
	public void closeScreen(){
		if (world.getCloseScreen()){
			counter+=30;
			// Past 1500 the close flag is cleared, which starts the shrink branch on later frames.
			// Screen 501 is requested only when the world's load level is -1.
			if(counter>1500){
				if(world.isSoundOn()) AssetLoader.fx_close.play();
				myGame.getWorld().setCloseScreen(false);
				if(world.getLoadLevel()==-1)
					myGame.getGameState().setGameScreen(501);
			}
		}
		else{
			if(counter>=0)
				counter-=30;
		}
		
		world.getBatch().begin();
			world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
			//draw level attemps
			if(gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack())<50){
				String stats = ""+world.getStats(world.getLevelPack());
				AssetLoader.font_extra_large_pack4.draw(myGame.getWorld().getBatch(), stats,
						510-(AssetLoader.font_extra_large_pack4.getBounds(stats).width/2),250);
			}
		world.getBatch().end();
		
	}
	
	/**
	 * Adds another 30 per frame on top of closeScreen, and acts once the overlay is past 1500.
	 */
	public void gameOver(){
		counter+=30;
		
        if(counter>1500){
        	// Level Complete
        	if(levelComplete){
		        // Load next level
		        if(AssetLoader.prefs.getInteger("level"+levelPack+"_"+level)==1){
		        	if(getStarCount()>AssetLoader.prefs.getInteger("level"+levelPack+"_"+level+"_stars"))
		        		world.updateLevelStars(levelPack,level,getStarCount());
		        }
		        else{
		        	world.levelComplete(levelPack, level,getStarCount());
		        }
		        world.setLevelPack(levelPack);
		        // Queues level 6 of the same pack and passes along the stars earned, before
		        // requesting screen 502.
		        world.setLoadLevel(level+1);
		        world.setCurrStars(getStarCount());
		        world.setCloseScreen(false);
		        myGame.getGameState().setGameScreen(502);
        	}
	        // Game over 
	        else{
	        	// A failed round resets the state, counts one more attempt toward the ad
	        	// thresholds, and requests screen 35.
	        	resetGame();
	        	world.incAttemps();
	     		myGame.getGameState().setGameScreen(35);
			}	
        }
	}

	/**
	 * Puts the player back at (30, 360) and restores the starting timer, overlay and flags. Touch
	 * stays off until the first countdown tick turns it back on.
	 */
	public void resetGame(){
		player.setX(30);
		player.setY(360);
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
	 * Builds every object at fixed coordinates and finishes with resetGame. Objects that take the
	 * camera or the player get them from the shared world.
	 */
	public void initGameObjects(){
		world = myGame.getWorld();
		player = world.getPlayer();
		exit = new Exit(510, 100, 50, 50, world.getBatch());
        Star star1 = new Star(360, 50, 50, 50, world.getBatch());
        Star star2 = new Star(640, 50, 50, 50, world.getBatch());
        Star star3 = new Star(500, 280, 50, 50, world.getBatch());
        Star star4 = new Star(220, 175, 50, 50, world.getBatch());
        Star star5 = new Star(850, 345, 50, 50, world.getBatch());
        stars = new ArrayList<Star>();
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);
        
        // Left Rotate Blocks
        BlockRotateLeft lBlock1 = new BlockRotateLeft(315,10,50,50,world.getCam());
        lBlock1.setSpeed(5);
        lBlock1.setDistance(110);
        rotatingLeftBlocks = new ArrayList<BlockRotateLeft>();
        rotatingLeftBlocks.add(lBlock1);
        
        // Right Rotate Blocks
        BlockRotateRight rBlock1 = new BlockRotateRight(685,10,50,50,world.getCam());
        rBlock1.setSpeed(5);
        rBlock1.setDistance(110);
        rotatingRightBlocks = new ArrayList<BlockRotateRight>();
        rotatingRightBlocks.add(rBlock1);

        // Keys
        Key key1 = new Key(855,180,myGame.getWorld().getBatch());
        Key key2 = new Key(105,520,myGame.getWorld().getBatch());
        key1.setKeyId(0);
        key2.setKeyId(1);
        keys = new ArrayList<Key>();
        keys.add(key1);
        keys.add(key2);
        
        // Doors Locked
        Door door1 = new Door(30,440,world.getCam(),player);
        Door door2 = new Door(430,25,world.getCam(),player);
        // Door1 is given key id 1 and door2 key id 0, but the key loop above opens doors by list
        // position instead.
        door1.setKeyId(1);
        door1.setDoorLocation(4);
        door2.setKeyId(0);
        door2.setDoorLocation(2);
        doorLocked = new ArrayList<Door>();
        doorLocked.add(door1);
        doorLocked.add(door2);
        
        // Spring Blocks
        BlockSpring spring1 = new BlockSpring(515,400,world.getCam(),player);
        BlockSpring spring2 = new BlockSpring(150,200,world.getCam(),player);
        springBlocks = new ArrayList<BlockSpring>();
        springBlocks.add(spring1);
        springBlocks.add(spring2);
       
        // Regular Walls
        Wall rWall1 = new Wall(300,0,50,700,world.getCam());
        Wall rWall2 = new Wall(700,0,50,700,world.getCam());
        wallRegular = new ArrayList<Wall>();
        wallRegular.add(rWall1);
        wallRegular.add(rWall2);
        
        // Portals
        Portal portal1 = new Portal(220,10,myGame.getWorld().getCam());
        Portal portal2 = new Portal(850,500,myGame.getWorld().getCam());
        Portal portal3 = new Portal(150,10,myGame.getWorld().getCam());
        Portal portal4 = new Portal(500,610,myGame.getWorld().getCam());
        // Portal ids match their positions in the portals list, which is what the teleport lookup
        // in render relies on.
        portal1.setPortalId(0);
        portal1.setTeleportId(1);
        portal2.setPortalId(1);
        portal2.setTeleportId(0);
        portal3.setPortalId(2);
        portal3.setTeleportId(3);
        portal4.setPortalId(3);
        portal4.setTeleportId(2);
        portals = new ArrayList<Portal>();
        portals.add(portal1);
        portals.add(portal2);
        portals.add(portal3);
        portals.add(portal4);
        
        // Blocks Circle
        BlockCircle circleBlock1 = new BlockCircle(760,70,200,myGame.getWorld().getCam(),player);
        BlockCircle circleBlock2 = new BlockCircle(760,410,200,myGame.getWorld().getCam(),player);
        circleBlock1.setSpeed(10);
        circleBlock1.setDirection(1);
        circleBlock2.setSpeed(5);
        circleBlock2.setDirection(2);
        circleBlocks = new ArrayList<BlockCircle>();
        circleBlocks.add(circleBlock1);
        circleBlocks.add(circleBlock2);
        
        resetGame();
	}

	public int getStarCount(){
		return starCount;
	}
	
	public void incStarCount(){
		starCount++;
	}
	
	@Override
	public void resize(int width, int height) {}
	@Override
	public void show() {}
	@Override
	public void hide() {
		// Hiding the screen calls dispose, which does nothing here.
		dispose();
	}
	@Override
	public void pause() {}
	@Override
	public void resume() {}
	@Override
	public void dispose() {}
}
