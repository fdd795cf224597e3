/*
 * Runs another timed level of pack 2 as a libGDX Screen, with the same frame loop as its sibling
 * level but a different layout. The constructor counts the visit, builds five stars, an exit,
 * rotating and moving blocks, six fixed walls and a bouncing wall, and then handles the ad cycle.
 * render re-arms a one-second countdown, draws and tests each object group in a fixed order, and
 * any fatal event sets gameOver together with the shared close-screen flag. The white overlay
 * height in counter then grows until it passes 1500, at which point a win is saved and level 10 is
 * requested, or the run is reset and screen 19 is requested.
 */
package com.fenvotro.obstacles.levelpacks.pack02;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockMove;
import com.fenvotro.obstacles.gameobjects.BlockRotateLeft;
import com.fenvotro.obstacles.gameobjects.BlockRotateRight;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.Wall;
import com.fenvotro.obstacles.gameobjects.WallBouncing;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Level19 implements Screen{

	private Obstacles myGame;
	private GameWorld world;
	private List<ButtonControl> controlButtons;
	private Player player;
	private Exit exit;
	private List<Star> stars;
	private List<BlockMove> movingBlocks;
	private List<BlockRotateRight> rotatingRightBlocks;
	private List<BlockRotateLeft> rotatingLeftBlocks;
	private List<Wall> wallRegular;
	private List<WallBouncing> wallBouncing;
	private int level;
	private int levelPack;
	/**
	 * Seconds remaining; the countdown task decrements it and resetGame sets it back to 30.
	 */
	private int timer;
	/**
	 * Overlay height drawn by closeScreen: 680 on reset, retracts toward -10 while idle, and a
	 * value past 1500 triggers the end-of-run transition.
	 */
	private int counter;
	private int starCount;
	/**
	 * Shared by the countdown task and the collision checks; the first fatal event sets it, and
	 * every later hit is ignored.
	 */
	private boolean gameOver;
	private boolean levelComplete;
	
	public Level19(Obstacles game){
		myGame = game;
		levelPack = 2;
		// Within-pack index used in the preference keys level2_9 and level2_9_stars and to queue
		// level 10 after a win.
		level = 9;
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		
		// Track screen and level views
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		// Play counter for the pack, shown in large digits by closeScreen after a failed run.
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);
		
		// Sets the world field, so it has to come before the attempt checks that read world.
		initGameObjects();
		myGame.getWorld().handleGameService();
		// Casts the active input processor to InputHandler; if another processor is installed,
		// this throws ClassCastException.
		controlButtons = ((InputHandler)(Gdx.input.getInputProcessor())).getControlButtons();
		
		// At the load threshold an ad is requested once, and the loaded flag blocks repeat
		// requests on later visits with the same count.
		if(world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()){
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}
		
		// At the show threshold the ad is displayed, the attempt count restarts and the loaded
		// flag is cleared, so the next cycle loads an ad again.
		if(world.getAttemps() == Constants.AD_INTERVALS){
			world.getInterface().showInterstitialAd();
			world.resetAttemps();
			world.setAdLoaded(false);
		}
	}

	@Override
	public void render(float runTime) {
		// Clear previous frame
		Gdx.gl.glClearColor(0, 0, 0, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Tinted level background
		world.getBatch().begin();
	 		world.getBatch().draw(AssetLoader.bg_orange, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
	 	world.getBatch().end();
		
		// TIMER SCHEDULE OPERATIONS
		Timer.schedule(new Task(){
		    @Override
		    public void run() {
		    	// Cancel the task
		    	Timer.instance().clear();
		    	
		    	// When a tick finds timer at 1, the run ends as a loss, so the display counts 30
		    	// down to 1. Each earlier tick also switches touch on, which resetGame had
		    	// switched off.
		    	if(timer > 1){
		    		if(!myGame.getWorld().isTouchActive())
		    			myGame.getWorld().setTouchActive(true);

		    		--timer;
		    	}
		    	else{
		    		gameOver = true;
		    		myGame.getWorld().setCloseScreen(true);
		    		myGame.getWorld().setTouchActive(false);
		    	}
		    }
		}, 1f);
		
		// Check for player out of bounds
		if(player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT){
			if(!gameOver){
				if(world.isSoundOn())
					AssetLoader.fx_die.play();
				
				gameOver = true;
				myGame.getWorld().setCloseScreen(true);
			}
		}
		
		drawUI();
		player.update();
		
		// Check for player - exit collision
		if(!exit.isCollected() && !gameOver){
			exit.draw();
			
			if(Intersector.overlaps(player.getColision(), exit.getColision())){
				exit.collect(true);
				gameOver = true;
				// if player collected all stars
				if(getStarCount() == 5)
					levelComplete = true;
				else{
					if(world.isSoundOn())
						AssetLoader.fx_die.play();
				}
				myGame.getWorld().setCloseScreen(true);
			}
		}
		
		// Check for player - stars collisions
		Iterator<Star> starIterator = stars.iterator();
		while(starIterator.hasNext()){
			Star star = starIterator.next();
			
			// Only uncollected stars are drawn, and they are collected only while the run has not
			// ended.
			if(!star.isCollected()){
				star.draw();
				
				if(!gameOver){
					if(Intersector.overlaps(player.getColision(), star.getColision())){
						incStarCount();
						star.collect(true);
						if(world.isSoundOn())
							AssetLoader.fx_collect.play();
					}
				}
			}
		}
		
		// Check for player - moving blocks collisions
		if(movingBlocks != null){
			Iterator<BlockMove> mBlocksIterator = movingBlocks.iterator();
			while(mBlocksIterator.hasNext()){
				BlockMove mBlock = mBlocksIterator.next();
				
				// Moving blocks are handled through update instead of draw, and update runs before
				// the overlap test.
				mBlock.update();
				
				// if collision occurs
				if(Intersector.overlaps(player.getColision(), mBlock.getColision())){
					if(!gameOver){
						if(world.isSoundOn())
							AssetLoader.fx_die.play();
						
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;
					}
				}
			}
		}
		
		// Check for player - rotating blocks right collisions
		if(rotatingRightBlocks != null){
			Iterator<BlockRotateRight> rDBlocksIterator = rotatingRightBlocks.iterator();
			while(rDBlocksIterator.hasNext()){
				BlockRotateRight rBlock = rDBlocksIterator.next();
				// Each rotating block is drawn and tested every frame; after game over the guard
				// keeps repeated overlaps from replaying the sound.
				rBlock.draw();
				
				// if collision occurs
				if(Intersector.overlaps(player.getColision(), rBlock.getColision())){
					if(!gameOver){
						if(world.isSoundOn())
							AssetLoader.fx_die.play();
						
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;
					}
				}
			}
		}
		
		// Check for player - rotating blocks left collisions
		if(rotatingLeftBlocks != null){
			Iterator<BlockRotateLeft> rABlocksIterator = rotatingLeftBlocks.iterator();
			while(rABlocksIterator.hasNext()){
				BlockRotateLeft rBlock = rABlocksIterator.next();
				rBlock.draw();
				
				// if collision occurs
				if(Intersector.overlaps(player.getColision(), rBlock.getColision())){
					if(!gameOver){
						if(world.isSoundOn())
							AssetLoader.fx_die.play();
						
						myGame.getWorld().setCloseScreen(true);
						gameOver = true;
					}
				}
			}
		}
		
		// Check for player - regular walls collisions
		if(wallRegular != null){	
			Iterator<Wall> rWallIterator = wallRegular.iterator();
			while(rWallIterator.hasNext()){
				Wall rWall = rWallIterator.next();
				rWall.draw();
				
				// Any overlap with a fixed wall is fatal, just as with the moving hazards.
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
		
		// Check for player - bouncing walls collisions
		if(wallBouncing != null){	
			Iterator<WallBouncing> bWallIterator = wallBouncing.iterator();
			while(bWallIterator.hasNext()){
				WallBouncing bWall = bWallIterator.next();
				bWall.draw();
				
				// Same fatal rule as the other hazards, with the overlap test and the gameOver
				// test folded into one condition.
				if(Intersector.overlaps(player.getColision(), bWall.getColision()) && !gameOver){
					if(world.isSoundOn())
						AssetLoader.fx_die.play();
					
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		// closeScreen runs first, then gameOver; while the run is over each adds 30, so counter
		// climbs 60 per frame and passes 1500 in 14 frames from 680.
		closeScreen();
		if(gameOver)
			gameOver();
	}
	
	/**
	 * Draws the timer icon and number at fixed coordinates, then passes the shared batch to each
	 * control button from the InputHandler.
	 */
	public void drawUI(){
		world.getBatch().begin();
			// Draw game timer
	 		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
	 		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
	 	world.getBatch().end();
	 	
	 	// Draw controls
		Iterator<ButtonControl> controlIterator = controlButtons.iterator();
		while(controlIterator.hasNext()){
			ButtonControl controlButton = controlIterator.next();
			
			controlButton.draw(world.getBatch());
		}
	}
	
	public void closeScreen(){
		if(world.getCloseScreen()){
			// With the close flag raised, the overlay gains 30 per frame. Past 1500 the flag is
			// cleared, and screen 501 is requested only when loadLevel is -1.
			counter = counter + 30;
			if(counter > 1500){
				if(world.isSoundOn())
					AssetLoader.fx_close.play();
				
				myGame.getWorld().setCloseScreen(false);
				if(world.getLoadLevel() == -1)
					myGame.getGameState().setGameScreen(501);
			}
		}
		else{
			// With the flag down, the overlay shrinks by 30 while it is still at or above zero:
			// 680 falls to 20 in 22 frames, then to -10, and stays there.
			if(counter >= 0)
					counter = counter - 30;
		}
		// draw close screen effect
		world.getBatch().begin();
	 		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
	 		// Draw level pack stats
  			if(gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50){
	 			String starNumString = "" + world.getStats(world.getLevelPack());
		 		AssetLoader.font_extra_large_pack2.draw(myGame.getWorld().getBatch(), starNumString, 510 - 
		 													AssetLoader.font_extra_large_pack2.getBounds(starNumString).width / 2, 250);
	 		}
	 	world.getBatch().end();
	}
	
	public void gameOver(){
		counter = counter + 30;
		// The win or loss is acted on only after counter passes 1500, giving the overlay time to
		// cover the screen first.
		if(counter > 1500){
			if(levelComplete){
				// update stats of current level pack and switch to next level
				if(AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1){
					if(getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars"))
						world.updateLevelStars(levelPack, level, getStarCount());
				}
				else
					world.levelComplete(levelPack, level, getStarCount());
				// Queues pack 2, level 10 and this run's stars, then asks for screen 502.
				world.setLevelPack(levelPack);	
				world.setLoadLevel(level + 1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			}
			else{
				// Reset first so this screen's state is clean, then count the attempt for the ad
				// thresholds and ask for screen 19.
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(19);
			}
		}
	}
	
	public void resetGame(){
		// The player restarts at (30, 320), the exit is cleared, and touch stays disabled until
		// the countdown's first tick.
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
	
	public void initGameObjects(){
		// world and player are set first, because the objects below need the world's batch or
		// camera, and resetGame at the end needs player and exit.
		world = myGame.getWorld();
		player = world.getPlayer();
		// Init exit
		exit = new Exit(930, 300, 50, 50, world.getBatch());
		// Init stars
		Star s1 = new Star(360, 410, 50, 50, world.getBatch());
		Star s2 = new Star(500, 160, 50, 50, world.getBatch());
		Star s3 = new Star(660, 85, 50, 50, world.getBatch());
		Star s4 = new Star(660, 320, 50, 50, world.getBatch());
		Star s5 = new Star(660, 540, 50, 50, world.getBatch());
		stars = new ArrayList<Star>();
		stars.add(s1);
		stars.add(s2);
		stars.add(s3);
		stars.add(s4);
		stars.add(s5);
		// Init rotating left blocks
		BlockRotateLeft rBlock1 = new BlockRotateLeft(720, 15, 50, 50, world.getCam()); 
		BlockRotateLeft rBlock2 = new BlockRotateLeft(720, 480, 50, 50, world.getCam());
		rBlock1.setSpeed(10);
		rBlock1.setDistance(125);
		rBlock2.setSpeed(10);
		rBlock2.setDistance(125);
		rotatingLeftBlocks = new ArrayList<BlockRotateLeft>();
		rotatingLeftBlocks.add(rBlock1);
		rotatingLeftBlocks.add(rBlock2);
		// Init rotating right blocks
		BlockRotateRight rBlock3 = new BlockRotateRight(590, 250, 50, 50, world.getCam());
		rBlock3.setSpeed(10);
		rBlock3.setDistance(125);
		rotatingRightBlocks = new ArrayList<BlockRotateRight>();
		rotatingRightBlocks.add(rBlock3);
		// Init moving blocks
		BlockMove mBlock1 = new BlockMove(290, 0, 50, 50, 10f, world.getCam());
		BlockMove mBlock2 = new BlockMove(430, 0, 50, 50, 10f, world.getCam());
		movingBlocks = new ArrayList<BlockMove>();
		movingBlocks.add(mBlock1);
		movingBlocks.add(mBlock2);
		// Init regular walls
		Wall rWall1 = new Wall(220, 0, 50, 300, world.getCam());
		Wall rWall2 = new Wall(220, 370, 50, 400, world.getCam());
		Wall rWall3 = new Wall(360, 0, 50, 400, world.getCam());
		Wall rWall4 = new Wall(360, 470, 50, 400, world.getCam());
		Wall rWall5 = new Wall(500, 0, 50, 150, world.getCam());
		Wall rWall6 = new Wall(500, 220, 50, 600, world.getCam());
		wallRegular = new ArrayList<Wall>();
		wallRegular.add(rWall1);
		wallRegular.add(rWall2);
		wallRegular.add(rWall3);
		wallRegular.add(rWall4);
		wallRegular.add(rWall5);
		wallRegular.add(rWall6);
		// Init bounce wall
		WallBouncing bWall1 = new WallBouncing(840, 20, world.getCam());
		wallBouncing = new ArrayList<WallBouncing>();
		wallBouncing.add(bWall1);
		resetGame();
	}
	
	public int getStarCount(){
		return starCount;
	}
	
	public void incStarCount(){
		++starCount;
	}
	
	@Override
	public void resize(int width, int height) {}

	@Override
	public void show() {}

	@Override
	public void hide() { dispose(); }
	
	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {}	
}
