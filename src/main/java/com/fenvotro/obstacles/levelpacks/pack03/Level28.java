/*
 * Runs one timed maze level as a libGDX screen. The constructor counts an attempt, builds the
 * level's objects and may load or show an interstitial ad. Each render frame then ticks a
 * 30-second countdown, draws every object and tests the player against it, and drives a white
 * curtain whose height is the counter field. The world's closeScreen flag, the counter and
 * gameOver tie these steps together: any death or exit sets them, the curtain closes, and
 * gameOver() either records the result and moves on or restarts this level.
 */
package com.fenvotro.obstacles.levelpacks.pack03;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockDead;
import com.fenvotro.obstacles.gameobjects.BlockSpring;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Door;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Key;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.Wall;
import com.fenvotro.obstacles.gameobjects.WallRotate;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level28 implements Screen {

    // define this object!
    private Obstacles myGame;

    // define game useful variables
    private GameWorld world;
    /**
     * Shared player object taken from the world; resetGame() moves it back to the start.
     */
    private Player player;
    private Exit exit;
    private List<Star> stars;
    private List<Key> keys;
    /**
     * Indexed by key id: a Key with id n opens doorLocked.get(n), so ids must stay within this
     * list's size.
     */
    private List<Door> doorLocked;
    private List<BlockDead> deadBlocks;
    private List<BlockSpring> springBlocks;
    private List<Wall> wallRegular;
    private List<WallRotate> wallRotate;
    private List<ButtonControl> controlButtons;
    private int levelPack;
    private int level;
    /**
     * Seconds left, shown by drawUI() and lowered by the task scheduled in render().
     */
    private int timer;
    /**
     * Height in pixels of the white curtain drawn in closeScreen(); it starts at 680, shrinks to
     * open the view and grows past 1500 to close it.
     */
    private int counter;
    private int starCount;
    private boolean gameOver, levelComplete;

    public Level28(Obstacles game) {

        // define this object!
        this.myGame = game;

        // These two numbers form the preferences keys used in gameOver(), for example "level3_8"
        // and "level3_8_stars".
        this.levelPack = 3;
        this.level = 8;
        this.timer = 30;
        this.counter = 680;
        this.starCount = 0;
        this.gameOver = false;
        this.levelComplete = false;

        // Track the screen view
        myGame.getWorld().getInterface().trackScreenView(this.levelPack, this.level);

        // Increment the number of attempts on this level pack
        myGame.getWorld().incStats(this.levelPack, myGame.getWorld().getStats(this.levelPack) + 1);

        // Init all Game Objects here
        initGameObjects();

        // Handle the game service
        myGame.getWorld().handleGameService();

        // Must run after initGameObjects(), because that method is what assigns the world field
        // used from here on.
        controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();

        // The ad is loaded once, when the attempt count reaches the load interval, and the flag
        // stops it from loading again on later attempts.
        if (world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
            world.getInterface().loadInterstitialAd();
            world.setAdLoaded(true);
        }

        // At the show interval the attempts are reset and the loaded flag cleared, so the cycle of
        // loading and showing starts over.
        if (world.getAttemps() == Constants.AD_INTERVALS) {
            world.getInterface().showInterstitialAd();
            world.resetAttemps();
            world.setAdLoaded(false);
        }
    }

    @Override
    public void render(float runTime) {
        // Here we will draw all the necessary game objects

        // Clear the view
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // Clears to black before the full-screen background is drawn over it.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // First Draw the background
        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.bg_red, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
        world.getBatch().end();

        // Handle the timer
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // render() schedules a new task every frame, so the first task to fire clears all
                // pending ones; this keeps the countdown at about one step per second, not one per
                // frame.
                Timer.instance().clear();

                // The count stops at 1: with timer at 1 the next tick ends the game, so the shown
                // value runs from 30 down to 1. The first tick also turns touch input on.
                if (timer > 1) {
                    if (!myGame.getWorld().isTouchActive()) {
                        myGame.getWorld().setTouchActive(true);
                    }
                    timer--;
                }
                else {
                    gameOver = true;
                    myGame.getWorld().setCloseScreen(true);
                    myGame.getWorld().setTouchActive(false);
                }
            }
        }, 1 /* delay */);

        // Leaving the play area by more than 50 pixels left or below, or going past the right or
        // top edge, kills the player; the gameOver check keeps the sound from repeating every
        // frame.
        if ((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) && !gameOver) {
            if (world.isSoundOn()) {
                AssetLoader.fx_die.play();
            }
            gameOver = true;
            myGame.getWorld().setCloseScreen(true);
        }

        drawUI();
        // The player moves before the checks below, so every collision test uses this frame's
        // position.
        player.update();

        if (!exit.isCollected() && !gameOver) {
            exit.draw();
            // Did player collided with the exit door?
            if (Intersector.overlaps(player.getColision(), exit.getColision())) {
                exit.collect(true);
                gameOver = true;

                // Reaching the exit always ends the run, but it counts as complete only with all 5
                // stars; with 4 stars it plays the death sound and the level restarts.
                if (getStarCount() == 5) {
                    levelComplete = true;
                }
                else {
                    if (world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }
                }
                myGame.getWorld().setCloseScreen(true);
            }
        }

        for (Star star: stars) {
            if (!star.isCollected()) {
                star.draw();
                // Did player collided with any star?
                if (!gameOver && Intersector.overlaps(player.getColision(), star.getColision())) {
                    incStarCount();
                    star.collect(true);
                    if (world.isSoundOn()) {
                        AssetLoader.fx_collect.play();
                    }
                }
            }
        }

        if (deadBlocks != null) {
            for (BlockDead deadBlock: deadBlocks) {
                deadBlock.draw();
                // Did player collided with any of dead blocks?
                if (Intersector.overlaps(player.getColision(), deadBlock.getColision()) && !gameOver) {
                    if (world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        if (keys != null) {
            for (Key key: keys) {
                if (!key.isCollected()) {
                    key.draw();
                    // Did player collect a key?
                    if (Intersector.overlaps(player.getColision(), key.getColision())) {
                        key.collect(true);

                        if (world.isSoundOn()) {
                            AssetLoader.fx_unlock.play();
                        }
                        // Opens the door whose list index equals this key's id; key1 has id 0, so
                        // it opens door1.
                        doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
                    }
                }
            }
        }

        if (doorLocked != null) {
            for (Door door: doorLocked) {
                door.draw();
                // Did player touched a locked door?
                if (door.getColision() && !gameOver) {
                    if (world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        if (springBlocks != null) {
            for (BlockSpring crossBlock: springBlocks) {
                crossBlock.draw();
                // Did player collided with a Spring Blocker?
                if (crossBlock.getColision() && !gameOver) {
                    if (world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        if (wallRegular != null) {
            for (Wall rWall: wallRegular) {
                rWall.draw();
                // Did player collided with a regular wall?
                if (Intersector.overlaps(player.getColision(), rWall.getColision()) && !gameOver) {
                    if (world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        if (wallRotate != null) {
            for (WallRotate rWall: wallRotate) {
                rWall.draw();
                // Did player collided with a rotating wall?
                if (rWall.getColision() && !gameOver) {
                    if (world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        // Close the current screen
        closeScreen();

        // If is gameOver go to gameOver Method
        if (gameOver) {
            gameOver();
        }
    }

    /**
     * Draws the countdown and then the touch control buttons; each button receives the batch to
     * draw with.
     */
    public void drawUI() {

        // Draw the timer
        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
        // The count is drawn just right of the 50 by 50 timer icon at x 920.
        AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
        world.getBatch().end();

        // Draw on screen the Control buttons
        for (ButtonControl button: controlButtons) {
            button.draw(world.getBatch());
        }
    }

    /**
     * Moves the curtain by 30 pixels per frame. When closing, once the counter passes 1500 it
     * plays the close sound and clears the flag, and with no level queued (load level -1) it
     * switches to screen 501. When opening, from 680 it takes 23 frames to reach -10, where it
     * stops.
     */
    public void closeScreen() {
        if (world.getCloseScreen()) {
            counter += 30;
            if (counter > 1500) {
                if (world.isSoundOn()) {
                    AssetLoader.fx_close.play();
                }
                myGame.getWorld().setCloseScreen( false);

                // No level to load
                if (world.getLoadLevel() == -1) {
                    myGame.getGameState().setGameScreen(501);
                }
            }
        }
        // Open the screen
        else if (counter >= 0) {
            counter -= 30;
        }

        world.getBatch().begin();

        // The white rectangle rises from the bottom with height counter, covering the level as it
        // grows.
        world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);

        // Draw the number of attemps
        if (gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
            String stats = "" + world.getStats(world.getLevelPack());
            // Subtracting half the text width centres the number on x 510.
            AssetLoader.font_extra_large_pack3.draw(myGame.getWorld().getBatch(), stats, 510 - AssetLoader.font_extra_large_pack3.getBounds(stats).width / 2, 250);
        }

        world.getBatch().end();
    }

    /**
     * Runs every frame once gameOver is set. Its own 30-pixel step adds to the step in
     * closeScreen(), so while closeScreen is also set the counter rises 60 per frame and passes
     * 1500 within about 14 frames from 680.
     */
    public void gameOver() {

        counter += 30;

        if (counter > 1500) {
            // Check if level was completed or not
            if (levelComplete) {
                // Check if level was completed before
                if (AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
                    // Check if the current stars are more than the old stars on this level to update
                    if (getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars")) {
                        world.updateLevelStars(levelPack, level, getStarCount());
                    }
                }
                // Level was completed for the first time
                else {
                    world.levelComplete(levelPack, level, getStarCount());
                }

                // Leaves the pack, next level number and stars from this run in the world before
                // switching to screen 502.
                world.setLevelPack(levelPack);
                world.setLoadLevel(level + 1);
                world.setCurrStars(getStarCount());
                world.setCloseScreen(false);
                myGame.getGameState().setGameScreen(502);
            }
            else { // Player didn't completed the level, so reset the game
                // A failed run restores this screen's state, counts the attempt for the ad cycle
                // and switches to screen 28.
                resetGame();
                world.incAttemps();
                myGame.getGameState().setGameScreen(28);
            }
        }
    }

    /**
     * Puts the player at (30, 320), inside the corridor between the walls at y 250 to 300 and y
     * 370 to 420, and restores the countdown, curtain and flags. Touch input stays off until the
     * first countdown tick turns it on.
     */
    public void resetGame() {
        // Reset the Game
        player.setX(30);
        player.setY(320);
        exit.collect(false);

        timer = 30;
        counter = 680;
        starCount = 0;
        gameOver = false;
        levelComplete = false;

        // Loadscreen Settings
        world.setCloseScreen(false);

        myGame.getWorld().setTouchActive(false);
    }

    /**
     * Assigns world and player first, because every object below takes the world's batch or
     * camera, and door, spring and rotating wall also keep the player. Each object list is rebuilt
     * with new objects on every call.
     */
    public void initGameObjects() {
        // Init Objects here

        this.world = myGame.getWorld();
        this.player = world.getPlayer();
        // The exit sits between the walls at y 110 and y 500, behind door1, whose key lies at x
        // 960.
        this.exit = new Exit(525, 310, 50, 50, world.getBatch());

        Star star1 = new Star(830, 100, 50, 50, world.getBatch());
        Star star2 = new Star(50, 150, 50, 50, world.getBatch());
        Star star3 = new Star(50, 450, 50, 50, world.getBatch());
        Star star4 = new Star(230, 580, 50, 50, world.getBatch());
        Star star5 = new Star(830, 500, 50, 50, world.getBatch());

        stars = new ArrayList<Star>();
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);

        Key key1 = new Key(960.0f, 310.0f, myGame.getWorld().getBatch());
        key1.setKeyId(0);

        keys = new ArrayList<Key>();
        keys.add(key1);

        // Location value 4 and key id 0 pair this door with key1.
        Door door1 = new Door(450, 230, world.getCam(), player);
        door1.setKeyId(0);
        door1.setDoorLocation(4);

        doorLocked = new ArrayList<Door>();
        doorLocked.add(door1);

        // Deadly blocks at x 710 stacked at the bottom and top edges, above and below the walls
        // rWall9 and rWall10.
        BlockDead dBlock1 = new BlockDead(710, 3, 50, 50, world.getCam());
        BlockDead dBlock2 = new BlockDead(710, 55, 50, 50, world.getCam());
        BlockDead dBlock3 = new BlockDead(710, 560, 50, 50, world.getCam());
        BlockDead dBlock4 = new BlockDead(710, 615, 50, 50, world.getCam());

        deadBlocks = new ArrayList<BlockDead>();
        deadBlocks.add(dBlock1);
        deadBlocks.add(dBlock2);
        deadBlocks.add(dBlock3);
        deadBlocks.add(dBlock4);

        BlockSpring spring1 = new BlockSpring(150, 550, world.getCam(), player);

        springBlocks = new ArrayList<BlockSpring>();
        springBlocks.add(spring1);

        // Walls starting at x -100 and 435 wide reach x 335, forming a corridor open to the left
        // edge.
        Wall rWall1 = new Wall(-100, 250, 435, 50, world.getCam());
        Wall rWall2 = new Wall(-100, 370, 435, 50, world.getCam());

        Wall rWall3 = new Wall(335, 115, 50, 185, world.getCam());
        Wall rWall4 = new Wall(335, 370, 50, 130, world.getCam());

        Wall rWall5 = new Wall(335, 110, 180, 50, world.getCam());
        Wall rWall6 = new Wall(335, 500, 180, 50, world.getCam());

        Wall rWall7 = new Wall(575, 110, 185, 50, world.getCam());
        Wall rWall8 = new Wall(575, 500, 185, 50, world.getCam());

        Wall rWall9 = new Wall(710, 125, 50, 170, world.getCam());
        Wall rWall10 = new Wall(710, 375, 50, 165, world.getCam());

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

        WallRotate rotWall1 = new WallRotate(765, 245, world.getCam(), player);

        wallRotate = new ArrayList<WallRotate>();
        wallRotate.add(rotWall1);

        // Ends setup with the same reset used after a failed run, so a fresh screen starts at
        // timer 30 and counter 680.
        resetGame();
    }

    public int getStarCount() {
        return starCount;
    }

    public void incStarCount() {
        this.starCount++;
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        // Leaving this screen calls dispose(), which releases nothing because it is empty.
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
