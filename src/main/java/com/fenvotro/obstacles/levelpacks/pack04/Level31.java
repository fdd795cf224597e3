/*
 * A timed level screen in which the player must collect all five stars and then reach the exit
 * before a 30-tick countdown runs out, while avoiding circling blocks, an expanding block, a
 * locked door, a wall and the screen edges. The constructor builds the objects through
 * initGameObjects and then handles the ad schedule. Each render call draws and tests every object
 * against the player, then runs the closeScreen overlay and, once gameOver is set, the gameOver
 * transition. Every path that sets gameOver also sets the world's close-screen flag, so both
 * methods grow the overlay counter together.
 */
package com.fenvotro.obstacles.levelpacks.pack04;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockCircle;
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

/**
 * Level31 - Pack04
 */
public class Level31 implements Screen {
	private Obstacles myGame;
	private GameWorld world;
	private int levelPack;
	private int level;
	/**
	 * Seconds left, drawn by drawUI; it starts at 30 and is restored by resetGame.
	 */
	private int timer;
	/**
	 * Height in pixels of the white overlay drawn from the bottom edge; it grows while the screen
	 * is closing and shrinks while it opens.
	 */
	private int counter;
	private int starCount;
	private boolean gameOver;
	private boolean levelComplete;
	private Player player;
	private Exit exit;
	private List<Star> stars;
	private List<BlockCircle> circleBlocks;
	private List<BlockExpand> expandBlocks;
	private List<Door> doorLocked;
	private List<Key> keys;
	private List<Wall> wallRegular;
	private List<Portal> portals;
	/**
	 * Taken from the active InputHandler; this screen only draws them.
	 */
	private List<ButtonControl> controlButtons;

	public Level31(Obstacles game)
	{
		myGame = game;
		levelPack = 4;
		level = 1;
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;

		// The constructor's level field is 1, so analytics and stats use pack 4, level 1.
		myGame.getWorld().getInterface().trackScreenView(levelPack,level);
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);

		// This must run before the ad checks below, because it assigns world.
		initGameObjects();

		myGame.getWorld().handleGameService();

		controlButtons = ((InputHandler)Gdx.input.getInputProcessor()).getControlButtons();

		// The ad is preloaded once at the load threshold; isAdLoaded stops a second load request
		// until it is shown.
		if(world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded())
		{
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}

		// Showing the ad resets the attempt count and the loaded flag, so the load-then-show cycle
		// starts again.
		if(world.getAttemps() == Constants.AD_INTERVALS)
		{
			world.getInterface().showInterstitialAd();
			world.resetAttemps();
			world.setAdLoaded(false);
		}
	}

	@Override
	public void render(float v) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_green, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		world.getBatch().end();

		int interval = 1;
		// A one-second task is queued on every frame, and each task clears the pending ones when
		// it runs. The countdown therefore drops about once per second, not once per queued task.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				Timer.instance().clear();

				// From 30 there are 29 decrements down to 1, and the tick after that ends the
				// game.
				if(timer > 1)
				{
					if(!myGame.getWorld().isTouchActive())
					{
						myGame.getWorld().setTouchActive(true);
					}
					timer--;
				}
				else
				{
					gameOver = true;
					myGame.getWorld().setCloseScreen(true);
					myGame.getWorld().setTouchActive(false);
				}
			}
		}, interval);


		// The player counts as lost once it is more than 50 px past the left or bottom edge, or
		// beyond the width or height.
		if((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) && !gameOver)
		{
			if(world.isSoundOn()) {
				AssetLoader.fx_die.play();
			}
			gameOver = true;
			myGame.getWorld().setCloseScreen(true);
		}

		drawUI();

		player.update();

		if(!exit.isCollected() && !gameOver)
		{
			exit.draw();

			if(Intersector.overlaps(player.getColision(), exit.getColision()))
			{
				exit.collect(true);
				gameOver = true;
				// Reaching the exit always ends the round; it counts as a win only when all five
				// stars were taken first, otherwise it plays the death sound and fails.
				if(getStarCount() == 5)
				{
					levelComplete = true;
				}
				else {
					if(world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
				}
				myGame.getWorld().setCloseScreen(true);
			}
		}

		for(Star star : stars)
		{
			if(!star.isCollected())
			{
				star.draw();
				if(!gameOver && Intersector.overlaps(player.getColision(), star.getColision()))
				{
					incStarCount();
					star.collect(true);
					if(world.isSoundOn()) {
						AssetLoader.fx_collect.play();
					}

				}
			}
		}

		if(circleBlocks != null)
		{
			for(BlockCircle block : circleBlocks)
			{
				block.draw();
				if(block.getColision() && !gameOver)
				{
					if(world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		if(keys != null)
		{
			for(Key key : keys)
			{
				if(!key.isCollected())
				{
					key.draw();
					// Keys are picked up even after gameOver is set. The key id is used as an
					// index into doorLocked, so key1 with id 0 opens door1.
					if(Intersector.overlaps(player.getColision(), key.getColision()))
					{
						key.collect(true);
						if(world.isSoundOn()) {
							AssetLoader.fx_unlock.play();
						}

						doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
					}
				}
			}
		}

		if(doorLocked != null)
		{
			for(Door door : doorLocked)
			{
				door.draw();
				if(door.getColision() && !gameOver)
				{
					if(world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		if(expandBlocks != null)
		{
			for(BlockExpand eBlock : expandBlocks)
			{
				eBlock.draw();
				if(eBlock.getColision() && !gameOver)
				{
					if(world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		if(wallRegular != null)
		{
			for(Wall rWall : wallRegular)
			{
				rWall.draw();
				if(Intersector.overlaps(player.getColision(), rWall.getColision()) && !gameOver)
				{
					if(world.isSoundOn()) {
						AssetLoader.fx_die.play();
					}
					myGame.getWorld().setCloseScreen(true);
					gameOver = true;
				}
			}
		}

		// Portals always run, even after game over, because teleporting does not end the round.
		for(Portal portal : portals)
		{
			portal.draw();

			if(Intersector.overlaps(player.getColision(), portal.getColision()))
			{
				// After a teleport the target portal is made inactive, so the player standing on
				// it is not sent straight back.
				if(portal.isActive())
				{
					if(world.isSoundOn()) {
						AssetLoader.fx_portal.play();
					}
					player.setX(portals.get(portal.getTeleportId()).getX());
					player.setY(portals.get(portal.getTeleportId()).getY());
					portals.get(portal.getTeleportId()).setActive(false);
				}
			}
			else
			{
				// The partner portal is made active again only when the player touches neither
				// portal. For example, after jumping from portal1 to portal2, portal2 stays
				// inactive until the player steps off it.
				if(!Intersector.overlaps(player.getColision(), portals.get(portal.getTeleportId()).getColision()))
				{
					portals.get(portal.getTeleportId()).setActive(true);
				}
			}
		}

		closeScreen();

		if(gameOver)
		{
			gameOver();
		}
	}

	@Override
	public void resize(int i, int i1) {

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

	public void drawUI()
	{
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
		// The number sits just right of the 50×50 timer icon drawn at x 920.
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
		world.getBatch().end();

		for(ButtonControl button : controlButtons)
		{
			button.draw(world.getBatch());
		}
	}

	public void closeScreen()
	{
		// While closing, the counter grows by 30 a frame. Past 1500 the close flag is cleared, and
		// screen 501 is loaded only when no level load is pending (-1).
		if(world.getCloseScreen()) {
			counter += 30;
			if(counter > 1500) {
				if(world.isSoundOn()) {
					AssetLoader.fx_close.play();
				}
				myGame.getWorld().setCloseScreen(false);
				if(world.getLoadLevel() == -1) {
					myGame.getGameState().setGameScreen(501);
				}
			}
		}
		else
		{
			// While opening, 680 shrinks by 30 a frame to -10 after 23 frames, then stops.
			if(counter >= 0)
			{
				counter -= 30;
			}
		}
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
		// On a failed round, the pack's play count is drawn centred on x 510 until the pack has 50
		// stars.
		if(gameOver && !levelComplete && myGame.getWorld().countStarsByLevelPack(myGame.getWorld().getLevelPack()) < 50)
		{
			String stats = "" + myGame.getWorld().getStats(myGame.getWorld().getLevelPack());
			AssetLoader.font_extra_large_pack4.draw(myGame.getWorld().getBatch(), stats, 510 - AssetLoader.font_extra_large_pack4.getBounds(stats).width / 2, 250);
		}
		world.getBatch().end();


	}

	public void gameOver()
	{
		// This adds to closeScreen's own 30, so a closing round climbs 60 a frame: from 680 it
		// passes 1500 after 14 frames. In that frame closeScreen runs first and clears the flag,
		// then this method switches screens.
		counter += 30;
        if(counter > 1500) {

            if(levelComplete)
            {
				// A pref value of 1 marks the level as already beaten; then only a higher star
				// count is saved, otherwise it is recorded as newly complete.
				if(AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1)
				{
					if(getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars"))
					{
						world.updateLevelStars(levelPack, level, getStarCount());
					}
				}
				else
				{
					world.levelComplete(levelPack, level, getStarCount());
				}
                world.setLevelPack(levelPack);
                // Tells the next screen (502) to load level 2 of pack 4.
                world.setLoadLevel(level + 1);
				world.setCurrStars(getStarCount());
                world.setCloseScreen(false);
                myGame.getGameState().setGameScreen(502);
            }
            else
            {
                // A failed round resets the state, counts an attempt for the ad schedule and
                // reopens screen 31.
                resetGame();
				world.incAttemps();
                myGame.getGameState().setGameScreen(31);
            }
        }
	}

	public void resetGame()
	{
		// These are the start position and fresh counters used both on first load and after each
		// failure.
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
	 * Positions are in game pixels. Ids are list indices: keyId selects a door in doorLocked, and
	 * teleportId selects a portal in portals.
	 */
	public void initGameObjects()
	{
		world = myGame.getWorld();
		player = world.getPlayer();

		exit = new Exit(950, 300, 50, 50, world.getBatch());

		Star star1 = new Star(310, 30 , 50, 50, world.getBatch());
		Star star2 = new Star(430, 610, 50, 50, world.getBatch());
		Star star3 = new Star(675, 105, 50, 50, world.getBatch());
		Star star4 = new Star(795, 500, 50, 50, world.getBatch());
		Star star5 = new Star(690, 400, 50, 50, world.getBatch());

		stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);

		//NOTE :: KEYS
		Key key1 = new Key(170, 450, myGame.getWorld().getBatch());
		key1.setKeyId(0);
		keys =  new ArrayList<Key>();
		keys.add(key1);

		//NOTE :: DOORS
		Door door1 = new Door(600, 30, world.getCam(), player);
		door1.setKeyId(0);
		door1.setDoorLocation(2);
		doorLocked = new ArrayList<Door>();
		doorLocked.add(door1);

		// Its origin matches key1, so the key sits inside the hazard.
		BlockExpand eBlock1 = new BlockExpand(170, 450, 150, world.getCam(), player);
		eBlock1.setSpeed(5);
		expandBlocks = new ArrayList<BlockExpand>();
		expandBlocks.add(eBlock1);

		// A 50-wide wall from y -10 to 690 splits the level at x 500; the portals let the player
		// cross it.
		Wall rWall1 = new Wall(500, -10, 50, 700, world.getCam());
		wallRegular =  new ArrayList<Wall>();
		wallRegular.add(rWall1);

		Portal portal1 = new Portal(310, 120, myGame.getWorld().getCam());
		Portal portal2 = new Portal(700, 500, myGame.getWorld().getCam());
		portal1.setPortalId(0);
		// The two portals point at each other's list index, so each jumps to the other.
		portal1.setTeleportId(1);
		portal2.setPortalId(1);
		portal2.setTeleportId(0);

		portals = new ArrayList<Portal>();
		portals.add(portal1);
		portals.add(portal2);

		BlockCircle circleBlock1 = new BlockCircle(210, 30, 200, myGame.getWorld().getCam(), player);
		BlockCircle circleBlock2 = new BlockCircle(600, 400, 200, myGame.getWorld().getCam(), player);

		// Both circling blocks turn at the same speed; directions 1 and 2 are passed through as
		// given.
		circleBlock1.setSpeed(5);
		circleBlock1.setDirection(1);
		circleBlock2.setSpeed(5);
		circleBlock2.setDirection(2);

		circleBlocks = new ArrayList<BlockCircle>();

		circleBlocks.add(circleBlock1);
		circleBlocks.add(circleBlock2);

		// Also sets the start position and counters and clears the close and touch flags for the
		// first round.
		resetGame();
	}

	public int getStarCount() {
		return starCount;
	}

	public void incStarCount() {
		starCount++;
	}
}
