/*
 * One timed level screen for a libGDX game: the constructor builds the scene, and each render
 * frame draws it, checks the player against every object, then runs the overlay animation and,
 * once the round has ended, the end-of-round logic. The gameOver flag is the main shared state:
 * most collision branches only set it once, and when it is set gameOver() runs every frame until
 * the counter passes 1500. The counter and the world's close-screen flag work together to drive a
 * white overlay that slides over the play area before the screen changes. The 30-second countdown
 * runs through the libGDX Timer and can end the round on its own.
 */
package com.fenvotro.obstacles.levelpacks.pack04;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockCircle;
import com.fenvotro.obstacles.gameobjects.BlockDead;
import com.fenvotro.obstacles.gameobjects.BlockMove;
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
 * Screen for pack 4, level 9; all level objects are built in initGameObjects and only read or
 * toggled afterwards.
 */
public class Level39 implements Screen {

    // Variables
    private Obstacles myGame;

    /**
     * Together with level, this forms the preference keys "level4_9" and "level4_9_stars" used
     * when saving results.
     */
    private int levelPack;
    private int level;
    /**
     * Seconds left, shown by drawUI; the Timer task in render lowers it.
     */
    private int timer;
    /**
     * Height in pixels of the white overlay drawn by closeScreen; it grows while the screen is
     * closing and shrinks toward zero otherwise.
     */
    private int counter;
    private int starCount;

    /**
     * Once true, collisions no longer end the round again, and gameOver() is called every frame.
     */
    private boolean gameOver;
    private boolean levelComplete;

    private Player player;
    private Exit exit;

    private GameWorld world;

    /**
     * Taken from the current input processor, which must be an InputHandler or the cast in the
     * constructor throws.
     */
    private List<ButtonControl> controlButtons;

    // Objects
    private List<BlockCircle> circleBlocks;

    // Stars
    private List<Star> stars;

    // Keys
    private List<Key> keys;

    // Portals
    private List<Portal> portals;

    // Doors
    private List<Door> doorLocked;

    // Blocks
    private List<BlockDead> deadBlocks;

    // Movable Blocks
    private List<BlockMove> movingBlocks;

    // Walls
    private List<Wall> wallRegular;

    public Level39(Obstacles game) {
        myGame = game;
        levelPack = 4;
        level = 9;
        timer = 30; // Set time factor
        counter = 680;
        starCount = 0;
        gameOver = false;
        levelComplete = false;

        // Track screen view
        myGame.getWorld().getInterface().trackScreenView(levelPack, level);
        // Track stats
        myGame.getWorld().incStats(levelPack, (myGame.getWorld().getStats(levelPack) + 1));

        // Must run before the ad checks below, because the world field is first assigned inside
        // initGameObjects.
        initGameObjects();
        myGame.getWorld().handleGameService();
        controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();

        // The ad is loaded once when the attempt count reaches the load interval; the adLoaded
        // flag stops it loading again on later constructions.
        if (world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
            world.getInterface().loadInterstitialAd();
            world.setAdLoaded(true);
        }

        // At the show interval the ad is shown, and the attempt count and loaded flag are cleared
        // so the cycle starts again.
        if (world.getAttemps() == Constants.AD_INTERVALS) {
            world.getInterface().showInterstitialAd();
            world.resetAttemps();
            world.setAdLoaded(false);
        }
    }

    @Override
    public void render(float runTime) {

        // Fill background
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.bg_green, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
        world.getBatch().end();

        // Decrease timer by 1
        Timer.schedule(new Timer.Task() {

            @Override
            public void run() {
                Timer.instance().clear();
                // The check is timer > 1, so the display counts 30 down to 1 and the next tick
                // ends the round; this end plays no sound. The first tick also turns touch back on
                // after resetGame turned it off.
                if (timer > 1) {
                    if (!myGame.getWorld().isTouchActive())
                        myGame.getWorld().setTouchActive(true);
                    timer--;
                } else {
                    gameOver = true;
                    myGame.getWorld().setCloseScreen(true);
                    myGame.getWorld().setTouchActive(false);
                }
            }

        }, 1);

        // Check for player position
        if (player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) {
            // Leaving the area by more than 50 pixels on the left or top, or going past the width
            // or height, counts as a death.
            if (!gameOver) {
                if (world.isSoundOn()) AssetLoader.fx_die.play();
                gameOver = true;
                myGame.getWorld().setCloseScreen(true);
            }
        }

        drawUI();

        player.update();

        // Reaching the exit always ends the round; only with all five stars does it count as
        // complete, otherwise the death sound plays and the level restarts.
        if (!exit.isCollected()) {
            if (!gameOver) {

                exit.draw();

                // Check for exit and player collision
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
        }

        // Collected stars are no longer drawn, and no star can be picked up once the round has
        // ended.
        for (Star star : stars) {

            if (!star.isCollected()) {

                star.draw();

                if (!gameOver) {

                    // Check for player and star colision
                    if (Intersector.overlaps(player.getColision(), star.getColision())) {
                        incStarCount();
                        star.collect(true);
                        if (world.isSoundOn()) AssetLoader.fx_collect.play();
                    }

                }

            }
        }

        if (movingBlocks != null) {
            for (BlockMove block : movingBlocks) {

                // Moving blocks are advanced through update() rather than draw(); touching one
                // ends the round.
                block.update();

                // Check for player and block colision
                if (Intersector.overlaps(player.getColision(), block.getColision())) {
                    if (!gameOver) {
                        if (world.isSoundOn()) AssetLoader.fx_die.play();
                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;
                    }
                }
            }
        }

        if (circleBlocks != null) {
            for (BlockCircle block : circleBlocks) {

                block.draw();

                // Check for player and block colision
                if (block.getColision()) {
                    if (!gameOver) {
                        if (world.isSoundOn()) AssetLoader.fx_die.play();
                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;
                    }
                }
            }
        }

        if (deadBlocks != null) {
            for (BlockDead deadBlock : deadBlocks) {

                deadBlock.draw();

                // Check for player and block colision
                if (Intersector.overlaps(player.getColision(), deadBlock.getColision())) {
                    if (!gameOver) {
                        if (world.isSoundOn()) AssetLoader.fx_die.play();
                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;
                    }
                }

            }
        }

        if (keys != null) {
            for (Key key : keys) {

                // Keys can still be collected after the round ends, because this loop does not
                // check gameOver.
                if (!key.isCollected()) {

                    key.draw();

                    // Check for player and key colision
                    if (Intersector.overlaps(player.getColision(), key.getColision())) {
                        key.collect(true);
                        if (world.isSoundOn()) AssetLoader.fx_unlock.play();
                        // The key id is used as an index into doorLocked, so it must lie between 0
                        // and 2. For example, key1 has id 1 and opens door2 at (695, 30).
                        doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
                    }

                }
            }
        }

        if (doorLocked != null) {
            for (Door door : doorLocked) {

                door.draw();

                // Check for player and door colision
                if (door.getColision()) {
                    if (!gameOver) {
                        if (world.isSoundOn()) AssetLoader.fx_die.play();
                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;
                    }
                }
            }
        }

        if (wallRegular != null) {
            for (Wall rWall : wallRegular) {

                rWall.draw();

                // Check for player and wall colision
                if (Intersector.overlaps(player.getColision(), rWall.getColision())) {
                    if (!gameOver) {
                        if (world.isSoundOn()) AssetLoader.fx_die.play();
                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;
                    }
                }

            }
        }

        // The portals form the cycle 0→1→2→0. Entering an active portal moves the player onto its
        // target and turns the target off, so landing there does not send the player on at once.
        for (Portal portal : portals) {

            portal.draw();

            // Check for portal and player colision
            if (Intersector.overlaps(player.getColision(), portal.getColision())) {
                // The teleport happens after this frame's other collision checks, so the new
                // position is tested on the next frame.
                if (portal.isActive()) {
                    if (world.isSoundOn()) AssetLoader.fx_portal.play();
                    player.setX(portals.get(portal.getTeleportId()).getX());
                    player.setY(portals.get(portal.getTeleportId()).getY());
                    portals.get(portal.getTeleportId()).setActive(false);
                }
            } else {
                // Reactivate the target portal once the player has left it
                if (!Intersector.overlaps(player.getColision(), portals.get(portal.getTeleportId()).getColision())) {
                    // A portal's target becomes active again only when the player touches neither
                    // that portal nor the target.
                    portals.get(portal.getTeleportId()).setActive(true);
                }
            }

        }

        // Close current screen
        closeScreen();

        // Check for game over
        if (gameOver)
            gameOver();

    }

    public void drawUI() {
        world.getBatch().begin();
        // Timer icon at (920, 10), with the number drawn just to its right.
        world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
        AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
        world.getBatch().end();
        for (ButtonControl button : controlButtons) button.draw(world.getBatch());
    }

    /**
     * While the world's close flag is set, the overlay grows by 30 per frame. When it passes 1500,
     * the close sound plays, the flag is cleared, and screen 501 is opened if the world's load
     * level is -1. Otherwise the overlay shrinks by 30 per frame. Starting from 680, it stops at
     * -10 because the check is >= 0 before the subtraction.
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
            if (counter >= 0)
                counter -= 30;
        }
        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
        if (gameOver) {
            // After a lost round, and while the pack has fewer than 50 stars, this shows the
            // pack's play count (raised by one in the constructor), centred on x = 510 by
            // subtracting half the text width.
            if (!levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
                String stats = "" + world.getStats(world.getLevelPack());
                AssetLoader.font_extra_large_pack4.draw(myGame.getWorld().getBatch(), stats, 510 - AssetLoader.font_extra_large_pack4.getBounds(stats).width / 2, 250);
            }
        }
        world.getBatch().end();
    }

    public void gameOver() {

        // This runs after closeScreen in the same frame, so during a game over the counter rises
        // by 60 per frame. From a fully open overlay at -10: after 26 frames, closeScreen sees
        // 1520 and clears the flag, and this method sees 1550 and acts in that same frame.
        counter += 30;

        if (counter > 1500) {
            if (levelComplete) {

                // A stored value of 1 means the level was already completed; in that case only a
                // higher star count is saved. Otherwise the level is recorded as complete with its
                // stars.
                if (AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
                    // Update stars earned
                    if (getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars")) {
                        world.updateLevelStars(levelPack, level, getStarCount());
                    }
                } else {
                    // Save level as completed
                    world.levelComplete(levelPack, level, getStarCount());
                }

                // Set current level and star count
                world.setLevelPack(levelPack);
                // The next level number and the stars earned are handed to the world for the stats
                // screen, 502.
                world.setLoadLevel(level + 1);
                world.setCurrStars(getStarCount());
                world.setCloseScreen(false);

                // Go to level stats
                myGame.getGameState().setGameScreen(502);

            } else {
                // On failure the attempt count goes up, which feeds the ad intervals in the
                // constructor, and screen 39 is requested.
                resetGame();
                world.incAttemps();
                myGame.getGameState().setGameScreen(39);
            }
        }

    }

    public void resetGame() {
        // Restores the start position and round state. The overlay restarts at 680 px and
        // retracts, and touch stays off until the first timer tick.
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
     * Assigns world and player first, because everything else here and in the constructor depends
     * on them.
     */
    public void initGameObjects() {
        world = myGame.getWorld();
        player = world.getPlayer();
        exit = new Exit(500, 300, 50, 50, world.getBatch());
        Star star1 = new Star(180, 150, 50, 50, world.getBatch());
        Star star2 = new Star(180, 480, 50, 50, world.getBatch());
        Star star3 = new Star(940, 110, 50, 50, world.getBatch());
        Star star4 = new Star(940, 510, 50, 50, world.getBatch());
        Star star5 = new Star(355, 300, 50, 50, world.getBatch());
        stars = new ArrayList<>();
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);

        Key key1 = new Key(430, 440, myGame.getWorld().getBatch());
        Key key2 = new Key(560, 165, myGame.getWorld().getBatch());
        Key key3 = new Key(560, 440, myGame.getWorld().getBatch());
        key1.setKeyId(1);
        // Key ids do not follow creation order: key2 opens door1 and key1 opens door2.
        key2.setKeyId(0); key3.setKeyId(2);
        keys = new ArrayList<>(); keys.add(key1); keys.add(key2); keys.add(key3);

        Door door1 = new Door(420, 225, world.getCam(), player);
        Door door2 = new Door(695, 30, world.getCam(), player);
        Door door3 = new Door(695, 435, world.getCam(), player);
        door1.setKeyId(0); door1.setDoorLocation(3);
        door2.setKeyId(1); door2.setDoorLocation(3);
        door3.setKeyId(2); door3.setDoorLocation(3);
        doorLocked = new ArrayList<>();
        doorLocked.add(door1); doorLocked.add(door2); doorLocked.add(door3);

        BlockDead dBlock1 = new BlockDead(560, 30, 50, 50, world.getCam());
        BlockDead dBlock2 = new BlockDead(625, 30, 50, 50, world.getCam());
        BlockDead dBlock3 = new BlockDead(560, 585, 50, 50, world.getCam());
        BlockDead dBlock4 = new BlockDead(625, 585, 50, 50, world.getCam());
        deadBlocks = new ArrayList<>();
        deadBlocks.add(dBlock1); deadBlocks.add(dBlock2); deadBlocks.add(dBlock3); deadBlocks.add(dBlock4);

        BlockMove mBlock1 = new BlockMove(355, 630, 50, 50, 20, world.getCam());
        movingBlocks = new ArrayList<>(); movingBlocks.add(mBlock1);

        // Two vertical walls at x = 495 leave a gap between y = 250 and y = 420, where the exit
        // sits; the third wall divides the right side horizontally.
        Wall rWall1 = new Wall(495, 0, 50, 250, world.getCam());
        Wall rWall2 = new Wall(495, 420, 50, 300, world.getCam());
        Wall rWall3 = new Wall(580, 300, 450, 50, world.getCam());
        wallRegular = new ArrayList<>();
        wallRegular.add(rWall1); wallRegular.add(rWall2); wallRegular.add(rWall3);

        Portal portal1 = new Portal(430, 160, myGame.getWorld().getCam());
        Portal portal2 = new Portal(770, 100, myGame.getWorld().getCam());
        Portal portal3 = new Portal(770, 510, myGame.getWorld().getCam());
        portal1.setPortalId(0); portal1.setTeleportId(1);
        portal2.setPortalId(1); portal2.setTeleportId(2);
        portal3.setPortalId(2); portal3.setTeleportId(0);
        portals = new ArrayList<>();
        portals.add(portal1); portals.add(portal2); portals.add(portal3);

        BlockCircle circleBlock1 = new BlockCircle(90, 40, 200, myGame.getWorld().getCam(), player);
        BlockCircle circleBlock2 = new BlockCircle(90, 380, 200, myGame.getWorld().getCam(), player);
        circleBlock1.setSpeed(5); circleBlock1.setDirection(1);
        circleBlock2.setSpeed(5); circleBlock2.setDirection(2);
        circleBlocks = new ArrayList<>();
        circleBlocks.add(circleBlock1); circleBlocks.add(circleBlock2);

        // Called last, so it overwrites the timer, counter and flags set earlier in the
        // constructor.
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
     * hide() forwards to dispose(), which currently does nothing.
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
