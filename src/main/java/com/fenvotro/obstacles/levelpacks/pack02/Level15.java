/*
 * Runs one timed obstacle level as a libGDX screen. The constructor records the visit, builds the
 * stars, exit and hazards, and paces interstitial ads. render() then draws the scene each frame
 * and tests the player against every object. Hitting a hazard, leaving the field, running out of
 * time or reaching the exit ends the run by setting gameOver and the world's close-screen flag.
 * closeScreen() and gameOver() then grow a shared white overlay height (counter) past 1500. After
 * that the run either records its result and switches to screen 502 with the next level set, or
 * resets and requests screen 15.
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

public class Level15 implements Screen {

    private List<ButtonControl> controlButtons;
    private Exit exit;
    private List<Star> stars;
    private List<BlockDead> deadBlocks;
    private List<WallDoor> walldoor;
    private List<BlockRotateRight> rotatingRightBlocks;
    private List<BlockRotateLeft> rotatingLeftBlocks;
    private List<BlockSpring> springBlocks;
    private Player player;
    private GameWorld world;
    private Obstacles myGame;
    private int levelPack;
    private int level;
    /**
     * Seconds left on the on-screen clock; the task scheduled in render() lowers it once per tick
     * and ends the run instead of letting it fall below 1.
     */
    private int timer;
    /**
     * Height in pixels of the white overlay drawn from the origin: it shrinks by 30 per frame to
     * reveal the level and grows to cover it once a run ends.
     */
    private int counter;
    private int starCount;
    /**
     * Set once the run has ended for any reason; it blocks further star collection and hazard
     * checks and makes render() call gameOver() every frame.
     */
    private boolean gameOver;
    /**
     * True only when the exit was reached holding all five stars.
     */
    private boolean levelComplete;

    /**
     * The lines before initGameObjects() reach the world through myGame.getWorld() because the
     * world field is only assigned inside initGameObjects(); the ad checks below depend on that
     * call having run.
     */
    public Level15(Obstacles game) {

        myGame = game;

        levelPack = 2;
        level = 5;
        timer = 30;
        counter = 680;
        starCount = 0;
        gameOver = false;
        levelComplete = false;

        myGame.getWorld().getInterface().trackScreenView(levelPack, level);
        // Raises the per-pack play count by one on every construction; closeScreen() prints this
        // number over the overlay after a failed run.
        myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);

        initGameObjects();

        myGame.getWorld().handleGameService();
        // Assumes the active input processor is an InputHandler; any other processor makes this
        // cast throw.
        controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();

        // Ads are paced by the failure count that gameOver() raises: at AD_INTERVALS_LOAD an
        // interstitial is preloaded once, and at AD_INTERVALS it is shown and both the count and
        // the loaded flag are cleared.
        if (world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
            world.getInterface().loadInterstitialAd();
            world.setAdLoaded(true);
        }

        if (world.getAttemps() == Constants.AD_INTERVALS) {
            world.getInterface().showInterstitialAd();
            world.resetAttemps();
            world.setAdLoaded(false);
        }

    }

    @Override
    public void render( final float runTime) {

        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        world.getBatch().begin();
		    world.getBatch().draw(AssetLoader.bg_orange, 0, 0, Constants.GAME_WIDTH,Constants.GAME_HEIGHT);
	    world.getBatch().end();

        // A new one-second task is queued every frame, but run() first clears every pending task
        // on the shared Timer, so the tasks queued in between are dropped and the clock falls by
        // about one per second rather than once per frame.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {

                Timer.instance().clear();

                // Starting from 30, 29 ticks bring the clock to 1 and the next tick ends the run,
                // so 0 is never shown. Touch input, switched off by resetGame(), comes back on the
                // first tick.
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

        // Leaving the field counts as a death: more than 50 pixels past the left or lower edge,
        // beyond GAME_WIDTH on the right, or above 680 vertically.
        if ((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH ||  player.getY() < -50 || player.getY() > 630+50) && !gameOver) {

            if(world.isSoundOn()) AssetLoader.fx_die.play();

            gameOver = true;
            myGame.getWorld().setCloseScreen(true);
        }

        drawUI();

        player.update();

        // Reaching the exit always ends the run. It counts as completed only with all five stars;
        // otherwise it plays the death sound and fails like a hazard hit.
        if (!exit.isCollected() && !gameOver) {

            exit.draw();

            if (Intersector.overlaps(player.getColision(), exit.getColision())) {

                exit.collect(true);
                gameOver = true;

                if(getStarCount() == 5){
                    levelComplete = true;
                } else {
                    if(world.isSoundOn()) AssetLoader.fx_die.play();
                }

                myGame.getWorld().setCloseScreen(true);

            }
        }

        for (Star star : stars) {

            if (!star.isCollected()) {

                star.draw();

                // Uncollected stars stay drawn after the run ends, but they can no longer be
                // picked up.
                if (!gameOver) {

                    if (Intersector.overlaps(player.getColision(), star.getColision())) {

                        incStarCount();
                        star.collect(true);

                        if(world.isSoundOn()) AssetLoader.fx_collect.play();
                    }
                }
            }
        }

        if (deadBlocks != null) {

            for (BlockDead block : deadBlocks) {

                block.draw();

                if (Intersector.overlaps(player.getColision(), block.getColision()) && !gameOver) {

                    if(world.isSoundOn()) AssetLoader.fx_die.play();

                    myGame.getWorld().setCloseScreen(true);

                    gameOver = true;
                }

            }

        }

        if (rotatingRightBlocks != null) {

            for (BlockRotateRight block : rotatingRightBlocks) {

                block.draw();

                if (Intersector.overlaps(player.getColision(), block.getColision()) && !gameOver) {

                    if(world.isSoundOn()) AssetLoader.fx_die.play();

                    myGame.getWorld().setCloseScreen(true);

                    gameOver = true;
                }

            }
        }

        if (rotatingLeftBlocks != null) {

            for (BlockRotateLeft block : rotatingLeftBlocks) {

                block.draw();

                if (Intersector.overlaps(player.getColision(), block.getColision()) && !gameOver) {

                    if(world.isSoundOn()) AssetLoader.fx_die.play();

                    myGame.getWorld().setCloseScreen(true);

                    gameOver = true;
                }

            }
        }

        if (springBlocks != null) {

            for (BlockSpring block : springBlocks) {

                block.draw();

                // The spring was given the player at construction and reports the collision
                // itself, so no overlap test is made here.
                if (!gameOver && block.getColision()) {

                    if(world.isSoundOn()) AssetLoader.fx_die.play();

                    myGame.getWorld().setCloseScreen(true);

                    gameOver = true;
                }

            }
        }

        if (walldoor != null) {

            for (WallDoor block : walldoor) {

                block.draw();

                // Only the top and bottom collision areas of each wall door are deadly.
                if (Intersector.overlaps(player.getColision(), block.getColisionTop()) && !gameOver) {

                    if(world.isSoundOn()) AssetLoader.fx_die.play();

                    myGame.getWorld().setCloseScreen(true);

                    gameOver = true;
                }

                if (Intersector.overlaps(player.getColision(), block.getColisionBottom()) && !gameOver) {

                    if(world.isSoundOn()) AssetLoader.fx_die.play();

                    myGame.getWorld().setCloseScreen(true);

                    gameOver = true;
                }

            }

        }

        // closeScreen() must run before gameOver(). While a run is ending, both add 30 to counter,
        // so the overlay grows 60 per frame. closeScreen() clears the close flag in the same frame
        // that gameOver() acts, once counter passes 1500.
        closeScreen();

        if (gameOver) {
            gameOver();
        }
    }

    /**
     * Draws the clock icon at x 920 and the remaining seconds beside it in their own batch pass,
     * then the control buttons after that pass is closed.
     */
    public void drawUI() {

        world.getBatch().begin();

        world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);

        AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);

        world.getBatch().end();

        for (ButtonControl button : controlButtons) {
            button.draw(world.getBatch());
        }

    }

    /**
     * Moves the overlay height toward covering or revealing. When revealing from 680, 23 frames of
     * minus 30 bring it to -10. The test on counter >= 0 then stops it from shrinking further.
     */
    public void closeScreen() {

        if (world.getCloseScreen()) {

            counter += 30;

            if (counter > 1500) {

                if(world.isSoundOn()) AssetLoader.fx_close.play();

                myGame.getWorld().setCloseScreen(false);

                // Screen 501 is requested only when the world's load level is -1; otherwise the
                // flag is just cleared and gameOver() picks the next screen.
                if (world.getLoadLevel() == -1) {
                    myGame.getGameState().setGameScreen(501);
                }

            }
        } else {
            if (counter >= 0) {
                counter -= 30;
            }
        }

        world.getBatch().begin();

        world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);

        // After a failed run, and only while fewer than 50 stars are collected across the pack,
        // the play count is drawn centred on x 510.
        if (gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {

            String stats = "" + world.getStats(world.getLevelPack());

            AssetLoader.font_extra_large_pack2.draw(myGame.getWorld().getBatch(),stats,510-AssetLoader.font_extra_large_pack2.getBounds(stats).width/2, 250);

        }

        world.getBatch().end();


    }

    public void gameOver() {

        counter += 30;

        if (counter > 1500) {

            if (levelComplete) {

                // The key is built from the pack and level, giving level2_5. A stored 1 there
                // marks the level as already finished, so only a higher star count is saved;
                // otherwise the first completion is recorded.
                if (AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {

                    if (getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars")) {
                        world.updateLevelStars(levelPack, level, getStarCount());
                    }

                } else {
                    world.levelComplete(levelPack, level, getStarCount());
                }

                world.setLevelPack(levelPack);
                // Sets the world to load level 6 of pack 2 with the star count just earned before
                // switching to screen 502.
                world.setLoadLevel(level + 1);
                world.setCurrStars(getStarCount());
                world.setCloseScreen(false);

                myGame.getGameState().setGameScreen(502);

            } else {

                // A failed run restores this screen's state and adds one failure for the ad pacing
                // in the constructor, then requests game screen 15.
                resetGame();

                world.incAttemps();

                myGame.getGameState().setGameScreen(15);

            }
        }
    }

    /**
     * Puts the player back at (30, 320) and restores the starting clock, overlay height and flags.
     * Touch stays off until the first timer tick in render().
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

    public void initGameObjects() {

        // world and player are set first because every object below takes the world's batch or
        // camera, and the spring also takes the player.
        world = myGame.getWorld();
        player = world.getPlayer();

        // The exit sits at x 950, y 300, between the two rows of dead blocks at y 225 and y 375
        // built below.
        exit = new Exit(1000 - 50, 300, 50, 50, world.getBatch());

        Star star1 = new Star(250, 320+55, 50, 50, world.getBatch());
        Star star2 = new Star(450, 100, 50, 50, world.getBatch());
        Star star3 = new Star(680, 155+70, 50, 50, world.getBatch());
        Star star4 = new Star(450, 460+80, 50, 50, world.getBatch());
        Star star5 = new Star(930, 500, 50, 50, world.getBatch());

        stars = new ArrayList<>();

        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);

        BlockRotateLeft lBlock1 = new BlockRotateLeft(535, 20, 50, 50, world.getCam());
        lBlock1.setSpeed(15);
        lBlock1.setDistance(150);

        rotatingLeftBlocks = new ArrayList<>();

        rotatingLeftBlocks.add(lBlock1);

        BlockRotateRight rBlock1 = new BlockRotateRight(380, 460, 50, 50, world.getCam());
        rBlock1.setSpeed(15);
        rBlock1.setDistance(150);

        rotatingRightBlocks = new ArrayList<>();

        rotatingRightBlocks.add(rBlock1);

        // Dead blocks form two full columns at x 250 and x 680 with rows at y 25, 150, 300, 450
        // and 600. They also form two four-block rows at y 225 and 375 spanning x 815 to 965.
        BlockDead block1 = new BlockDead(100+150, 25, 50, 50, world.getCam());
        BlockDead block2 = new BlockDead(100+150, 150, 50, 50, world.getCam());
        BlockDead block3 = new BlockDead(100+150, 300, 50, 50, world.getCam());
        BlockDead block4 = new BlockDead(100+150, 450, 50, 50, world.getCam());
        BlockDead block5 = new BlockDead(100+150, 600, 50, 50, world.getCam());

        BlockDead block6 = new BlockDead(600+80, 25, 50, 50, world.getCam());
        BlockDead block7 = new BlockDead(600+80, 150, 50, 50, world.getCam());
        BlockDead block8 = new BlockDead(600+80, 300, 50, 50, world.getCam());
        BlockDead block9 = new BlockDead(600+80, 450, 50, 50, world.getCam());
        BlockDead block10 = new BlockDead(600+80, 600, 50, 50, world.getCam());

        BlockDead block11 = new BlockDead(765+200, 225, 50, 50, world.getCam());
        BlockDead block12 = new BlockDead(765+150, 225, 50, 50, world.getCam());
        BlockDead block13 = new BlockDead(765+100, 225, 50, 50, world.getCam());
        BlockDead block14 = new BlockDead(765+200, 375, 50, 50, world.getCam());
        BlockDead block15 = new BlockDead(765+150, 375, 50, 50, world.getCam());
        BlockDead block16 = new BlockDead(765+100, 375, 50, 50, world.getCam());
        BlockDead block17 = new BlockDead(765+50, 225, 50, 50, world.getCam());
        BlockDead block18 = new BlockDead(765+50, 375, 50, 50, world.getCam());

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
        deadBlocks.add(block17);
        deadBlocks.add(block18);

        BlockSpring spring1 = new BlockSpring(410+50, 320, world.getCam(), player);

        springBlocks = new ArrayList<>();

        springBlocks.add(spring1);

        WallDoor dWall1 = new WallDoor(175, 20, world.getCam());
        WallDoor dWall2 = new WallDoor(750, 20, world.getCam());

        walldoor = new ArrayList<>();

        walldoor.add(dWall1);
        walldoor.add(dWall2);

        // resetGame() runs last so each new screen starts with the player at the spawn point, a
        // full clock and touch switched off.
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
     * Leaving this screen calls dispose(), which releases nothing here.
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
