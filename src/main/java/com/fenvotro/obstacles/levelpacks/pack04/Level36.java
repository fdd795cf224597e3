/*
 * Runs a single attempt at a level. The constructor records the visit, bumps the pack's attempt
 * stat, builds the objects and may load or show an interstitial ad. Each frame schedules a
 * one-second timer tick, then tests the shared player against the screen edges, the exit, the
 * stars, the walls and the portals, and runs the white overlay that opens and closes the screen.
 * The game world holds the state these steps share: the close flag, the touch flag, the attempt
 * count and the level to load. Once gameOver is set, gameOver() grows the overlay until it passes
 * 1500. Then it either records the result and shows level complete, or restarts through code 36.
 */
package com.fenvotro.obstacles.levelpacks.pack04;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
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

/**
 * Level36 - Pack04. A full-height wall splits the screen; a portal leads from the left half to
 * the right one, where a second wall stands between the stars and the exit.
 */
public class Level36 implements Screen {
	private Obstacles myGame;
	private GameWorld world;
	private int levelPack;
	private int level;
	/**
	 * Seconds left on the clock that drawUI shows; it starts at 30.
	 */
	private int timer;
	/**
	 * Height of the white overlay. It starts at 680 and shrinks by 30 a frame while no close is
	 * pending. From 680 it stops at -10 after 23 frames.
	 */
	private int counter;
	/**
	 * The exit completes the level only when this reaches 5.
	 */
	private int starCount;
	private boolean gameOver;
	private boolean levelComplete;
	private Player player;
	private Exit exit;
	private List<Star> stars;
	private List<Wall> wallRegular;
	private List<Portal> portals;
	private List<ButtonControl> controlButtons;

	public Level36(Obstacles game)
	{
		myGame = game;
		levelPack = 4;
		level = 6;
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;

		myGame.getWorld().getInterface().trackScreenView(levelPack,level);
		// Runs on every construction, and each restart builds a new instance, so a failed try
		// counts again here.
		myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);

		// Must come before the checks below, because the world field is assigned inside it.
		initGameObjects();

		myGame.getWorld().handleGameService();

		// Assumes the installed input processor is an InputHandler.
		controlButtons = ((InputHandler)Gdx.input.getInputProcessor()).getControlButtons();

		// The loaded flag stops a second load while the attempt count stays at the load mark.
		if(world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded())
		{
			world.getInterface().loadInterstitialAd();
			world.setAdLoaded(true);
		}

		if(world.getAttemps() == Constants.AD_INTERVALS)
		{
			world.getInterface().showInterstitialAd();
			// Showing resets the count and clears the flag, so the next cycle loads again.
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

		// The first task to fire clears the rest, so the timer drops about once per second.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				Timer.instance().clear();

				// The first tick turns touch back on after resetGame turned it off, so input
				// starts about one second in.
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
					// The tick that finds 1 ends the game, so the shown count never goes below 1
					// and running out of time restarts the level.
					gameOver = true;
					myGame.getWorld().setCloseScreen(true);
					myGame.getWorld().setTouchActive(false);
				}
			}
		}, 1);

		// The player may go 50 units past the top or left edge before dying. The !gameOver guard
		// plays the sound only once.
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
				// Reaching the exit with fewer than five stars still ends the game, but
				// levelComplete stays false, so gameOver() restarts the level.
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
			// Collected stars are neither drawn nor tested, so each counts once; nothing counts
			// after the game ends.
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

		for(Wall rWall : wallRegular)
		{
			// Draw comes before the overlap test, so the wall's collision rectangle is current
			// when tested.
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

		for(Portal portal : portals)
		{
			portal.draw();

			if(Intersector.overlaps(player.getColision(), portal.getColision()))
			{
				// Only an armed portal teleports; the player landing on the disarmed partner is
				// left there.
				if(portal.isActive())
				{
					if(world.isSoundOn()) {
						AssetLoader.fx_portal.play();
					}
					// The destination is disarmed so the player landing on it is not sent straight
					// back.
					player.setX(portals.get(portal.getTeleportId()).getX());
					player.setY(portals.get(portal.getTeleportId()).getY());
					portals.get(portal.getTeleportId()).setActive(false);
				}
			}
			else
			{
				// The partner is re-armed only once the player is off both this portal and its
				// partner. For example, after a jump from portal 0 to portal 1, portal 1 stays
				// disarmed until the player leaves it.
				if(!Intersector.overlaps(player.getColision(), portals.get(portal.getTeleportId()).getColision()))
				{
					portals.get(portal.getTeleportId()).setActive(true);
				}
			}
		}

		// Runs every frame, before gameOver(). While both flags are set, the two methods each add
		// 30, so the overlay grows by 60 a frame, and whichever sees more than 1500 first acts.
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
		AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
		world.getBatch().end();

		for(ButtonControl button : controlButtons)
		{
			button.draw(world.getBatch());
		}
	}

	public void closeScreen()
	{
		if(world.getCloseScreen()) {
			counter += 30;
			if(counter > 1500) {
				if(world.isSoundOn()) {
					AssetLoader.fx_close.play();
				}
				myGame.getWorld().setCloseScreen(false);
				// With no level queued (-1), a finished close leads back to the level select.
				if(world.getLoadLevel() == -1) {
					myGame.getGameState().setGameScreen(501);
				}
			}
		}
		else
		{
			if(counter >= 0)
			{
				counter -= 30;
			}
		}
		world.getBatch().begin();
		world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
		// On a failure, the world's current pack attempt stat is written over the overlay, unless
		// that pack already has all 50 stars.
		if(gameOver && !levelComplete && myGame.getWorld().countStarsByLevelPack(myGame.getWorld().getLevelPack()) < 50)
		{
			String stats = "" + myGame.getWorld().getStats(myGame.getWorld().getLevelPack());
			// Subtracting half the text width centres it on x = 510.
			AssetLoader.font_extra_large_pack4.draw(myGame.getWorld().getBatch(), stats, 510 - AssetLoader.font_extra_large_pack4.getBounds(stats).width / 2, 250);
		}
		world.getBatch().end();
	}

	public void gameOver()
	{
		counter += 30;
		if(counter > 1500) {

			if(levelComplete)
			{
				// A level already marked done only takes a higher star count; otherwise this is
				// its first completion.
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
				// The next level to open, 7 here, which level complete reads.
				world.setLoadLevel(level + 1);
				world.setCurrStars(getStarCount());
				world.setCloseScreen(false);
				myGame.getGameState().setGameScreen(502);
			}
			else
			{
				// Resets the shared player and the world flags and counts the attempt before the
				// new instance is built, so its constructor sees the new count for the ad checks.
				resetGame();
				world.incAttemps();
				myGame.getGameState().setGameScreen(36);
			}
		}
	}

	public void resetGame()
	{
		// The start point is in the left half, left of the divider.
		player.setX(30);
		player.setY(320);
		exit.collect(false);
		timer = 30;
		counter = 680;
		starCount = 0;
		gameOver = false;
		levelComplete = false;
		world.setCloseScreen(false);
		// Touch stays off until the next instance's first timer tick.
		myGame.getWorld().setTouchActive(false);
	}

	public void initGameObjects()
	{
		// This is where the world field is first set; every method that uses it needs this to have
		// run.
		world = myGame.getWorld();
		// The world's own player, shared with every level, which is why resetGame puts it back in
		// place.
		player = world.getPlayer();

		exit = new Exit(950, 315, 50, 50, world.getBatch());

		Star star1 = new Star(150, 100, 50, 50, world.getBatch());
		Star star2 = new Star(300, 500, 50, 50, world.getBatch());
		Star star3 = new Star(620, 320, 50, 50, world.getBatch());
		Star star4 = new Star(850, 100, 50, 50, world.getBatch());
		Star star5 = new Star(850, 560, 50, 50, world.getBatch());

		stars = new ArrayList<Star>();
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);

		// The divider leaves no way round; the second wall is open above and below.
		Wall rWall1 = new Wall(500, -10, 50, 700, world.getCam());
		// The second wall spans x 700 to 750 and y 200 to 480.
		Wall rWall2 = new Wall(700, 200, 50, 280, world.getCam());
		wallRegular = new ArrayList<Wall>();
		wallRegular.add(rWall1);
		wallRegular.add(rWall2);

		Portal portal1 = new Portal(400, 600, myGame.getWorld().getCam());
		Portal portal2 = new Portal(600, 30, myGame.getWorld().getCam());
		// Ids are indexes into portals, so the add order below must match: portal1 at index 0 and
		// portal2 at index 1.
		portal1.setPortalId(0);
		portal1.setTeleportId(1);
		portal2.setPortalId(1);
		portal2.setTeleportId(0);

		portals = new ArrayList<Portal>();
		portals.add(portal1);
		portals.add(portal2);

		// Sets the player's start point and the timer, overlay and flags for a fresh attempt.
		resetGame();
	}

	public int getStarCount() {
		return starCount;
	}

	public void incStarCount() {
		starCount++;
	}
}
