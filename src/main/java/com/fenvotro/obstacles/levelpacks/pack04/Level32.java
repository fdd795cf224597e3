/*
 * Runs one timed level of the obstacle game as a libGDX Screen. The constructor records the
 * attempt, builds the level's stars, hazards, key, door, walls and portals, and may trigger an
 * interstitial ad. Each render frame draws the scene, ticks a 30-second countdown and tests the
 * world's player against every object. Death, timeout, leaving the screen or reaching the exit
 * sets gameOver plus the world's close-screen flag. The counter field drives a white fade overlay
 * that closeScreen and gameOver both advance; once it passes 1500, gameOver either saves progress
 * and moves on, or resets the level and requests this screen again.
 */
package com.fenvotro.obstacles.levelpacks.pack04;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockDead;
import com.fenvotro.obstacles.gameobjects.BlockExpand;
import com.fenvotro.obstacles.gameobjects.BlockRotateLeft;
import com.fenvotro.obstacles.gameobjects.BlockRotateRight;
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

/**
 * Holds the state of one attempt; the object lists are filled once in initGameObjects and only
 * read by render.
 */
public class Level32 implements Screen {

    private Obstacles myGame;
    /**
     * Pack and level numbers (4 and 2 here) that form the preference keys "level4_2" and
     * "level4_2_stars" and feed the stats and tracking calls.
     */
    private int levelPack;
    private int level;

    private GameWorld world;
    private Player player;
    private Exit exit;
    private List<Star> stars;
    private List<Key> keys;
    private List<Door> doorLocked;
    private List<BlockDead> deadBlocks;
    private List<BlockRotateLeft> rotatingLeftBlocks;
    private List<BlockRotateRight> rotatingRightBlocks;
    private List<BlockExpand> expandBlocks;
    private List<BlockSpring> springBlocks;
    private List<Wall> wallRegular;
    private List<Portal> portals;
    private List<ButtonControl> controlButtons;

    /**
     * Seconds left, shown in the UI. It counts down from 30, and a tick that finds it at 1 ends
     * the attempt.
     */
    private int timer;
    /**
     * Height in pixels of the white overlay drawn by closeScreen. It falls by 30 per frame to fade
     * in and rises to fade out, and a value above 1500 triggers the screen change.
     */
    private int counter;
    private int starCount;

    /**
     * Set once by whichever ending happens first. The !gameOver checks keep the death sound and
     * close request to that first hit, and render calls gameOver() every frame after it.
     */
    private boolean gameOver;
    /**
     * True only when the exit is reached with all five stars; it chooses between saving progress
     * and resetting in gameOver().
     */
    private boolean levelComplete;

    public Level32(Obstacles game) {
        // assign levelPack & level control for highscore
        myGame = game;
        levelPack = 4;
        level = 2;
        timer = 30;
        // Starting at 680 makes the first frames fade the overlay down from full height.
        counter = 680;
        starCount = 0;
        gameOver = false;
        levelComplete = false;

        // track current screen view
        myGame.getWorld().getInterface().trackScreenView(levelPack, level);
        // keep track of stats - no of attemps
        myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);
        // initiate game obects
        initGameObjects();
        // game service
        myGame.getWorld().handleGameService();
        // get access to input handler to manage buttons
        controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();

        // load an interstitial ad after 8 attempts
        if (world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
            // world is only assigned inside initGameObjects, so these checks must stay after that
            // call. The adLoaded flag stops a second load request while one is loaded, and it is
            // cleared once the ad is shown.
            world.getInterface().loadInterstitialAd();
            world.setAdLoaded(true);
        }
        // show the ad after 10 attempts and reset the attempt counter
        if (world.getAttemps() == Constants.AD_INTERVALS) {
            world.getInterface().showInterstitialAd();
            world.resetAttemps();
            world.setAdLoaded(false);
        }

    }

    /**
     * Order per frame: clear and background, countdown scheduling, off-screen test, UI, player
     * update, then each object group is drawn and tested. closeScreen's overlay is drawn last so
     * it covers everything.
     */
    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        world.getBatch().begin();
        // draw background
        world.getBatch().draw(AssetLoader.bg_green, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
        world.getBatch().end();

        // use scheduler to count down timer
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // A new task is scheduled on every frame, so the first one to run clears the rest
                // from the shared Timer instance. The result is about one decrement per second
                // rather than one per frame. The first tick after resetGame also switches touch
                // input back on.
                Timer.instance().clear();
                if (timer > 1) {
                    if (!myGame.getWorld().isTouchActive()) myGame.getWorld().setTouchActive(true);
                    timer--;
                } else {
                    // Going from 30 to 1 takes 29 ticks, and the next tick ends the attempt, so
                    // the player gets about 30 seconds. Touch is turned off for the fade.
                    gameOver = true;
                    myGame.getWorld().setCloseScreen(true);
                    myGame.getWorld().setTouchActive(false);
                }
            }
        }, 1);

        // end the game when the player goes off screen
        if ((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) && !gameOver) {
            // The bounds allow 50 pixels of slack on the low sides only. The position is read
            // before player.update() runs this frame.
            if (world.isSoundOn()) AssetLoader.fx_die.play();
            gameOver = true;
            myGame.getWorld().setCloseScreen(true);
        }

        //draw ui elements
        drawUI();

        //Player
        player.update();

        //Draw Exit
        if (!exit.isCollected() && !gameOver) {
            exit.draw();
            // Reaching the exit always ends the attempt. It counts as a completion only with all
            // five stars placed in initGameObjects; otherwise the death sound plays and gameOver()
            // replays the level.
            if (Intersector.overlaps(player.getColision(), exit.getColision())) {
                exit.collect(true);
                gameOver = true;
                if (getStarCount() == 5) {
                    levelComplete = true;
                } else {
                    if (world.isSoundOn()) AssetLoader.fx_die.play();
                }
                myGame.getWorld().setCloseScreen(true);
            }

        }
        //Stars collectible
        for (Star star : stars) {
            if (!star.isCollected()) {
                star.draw();
                if (!gameOver) {
                    // A collected star is skipped on later frames, so each star adds to starCount
                    // exactly once. After gameOver, stars are still drawn but can no longer be
                    // collected.
                    if (Intersector.overlaps(player.getColision(), star.getColision())) {
                        incStarCount();
                        star.collect(true);
                        if (world.isSoundOn()) AssetLoader.fx_collect.play();
                    }
                }
            }
        }
        //Dead blocks
        if (deadBlocks != null) {
            for (BlockDead dBlock : deadBlocks) {
                dBlock.draw();
                if (Intersector.overlaps(player.getColision(), dBlock.getColision())) {
                    if (!gameOver) {
                        if (world.isSoundOn()) AssetLoader.fx_die.play();
                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;
                    }
                }
            }
        }
        //Right rotating blocks
        if (rotatingRightBlocks != null) {
            // Rotating blocks use the same rectangle overlap test on their current collision
            // shape; speed and distance are set in initGameObjects.
            for (BlockRotateRight rotatingBlock : rotatingRightBlocks) {
                rotatingBlock.draw();
                if (Intersector.overlaps(player.getColision(), rotatingBlock.getColision())) {
                    if (!gameOver) {
                        if (world.isSoundOn()) AssetLoader.fx_die.play();
                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;
                    }
                }
            }
        }
        //Left rotating blocks
        if (rotatingLeftBlocks != null) {
            for (BlockRotateLeft rotatingBlock : rotatingLeftBlocks) {
                rotatingBlock.draw();
                if (Intersector.overlaps(player.getColision(), rotatingBlock.getColision())) {
                    if (!gameOver) {
                        if (world.isSoundOn()) AssetLoader.fx_die.play();
                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;
                    }
                }
            }
        }
        //Keys
        if (keys != null) {
            for (Key key : keys) {
                if (!key.isCollected()) {
                    key.draw();
                    if (Intersector.overlaps(player.getColision(), key.getColision())) {
                        // Keys, unlike hazards, are collected even after gameOver. The key's id is
                        // used as an index into doorLocked, so ids must stay valid indices into
                        // that list; key1's id 0 opens dLocked1.
                        key.collect(true);
                        if (world.isSoundOn()) AssetLoader.fx_unlock.play();
                        // door that is linked to this key is also set to active
                        doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
                    }
                }
            }
        }
        //Locked Doors
        if (doorLocked != null) {
            for (Door door : doorLocked) {
                door.draw();
                // Doors, spring blocks and expanding blocks are given the player when built and
                // report the hit themselves as a boolean, instead of handing a shape to
                // Intersector.
                if (door.getColision() && !gameOver) {
                    if (world.isSoundOn()) AssetLoader.fx_die.play();
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }
        //Spring Blocks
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
        //Expanding Blocks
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

        //Regular Walls
        if (wallRegular != null) {
            for (Wall rWall : wallRegular) {
                rWall.draw();
                // Walls are lethal on contact, not solid: touching either wall ends the attempt.
                if (Intersector.overlaps(player.getColision(), rWall.getColision())) {
                    if (!gameOver) {
                        if (world.isSoundOn()) AssetLoader.fx_die.play();
                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;
                    }
                }
            }
        }

        // Teleport system
        for (Portal portal : portals) {
            portal.draw();
            // player overlaps a portal
            if (Intersector.overlaps(player.getColision(), portal.getColision())) {
                // activate site teleport
                if (portal.isActive()) {
                    // Entering an active portal moves the player onto the portal at list index
                    // teleportId and deactivates that target, so the arriving player is not sent
                    // on at once. Here the ids form the cycle b1→b2→b3→b4→b1.
                    if (world.isSoundOn()) AssetLoader.fx_portal.play();
                    player.setX(portals.get(portal.getTeleportId()).getX());
                    player.setY(portals.get(portal.getTeleportId()).getY());
                    portals.get(portal.getTeleportId()).setActive(false);
                }
            }
            // player no longer overlapping portal
            else {
                // re-active portal if player no longer overlapping with the teleport site
                if (!Intersector.overlaps(player.getColision(), portals.get(portal.getTeleportId()).getColision())) {
                    // The target is reactivated during the loop pass of the portal that leads to
                    // it, once the player overlaps neither. For example, after b1 sends the player
                    // to b2, b2 stays inactive until the player steps off it.
                    portals.get(portal.getTeleportId()).setActive(true);
                }
            }
        }

        // manage close screen value to fade out and start next level
        closeScreen();

        // game logic :
        if (gameOver) gameOver();


    }

    /**
     * Draws the timer icon and the remaining seconds at fixed coordinates, then each control
     * button from the InputHandler list taken in the constructor.
     */
    public void drawUI() {
        // screen overlays such as timers, meters, stars & buttons
        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
        AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), ("" + (timer)), 973, 22);
        world.getBatch().end();

        for (ButtonControl button : controlButtons) {
            button.draw(world.getBatch());
        }
    }

    /**
     * While the world's close flag is set, the overlay grows 30 pixels per frame; otherwise it
     * shrinks until it goes negative. From 680 it shrinks to -10 in 23 frames. When it passes
     * 1500, the close sound plays and the flag is cleared, and a load level of -1 requests screen
     * 501.
     */
    public void closeScreen() {
        // fade in and out
        if (world.getCloseScreen()) {
            counter += 30;
            if (counter > 1500) {
                if (world.isSoundOn()) AssetLoader.fx_close.play();
                myGame.getWorld().setCloseScreen(false);
                //decide what level needs to be loaded with which loading screen
                if (world.getLoadLevel() == -1) {
                    myGame.getGameState().setGameScreen(501);
                }
            }
        } else if (counter >= 0) counter -= 30;
        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
        // After a failed attempt, and only while the pack has fewer than 50 stars in total, the
        // attempt count is drawn centred on x 510 by subtracting half its text width.
        if (gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
            String stats = "" + world.getStats(world.getLevelPack());
            AssetLoader.font_extra_large_pack4.draw(myGame.getWorld().getBatch(), stats, 510 - (AssetLoader.font_extra_large_pack4.getBounds(stats).width / 2), 250);
        }
        world.getBatch().end();

    }

    /**
     * Runs every frame once gameOver is set and adds its own 30 on top of closeScreen's, so the
     * counter rises 60 per frame. From a faded-in -10 it passes 1500 after 26 frames (1550).
     */
    public void gameOver() {
        counter += 30;

        if (counter > 1500) {
            // A stored 1 means the level was finished before. In that case the saved star total is
            // only raised, never lowered; otherwise levelComplete records the first completion.
            if (levelComplete) {
                // level already completed before
                if (AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
                    //check if new input contains more stars than previous attemps
                    if (getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars")) {
                        // enter new completion data
                        world.updateLevelStars(levelPack, level, getStarCount());
                    }
                }
                // first completion
                else {
                    // enter new completion data
                    world.levelComplete(levelPack, level, getStarCount());
                }
                // These values tell the next screen to load level 3 of pack 4 and how many stars
                // were just earned, before screen 502 is requested.
                world.setLevelPack(levelPack);
                world.setLoadLevel(level + 1);
                world.setCurrStars(getStarCount());

                world.setCloseScreen(false);
                myGame.getGameState().setGameScreen(502);
            } else {
                // A failed attempt resets this screen's state, counts the attempt for the ad logic
                // in the constructor, and requests screen 32.
                resetGame();
                world.incAttemps();
                myGame.getGameState().setGameScreen(32);
            }
        }
    }

    /**
     * Restores the start values: player at (30, 200), exit uncollected, 30 seconds, overlay at
     * 680, no stars counted, and touch off until the first timer tick. It also runs at the end of
     * initGameObjects.
     */
    public void resetGame() {
        player.setX(30);
        player.setY(200);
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
     * world must be assigned first because every constructor below takes its batch or camera. The
     * exit, stars and key draw with the batch; hazards, walls, the door and portals take the
     * camera.
     */
    public void initGameObjects() {
        world = myGame.getWorld();
        // Player
        player = world.getPlayer();
        // exit
        exit = new Exit(755, 525, 50, 50, world.getBatch());
        //stars
        Star s1 = new Star(950, 605, 50, 50, world.getBatch());
        Star s2 = new Star(725, 130, 50, 50, world.getBatch());
        Star s3 = new Star(360, 505, 50, 50, world.getBatch());
        Star s4 = new Star(260, 80, 50, 50, world.getBatch());
        Star s5 = new Star(560, 260, 50, 50, world.getBatch());
        stars = new ArrayList<Star>();
        stars.add(s1);
        stars.add(s2);
        stars.add(s3);
        stars.add(s4);
        stars.add(s5);
        //rotating blocks, to left
        BlockRotateLeft lBlock1 = new BlockRotateLeft(425, 435, 50, 50, world.getCam());
        // Speed and distance are set here, before the first render uses the block.
        lBlock1.setSpeed(15);
        lBlock1.setDistance(130);
        rotatingLeftBlocks = new ArrayList<BlockRotateLeft>();
        rotatingLeftBlocks.add(lBlock1);
        //rotating blocks, to right
        BlockRotateRight rBlock1 = new BlockRotateRight(95, 435, 50, 50, world.getCam());
        rBlock1.setSpeed(15);
        rBlock1.setDistance(130);
        rotatingRightBlocks = new ArrayList<BlockRotateRight>();
        rotatingRightBlocks.add(rBlock1);
        //keys
        Key key1 = new Key(160, 510, myGame.getWorld().getBatch());
        // Id 0 is dLocked1's index in doorLocked, which render uses to open it.
        key1.setKeyId(0);
        keys = new ArrayList<Key>();
        keys.add(key1);
        //locked doors
        Door dLocked1 = new Door(680, 450, world.getCam(), player);
        dLocked1.setKeyId(1);
        dLocked1.setDoorLocation(1);
        doorLocked = new ArrayList<Door>();
        doorLocked.add(dLocked1);
        //dead blocks
        BlockDead dBlock1 = new BlockDead(260, 20, 50, 50, world.getCam());
        BlockDead dBlock2 = new BlockDead(370, 130, 50, 50, world.getCam());
        BlockDead dBlock3 = new BlockDead(435, 130, 50, 50, world.getCam());
        BlockDead dBlock4 = new BlockDead(210, 130, 50, 50, world.getCam());
        BlockDead dBlock5 = new BlockDead(0, 130, 50, 50, world.getCam());
        BlockDead dBlock6 = new BlockDead(70, 130, 50, 50, world.getCam());
        BlockDead dBlock7 = new BlockDead(140, 130, 50, 50, world.getCam());
        deadBlocks = new ArrayList<BlockDead>();
        deadBlocks.add(dBlock1);
        deadBlocks.add(dBlock2);
        deadBlocks.add(dBlock3);
        deadBlocks.add(dBlock4);
        deadBlocks.add(dBlock5);
        deadBlocks.add(dBlock6);
        deadBlocks.add(dBlock7);
        //spring blocks
        BlockSpring c1 = new BlockSpring(275, 150, world.getCam(), player);
        springBlocks = new ArrayList<BlockSpring>();
        springBlocks.add(c1);
        // expanding blocks
        BlockExpand e1 = new BlockExpand(725, 125, 150, world.getCam(), player);
        e1.setSpeed(5);
        expandBlocks = new ArrayList<BlockExpand>();
        expandBlocks.add(e1);

        //regular walls
        Wall rWall1 = new Wall(500, 0, 50, 700, world.getCam());
        // These are a vertical and a horizontal wall crossing at x 500–550, y 330–380.
        Wall rWall2 = new Wall(0, 330, 1200, 50, world.getCam());
        wallRegular = new ArrayList<Wall>();
        wallRegular.add(rWall1);
        wallRegular.add(rWall2);

        // portals
        Portal b1 = new Portal(30, 250, myGame.getWorld().getCam());
        Portal b2 = new Portal(570, 400, myGame.getWorld().getCam());
        Portal b3 = new Portal(950, 70, myGame.getWorld().getCam());
        Portal b4 = new Portal(30, 405, myGame.getWorld().getCam());
        // portals assign ids
        b1.setPortalId(0);
        b1.setTeleportId(1);
        b2.setPortalId(1);
        b2.setTeleportId(2);
        b3.setPortalId(1);
        b3.setTeleportId(3);
        b4.setPortalId(1);
        b4.setTeleportId(0);
        portals = new ArrayList<Portal>();
        portals.add(b1);
        portals.add(b2);
        portals.add(b3);
        portals.add(b4);

        // reset game variables to default
        resetGame();
    }

    //getter & setters
    public int getStarCount() {
        return starCount;
    }

    /**
     * Called once per star on its first overlap; the exit needs five of these calls to complete
     * the level.
     */
    public void incStarCount() {
        starCount++;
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
