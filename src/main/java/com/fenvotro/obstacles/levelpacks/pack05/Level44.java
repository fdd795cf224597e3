/*
 * A single level built as a libGDX Screen: the constructor records play statistics, builds the
 * layout through initGameObjects and decides whether to load or show an interstitial ad from the
 * world's attempt count. Each render call draws the background, arms a one-second countdown, tests
 * the player against the bounds, exit, stars, moving blocks, walls, portals and expanding blocks,
 * and then runs the curtain animation. Any fatal event sets gameOver and the world's close-screen
 * flag. After that, closeScreen and gameOver both raise counter until it passes 1500, and the next
 * screen is chosen. resetGame restores the per-attempt state that these steps share.
 */
package com.fenvotro.obstacles.levelpacks.pack05;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockExpand;
import com.fenvotro.obstacles.gameobjects.BlockMove;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Exit;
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

public class Level44 implements Screen {
	
	private GameWorld world;
	private Obstacles myGame;
	private Player player;
	private Exit exit;
	
	/**
	 * Seconds left on the clock. The countdown task lowers it once per tick, and the level fails
	 * on the tick that finds it at 1, so a start of 30 gives about 30 seconds.
	 */
	private int timer;
	/**
	 * Height in pixels of the white curtain drawn in closeScreen. It falls to open the level and
	 * rises to close it.
	 */
	private int counter;	
	private int levelPack, level, starCount;
	
	private List<ButtonControl> controlButtons;
	private List<Portal> portals;
	private List<Wall> wallRegular;
	private List<Star> stars;
	private List<BlockMove> movingBlocks;
	private List<BlockExpand> expandBlocks;
	
	private boolean gameOver, levelComplete;
	
	public Level44(Obstacles game) {
		
		// Set Main Game Screen
		myGame = game;
		
		// Track Level Unlock Progress/Level Play Count
		levelPack = 5;
		level = 4;		
		timer = 30;
		counter = 680;		
		starCount = 0;
		
		gameOver = false;
		levelComplete = false;
		
		// Track Screens and Level Stats
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack)+1);
		
		// Level Initialization
		initGameObjects();	
		myGame.getWorld().handleGameService();
		
		// Setup Button Control Input Processors
		controlButtons = ((InputHandler)Gdx.input.getInputProcessor()).getControlButtons();
		
		// Interstitial ad loaded after [8] failed attempts
		if(world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()){
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}
		
		// Interstitial ad displayed after [10] failed attempts
		if(world.getAttemps() == Constants.AD_INTERVALS){
			world.getInterface().showInterstitialAd();
			world.resetAttemps();
			world.setAdLoaded(false);
		}
		
		
	}

	@Override
	public void render(float runTime) {		

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Background Lighter
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_yellow, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();
				
		// Timer Task
		Timer.schedule(new Timer.Task(){
			@Override
			public void run() {
				Timer.instance().clear();
				if(timer > 1){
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
		
		// Game Over: Player out of Bounds
		if(player.getX() < -50 || player.getX() > Constants.GAME_WIDTH ||
		   player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT){
			// The gameOver guard keeps the death sound and the close request from repeating while
			// the player stays out of bounds.
			if(!gameOver){
				if(world.isSoundOn())
					AssetLoader.fx_die.play();
				gameOver = true;
				myGame.getWorld().setCloseScreen(true);
			}
		}
		
		drawUI();
		player.update();
		
		// Reaching the exit ends the level either way. It counts as complete only with all 5 stars
		// collected; with fewer it plays the death sound and is treated as a failure.
		if(!exit.isCollected() && !gameOver) {
			exit.draw();
			if(Intersector.overlaps(player.getColision(), exit.getColision())){
				exit.collect(true);
				gameOver = true;
				if(getStarCount() == 5) {
					levelComplete = true;
				} else {
					if(world.isSoundOn())
						AssetLoader.fx_die.play();
				}
				myGame.getWorld().setCloseScreen(true);
			}
		}
		
		// Game Objects
		for (Star star : stars){
			if(!star.isCollected()){
				star.draw();
				// collect(true) stops the star being drawn or tested on later frames, so each star
				// adds 1 at most once. Stars touched after game over are not counted.
				if(!gameOver && Intersector.overlaps(player.getColision(), star.getColision())){
					incStarCount();
					star.collect(true);
					if(world.isSoundOn())
						AssetLoader.fx_collect.play();
				}
			}
		}
		
		// Moving Blocks
		if(movingBlocks != null){
			for (BlockMove block : movingBlocks){
				block.update();
				if(Intersector.overlaps(player.getColision(), block.getColision())){
					if(!gameOver){
						if(world.isSoundOn())
							AssetLoader.fx_die.play();
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;
					}
				}
			}
		}
		
		// Draw Regular Walls
		if(wallRegular != null){
			for(Wall rWall : wallRegular){	
				rWall.draw();
				if(Intersector.overlaps(player.getColision(), rWall.getColision())){				
					if(!gameOver){					
						if(world.isSoundOn())
							AssetLoader.fx_die.play();
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;
					}				
				}
			}
		}
		
		// Portals
		for(Portal portal : portals){
			portal.draw();
			if(Intersector.overlaps(player.getColision(), portal.getColision())){
				if(portal.isActive()){
					if(world.isSoundOn())
						AssetLoader.fx_portal.play();
					player.setX(portals.get(portal.getTeleportId()).getX());
					player.setY(portals.get(portal.getTeleportId()).getY());
					portals.get(portal.getTeleportId()).setActive(false);
				}					
			} else {				
				// The target is re-armed only when the player overlaps neither this portal nor its
				// target. That is the case after walking off the landing portal.
				if(Intersector.overlaps(player.getColision(), portals.get(portal.getTeleportId()).getColision())){
					// Do Nothing..
				} else {					
					portals.get(portal.getTeleportId()).setActive(true);
				}				
			}
		}	
		
		// Expand Blocks
		if(expandBlocks != null){
			for(BlockExpand expandBlock : expandBlocks){
				expandBlock.draw();
				// The check takes no argument because each block was built with the player and
				// tests the collision itself.
				if(expandBlock.getColision() && !gameOver){
					if(world.isSoundOn())
						AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}					
			}
		}
		
		closeScreen();
		if(gameOver)
			gameOver();
		
	}
	
	public void drawUI(){
		
		world.getBatch().begin();
			world.getBatch().draw(AssetLoader.objTimer, 920f, 10f, 50f, 50f);
			AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973f, 22f);		
		world.getBatch().end();		
		
		for(ButtonControl button : controlButtons){
			button.draw(world.getBatch());
		}
		
	}
	
	public void closeScreen(){
		
		// Close Screen
		if(world.getCloseScreen()){
			// While closing, gameOver also adds 30 on the same frame, so the curtain rises by 60
			// per frame.
			counter += 30;
			if(counter > 1500){
				if(world.isSoundOn())
					AssetLoader.fx_close.play();
				myGame.getWorld().setCloseScreen(false);
				if(world.getLoadLevel() == -1){
					myGame.getGameState().setGameScreen(501); // Exit to Level Select
				}				
			}
		}
		// Open Screen
		else {			
			// Opening from 680 goes 650, 620 and so on down to 20, then -10. There it stops,
			// because the ternary subtracts 0 once counter is negative.
			counter -= counter >= 0 ? 30 : 0;
		}
		
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
		
		if(gameOver && !levelComplete){ // Counter displayed only if failed
			// The failure count is shown only while this pack has fewer than 50 stars in total.
			// Subtracting half the text width centres it on x = 510.
			if(world.countStarsByLevelPack(world.getLevelPack()) < 50){
				String stats = "" + world.getStats(world.getLevelPack());
				AssetLoader.font_extra_large_pack5.draw(myGame.getWorld().getBatch(), stats, 510 - AssetLoader.font_extra_large_pack5.getBounds(stats).width/2, 250f);
			}			
		}
		
		world.getBatch().end();		
		
	}
	
	public void gameOver(){
				
		// The screen switch waits for the curtain to pass 1500, so the player sees the closing
		// animation first.
		counter += 30;
		if(counter > 1500){	
			
			// Level Complete
			if(levelComplete){
				
				// Update High-score if Level Req. is Achieve				
				if(AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1){
					// If the stored flag for this level equals 1, only a better star count is
					// written. Otherwise levelComplete records the level for the first time.
					if(getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars")) {						
						world.updateLevelStars(levelPack, level, getStarCount());						
					}
				} else {	
					world.levelComplete(levelPack, level, getStarCount());
				}
					
				// The pack, the next level number and the stars just earned are left in the world
				// for screen 502 to read.
				world.setLevelPack(levelPack);
				world.setLoadLevel(level + 1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			
			} 
			// Level Failed
			else {
				resetGame();				
				world.incAttemps();
				// Screen 44 is set again after the attempt count rises, so the constructor's ad
				// checks see the new count.
				myGame.getGameState().setGameScreen(44);
				
			}
		}
	}
	
	public void resetGame() {		
			
		// The player starts at (30, 320) on every attempt, and the exit is marked uncollected so
		// it is drawn and tested again.
		player.setX(30);
		player.setY(320);
		exit.collect(false);
		timer = 30;
		counter = 680;		
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		world.setCloseScreen(false);
		// Touch stays off until the countdown task's first tick turns it back on.
		myGame.getWorld().setTouchActive(false);
		 
	}
	
	public void initGameObjects(){
		
		world = myGame.getWorld();
		player = world.getPlayer();
		
		// The exit sits at (920, 75) in the bottom-right area, and the five stars must be gathered
		// before touching it.
		exit = new Exit(920, 75, 50, 50, world.getBatch());
		
		// Stars one to four sit inside the four wall frames built below, and star five sits in the
		// central gap between them.
		Star star1 = new Star(165, 90, 50, 50, world.getBatch());
		Star star2 = new Star(775, 90, 50, 50, world.getBatch());
		Star star3 = new Star(165, 530, 50, 50, world.getBatch());
		Star star4 = new Star(775, 530, 50, 50, world.getBatch());
		Star star5 = new Star(470, 305, 50, 50, world.getBatch());

		stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);
		
		BlockMove mBlock1 = new BlockMove(470, 0, 50, 50, 25, world.getCam());
		
		movingBlocks = new ArrayList<BlockMove>();
		movingBlocks.add(mBlock1);
		
		// Each expanding block shares its position with one of portals two to five. The block is
		// given the player so it can report a collision itself.
		BlockExpand eBlock1 = new BlockExpand(260, 150, 200, world.getCam(), player);
		BlockExpand eBlock2 = new BlockExpand(260, 475, 200, world.getCam(), player);
		BlockExpand eBlock3 = new BlockExpand(685, 150, 200, world.getCam(), player);
		BlockExpand eBlock4 = new BlockExpand(685, 475, 200, world.getCam(), player);
		
		eBlock1.setSpeed(3);
		eBlock2.setSpeed(3);
		eBlock3.setSpeed(3);
		eBlock4.setSpeed(3);
		
		expandBlocks = new ArrayList<BlockExpand>();
		expandBlocks.add(eBlock1);
		expandBlocks.add(eBlock2);
		expandBlocks.add(eBlock3);
		expandBlocks.add(eBlock4);
		
		// Each group of four walls makes a closed frame. For example, walls 1 to 4 span x 105–455
		// and y 30–300, leaving an inner space from x 155 to 405 and y 80 to 250. The star and
		// portal inside a frame can only be reached by teleporting.
		Wall rWall1  = new Wall(105, 30, 350, 50, world.getCam());	
		Wall rWall2  = new Wall(105, 250, 350, 50, world.getCam());
		Wall rWall3  = new Wall(105, 30, 50, 250, world.getCam());
		Wall rWall4  = new Wall(405, 30, 50, 250, world.getCam());
		Wall rWall5  = new Wall(105, 365, 350, 50, world.getCam());	
		Wall rWall6  = new Wall(105, 590, 350, 50, world.getCam());
		Wall rWall7  = new Wall(105, 365, 50, 250, world.getCam());
		Wall rWall8  = new Wall(405, 365, 50, 250, world.getCam());
		
		Wall rWall9  = new Wall(535, 30, 350, 50, world.getCam());	
		Wall rWall10  = new Wall(535, 250, 350, 50, world.getCam());
		Wall rWall11  = new Wall(535, 30, 50, 250, world.getCam());
		Wall rWall12  = new Wall(835, 30, 50, 250, world.getCam());
		Wall rWall13  = new Wall(535, 365, 350, 50, world.getCam());	
		Wall rWall14  = new Wall(535, 590, 350, 50, world.getCam());
		Wall rWall15  = new Wall(535, 365, 50, 250, world.getCam());
		Wall rWall16  = new Wall(835, 365, 50, 250, world.getCam());
		
		wallRegular = new ArrayList<Wall>();
		wallRegular.add(rWall1);
		wallRegular.add(rWall2);
		wallRegular.add(rWall3);
		wallRegular.add(rWall4);
		wallRegular.add(rWall5);
		wallRegular.add(rWall6);
		wallRegular.add(rWall7);
		wallRegular.add(rWall8);
		wallRegular.add(rWall9);
		wallRegular.add(rWall10);
		wallRegular.add(rWall11);
		wallRegular.add(rWall12);
		wallRegular.add(rWall13);
		wallRegular.add(rWall14);
		wallRegular.add(rWall15);
		wallRegular.add(rWall16);
		
		// The portal's position in the list must equal its portal id, because teleport ids are
		// used as list indexes in render.
		Portal portal1 = new Portal(920, 575, myGame.getWorld().getCam());
		Portal portal2 = new Portal(260, 150, myGame.getWorld().getCam());
		Portal portal3 = new Portal(260, 475, myGame.getWorld().getCam());
		Portal portal4 = new Portal(685, 150, myGame.getWorld().getCam());
		Portal portal5 = new Portal(685, 475, myGame.getWorld().getCam());
		
		portal1.setPortalId(0);	
		portal1.setTeleportId(1);
		
		portal2.setPortalId(1);	
		portal2.setTeleportId(2);
		
		portal3.setPortalId(2);	
		portal3.setTeleportId(3);
		
		portal4.setPortalId(3);	
		portal4.setTeleportId(4);
		
		portal5.setPortalId(4);	
		portal5.setTeleportId(0);
		
		portals = new ArrayList<Portal>();
		portals.add(portal1);
		portals.add(portal2);
		portals.add(portal3);
		portals.add(portal4);
		portals.add(portal5);
		
		// resetGame runs here so the first attempt starts with the same state as a retry.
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
