/*
 * Runs level 10 of pack 3 as a libGDX Screen. The constructor counts the visit, builds the layout
 * and handles interstitial ads, and render checks each frame for leaving the play area, pickups,
 * fatal contacts and the exit. The layout holds five stars, five keys, five doors, two spring
 * blocks and two moving blocks, and a key opens the door at the list position named by its id.
 * counter, shared by closeScreen and gameOver, grows a white overlay. gameOver then either records
 * the level, marks the pack complete and requests screen 503, or resets and requests screen 30.
 */
package com.fenvotro.obstacles.levelpacks.pack03;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockMove;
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

public class Level30 implements Screen {

	private Obstacles myGame;
	private GameWorld world;
	private Player player;
	private Exit exit;
	private List<Star> stars;
	private List<BlockMove> movingBlocks;
	private List<Key> keys;
	private List<Door> doorLocked;
	private List<BlockSpring> springBlocks;
	private List<ButtonControl> controlButtons;
	private int levelPack;
	private int level;
	private int timer;
	private int counter;
	private int starCount;
	private boolean gameOver;
	private boolean levelComplete;

	public Level30(Obstacles game)
	{
		myGame = game;
		levelPack = 3;
		level = 10;
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		
		// Track screen view
		myGame.getWorld().getInterface().trackScreenView(levelPack, level);
		// Passes the pack's stored stats value plus one; that value is printed by closeScreen
		// after a failed round.
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);

		// Assigns the world field, so it must precede the ad checks that read it.
		initGameObjects();
		myGame.getWorld().handleGameService();
		controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();
		
		// On each failure gameOver adds an attempt. At AD_INTERVALS_LOAD an ad is loaded once, and
		// at AD_INTERVALS it is shown and both attempts and the loaded flag start over.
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
				// Every frame queues a new one-second task, so the first one to fire clears the
				// rest from the shared timer and the countdown moves about once per second.
				Timer.instance().clear();
				// A tick that finds 1 ends the round rather than decrementing, so a start of 30
				// gives 29 decrements and the shown value never hits 0.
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

				// With fewer than five stars the exit still ends the round, as a failure with the
				// death sound.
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
				// Pickups need gameOver to be false, so starCount cannot change once the round has
				// ended.
				if(Intersector.overlaps(player.getColision(), obj.getColision()) && gameOver == false)
				{
					incStarCount();
					obj.collect(true);
					if(world.isSoundOn() == true)
						AssetLoader.fx_collect.play();
				}
			}

		/*
		 * MOVING BLOCKS
		 */
		if(movingBlocks != null)
			for(BlockMove obj: movingBlocks)
			{
				// Moving blocks are checked by rectangle overlap with the player, unlike doors and
				// springs, which report contact themselves.
				obj.update();
				if(Intersector.overlaps(player.getColision(), obj.getColision()) && gameOver == false)
				{
					if(world.isSoundOn() == true)
						AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}

		/*
		 * KEYS
		 */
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
						// getKeyId is read as a position in doorLocked, not matched against a
						// door's own setKeyId value.
						doorLocked.get(obj.getKeyId()).setIsDoorOpen(true);
					}
				}

		/*
		 * DOORS LOCKED
		 */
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

		/*
		 * SPRING BLOCKS
		 */
		if(springBlocks != null)
			for(BlockSpring obj: springBlocks)
			{
				obj.draw();
				// gameOver is tested first, so getColision is not evaluated after the round has
				// ended.
				if(gameOver == false && obj.getColision())
				{
					if(world.isSoundOn() == true)
						AssetLoader.fx_die.play();
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}

		// closeScreen and gameOver each add 30 to counter while the round ends, 60 per frame in
		// all: from 680, gameOver switches screens on the 14th frame, at 1520.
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
	 * Grows the overlay by 30 per frame while the close flag is set, and otherwise shrinks it by
	 * 30 per frame until it is negative; from 680 the level is revealed after 23 frames, ending at
	 * -10.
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
				// Screen 501 is requested here only when the load level is -1; otherwise gameOver
				// chooses the screen.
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

		// The failure count appears only after a failed round and only while the pack's stars
		// total under 50; half the text width is subtracted to centre it on x = 510.
		if(gameOver && levelComplete == false && world.countStarsByLevelPack(world.getLevelPack()) < 50)
		{
			// Failure statistics
			String str = world.getStats(world.getLevelPack()) + "";
			AssetLoader.font_extra_large_pack3.draw(myGame.getWorld().getBatch(), str,
					510 - (AssetLoader.font_extra_large_pack3.getBounds(str).width / 2), 250);
		}
		world.getBatch().end();
	}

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
					// starCount is 5 whenever levelComplete is set, so this writes only over
					// records below five.
					if(getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars"))
						world.updateLevelStars(levelPack, level, getStarCount());
				} else
					world.levelComplete(levelPack, level, getStarCount());

				world.setLevelPack(levelPack);
				world.setLoadLevel(level + 1);
				// The pack-completion call and screen 503 set this success path apart from
				// Level29's, which requests 502.
				world.levelPackComplete(3);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(503);
			} else
			{
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(30);
			}
		}
	}

	/**
	 * Returns the player to (30, 320), restores the timer, overlay and flags, and turns touch off
	 * until the next timer tick.
	 */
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
	 * Gets the world and shared player, builds this level's objects, and finishes with resetGame
	 * so the start state is in place.
	 */
	public void initGameObjects()
	{
		world = myGame.getWorld();
		player = world.getPlayer();
	
		exit = new Exit(480f, 325f, 50, 50, world.getBatch());
		Star star1 = new Star(325f, 40f, 50, 50, world.getBatch());
		Star star2 = new Star(625f, 40f, 50, 50, world.getBatch());
		Star star3 = new Star(325f, 550f, 50, 50, world.getBatch());
		Star star4 = new Star(625f, 550f, 50, 50, world.getBatch());
		Star star5 = new Star(750f, 300f, 50, 50, world.getBatch());
		stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);
		
		Key key1 = new Key(950f, 315f, myGame.getWorld().getBatch());
		Key key2 = new Key(175f, 155f, myGame.getWorld().getBatch());
		Key key3 = new Key(775f, 480f, myGame.getWorld().getBatch());
		Key key4 = new Key(775f, 155f, myGame.getWorld().getBatch());
		Key key5 = new Key(175f, 480f, myGame.getWorld().getBatch());
		key1.setKeyId(0);
		// Through doorLocked positions, key1 opens door1, key4 opens door2, key3 opens door3, key2
		// opens door4 and key5 opens door5.
		key2.setKeyId(3);
		key3.setKeyId(2);
		key4.setKeyId(1);
		key5.setKeyId(4);
		keys = new ArrayList<Key>();
		keys.add(key1);
		keys.add(key2);
		keys.add(key3);
		keys.add(key4);
		keys.add(key5);
		
		Door door1 = new Door(100f, 80f, world.getCam(), player);
		Door door2 = new Door(100f, 400f, world.getCam(), player);
		Door door3 = new Door(700f, 80f, world.getCam(), player);
		Door door4 = new Door(700f, 400f, world.getCam(), player);
		Door door5 = new Door(400f, 250f, world.getCam(), player);
		door1.setKeyId(0);
		door2.setKeyId(1);
		door3.setKeyId(3);
		door4.setKeyId(2);
		door5.setKeyId(4);
		door1.setDoorLocation(4);
		door2.setDoorLocation(4);
		door3.setDoorLocation(2);
		door4.setDoorLocation(1);
		door5.setDoorLocation(2);
		doorLocked = new ArrayList<Door>();
		doorLocked.add(door1);
		doorLocked.add(door2);
		doorLocked.add(door3);
		doorLocked.add(door4);
		doorLocked.add(door5);
		
		// The moving blocks share x with the stars at 325 and 625, one starting at y 0 and the
		// other at y 630.
		BlockMove mBlock1 = new BlockMove(325f, 0f, 50, 50, 15f, world.getCam());
		BlockMove mBlock2 = new BlockMove(625f, 630f, 50, 50, 15f, world.getCam());
		movingBlocks = new ArrayList<BlockMove>();
		movingBlocks.add(mBlock1);
		movingBlocks.add(mBlock2);
		
		BlockSpring spring1 = new BlockSpring(490f, 100f, world.getCam(), player);
		BlockSpring spring2 = new BlockSpring(490f, 550f, world.getCam(), player);
		springBlocks = new ArrayList<BlockSpring>();
		springBlocks.add(spring1);
		springBlocks.add(spring2);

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
