/*
 * Runs another timed pack 2 stage as a libGDX screen, laid out as a walled maze patrolled by
 * blocks that rotate left or right. The constructor logs the visit, builds the layout from the
 * shared GameWorld and applies the interstitial ad thresholds; each render frame draws every
 * object and checks it against the player. Any wall or rotating-block contact, leaving the field,
 * the timer expiring or reaching the exit sets gameOver and the world's close flag. A white
 * overlay whose height is counter opens at the start and closes at the end, and when it passes
 * 1500 gameOver saves stars and advances, or resets and reloads the stage.
 */
package com.fenvotro.obstacles.levelpacks.pack02;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockRotateLeft;
import com.fenvotro.obstacles.gameobjects.BlockRotateRight;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.Wall;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level17 implements Screen {
	
	private Obstacles myGame;
	private GameWorld world;
	private Player player;
	private Exit exit;
	private List<Star> stars;
	private List<BlockRotateRight> rotatingRightBlocks;
	private List<BlockRotateLeft> rotatingLeftBlocks;
	private List<Wall> wallRegular;
	private List<ButtonControl> controlButtons;
	
	private int levelPack, level;
	private int timer, counter, starCount;
	private boolean gameOver, levelComplete;
	
	public Level17(Obstacles game) {
		myGame = game;
		
		levelPack = 2;
		// Level 7 of pack 2; a win sets loadLevel to 8.
		level = 7;
		
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = levelComplete = false;
		
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		// The pack's stats count is incremented on every construction of this screen and shown on
		// the overlay after a failure.
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack)+1);

		// Assigns world, which the ad checks below read, and calls resetGame, which needs player
		// and exit.
		initGameObjects();
		
		myGame.getWorld().handleGameService();
		// The input processor must be an InputHandler or this cast throws.
		controlButtons = ((InputHandler)Gdx.input.getInputProcessor()).getControlButtons();
		
		// Attempts hitting the load threshold preloads an ad once; hitting the show threshold
		// shows it, resets attempts and clears the loaded flag.
		if(world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}
		
		if(world.getAttemps()==Constants.AD_INTERVALS) {
			world.getInterface().showInterstitialAd();
			world.resetAttemps();
			world.setAdLoaded(false);
		}
	}
	
	@Override
	public void show() {
		 
	}

	@Override
	public void render(float runTime) {
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_orange, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();
	
		// Scheduled anew each frame; when one task fires it clears all pending default Timer
		// tasks, which limits the countdown to about one step per second.
		Timer.schedule(new Timer.Task() {
			public void run(){
				Timer.instance().clear();
				// 30 steps down to 1, then the following run ends the attempt; the first run also
				// enables touch.
				if(timer > 1) {
					if(!myGame.getWorld().isTouchActive())
						myGame.getWorld().setTouchActive(true);
					timer--;
				} else {
					gameOver = true;
					myGame.getWorld().setCloseScreen(true);
					myGame.getWorld().setTouchActive(false);
				}
			}
		}, 1);
		
		// The player counts as fallen out beyond -50 on the left or bottom, or past the width or
		// height; gameOver guards the sound to one play.
		if(player.getX() < -50 || player.getX() > Constants.GAME_WIDTH ||
				player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) {
			if(!gameOver) {
				if(world.isSoundOn()) AssetLoader.fx_die.play();
				gameOver = true;
				myGame.getWorld().setCloseScreen(true);
			}
		}
		
		drawUI();
		// Updated before the exit, star and hazard tests, which therefore see this frame's
		// position.
		player.update();
		if(!exit.isCollected() && !gameOver) {
			exit.draw();
			if(Intersector.overlaps(player.getColision(), exit.getColision())) {
				exit.collect(true);
				gameOver = true;
				// Five stars are needed; fewer at the exit plays the death sound and ends the
				// attempt unfinished.
				if(getStarCount() == 5)
					levelComplete = true;
				else
					if(world.isSoundOn()) AssetLoader.fx_die.play();
				myGame.getWorld().setCloseScreen(true);
			}
		}
		for(Star star:stars) {
			if(!star.isCollected()) {
				star.draw();
				// No pickups once gameOver is set.
				if(!gameOver && Intersector.overlaps(player.getColision(), star.getColision())) {
					incStarCount();
					star.collect(true);
					if(world.isSoundOn()) AssetLoader.fx_collect.play();
				}
			}
		}
		// Both rotating groups and the walls end the attempt on any overlap with the player.
		if(rotatingRightBlocks != null) {
			for(BlockRotateRight rotatingBlock: rotatingRightBlocks) {
				rotatingBlock.draw();
				if(Intersector.overlaps(player.getColision(), rotatingBlock.getColision()) && !gameOver) {
					if(world.isSoundOn()) AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		if(rotatingLeftBlocks != null) {
			for(BlockRotateLeft rotatingBlock: rotatingLeftBlocks) {
				rotatingBlock.draw();
				if(Intersector.overlaps(player.getColision(), rotatingBlock.getColision()) && !gameOver) {
					if(world.isSoundOn()) AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		if(wallRegular != null) {
			for(Wall rWall: wallRegular) {
				rWall.draw();
				if(Intersector.overlaps(player.getColision(), rWall.getColision()) && !gameOver) {
					if(world.isSoundOn()) AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}
		
		// With the close flag set, closeScreen and gameOver each add 30, so the overlay closes 60
		// per frame during a game over.
		closeScreen();
		if(gameOver) gameOver();
	}

	@Override
	public void resize(int width, int height) {
		 
	}

	@Override
	public void pause() {
		 
	}

	@Override
	public void resume() {
		 
	}

	@Override
	public void hide() {
		// Calls the empty dispose, so nothing is freed when the screen is hidden.
		dispose();
	}

	@Override
	public void dispose() {
		 
	}
	
	public void drawUI() {
		//Draw Timer
		world.getBatch().begin();
			// Timer icon at x 920, seconds at x 973, then the control buttons over them.
			world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
			AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), timer + "", 973, 22);
		world.getBatch().end();
		
		for(ButtonControl button: controlButtons)
			button.draw(world.getBatch());
	}
	
	public void closeScreen() {
		if( world.getCloseScreen() ) {
			// Past 1500 the close sound plays, the flag clears and, if loadLevel is -1, screen 501
			// is requested.
			counter +=30;
			if( counter > 1500 ) {
				if(world.isSoundOn()) AssetLoader.fx_close.play();
				myGame.getWorld().setCloseScreen(false);
				if(world.getLoadLevel() == -1)
					myGame.getGameState().setGameScreen(501);
			}
		} else {
			// Opening from 680 in steps of 30 stops after 23 frames at -10.
			if(counter >= 0)
				counter -=30;
		}
		
		world.getBatch().begin();
			world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
			// The stats count appears only after a failure and while the pack's total stars stay
			// under 50, centred on x 510.
			if(gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50){
				String s = world.getStats(world.getLevelPack()) + "";
				AssetLoader.font_extra_large_pack2.draw(myGame.getWorld().getBatch(), s,
						510 - AssetLoader.font_extra_large_pack2.getBounds(s).width / 2, 250);
			}
		world.getBatch().end();
	}
	
	public void gameOver() {
		counter +=30;
		if(counter > 1500) {
			if(levelComplete) {
				// Value 1 means already completed: keep the higher star count; otherwise record
				// the first completion.
				if(AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
					if(getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars")) {
						world.updateLevelStars(levelPack, level, getStarCount());
					}
				} else
				world.levelComplete(levelPack, level, getStarCount());
				world.setLevelPack(levelPack);
				world.setLoadLevel(level+1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				// Screen 502 reads the pack, next level and star count just stored in the world.
				myGame.getGameState().setGameScreen(502);
			} else {
				// Restores state, counts the attempt and requests screen 17.
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(17);
			}
		}
	}
	
	public void resetGame() {
		// Restart point (30, 320) with timer 30, overlay 680, star count 0 and touch off.
		player.setX(30);
		player.setY(320);
		
		exit.collect(false);
		
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = levelComplete = false;
		world.setCloseScreen(false);
		myGame.getWorld().setTouchActive(false);
	}
	
	public void initGameObjects() {
		world = myGame.getWorld();
		player = world.getPlayer();
		
		// The exit sits at (500, 300), in the middle of the maze.
		exit = new Exit(500, 300, 50, 50, world.getBatch());
		
		Star s1 = new Star(505, 110, 50, 50, world.getBatch());
		Star s2 = new Star(745, 330, 50, 50, world.getBatch());
		Star s3 = new Star(505, 510, 50, 50, world.getBatch());
		Star s4 = new Star(80, 125, 50, 50, world.getBatch());
		Star s5 = new Star(80, 550, 50, 50, world.getBatch());
		stars = new ArrayList<Star>();
		stars.add(s1);
		stars.add(s2);
		stars.add(s3);
		stars.add(s4);
		stars.add(s5);
		
		// Both left-rotating blocks use speed 5 and distance 110; among the right-rotating ones,
		// rBlock2 is faster at speed 10 over distance 150.
		BlockRotateLeft lBlock1 = new BlockRotateLeft(315, 10, 50, 50, world.getCam());
		BlockRotateLeft lBlock2 = new BlockRotateLeft(800, 510, 50, 50, world.getCam());
		lBlock1.setSpeed(5);
		lBlock1.setDistance(110);
		lBlock2.setSpeed(5);
		lBlock2.setDistance(110);
		
		rotatingLeftBlocks = new ArrayList<BlockRotateLeft>();
		rotatingLeftBlocks.add(lBlock1);
		rotatingLeftBlocks.add(lBlock2);
		
		BlockRotateRight rBlock1 = new BlockRotateRight(685, 10, 50, 50, world.getCam());
		BlockRotateRight rBlock2 = new BlockRotateRight(225, 420, 50, 50, world.getCam());
		rBlock1.setSpeed(5);
		rBlock1.setDistance(110);
		rBlock2.setSpeed(10);
		rBlock2.setDistance(150);		
		
		rotatingRightBlocks = new ArrayList<BlockRotateRight>();
		rotatingRightBlocks.add(rBlock1);
		rotatingRightBlocks.add(rBlock2);
		
		// Each wall is 50 thick, either a horizontal bar or a vertical post; rWall7 and rWall8 are
		// 50 by 335 posts at x 690 and 800, leaving a 60-pixel gap around the star at (745, 330).
		Wall rWall1 = new Wall(10, 255, 240, 50, world.getCam());
		Wall rWall2 = new Wall(10, 366, 350, 50, world.getCam());
		Wall rWall3 = new Wall(310, 170, 50, 240, world.getCam());
		Wall rWall4 = new Wall(200, 170, 50, 130, world.getCam());
		Wall rWall5 = new Wall(360, 170, 330, 50, world.getCam());
		Wall rWall6 = new Wall(370, 50, 310, 50, world.getCam());
		Wall rWall7 = new Wall(690, 170, 50, 335, world.getCam());
		Wall rWall8 = new Wall(800, 170, 50, 335, world.getCam());
		Wall rWall9 = new Wall(430, 455, 260, 50, world.getCam());
		Wall rWall10 = new Wall(430, 565, 255, 50, world.getCam());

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
		
		// Sets the starting layout before the first frame.
		resetGame();
	}
	
	public int getStarCount() {
		return starCount;
	}
	
	public void incStarCount() {
		starCount++;
	}
}
