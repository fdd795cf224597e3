/*
 * Runs one timed level: the constructor counts the visit, builds a fixed layout of exit, five
 * stars, hazards and wall doors around the shared player, and may load or show an interstitial ad.
 * Each frame, render draws the background, ticks a countdown, updates the player and tests every
 * object for overlap. Touching a hazard, leaving the screen, running out of time or reaching the
 * exit sets gameOver together with the shared close-screen flag. A white overlay whose height is
 * counter then grows past 1500, after which the level is either recorded and the next one
 * requested, or the state is reset and this screen requested again.
 */
package com.fenvotro.obstacles.levelpacks.pack02;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockDead;
import com.fenvotro.obstacles.gameobjects.BlockRotateLeft;
import com.fenvotro.obstacles.gameobjects.BlockRotateRight;
import com.fenvotro.obstacles.gameobjects.BlockSpring;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.WallDoor;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level11 implements Screen{

    // Objects
    private Obstacles myGame;
    /**
     * Taken from GameWorld rather than created here, so its position persists between screens and
     * resetGame must reposition it.
     */
    private Player player;
    private Exit exit;
    private List<Star> stars;
    private List<BlockDead> deadBlocks;
    /**
     * Each wall door is tested through two separate collision shapes, a top one and a bottom one.
     */
    private List<WallDoor> walldoor;
    private List<BlockSpring> springBlocks;
    private List<BlockRotateRight> rotatingRightBlocks;
    private List<BlockRotateLeft> rotatingLeftBlocks;

    // Control Buttons
    private List<ButtonControl> controlButtons;
    private GameWorld world;


    // Counters and Loaders
    private int levelPack, level;
    /**
     * timer is the seconds left on the countdown; counter is the height in pixels of the white
     * overlay drawn in closeScreen; starCount is how many stars were touched in this run.
     */
    private int timer, counter, starCount;
    /**
     * gameOver stops any further collision from scoring or killing, and levelComplete chooses
     * between advancing and retrying once the overlay has filled.
     */
    private boolean gameOver, levelComplete;

    public Level11(Obstacles game) {
        // Initial values
        myGame = game;
        // These two values form the preference keys and stats slots used in gameOver, e.g.
        // "level2_1" and "level2_1_stars".
        levelPack = 2;
        level = 1;
        timer = 30;
        // Starting at 680 means the overlay first covers the screen height and then shrinks away
        // as the level opens.
        counter = 680;
        starCount = 0;
        gameOver = false;
        levelComplete = false;

        myGame.getWorld().getInterface().trackScreenView(levelPack, level);
        // Adds one to this pack's stored stats count; closeScreen draws that count as the attempt
        // number after a failed run.
        myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);



        // Init game objects
        initGameObjects();
        // Runs after initGameObjects, because world is assigned inside it and is used by the ad
        // checks below.
        myGame.getWorld().handleGameService();

        // Get Control Buttons
        controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();

        // Load ads
        if (world.getAttemps() == Constants.AD_INTERVALS_LOAD && world.isAdLoaded() == false) {
            world.getInterface().loadInterstitialAd();
            world.setAdLoaded(true);
        }
        // Once the count reaches AD_INTERVALS the ad is shown and both the counter and the loaded
        // flag are cleared, so the cycle starts over.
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
        world.getBatch().draw(AssetLoader.bg_orange, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
        world.getBatch().end();



        // A new one-second task is scheduled on every frame. The first one to fire clears every
        // pending task in the shared Timer instance, so the countdown drops by about one per
        // second rather than once per frame.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                Timer.instance().clear();
                // From 30 the countdown reaches 1 after 29 ticks, and the next tick ends the run.
                // The same tick also turns touch input back on after resetGame switched it off.
                if (timer > 1) {
                    if(!myGame.getWorld().isTouchActive()) {
                        myGame.getWorld().setTouchActive(true);
                    }
                    timer --;
                } else {
                    gameOver = true;
                    myGame.getWorld().setCloseScreen(true);
                    myGame.getWorld().setTouchActive(false);
                }
            }
        }, 1);

        // The margin is 50 pixels past the left and bottom edges, but the player fails as soon as
        // it passes the right or top edge.
        if ((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) && gameOver == false) {
            if (world.isSoundOn()) {
                AssetLoader.fx_die.play();
            }
            gameOver = true;
            myGame.getWorld().setCloseScreen(true);
        }




        // Draw user interface
        drawUI();

        // Paint player
        player.update();

        // Paint exit
        if (!exit.isCollected()) {
            if (!gameOver) {
                exit.draw();
                // This runs before the star loop, so a star touched in the same frame as the exit
                // is not counted, since gameOver is already true.
                if (Intersector.overlaps(player.getColision(), exit.getColision())) {
                    exit.collect(true);
                    gameOver = true;
                    // Only all five stars count as a win; reaching the exit with fewer plays the
                    // death sound and leads to a retry.
                    if (getStarCount() == 5) {
                        levelComplete = true;
                    } else if (world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }

                    myGame.getWorld().setCloseScreen(true);
                }
            }
        }

        // Draw stars
        for (Star star : stars) {
            if (!star.isCollected()) {
                star.draw();
                // A star is counted once, because collect(true) makes isCollected skip it on later
                // frames.
                if (!gameOver && Intersector.overlaps(player.getColision(), star.getColision())) {
                    incStarCount();
                    star.collect(true);
                    if (world.isSoundOn()) {
                        AssetLoader.fx_collect.play();
                    }
                }
            }
        }

        // Draw death blocks
        if (deadBlocks != null) {
            for (BlockDead deadBlock : deadBlocks) {
                deadBlock.draw();
                if (Intersector.overlaps(player.getColision(), deadBlock.getColision()) && gameOver == false) {
                    if (world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        // Draw a rotating blocks
        if (rotatingRightBlocks != null) {
            for (BlockRotateRight rotatingBlock : rotatingRightBlocks) {
                rotatingBlock.draw();
                if (Intersector.overlaps(player.getColision(), rotatingBlock.getColision()) && gameOver == false) {
                    if (world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        // Draw a rotating blocks
        if (rotatingLeftBlocks != null) {
            for (BlockRotateLeft rotatingBlock : rotatingLeftBlocks) {
                rotatingBlock.draw();
                if (Intersector.overlaps(player.getColision(), rotatingBlock.getColision()) && gameOver == false) {
                    if (world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        // Draw spring blocks
        if (springBlocks != null) {
            for (BlockSpring crossBlock : springBlocks) {
                crossBlock.draw();
                // Unlike the other hazards, the spring block decides the hit on its own, using the
                // player it received in initGameObjects.
                if (gameOver == false && crossBlock.getColision()) {
                    if (world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        // Draw a wall doors
        if (walldoor != null) {
            for (WallDoor dWall : walldoor) {
                dWall.draw();
                if (Intersector.overlaps(player.getColision(), dWall.getColisionTop()) && gameOver == false) {
                    if (world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
                // Top and bottom are tested separately, and the gameOver check stops the second
                // test from playing the sound a second time.
                if (Intersector.overlaps(player.getColision(), dWall.getColisionBottom()) && gameOver == false) {
                    if (world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }
                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        // Close screen
        closeScreen();

        // Game over. Reset or go to next level
        if (gameOver) {
            // While the close flag is also set, closeScreen and gameOver each add 30, so the
            // overlay grows by 60 per frame. From -10 it passes 1500 after 26 frames (1550).
            gameOver();
        }
    }

    public void drawUI() {
        // Draw timer
        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
        // The digits sit just to the right of the 50 by 50 timer icon drawn at x 920.
        AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 970 + 3, 10 + 12);
        world.getBatch().end();

        // Draw control buttons
        for (ButtonControl button : controlButtons) {
            button.draw(world.getBatch());
        }

    }

    // Screen Manager
    public void closeScreen() {
        // Fade in and close
        if (world.getCloseScreen()) {
            // Once counter passes 1500 the close flag is cleared. The next screen is requested
            // here only when no level is queued to load (-1).
            counter += 30;
            if (counter > 1500) {
                if (world.isSoundOn()) {
                    AssetLoader.fx_close.play();
                }
                myGame.getWorld().setCloseScreen(false);
                if (world.getLoadLevel() == -1) {
                    myGame.getGameState().setGameScreen(501);
                }
            }
        } else {
            // Open and fade out
            if (counter >= 0) {
                // Stops at the first value below zero: from 680 in steps of 30 it ends at -10
                // after 23 frames.
                counter -= 30;
            }
        }
        // Draw screen with current parameters
        world.getBatch().begin();

        // Draw white background and attempt count
        world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);
        // Shown only after a failed run, while the pack's stars are under 50; the width is
        // subtracted to center the text on x 510.
        if (gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
            String stats = "" + world.getStats(world.getLevelPack());
            AssetLoader.font_extra_large_pack2.draw(myGame.getWorld().getBatch(), stats, 510 - AssetLoader.font_extra_large_pack2.getBounds(stats).width / 2, 250);
        }
        world.getBatch().end();
    }

    // Screen Manager
    public void gameOver() {
        counter += 30;
        if (counter > 1500) {
            if (levelComplete) {
                // A stored value of 1 marks this level as done before, so only a higher star total
                // is written. Otherwise levelComplete records the level for the first time.
                if (AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
                    if (getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars")) {
                        world.updateLevelStars(levelPack, level, getStarCount());
                    }
                } else {
                    world.levelComplete(levelPack, level, getStarCount());
                }

                // Default values
                world.setLevelPack(levelPack);
                // Queues the following level in this pack and passes on the stars earned, then
                // requests screen 502.
                world.setLoadLevel(level + 1);
                world.setCurrStars(getStarCount());

                // Load next level
                world.setCloseScreen(false);
                myGame.getGameState().setGameScreen(502);
            } else {
                // A failed run resets in place, adds an attempt for the ad cycle and requests
                // screen 11.
                resetGame();
                world.incAttemps();
                myGame.getGameState().setGameScreen(11);
            }
        }
    }

    // Reset game
    public void resetGame() {
        // Puts the shared player back at the left start point. Stars are not reset here, so ones
        // collected earlier stay hidden until initGameObjects builds new ones.
        player.setX(30);
        player.setY(320);
        exit.collect(false);
        timer = 30;
        counter = 680;
        starCount = 0;
        gameOver = false;
        levelComplete = false;
        world.setCloseScreen(false);
        // Input stays off until the first countdown tick turns it back on.
        myGame.getWorld().setTouchActive(false);
    }

    // Init game objects
    public void initGameObjects() {

        // Default values
        world = myGame.getWorld();

        // Player
        player = world.getPlayer();

        // Exit
        exit = new Exit(900, 320, 50, 50, world.getBatch());

        // Stars
        Star star1 = new Star(400, 50, 50, 50, world.getBatch());
        Star star2 = new Star(400, 600, 50, 50, world.getBatch());
        Star star3 = new Star(825, 155, 50, 50, world.getBatch());
        Star star4 = new Star(825, 495, 50, 50, world.getBatch());
        Star star5 = new Star(710, 310, 50, 50, world.getBatch());
        // There are exactly five stars, which matches the win check in render that needs a count
        // of 5.
        stars = new ArrayList<Star>();
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);

        // Rotating blocks
        BlockRotateLeft lBlock1 = new BlockRotateLeft(900, 80, 50, 50, world.getCam());
        // Each rotating block is created at a point and then given a speed and distance of 150.
        // The left and right variants are kept in separate lists for the render loops.
        lBlock1.setSpeed(10);
        lBlock1.setDistance(150);
        rotatingLeftBlocks = new ArrayList<BlockRotateLeft>();
        rotatingLeftBlocks.add(lBlock1);

        BlockRotateRight rBlock1 = new BlockRotateRight(750, 425, 50, 50, world.getCam());
        rBlock1.setSpeed(10);
        rBlock1.setDistance(150);
        rotatingRightBlocks = new ArrayList<BlockRotateRight>();
        rotatingRightBlocks.add(rBlock1);

        // Death blocks
        BlockDead block1 = new BlockDead(325, 100, 50, 50, world.getCam());
        BlockDead block2 = new BlockDead(475, 100, 50, 50, world.getCam());
        BlockDead block3 = new BlockDead(325, 550, 50, 50, world.getCam());
        BlockDead block4 = new BlockDead(475, 550, 50, 50, world.getCam());
        deadBlocks = new ArrayList<BlockDead>();
        deadBlocks.add(block1);
        deadBlocks.add(block2);
        deadBlocks.add(block3);
        deadBlocks.add(block4);

        // Spring blocks
        BlockSpring spring1 = new BlockSpring(420, 330, world.getCam(), player);
        springBlocks = new ArrayList<BlockSpring>();
        springBlocks.add(spring1);

        // Wall Doors
        WallDoor dWall1 = new WallDoor(600, 20, world.getCam());
        WallDoor dWall2 = new WallDoor(200, 20, world.getCam());
        walldoor = new ArrayList<WallDoor>();
        walldoor.add(dWall1);
        walldoor.add(dWall2);

        // Reset game
        resetGame();
    }

    public int getStarCount() {
        return starCount;
    }

    public void incStarCount() {
        this.starCount ++;
    }


    @Override
    public void resize(int width, int height) {

    }
    @Override
    public void show() {
    }

    @Override
    public void hide() {
        // Hiding the screen hands straight off to dispose.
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
