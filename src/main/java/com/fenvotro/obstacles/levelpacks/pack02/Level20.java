/*
 * Runs one timed level screen. The constructor records the visit, builds the layout and may load
 * or show an interstitial ad. render then draws the scene and tests the player every frame against
 * the exit, stars, moving blocks, deadly blocks and walls. Any fatal contact sets gameOver and
 * asks the shared GameWorld to close the screen. The counter field is the height of a white
 * overlay that closeScreen grows while closing and shrinks otherwise; once it passes 1500,
 * gameOver either saves the result and moves on, or resets the level and restarts it.
 */
package com.fenvotro.obstacles.levelpacks.pack02;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockDead;
import com.fenvotro.obstacles.gameobjects.BlockMove;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.Wall;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level20 implements Screen {

    private Obstacles myGame;

    private GameWorld world;

    private Player player;
    private Exit exit;
    private List<Star> stars;

    private List<BlockDead> deadBlocks;
    private List<BlockMove> movingBlocks;

    private List<Wall> wallRegular;
    private List<ButtonControl> controlButtons;

    private int levelPack;
    private int level;
    /**
     * Seconds left. render's scheduled task lowers it on each firing and ends the run once it is 1
     * or less.
     */
    private int timer;
    /**
     * Height in pixels of the white overlay drawn by closeScreen. It starts at 680, so the level
     * opens covered and is then revealed.
     */
    private int counter;
    /**
     * Stars picked up in this attempt. The exit completes the level only when this equals 5, so
     * all five stars are needed.
     */
    private int starCount;

    private boolean gameOver;
    private boolean levelComplete;

    public Level20(Obstacles game) {

        myGame = game;

        levelPack = 2;
        // levelPack and level build the preference keys "level2_10" and "level2_10_stars" read in
        // gameOver, and level + 1 becomes the next level to load.
        level = 10;
        timer = 30;
        counter = 680;
        starCount = 0;

        gameOver = false;
        levelComplete = false;

        myGame.getWorld().getInterface().trackScreenView(levelPack, level);
        // Adds one to the pack's stats value each time this screen is built; closeScreen shows
        // that number on a failed run.
        myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);

        // Must run before the ad checks below, because it is what assigns the world field they
        // read.
        initGameObjects();

        myGame.getWorld().handleGameService();

        // Assumes the current input processor is an InputHandler; the cast throws otherwise.
        controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();

        // At the load threshold the ad is fetched once, and the isAdLoaded flag stops a repeat
        // load before it is shown.
        if (world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
            world.getInterface().loadInterstitialAd();
            world.setAdLoaded(true);
        }

        // At the show threshold the ad is shown, and both the attempt count and the loaded flag
        // are reset, so the cycle starts over.
        if (world.getAttemps() == Constants.AD_INTERVALS) {
            world.getInterface().showInterstitialAd();
            world.resetAttemps();
            world.setAdLoaded(false);
        }

    }

    @Override
    public void show() {

    }

    @Override
    public void render(float runTime) {

        // Fill the entire screen with black.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.bg_orange, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
        world.getBatch().end();

        // Each frame schedules a task one second ahead. The first one to fire clears every pending
        // task on the shared Timer, so timer drops about once per second rather than once per
        // frame.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {

                Timer.instance().clear();

                // From 30 the task counts down to 1, and the next firing sets gameOver, requests
                // closing and turns touch input off.
                if (timer > 1) {

                    if (!myGame.getWorld().isTouchActive()) {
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

        // if the player falls off the screen set game over to true
        if ((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) && !gameOver) {

            // The !gameOver test in the condition above keeps this sound and the close request
            // from repeating on later frames once the player is off screen.
            if (world.isSoundOn()) {
                AssetLoader.fx_die.play();
            }

            gameOver = true;
            myGame.getWorld().setCloseScreen(true);

        }

        drawUI();

        player.update();

        // The exit is drawn and checked only while the run is live. Reaching it always ends the
        // run, but it counts as complete only with all five stars; otherwise it plays the death
        // sound and the run fails.
        if (!exit.isCollected() && !gameOver) {

            exit.draw();

            if (Intersector.overlaps(player.getColision(), exit.getColision())) {

                exit.collect(true);
                gameOver = true;

                if (getStarCount() == 5) {
                    levelComplete = true;
                } else {

                    if (world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }
                }

                myGame.getWorld().setCloseScreen(true);

            }
        }

        // Collected stars are skipped, so each star adds to starCount at most once. Uncollected
        // stars are still drawn after gameOver but can no longer be picked up.
        for (Star star : stars) {

            if (!star.isCollected()) {

                star.draw();

                if (!gameOver && Intersector.overlaps(player.getColision(), star.getColision())) {

                    incStarCount();
                    star.collect(true);

                    if (world.isSoundOn()) {
                        AssetLoader.fx_collect.play();
                    }
                }
            }
        }

        // Moving blocks are updated rather than drawn here. Touching one, like touching a dead
        // block or a wall below, ends the run.
        if (movingBlocks != null) {

            for (BlockMove block : movingBlocks) {

                block.update();

                if (Intersector.overlaps(player.getColision(), block.getColision()) && !gameOver) {

                    if (world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }

                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        if (deadBlocks != null) {

            for (BlockDead deadBlock : deadBlocks) {

                deadBlock.draw();

                if (Intersector.overlaps(player.getColision(), deadBlock.getColision()) && !gameOver) {

                    if (world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }

                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        if (wallRegular != null) {

            for (Wall rWall : wallRegular) {

                rWall.draw();

                if (Intersector.overlaps(player.getColision(), rWall.getColision()) && !gameOver) {

                    if (world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }

                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;
                }
            }
        }

        // closeScreen runs before gameOver each frame, so while both are closing the overlay grows
        // by 60 pixels per frame: from 680 it passes 1500 after 14 frames (680 + 14 × 60 = 1520).
        closeScreen();

        if (gameOver) {
            gameOver();
        }

    }

    public void drawUI() {

        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
        AssetLoader.font_bold.draw(myGame.getWorld().getBatch() , timer + "", 973, 22);
        world.getBatch().end();

        for (ButtonControl button : controlButtons) {
            button.draw(world.getBatch());
        }
    }

    public void closeScreen() {

        // While the world asks to close, the overlay grows 30 pixels per frame. Otherwise it
        // shrinks 30 per frame while at least 0, so from 680 it stops at -10 after 23 frames.
        if (world.getCloseScreen()) {

            counter += 30;

            if (counter > 1500) {

                if (world.isSoundOn()) {
                    AssetLoader.fx_close.play();
                }

                myGame.getWorld().setCloseScreen(false);

                // A loadLevel of -1 sends the game to screen 501 here instead of leaving the next
                // step to gameOver.
                if (world.getLoadLevel() == -1) {
                    myGame.getGameState().setGameScreen(501);
                }

            }

        } else if (counter >= 0) {
            counter -= 30;
        }

        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);

        // Only on a failed run, and while the pack has fewer than 50 stars, the pack's stats
        // number is drawn centred on x = 510 by subtracting half its width.
        if (gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {

            String stats = world.getStats(world. getLevelPack()) + "";

            AssetLoader.font_extra_large_pack2.draw(
                    myGame.getWorld().getBatch(),
                    stats,
                    510 - (AssetLoader.font_extra_large_pack2.getBounds(stats).width / 2),
                    250
            );
        }

        world.getBatch().end();

    }

    public void gameOver() {

        counter += 30;

        // Waits until the overlay height passes 1500, so the result is applied only after the
        // screen is covered.
        if (counter > 1500) {

            if (levelComplete) {

                // A stored value of 1 means the level was finished before, so the star count is
                // saved only if it beats the stored best; otherwise the first completion is
                // recorded.
                if (AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {

                    if (getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars")) {
                        world.updateLevelStars(levelPack, level, getStarCount());
                    }

                } else {
                    world.levelComplete(levelPack, level, getStarCount());
                }

                world.setLevelPack(levelPack);
                world.setLoadLevel(level + 1);
                world.levelPackComplete(2);
                world.setCurrStars(getStarCount());
                world.setCloseScreen(false);

                myGame.getGameState().setGameScreen(503);

            } else {

                // A failed run restores this screen's state, counts an attempt for the ad
                // thresholds, then asks the game state for screen 20.
                resetGame();
                world.incAttemps();
                myGame.getGameState().setGameScreen(20);

            }

        }
    }

    /**
     * Puts the player at (30, 320) and marks the exit uncollected. It also restores the 30-second
     * timer, the 680 overlay and a zero star count, and clears the end flags.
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
        // Touch stays off until the render timer task first fires and turns it back on.
        myGame.getWorld().setTouchActive(false);

    }

    /**
     * Takes the shared player, batch and camera from the world and places fixed objects. The dead
     * blocks form columns near x 330 and 660 with a gap from y 240 to 430. The walls form rows at
     * y 250 and 370, with openings at x 230–330, 470–570 and 710–810 where the three moving blocks
     * start.
     */
    public void initGameObjects() {

        world = myGame.getWorld();
        player = world.getPlayer();

        exit = new Exit(
                900,
                540,
                50,
                50,
                world.getBatch()
        );

        Star star1 = new Star(100,125, 50, 50, world.getBatch());
        Star star2 = new Star(100,525, 50, 50, world.getBatch());
        Star star3 = new Star(400,125, 50, 50, world.getBatch());
        Star star4 = new Star(400,525, 50, 50, world.getBatch());
        Star star5 = new Star(900,125, 50, 50, world.getBatch());

        stars = new ArrayList<>();

        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);

        BlockDead block1 = new BlockDead(330, 10, 50, 50, world.getCam());
        BlockDead block2 = new BlockDead(330, 70, 50, 50, world.getCam());
        BlockDead block3 = new BlockDead(330, 130, 50, 50, world.getCam());
        BlockDead block4 = new BlockDead(330, 190, 50, 50, world.getCam());

        BlockDead block5 = new BlockDead(331, 430, 50, 50, world.getCam());
        BlockDead block6 = new BlockDead(331, 490, 50, 50, world.getCam());
        BlockDead block7 = new BlockDead(331, 550, 50, 50, world.getCam());
        BlockDead block8 = new BlockDead(331, 610, 50, 50, world.getCam());

        BlockDead block9 = new BlockDead(660, 10, 50, 50, world.getCam());
        BlockDead block10 = new BlockDead(660, 70, 50, 50, world.getCam());
        BlockDead block11 = new BlockDead(660, 130, 50, 50, world.getCam());
        BlockDead block12 = new BlockDead(660, 190, 50, 50, world.getCam());

        BlockDead block13 = new BlockDead(661, 430, 50, 50, world.getCam());
        BlockDead block14 = new BlockDead(661, 490, 50, 50, world.getCam());
        BlockDead block15 = new BlockDead(661, 550, 50, 50, world.getCam());
        BlockDead block16 = new BlockDead(661, 610, 50, 50, world.getCam());

        deadBlocks = new ArrayList<>();

        deadBlocks.add(block1);
        deadBlocks.add(block2);
        deadBlocks.add(block3);
        deadBlocks.add(block4);
        deadBlocks.add(block5);
        deadBlocks.add(block6);
        deadBlocks.add(block7);
        deadBlocks.add(block8);
        deadBlocks.add(block9);
        deadBlocks.add(block10);
        deadBlocks.add(block11);
        deadBlocks.add(block12);
        deadBlocks.add(block13);
        deadBlocks.add(block14);
        deadBlocks.add(block15);
        deadBlocks.add(block16);

        BlockMove mBlock1 = new BlockMove(255, 0, 50, 50, 10, world.getCam());
        BlockMove mBlock2 = new BlockMove(495, 0, 50, 50, 10, world.getCam());
        BlockMove mBlock3 = new BlockMove(735, 0, 50, 50, 10, world.getCam());

        movingBlocks = new ArrayList<>();

        movingBlocks.add(mBlock1);
        movingBlocks.add(mBlock2);
        movingBlocks.add(mBlock3);

        Wall rWall1 = new Wall(0, 250, 230, 50, world.getCam());
        Wall rWall2 = new Wall(0, 370, 230, 50, world.getCam());

        Wall rWall3 = new Wall(330, 250, 140, 50, world.getCam());
        Wall rWall4 = new Wall(330, 370, 140, 50, world.getCam());

        Wall rWall5 = new Wall(570, 250, 140, 50, world.getCam());
        Wall rWall6 = new Wall(570, 370, 140, 50, world.getCam());

        Wall rWall7 = new Wall(810, 250, 250, 50, world.getCam());
        Wall rWall8 = new Wall(810, 370, 250, 50, world.getCam());

        wallRegular = new ArrayList<>();

        wallRegular.add(rWall1);
        wallRegular.add(rWall2);

        wallRegular.add(rWall3);
        wallRegular.add(rWall4);

        wallRegular.add(rWall5);
        wallRegular.add(rWall6);

        wallRegular.add(rWall7);
        wallRegular.add(rWall8);

        // Called last, so the new objects start from the same state that a restart uses.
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
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // dispose is empty, so hiding the screen releases nothing.
        this.dispose();
    }

    @Override
    public void dispose() {

    }

}
