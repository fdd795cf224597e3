/*
 * Runs one timed level as a libGDX Screen. The constructor records the visit, builds the layout
 * through initGameObjects and may load or show an interstitial ad depending on the attempt count.
 * Each render frame draws the background and HUD, moves the player, then tests the player against
 * each object group; a fatal hit, leaving the bounds, reaching the exit or the countdown running
 * out sets gameOver and raises the shared GameWorld close flag. closeScreen and gameOver then grow
 * a white curtain until it passes 1500 pixels, after which gameOver either saves progress and
 * moves to the next level or resets state and replays this one.
 */
package com.fenvotro.obstacles.levelpacks.pack04;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockExpand;
import com.fenvotro.obstacles.gameobjects.BlockRotateLeft;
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

public class Level34 implements Screen {

    private Obstacles myGame;
    private Player player;
    private Exit exit;
    private List<Star> stars;
    private List<Door> doorLocked;
    private List<BlockSpring> springBlocks;
    private List<BlockExpand> expandBlocks;
    private List<Wall> wallRegular;
    private List<Portal> portals;
    private List<Key> keys;
    private List<BlockRotateLeft> rotatingLeftBlocks;

    private List<ButtonControl> controlButtons;
    private GameWorld world;

    /**
     * timer holds the seconds left; counter is the height in pixels of the white curtain drawn by
     * closeScreen, starting at 680 so the level opens covered and uncovers it; starCount counts
     * stars taken in the current attempt.
     */
    private int levelPack, level, timer, counter, starCount;
    /**
     * levelComplete is set only when the exit is reached holding all five stars; gameOver ends the
     * attempt either way.
     */
    private boolean gameOver, levelComplete;

    public Level34(Obstacles game) {
        this.myGame = game;
        this.levelPack = 4;
        // Together with levelPack this forms the preference keys "level4_4" and "level4_4_stars"
        // read in gameOver.
        this.level = 4;
        this.timer = 30;
        this.counter = 680;
        this.starCount = 0;
        this.gameOver = false;
        this.levelComplete = false;

        myGame.getWorld().getInterface().trackScreenView(levelPack, level);
        // Bumps the pack's stats counter, the number closeScreen prints over the curtain after a
        // failed attempt.
        myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack)+1);

        // Must run before the ad checks below, because initGameObjects is what assigns the world
        // field they read.
        initGameObjects();
        myGame.getWorld().handleGameService();

        // Casts the active input processor to InputHandler, so any other processor type would
        // throw ClassCastException here.
        controlButtons = ((InputHandler)Gdx.input.getInputProcessor()).getControlButtons();

        // The loaded flag keeps the ad from being requested again on later constructions while the
        // attempt count still equals the load interval.
        if (world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded())
        {
            world.getInterface().loadInterstitialAd();
            world.setAdLoaded(true);
        }

        // After showing, the count and loaded flag are both cleared so the next cycle loads a
        // fresh ad before showing it.
        if (world.getAttemps() == Constants.AD_INTERVALS)
        {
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
        world.getBatch().draw(AssetLoader.bg_green, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
        world.getBatch().end();

        // When a task fires it first clears every task queued on the default Timer instance,
        // including those queued by later frames, so only one runs per firing. Touch, disabled by
        // resetGame, is re-enabled on the first firing. From 30, timer reaches 1 after 29
        // decrements and the next firing ends the game instead.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                Timer.instance().clear();

                if (timer > 1) {
                    if (!myGame.getWorld().isTouchActive()) myGame.getWorld().setTouchActive(true);
                    timer--;
                } else {
                    gameOver = true;
                    myGame.getWorld().setCloseScreen(true);
                    myGame.getWorld().setTouchActive(false);
                }
            }
        }, 1);

        // Margins differ by side: the player may sit up to 50 pixels past the left or bottom edge,
        // but any position beyond the width or height is fatal at once.
        if ((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) && !gameOver) {
            if (world.isSoundOn()) AssetLoader.fx_die.play();
            gameOver = true;
            myGame.getWorld().setCloseScreen(true);
        }

        drawUI();
        player.update();

        // Reaching the exit with fewer than five stars counts as a failure; with four stars
        // levelComplete stays false, the die sound plays and gameOver takes the reset path.
        if (!exit.isCollected() && !gameOver) {
            exit.draw();

            if (Intersector.overlaps(player.getColision(), exit.getColision())) {
                exit.collect(true);
                gameOver = true;
                if (getStarCount() == 5) levelComplete = true;
                else if (world.isSoundOn()) AssetLoader.fx_die.play();
                myGame.getWorld().setCloseScreen(true);
            }
        }

        for (Star star : stars) {
            if (!star.isCollected()) {
                star.draw();

                // Stars stop counting once the attempt has ended.
                if (!gameOver && Intersector.overlaps(player.getColision(), star.getColision())) {
                    incStarCount();
                    star.collect(true);
                    if (world.isSoundOn()) AssetLoader.fx_collect.play();
                }
            }
        }

        if (rotatingLeftBlocks != null) {
            for (BlockRotateLeft rotatingBlock : rotatingLeftBlocks) {
                rotatingBlock.draw();

                if (Intersector.overlaps(player.getColision(), rotatingBlock.getColision()) && !gameOver) {
                    if (world.isSoundOn()) AssetLoader.fx_die.play();
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        if (keys != null) {
            for (Key key : keys) {
                if (!key.isCollected()) {
                    key.draw();
                    if (Intersector.overlaps(player.getColision(), key.getColision())) {
                        key.collect(true);
                        if (world.isSoundOn())
                            AssetLoader.fx_unlock.play();
                        // The key's id indexes doorLocked directly, so key1 with id 0 opens door1
                        // at index 0.
                        doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
                    }
                }
            }
        }

        if (doorLocked != null) {
            for (Door door : doorLocked) {
                door.draw();

                // Doors, springs and expanding blocks hold the player reference and report the hit
                // themselves through a boolean getColision.
                if (door.getColision() && !gameOver) {
                    if (world.isSoundOn()) AssetLoader.fx_die.play();
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        if (springBlocks != null) {
            for (BlockSpring crossBlock : springBlocks) {
                crossBlock.draw();

                if (crossBlock.getColision() && !gameOver) {
                    if (world.isSoundOn()) AssetLoader.fx_die.play();
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        if (expandBlocks != null) {
            for (BlockExpand expandBlock : expandBlocks) {
                expandBlock.draw();

                if (expandBlock.getColision() && !gameOver) {
                    if (world.isSoundOn()) AssetLoader.fx_die.play();
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        if (wallRegular != null) {
            for (Wall rWall : wallRegular) {
                rWall.draw();

                if (Intersector.overlaps(player.getColision(), rWall.getColision()) && !gameOver) {
                    if (world.isSoundOn()) AssetLoader.fx_die.play();
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        // Overlapping an active portal moves the player to its target and deactivates the target,
        // so landing on it does not send the player straight back. The target is reactivated
        // during this portal's pass once the player touches neither portal. Example: entering
        // portal3 jumps to portal4 at (115, 525); portal4 stays inactive until the player leaves
        // both.
        for (Portal portal : portals) {
            portal.draw();
            if (Intersector.overlaps(player.getColision(), portal.getColision())) {
                if (portal.isActive()) {
                    if (world.isSoundOn()) AssetLoader.fx_portal.play();
                    player.setX(portals.get(portal.getTeleportId()).getX());
                    player.setY(portals.get(portal.getTeleportId()).getY());
                    portals.get(portal.getTeleportId()).setActive(false);
                }
            } else if (!Intersector.overlaps(player.getColision(), portals.get(portal.getTeleportId()).getColision())) {
                portals.get(portal.getTeleportId()).setActive(true);
            }
        }

        // closeScreen runs after all objects are drawn, so the curtain and stats text cover them.
        closeScreen();

        if (gameOver) gameOver();

    }


    /**
     * Draws the timer icon and remaining seconds at fixed positions, then each control button from
     * the input handler with the shared batch.
     */
    public void drawUI() {

        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
        AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), timer + "", 973, 22);
        world.getBatch().end();

        for (ButtonControl button : controlButtons) button.draw(world.getBatch());

    }

    /**
     * While the close flag is set the curtain grows 30 pixels a frame; past 1500 it plays the
     * close sound, clears the flag and switches to state 501 when loadLevel is -1. Otherwise it
     * shrinks while counter is at least 0, so from 680 it stops at -10 after 23 frames.
     */
    public void closeScreen() {

        if (world.getCloseScreen()) {
            counter += 30;

            if (counter > 1500) {
                if (world.isSoundOn()) AssetLoader.fx_close.play();
                myGame.getWorld().setCloseScreen(false);
                if (world.getLoadLevel() == -1) myGame.getGameState().setGameScreen(501);
            }

        } else {
            if (counter >= 0) counter -= 30;
        }

        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);

        // The attempt count is centred on x 510 using the font's measured width, and is shown only
        // while the pack's total stars are below 50.
        if (gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
            String stats = world.getStats(world.getLevelPack()) + "";
            AssetLoader.font_extra_large_pack4.draw(myGame.getWorld().getBatch(), stats, 510 - AssetLoader.font_extra_large_pack4.getBounds(stats).width/2, 250);
        }

        world.getBatch().end();

    }

    /**
     * Adds 30 on top of closeScreen's 30 while the close flag is set, so the curtain grows 60
     * pixels a frame during game over; from 0 it first exceeds 1500 on the 26th frame (1560).
     */
    public void gameOver() {

        counter += 30;

        if (counter > 1500) {

            if (levelComplete) {
                // A stored value of 1 marks the level as already completed; then only a higher
                // star count is written, otherwise the first completion is recorded with its
                // stars.
                if (AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
                    if (getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars"))
                        world.updateLevelStars(levelPack, level, getStarCount());
                } else world.levelComplete(levelPack, level, getStarCount());

                world.setLevelPack(levelPack);
                // Queues the following level of this pack and hands the star count to state 502.
                world.setLoadLevel(level + 1);
                world.setCurrStars(getStarCount());
                world.setCloseScreen(false);
                myGame.getGameState().setGameScreen(502);
            } else {
                // The failed path restores state and increments the attempt count that the
                // constructor compares against the ad intervals.
                resetGame();
                world.incAttemps();
                myGame.getGameState().setGameScreen(34);
            }

        }

    }

    /**
     * Puts the player back at (30, 320), marks the exit uncollected and restores timer, curtain
     * and flags; touch stays off until the first timer firing.
     */
    public void resetGame() {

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
     * Builds the layout on the shared world's batch and camera; the player object comes from the
     * world, and the Door, BlockSpring and BlockExpand objects keep it for their own collision
     * checks.
     */
    public void initGameObjects() {

        world = myGame.getWorld();
        player = world.getPlayer();
        exit = new Exit(950, 310, 50, 50, world.getBatch());

        // Stars 1 and 2 sit at the same coordinates as expanding blocks 1 and 2, and star 3 is 5
        // pixels from block 3.
        Star star1 = new Star(250, 130, 50, 50, world.getBatch());
        Star star2 = new Star(740, 130, 50, 50, world.getBatch());
        Star star3 = new Star(500, 505, 50, 50, world.getBatch());
        Star star4 = new Star(495, 30, 50, 50, world.getBatch());
        Star star5 = new Star(500, 310, 50, 50, world.getBatch());

        stars = new ArrayList<>();
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);

        BlockRotateLeft lBlock1 = new BlockRotateLeft(210, 430, 50, 50, world.getCam());
        lBlock1.setSpeed(5);
        lBlock1.setDistance(190);
        rotatingLeftBlocks = new ArrayList<>();
        rotatingLeftBlocks.add(lBlock1);

        // Key id 0 must match door1's key id and its index in doorLocked.
        Key key1 = new Key(70, 15, myGame.getWorld().getBatch());
        key1.setKeyId(0);
        keys = new ArrayList<>();
        keys.add(key1);

        Door door1 = new Door(800, 450, world.getCam(), player);
        door1.setKeyId(0);
        door1.setDoorLocation(3);
        doorLocked = new ArrayList<>();
        doorLocked.add(door1);

        BlockSpring spring1 = new BlockSpring(510, 100, world.getCam(), player);
        springBlocks = new ArrayList<>();
        springBlocks.add(spring1);

        Wall rWall1 = new Wall(0, 250, 1200, 50, world.getCam());
        Wall rWall2 = new Wall(0, 370, 1200, 50, world.getCam());
        wallRegular = new ArrayList<>();
        wallRegular.add(rWall1);
        wallRegular.add(rWall2);

        Portal portal1 = new Portal(850, 308, myGame.getWorld().getCam());
        Portal portal2 = new Portal(495, 140, myGame.getWorld().getCam());
        Portal portal3 = new Portal(850, 15, myGame.getWorld().getCam());
        Portal portal4 = new Portal(115, 525, myGame.getWorld().getCam());
        Portal portal5 = new Portal(875, 525, myGame.getWorld().getCam());

        // Each portal id equals its index in portals, which render relies on because getTeleportId
        // is used as a list index. Links run 0 to 1, 1 to 0, and 2 to 3 to 4 to 0.
        portal1.setPortalId(0);
        portal1.setTeleportId(1);
        portal2.setPortalId(1);
        portal2.setTeleportId(0);
        portal3.setPortalId(2);
        portal3.setTeleportId(3);
        portal4.setPortalId(3);
        portal4.setTeleportId(4);
        portal5.setPortalId(4);
        portal5.setTeleportId(0);
        portals = new ArrayList<>();
        portals.add(portal1);
        portals.add(portal2);
        portals.add(portal3);
        portals.add(portal4);
        portals.add(portal5);

        BlockExpand eBlock1 = new BlockExpand(250, 130, 200, world.getCam(), player);
        BlockExpand eBlock2 = new BlockExpand(740, 130, 200, world.getCam(), player);
        BlockExpand eBlock3 = new BlockExpand(500, 510, 200, world.getCam(), player);
        eBlock1.setSpeed(5);
        eBlock2.setSpeed(5);
        eBlock3.setSpeed(5);
        expandBlocks = new ArrayList<>();
        expandBlocks.add(eBlock1);
        expandBlocks.add(eBlock2);
        expandBlocks.add(eBlock3);

        // Applies the starting state here too, so the first attempt begins exactly like a retried
        // one.
        resetGame();

    }

    public int getStarCount() {
        return starCount;
    }

    public void incStarCount() {
        starCount++;
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
    }

    /**
     * hide delegates to dispose, which releases nothing in this screen.
     */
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
