/*
 * Runs level 9 of pack 3 as a libGDX Screen. The constructor counts the visit, builds the layout
 * and may load or show an interstitial ad, and render then drives each frame. A frame draws the
 * background and timer, moves the player, and checks the exit, stars, key, door, spring blocks and
 * expanding blocks. Every fatal event sets gameOver and the world's close flag. closeScreen and
 * gameOver share counter to grow a white overlay. Once it passes 1500, the round either saves
 * progress and requests screen 502 or resets and requests screen 29.
 */
package com.fenvotro.obstacles.levelpacks.pack03;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockExpand;
import com.fenvotro.obstacles.gameobjects.BlockSpring;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Door;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Key;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level29 implements Screen {

	private Obstacles myGame;
	private GameWorld world;
	private Player player;
	private Exit exit;
	private List<Star> stars;
	private List<Key> keys;
	private List<Door> doorLocked;
	private List<BlockSpring> springBlocks;
	private List<BlockExpand> expandBlocks;
	private List<ButtonControl> controlButtons;
	private int levelPack;
	private int level;
	private int timer;
	private int counter;
	private int starCount;
	private boolean gameOver;
	private boolean levelComplete;

	public Level29(Obstacles game)
	{
		myGame = game;
		levelPack = 3;
		level = 9;
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		
		// Track screen view
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		// Passes the stored stats value plus one; closeScreen prints this same value after a
		// failed round.
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);

		// Must come before the ad checks, since it assigns the world field they read.
		initGameObjects();
		myGame.getWorld().handleGameService();
		controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();
		
		// gameOver counts one attempt per failure. The ad is loaded once at AD_INTERVALS_LOAD, and
		// at AD_INTERVALS it is shown and both the count and the loaded flag start over.
		if(world.getAttemps() == Constants.AD_INTERVALS_LOAD && world.isAdLoaded() == false){
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}
		if(world.getAttemps() == Constants.AD_INTERVALS){
			world.getInterface().showInterstitialAd();
			world.resetAttemps();
			world.setAdLoaded(false);
		}
	}

	public void render(final float runTime)
	{
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_red, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();

		// Timer
		Timer.schedule(new Timer.Task(){
			@Override
			public void run()
			{
				// A one-second task is queued every frame, so the first one to fire clears all
				// pending ones on the shared timer, giving one tick per elapsed second.
				Timer.instance().clear();
				// The tick that finds 1 ends the round instead of decrementing, so the shown count
				// never reaches 0. Touch, turned off by resetGame, comes back on at the first
				// tick.
				if(timer > 1)
				{
					if(myGame.getWorld().isTouchActive() == false)
						myGame.getWorld().setTouchActive(true);
					timer--;
				} else
				{
					gameOver = true;
					myGame.getWorld().setCloseScreen(true);
					myGame.getWorld().setTouchActive(false);
				}
			}
		}, 1);

		// There are 50 pixels of margin past the left and bottom edges, but none past the right
		// and top.
		if(player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT)
			if(gameOver == false)
			{
				if(world.isSoundOn() == true)
					AssetLoader.fx_die.play();
				gameOver = true;
				myGame.getWorld().setCloseScreen(true);
			}

		drawUI();

		player.update();

		if(!exit.isCollected() && gameOver == false)
		{
			exit.draw();

			if(Intersector.overlaps(player.getColision(), exit.getColision()))
			{
				exit.collect(true);
				gameOver = true;

				// The exit ends the round either way; only all five stars make it a completion, so
				// touching it with four plays the death sound and fails.
				if(getStarCount() == 5)
					levelComplete = true;
				else
				{
					if(world.isSoundOn() == true)
						AssetLoader.fx_die.play();
				}
				myGame.getWorld().setCloseScreen(true);
			}
		}

		for(Star obj: stars)
			if(!obj.isCollected())
			{
				obj.draw();
				// Stars touched after the round ends are ignored, so starCount stays fixed for
				// gameOver to save.
				if(Intersector.overlaps(player.getColision(), obj.getColision()) && gameOver == false)
				{
					incStarCount();
					obj.collect(true);
					if(world.isSoundOn() == true)
						AssetLoader.fx_collect.play();
				}
			}

		if(keys != null)
			for(Key obj: keys)
				if(!obj.isCollected())
				{
					obj.draw();
					if(Intersector.overlaps(player.getColision(), obj.getColision()))
					{
						obj.collect(true);
						if(world.isSoundOn() == true)
							AssetLoader.fx_unlock.play();
						// The key id is used as a position in doorLocked, so key 0 opens the first
						// door; ids must stay below the list size.
						doorLocked.get(obj.getKeyId()).setIsDoorOpen(true);
					}
				}

		if(doorLocked != null)
			for(Door obj: doorLocked)
			{
				obj.draw();
				if(obj.getColision() && gameOver == false)
				{
					if(world.isSoundOn() == true)
						AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}

		if(springBlocks != null)
			for(BlockSpring obj: springBlocks)
			{
				obj.draw();
				if(obj.getColision() && gameOver == false)
				{
					if(world.isSoundOn() == true)
						AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		
		if(expandBlocks != null)
			for(BlockExpand obj: expandBlocks)
			{
				obj.draw();
				if(obj.getColision() && gameOver == false)
				{
					if(world.isSoundOn() == true)
						AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}

		// Both closeScreen and gameOver add 30 to counter while a round ends, so it grows 60 per
		// frame: from 680, gameOver switches screens on the 14th frame, at 1520.
		closeScreen();

		if(gameOver)
			gameOver();
	}

	public void drawUI()
	{
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), timer + "", 973, 22);
		world.getBatch().end();

		for(ButtonControl obj: controlButtons)
			obj.draw(world.getBatch());
	}

	/**
	 * Grows the overlay by 30 per frame while the world's close flag is set, and otherwise shrinks
	 * it by 30 until it is negative; from 680 it is gone after 23 frames, stepping from 20 to -10.
	 */
	public void closeScreen()
	{
		if(world.getCloseScreen())
		{
			counter = counter + 30;
			if(counter > 1500)
			{
				if(world.isSoundOn() == true)
					AssetLoader.fx_close.play();
				myGame.getWorld().setCloseScreen(false);
				// Screen 501 is requested here only when the world's load level is -1; otherwise
				// gameOver picks the next screen.
				if(world.getLoadLevel() == -1)
					myGame.getGameState().setGameScreen(501);
			}
		} else
		{
			if(counter >= 0)
				counter = counter - 30;
		}

		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);

		// The failure count shows only after a failed round and only while the pack's stars total
		// under 50, centred on x = 510.
		if(gameOver && levelComplete == false && world.countStarsByLevelPack(world.getLevelPack()) < 50)
		{
			// Failure statistics
			String str = world.getStats(world.getLevelPack()) + "";
			AssetLoader.font_extra_large_pack3.draw(myGame.getWorld().getBatch(), str,
					510 - (AssetLoader.font_extra_large_pack3.getBounds(str).width / 2), 250);
		}
		world.getBatch().end();
	}

	/**
	 * Does nothing until counter passes 1500; then it either records the completion or restarts.
	 */
	public void gameOver()
	{
		counter = counter + 30;
		if(counter > 1500)
		{
			if(levelComplete)
			{
				// Level is completed
				if(AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1)
				{
					// Completion needs starCount to be 5, so the record changes only when fewer
					// than five stars were stored.
					if(getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars"))
						world.updateLevelStars(levelPack, level, getStarCount());
				} else
					world.levelComplete(levelPack, level, getStarCount());

				world.setLevelPack(levelPack);
				world.setLoadLevel(level + 1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			} else
			{
				// A failure adds one attempt toward the ad interval before requesting screen 29.
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(29);
			}
		}
	}

	public void resetGame()
	{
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
	 * Takes the world and shared player from the game, places this level's objects, and ends with
	 * resetGame to set the start position, timer and flags.
	 */
	public void initGameObjects()
	{
		world = myGame.getWorld();
		player = world.getPlayer();
		
		exit = new Exit(495f, 295f, 50, 50, world.getBatch());
		Star star1 = new Star(250f, 100f, 50, 50, world.getBatch());
		Star star2 = new Star(250f, 500f, 50, 50, world.getBatch());
		Star star3 = new Star(750f, 100f, 50, 50, world.getBatch());
		Star star4 = new Star(750f, 500f, 50, 50, world.getBatch());
		Star star5 = new Star(485f, 20f, 50, 50, world.getBatch());
		stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);
		
		Key key1 = new Key(950f, 300f, myGame.getWorld().getBatch());
		key1.setKeyId(0);
		keys = new ArrayList<Key>();
		keys.add(key1);
		
		Door door1 = new Door(420f, 220f, world.getCam(), player);
		door1.setKeyId(0);
		door1.setDoorLocation(4);
		doorLocked = new ArrayList<Door>();
		doorLocked.add(door1);
		
		BlockSpring spring1 = new BlockSpring(500f, 120f, world.getCam(), player);
		BlockSpring spring2 = new BlockSpring(500f, 520f, world.getCam(), player);
		springBlocks = new ArrayList<BlockSpring>();
		springBlocks.add(spring1);
		springBlocks.add(spring2);
		
		// Each expanding block starts at the coordinates of one of the first four stars.
		BlockExpand eBlock1 = new BlockExpand(250f, 100f, 200, world.getCam(), player);
		BlockExpand eBlock2 = new BlockExpand(750f, 100f, 200, world.getCam(), player);
		BlockExpand eBlock3 = new BlockExpand(250f, 500f, 200, world.getCam(), player);
		BlockExpand eBlock4 = new BlockExpand(750f, 500f, 200, world.getCam(), player);
		eBlock1.setSpeed(5);
		eBlock2.setSpeed(5);
		eBlock3.setSpeed(5);
		eBlock4.setSpeed(5);
		expandBlocks = new ArrayList<BlockExpand>();
		expandBlocks.add(eBlock1);
		expandBlocks.add(eBlock2);
		expandBlocks.add(eBlock3);
		expandBlocks.add(eBlock4);
		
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
	public void resize(int width, int height)
	{
	}

	@Override
	public void show()
	{
	}

	@Override
	public void hide()
	{
		dispose();
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void resume()
	{
	}

	@Override
	public void dispose()
	{
	}
}
