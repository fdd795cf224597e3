/*
 * Runs one timed level of pack 1. The player must touch all five stars and then the exit before a
 * countdown that starts at 30 runs out. Touching a moving block, leaving the map or reaching the
 * exit short of stars ends the try. The constructor builds objects and handles stats and ads, then
 * render draws and tests collisions every frame. A shared counter sizes a white overlay that
 * shrinks at the start and grows after the try ends; once it passes 1500, gameOver either saves
 * progress and moves on or resets and retries.
 */
package com.fenvotro.obstacles.levelpacks.pack01;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockMove;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level01 implements Screen{

	private Obstacles myGame;
	private Player player;
	private Exit exit;
	private GameWorld world;
	private List<BlockMove> blocks;
	private List<Star> stars;
	private List<ButtonControl> controlButtons;
	private int levelPack;
	private int level;
	/**
	 * Seconds left as drawn by drawUI; each tick lowers it by one, and the tick after it reaches 1
	 * ends the try, so 0 is never shown.
	 */
	private int timer;
	/**
	 * Height of the white overlay drawn in closeScreen; from 680 it shrinks 30 a frame to -10
	 * while no close is requested, and 1500 marks the end of a closing transition.
	 */
	private int counter;
	private int starCount;
	private boolean gameOver;
	private boolean levelComplete;
	
	public Level01(Obstacles game){
		// Assign instance of main game class
		myGame = game;
		levelPack = 1;
		level = 1;
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		
		// Counts this load in the pack's stats; closeScreen later shows that number on a failed
		// try.
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);
		
		// Must run before the ad checks below, because it is what assigns world.
		initGameObjects();
		
		myGame.getWorld().handleGameService();
		
		// Assumes the current input processor is an InputHandler; any other type makes this cast
		// throw.
		controlButtons = ((InputHandler)Gdx.input.getInputProcessor()).getControlButtons();
		
		// Loading and showing happen at different attempt counts: the ad is loaded once at the
		// load interval, then shown, with attempts reset, at the show interval.
		if(world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()){
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}
		
		if(world.getAttemps() == Constants.AD_INTERVALS){
			world.getInterface().showInterstitialAd();
			world.resetAttemps();
			world.setAdLoaded(false);
		}
		
	}
	
	@Override
	public void render(float runTime) {
		// Wipe the screen
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Draw background image
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_blue, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();
		
		// Schedule the counter
		Timer.schedule(new Timer.Task(){
			    @Override
			    public void run() {
			        Timer.instance().clear();
			
			        if (timer > 1) {
			        	// Touch stays off after resetGame until this first tick turns it on.
			        	if(!myGame.getWorld().isTouchActive()) myGame.getWorld().setTouchActive(true);
			            timer--;  
			        }
			        else {
			        	gameOver = true;
						myGame.getWorld().setCloseScreen(true);
						myGame.getWorld().setTouchActive(false);
			        }
			    }
		}, 1);
		
		// Check if player is out of the map
		if((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH ||
				player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) && !gameOver){
			
			// Plays sound fx
			if(world.isSoundOn()) AssetLoader.fx_die.play();
				
			gameOver = true;
			myGame.getWorld().setCloseScreen(true);
		}
		
		drawUI();
		player.update();
		
		// If the player is not over the exit nor dead and haven't reached the exit
		if(!exit.isCollected() && !gameOver){
			exit.draw();
			// Reaching the exit always ends the try; it counts as complete only with exactly five
			// stars, otherwise it plays the death sound like any other failure.
			if(Intersector.overlaps(player.getColision(), exit.getColision())){
				exit.collect(true);
				gameOver = true;
				
				if(getStarCount() == 5){					
					// Player gets all stars, level is completed!
					levelComplete = true;
				
				}else{
					// Plays sound fx
					if(world.isSoundOn()) AssetLoader.fx_die.play();
				}
				
				myGame.getWorld().setCloseScreen(true);
			
			}
		}
		
		// Draw and verify all stars
		for(Star star : stars){
			if(star.isCollected()) continue;
			star.draw();
			
			// The exit is tested first, so a star touched on the same frame the exit is reached no
			// longer counts.
			if(!gameOver && Intersector.overlaps(player.getColision(), star.getColision())){
				incStarCount();
				star.collect(true);
				
				// Plays sound fx
				if(world.isSoundOn()) AssetLoader.fx_collect.play();
			}
		}
		
		// Update and verify all blocks
		for(BlockMove block : blocks){
			block.update();
			
			// Blocks are tested after update, against their new position.
			if(Intersector.overlaps(player.getColision(), block.getColision()) && !gameOver){
				// Plays sound fx
				if(world.isSoundOn()) AssetLoader.fx_die.play();
				
				myGame.getWorld().setCloseScreen(true);
				gameOver = true;
			}
		}
		
		closeScreen();
		
		if(gameOver){
			gameOver();
		}
		
	}
	
	public void drawUI(){
		// Draw timer
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
		world.getBatch().end();
				
		// Draw control buttons
		for(ButtonControl button : controlButtons){
			button.draw(world.getBatch());
		}
	}
	
	public void closeScreen(){
		if(world.getCloseScreen()){
			// After a loss gameOver adds another 30, so the overlay rises 60 a frame; from -10,
			// both checks pass 1500 on the 26th frame (1520 here, 1550 there).
			counter += 30;
			
			if(counter > 1500){
				// Plays sound fx
				if(world.isSoundOn()) AssetLoader.fx_close.play();
				
				myGame.getWorld().setCloseScreen(false);
				
				if(world.getLoadLevel() == -1){
					// No level to load, leave this screen
					myGame.getGameState().setGameScreen(501);
				}
			}
		}else{
			if(counter >= 0) counter -= 30;
		}
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
		
		// On a failed try, while the pack has fewer than 50 saved stars, its load count is drawn
		// centred on x 510 by subtracting half the text width.
		if(gameOver && !levelComplete){
			if(world.countStarsByLevelPack(world.getLevelPack()) < 50){
				
				String stats = "" + world.getStats(world.getLevelPack());
				
				AssetLoader.font_extra_large_pack1.draw(myGame.getWorld().getBatch(),
						stats, 510 - AssetLoader.font_extra_large_pack1.getBounds(stats).width/2f, 250);
			
			}
		}
		world.getBatch().end();
	}
	
	public void gameOver(){
		counter += 30;
		if(counter > 1500){
			if(levelComplete){
				// Save level data
				if(AssetLoader.prefs.getInteger("level" + levelPack +
						"_" + level) == 1){
					if(getStarCount() > AssetLoader.prefs.getInteger(
							"level" + levelPack + "_" + level + "_stars")){
						world.updateLevelStars(levelPack, level, getStarCount());
					}
				}else{
					world.levelComplete(levelPack, level, getStarCount());
				}
				
				// Prepare next level and switch screen
				world.setLevelPack(1);
				world.setLoadLevel(level + 1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
				
			}else{
				// A failed try resets this screen's state, adds an attempt toward the ad intervals
				// and requests screen 1, the same number as this level.
				resetGame();
		        world.incAttemps();
				myGame.getGameState().setGameScreen(1);
			}
		}
	}
	
	/**
	 * Clears the world's close flag so closeScreen shrinks the overlay again, and turns touch off
	 * until the next timer tick.
	 */
	public void resetGame(){
		// Position elements on the map
		player.setX(30);
		player.setY(330);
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
	 * Fixes this level's layout: the exit at x 920, five stars and two blocks starting at y 0 and
	 * 630. It ends with resetGame, which needs world, player and exit set first.
	 */
	public void initGameObjects(){
		// Instantiate player
		world = myGame.getWorld();
		player = world.getPlayer();
		
		// Instantiate exit
		exit = new Exit(920, 330, 50, 50, world.getBatch()); 
		
		// Instantiate star objects
		stars = new ArrayList<Star>();
		Star star1 = new Star(280, 150, 50, 50, world.getBatch());
		Star star2 = new Star(280, 500, 50, 50, world.getBatch());
		Star star3 = new Star(689, 150, 50, 50, world.getBatch());
		Star star4 = new Star(680, 500, 50, 50, world.getBatch());
		Star star5 = new Star(480, 325, 50, 50, world.getBatch());
		
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);
		
		// Instantiate blocks
		blocks = new ArrayList<BlockMove>();
		BlockMove block1 = new BlockMove(389, 0, 50, 50, 15, world.getCam());
		BlockMove block2 = new BlockMove(580, 630, 50, 50, 15, world.getCam());
		
		blocks.add(block1);
		blocks.add(block2);
		
		resetGame();
	}
	
	public int getStarCount() {
		return starCount;
	}

	public void incStarCount() {
		this.starCount++;
	}

	@Override
	public void resize(int width, int height) {}
	
	@Override
	public void show() {}

	/**
	 * hide forwards to dispose, whose body is empty.
	 */
	@Override
	public void hide() { dispose(); }

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {}

}
