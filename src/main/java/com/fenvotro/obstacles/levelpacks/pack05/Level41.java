/*
 * Runs one timed puzzle level as a libGDX Screen: the player must pick up five stars and then
 * reach the exit, avoiding walls, locked doors and expanding blocks, with keys opening doors and
 * portals moving the player. The constructor logs the view, bumps a per-pack play counter, builds
 * the level through initGameObjects and decides whether to load or show an interstitial ad from
 * the attempt count. Each render frame draws the scene, schedules a countdown tick, tests each
 * object type against the player and raises the gameOver and close-screen flags. closeScreen and
 * gameOver share the counter field, which is the height of a white curtain; once it passes 1500
 * the game either records the result and moves to the next level or resets and replays this one.
 */
package com.fenvotro.obstacles.levelpacks.pack05;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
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

public class Level41 implements Screen {
    private Obstacles myGame;
    private GameWorld world;
	private Player player;
	private Exit exit;
    private List<Star> stars;
    private List<Key> keys;
    private List<Wall> wallRegular;
    private List<Door> doorLocked;
    private List<BlockExpand> expandBlocks;
    private List<Portal> portals;
    private List<ButtonControl> controlButtons;
	/**
	 * Seconds left, drawn by drawUI; the attempt ends on the tick after it reaches 1.
	 */
	private int timer;
    /**
     * Height in pixels of the white curtain drawn from the bottom of the screen; it starts at 680
     * so the level opens covered, and values past 1500 trigger screen changes.
     */
    private int counter;
    private int levelPack;
    private int level;
    /**
     * Must equal 5 when the exit is touched for the level to count as complete.
     */
    private int starCount;
    private boolean gameOver;
    private boolean levelComplete;

    public Level41(Obstacles game) {
        myGame = game;
        levelPack = 5;
        level = 1;
        timer = 30;
        counter = 680;
        starCount = 0;
        gameOver = false;
        levelComplete = false;
        // Runs before initGameObjects, so it has to go through myGame.getWorld() because the world
        // field is still null here.
        myGame.getWorld().getInterface().trackScreenView(levelPack, level);
        // Stores the pack's current stat plus one; closeScreen later shows this number on a failed
        // attempt.
        myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);
        initGameObjects();
        myGame.getWorld().handleGameService();
        // Casts the active input processor, so an InputHandler must be installed before this
        // screen is built.
        controlButtons = ((InputHandler)Gdx.input.getInputProcessor()).getControlButtons();
        // Loads an ad once the attempt count hits the load threshold; the loaded flag stops a
        // second load on later frames or screens with the same count.
        if (world.getAttemps() == Constants.AD_INTERVALS_LOAD && ! world.isAdLoaded()) {
            world.getInterface().loadInterstitialAd();
            world.setAdLoaded(true);
        }
        // At the show threshold the ad is shown, and attempts and the loaded flag are reset so the
        // load-then-show cycle starts again.
        if (world.getAttemps() == Constants.AD_INTERVALS) {
            world.getInterface().showInterstitialAd();
            world.resetAttemps();
            world.setAdLoaded(false);
        }
    }

	@Override
	public void render(float runTime) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.bg_yellow, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
        world.getBatch().end();

        // A new one-second task is scheduled every frame, but each run first clears all pending
        // tasks, so timer drops about once per second. From 30 it reaches 1 after 29 ticks, and
        // the next tick ends the attempt. The first tick also turns touch input back on after
        // resetGame turned it off.
        Timer.schedule(new Timer.Task(){
            @Override
            public void run() {
                Timer.instance().clear();
                if (timer > 1) {
                    if (! myGame.getWorld().isTouchActive()) {
                        myGame.getWorld().setTouchActive(true);
                    }
                    timer--;
                } else {
                    gameOver = true;
                    myGame.getWorld().setCloseScreen(true);
                    myGame.getWorld().setTouchActive(false);
                }
            }
        }, 1);

        // Leaving the area ends the attempt; the gameOver check keeps the death sound from playing
        // again on later frames.
        if ((player.getX() < -50.0f || player.getX() > Constants.GAME_WIDTH || player.getY() < -50.0f || player.getY() > Constants.GAME_HEIGHT) && ! gameOver) {
            if (world.isSoundOn()) { AssetLoader.fx_die.play(); }
            gameOver = true;
            myGame.getWorld().setCloseScreen(true);
        }

        drawUI();

        // Moves the player before any collision test, so every check below uses this frame's
        // position.
        player.update();

		if (! exit.isCollected() && ! gameOver) {
			exit.draw();

			// Touching the exit always ends the attempt, but it only counts as complete with all
			// five stars; with fewer it plays the death sound and is a failure.
			if (Intersector.overlaps(player.getColision() , exit.getColision())) {
			    exit.collect(true);
                gameOver = true;
                if (getStarCount() == 5) {
                    levelComplete = true;
                } else {
                    if (world.isSoundOn()) { AssetLoader.fx_die.play(); }
                }

                myGame.getWorld().setCloseScreen(true);
            }
		}

		for (Star star : stars) {
            if (! star.isCollected()) {
                star.draw();

                // Stars are still drawn after the attempt ends, but they can no longer be
                // collected.
                if (! gameOver) {
                    if (Intersector.overlaps(player.getColision(), star.getColision())) {
                        incStarCount();
                        star.collect(true);
                        if (world.isSoundOn()) { AssetLoader.fx_collect.play(); }
                    }
                }
            }
        }
		
		if (keys != null) {
			for (Key key : keys) {
			    if (! key.isCollected()) {
                    key.draw();
                    if (Intersector.overlaps(player.getColision(), key.getColision())) {
                        key.collect(true);
                        if (world.isSoundOn()) { AssetLoader.fx_unlock.play(); }
                        // The key's id is an index into doorLocked, so a key opens the door stored
                        // at that list position.
                        doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
                    }
                }
			}
		}

        if (doorLocked != null) {
            for (Door door : doorLocked) {
                door.draw();

                // A true getColision result from a door ends the attempt, just like hitting a
                // wall.
                if (door.getColision() && ! gameOver) {
                    if (world.isSoundOn()) { AssetLoader.fx_die.play(); }
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        if (wallRegular != null) {
            for (Wall rWall : wallRegular) {
                rWall.draw();

                if (Intersector.overlaps(player.getColision(), rWall.getColision()) && ! gameOver) {
                    if (world.isSoundOn()) { AssetLoader.fx_die.play(); }
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        // Touching an active portal moves the player onto its target and turns the target off, so
        // the player is not sent straight back. A target is turned back on only when the player
        // touches neither the source nor the target. Example: entering portal1 puts the player on
        // portal2, which stays off until the player steps away from it.
        for (Portal portal : portals) {
            portal.draw();
            if (Intersector.overlaps(player.getColision(), portal.getColision())) {
                if (portal.isActive()) {
                    if (world.isSoundOn()) { AssetLoader.fx_portal.play(); }
                    player.setX(portals.get(portal.getTeleportId()).getX());
                    player.setY(portals.get(portal.getTeleportId()).getY());
                    portals.get(portal.getTeleportId()).setActive(false);
                }
            } else if (!Intersector.overlaps(player.getColision(), portals.get(portal.getTeleportId()).getColision())) {
                portals.get(portal.getTeleportId()).setActive(true);
            }
        }

        if (expandBlocks != null) {
            for (BlockExpand expandBlock : expandBlocks) {
                expandBlock.draw();

                if (expandBlock.getColision() && ! gameOver) {
                    if (world.isSoundOn()) { AssetLoader.fx_die.play(); }
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        // When the attempt has ended and the close flag is set, closeScreen and gameOver each add
        // 30, so the curtain grows by 60 per frame.
        closeScreen();

        if (gameOver) { gameOver(); }
    }

    public void drawUI() {
        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
        AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 921 + 52, 22);
        world.getBatch().end();

        for (ButtonControl button : controlButtons) {
            button.draw(world.getBatch());
        }
    }

    /**
     * Grows the curtain by 30 per frame while the world's close flag is set. Past 1500 it plays
     * the close sound, clears the flag and, if the load level is -1, switches to screen 501.
     * Otherwise it shrinks by 30 until it goes below zero; from 680 it stops at -10.
     */
    public void closeScreen() {
        if (world.getCloseScreen()) {
            counter = counter + 30;
            if (counter > 1500) {
                if (world.isSoundOn()) { AssetLoader.fx_close.play(); }
                myGame.getWorld().setCloseScreen(false);
                if (world.getLoadLevel() == -1) { myGame.getGameState().setGameScreen(501); }
            }
        } else {
            if (counter >= 0) {
                counter = counter - 30;
            }
        }

        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);

        // On a failed attempt, while the pack has fewer than 50 stars, draws the stat count
        // centred on x = 510 by subtracting half the text width.
        if (gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
            String stats = world.getStats(world.getLevelPack()) + "";
            AssetLoader.font_extra_large_pack5.draw(myGame.getWorld().getBatch(), stats, 510 - (AssetLoader.font_extra_large_pack5.getBounds(stats).width / 2), 250);
        }

        world.getBatch().end();
    }

    /**
     * Waits until the curtain passes 1500. On completion, prefs key "level5_1" equal to 1 means
     * the level was cleared before, so stars are saved only if the new count is higher; otherwise
     * the first completion is recorded. The world is then set to load level 2 of pack 5 and screen
     * 502 is shown. On failure the level is reset, attempts are incremented and screen 41 is
     * loaded again.
     */
    public void gameOver() {
        counter = counter + 30;
        if (counter > 1500) {
            if (levelComplete) {
                if (AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
                    if (getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars")) {
                        world.updateLevelStars(levelPack, level, getStarCount());
                    }
                } else {
                    world.levelComplete(levelPack, level, getStarCount());
                }
                world.setLevelPack(levelPack);
                world.setLoadLevel(level + 1);
                world.setCurrStars(getStarCount());
                world.setCloseScreen(false);

                myGame.getGameState().setGameScreen(502);
            } else {
                resetGame();
                world.incAttemps();
                myGame.getGameState().setGameScreen(41);
            }
        }
    }

    /**
     * Puts the player back at the spawn point (150, 320) and restores the timer, curtain and
     * flags. Touch stays off until the first timer tick.
     */
    public void resetGame() {
		player.setX(150);
		player.setY(320);
		exit.collect(false);
        timer = 30;
        counter = 680;
        starCount  = 0;
        gameOver = false;
        levelComplete = false;
        myGame.getWorld().setTouchActive(false);
        world.setCloseScreen(false);
    }

	public void initGameObjects () {
        // Must run first, because every object below and most of this class read from world.
        world = myGame.getWorld();
        player = world.getPlayer();

        exit = new Exit(830, 440, 50, 50, world.getBatch());

        Star star1 = new Star(250, 150, 50, 50, world.getBatch());
        Star star2 = new Star(250, 470, 50, 50, world.getBatch());
        Star star3 = new Star(600, 175, 50, 50, world.getBatch());
        Star star4 = new Star(600, 440, 50, 50, world.getBatch());
        Star star5 = new Star(495, 305, 50, 50, world.getBatch());

        stars = new ArrayList<>();
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);

		Key key1 = new Key(960, 200, myGame.getWorld().getBatch());
		Key key2 = new Key(960, 420, myGame.getWorld().getBatch());
        // The ids are crossed: key1 opens door2 at index 1, and key2 opens door1 at index 0.
        key1.setKeyId(1);
        key2.setKeyId(0);

		keys = new ArrayList<>();
		keys.add(key1);
		keys.add(key2);

        Door door1 = new Door(750, 365, world.getCam(), player);
        Door door2 = new Door(750, 105, world.getCam(), player);
        door1.setKeyId(0);
        door1.setDoorLocation(3);
        door2.setKeyId(1);
        door2.setDoorLocation(3);

        doorLocked = new ArrayList<>();
		doorLocked.add(door1);
        doorLocked.add(door2);

        // Placed at the same coordinates as star1 and star2, with the same speed of 5.
        BlockExpand eBlock1 = new BlockExpand(250, 150, 150, world.getCam(), player);
        BlockExpand eBlock2 = new BlockExpand(250, 470, 150, world.getCam(), player);
        eBlock1.setSpeed(5);
        eBlock2.setSpeed(5);

        expandBlocks = new ArrayList<>();
        expandBlocks.add(eBlock1);
        expandBlocks.add(eBlock2);

        Wall rWall1 = new Wall(-50, 255, 540, 50, world.getCam());
        Wall rWall2 = new Wall(-50, 365, 540, 50, world.getCam());
        Wall rWall3 = new Wall(550, 255, 600, 50, world.getCam());
        Wall rWall4 = new Wall(550, 365, 600, 50, world.getCam());
        Wall rWall5 = new Wall(440, 365, 50, 200, world.getCam());
        Wall rWall6 = new Wall(440, 515, 350, 50, world.getCam());
        Wall rWall7 = new Wall(440, 105, 350, 50, world.getCam());
        Wall rWall8 = new Wall(440, 105, 50, 200, world.getCam());

        wallRegular = new ArrayList<>();
        wallRegular.add(rWall1);
        wallRegular.add(rWall2);
        wallRegular.add(rWall3);
        wallRegular.add(rWall4);
        wallRegular.add(rWall5);
        wallRegular.add(rWall6);
        wallRegular.add(rWall7);
        wallRegular.add(rWall8);

        // Each portal's position in the list is the index that teleport ids refer to. The chain is
        // portal1 to portal2, portal2 to portal1, portal3 to portal4, portal4 to portal5.
        Portal portal1 = new Portal(950, 312, myGame.getWorld().getCam());
        Portal portal2 = new Portal(60, 150, myGame.getWorld().getCam());
        Portal portal3 = new Portal(825, 175, myGame.getWorld().getCam());
        Portal portal4 = new Portal(60, 470, myGame.getWorld().getCam());
        Portal portal5 = new Portal(60, 307, myGame.getWorld().getCam());
        portal1.setPortalId(0);
        portal1.setTeleportId(1);
        portal2.setPortalId(1);
        portal2.setTeleportId(0);
        portal3.setPortalId(2);
        portal3.setTeleportId(3);
        portal4.setPortalId(3);
        portal4.setTeleportId(4);
        portal5.setPortalId(4);
        // Portal5 points to itself, so touching it while active leaves the player in place and
        // turns it off.
        portal5.setTeleportId(4);

        portals = new ArrayList<>();
        portals.add(portal1);
        portals.add(portal2);
        portals.add(portal3);
        portals.add(portal4);
        portals.add(portal5);

        // Ends by applying the same starting state a failed attempt restores, so the first run and
        // any replay begin alike.
        resetGame();
    }

    public int getStarCount() {
        return starCount;
    }

    public void incStarCount() {
        starCount++;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        // Calls dispose, which is empty here, so hiding the screen releases nothing.
        dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void resize(int width, int height) {

    }
}
