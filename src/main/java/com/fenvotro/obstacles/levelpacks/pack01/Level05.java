/*
 * Runs one timed level of pack 1 as a libGDX screen. The constructor records the visit, builds the
 * exit, five stars and the hazard blocks, and may load or show an interstitial ad depending on the
 * world's attempt count. Each render frame draws the background, queues the one-second countdown,
 * checks bounds, draws the UI, then moves the player and tests it against the exit, stars, moving
 * blocks and deadly blocks. Dying, reaching the exit or running out of time sets gameOver and the
 * world's close-screen flag. The white overlay driven by counter then grows until gameOver() asks
 * the game state for screen 502, or resets and asks for screen 5.
 */
package com.fenvotro.obstacles.levelpacks.pack01;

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
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level05 implements Screen {
    private Obstacles myGame;
    private int levelPack;
    private int level;
    /**
     * Seconds left on the countdown, shown by drawUI; resetGame puts it back to 30.
     */
    private int timer;
    /**
     * Height of the white overlay drawn by closeScreen: 680 at reset, shrinking toward -10 while
     * the level is open and growing past 1500 to end the attempt.
     */
    private int counter;
    /**
     * Stars picked up this attempt; the exit only completes the level when this is exactly 5.
     */
    private int starCount;
    /**
     * Set by any death, timeout or exit touch; once true, later collisions are ignored, so the die
     * sound plays only once per attempt.
     */
    private boolean gameOver;
    /**
     * True only when the exit was touched holding all five stars; selects the success branch in
     * gameOver().
     */
    private boolean levelComplete;

    private GameWorld world;
    private Player player;
    private Exit exit;
    private List<Star> stars;
    private List<BlockMove> blocks;
    private List<BlockDead> deadBlocks;

    /**
     * Buttons owned by the InputHandler; drawUI draws them every frame.
     */
    private List<ButtonControl> controlButtons;

    public Level05(Obstacles game) {
        myGame = game;
        levelPack = 1;
        level = 5;
        timer = 30;
        counter = 680;
        starCount = 0;
        gameOver = false;
        levelComplete = false;

        // Track this screen view and count the visit
        myGame.getWorld().getInterface().trackScreenView(levelPack, level);
        // Adds one to the pack's stats counter on every construction; closeScreen shows this
        // number over a failed attempt.
        myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack)+1);

        // Initiate game objects
        initGameObjects();

        // Let the game service handle this level
        myGame.getWorld().handleGameService();

        // Get control buttons from the input handler
        controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();

        // At the load threshold the ad is requested once; the adLoaded flag stops a second request
        // if the level is built again at the same count.
        if(world.getAttemps() == Constants.AD_INTERVALS_LOAD){
            if(! world.isAdLoaded()){
                world.getInterface().loadInterstitialAd();
                world.setAdLoaded(true);
            }
        }

        // At the show threshold the ad is shown and both the attempt count and the loaded flag are
        // reset, so the cycle starts over; each failed attempt raises the count by one in
        // gameOver().
        if(world.getAttemps()== Constants.AD_INTERVALS){
            world.getInterface().showInterstitialAd();
            world.resetAttemps();
            world.setAdLoaded(false);
        }
    }

    @Override
    public void render(float runTime) {
        // Clear the screen (black) before drawing again
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Draw bg
        world.getBatch().begin();
        // The background gets its own batch pass so everything drawn later in the frame lands on
        // top of it.
        world.getBatch().draw(AssetLoader.bg_blue, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
        world.getBatch().end();

        // Count down timer
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // A new task is queued on the shared Timer every frame; the first to fire, one
                // second later, clears all pending ones, so timer drops about once per second
                // instead of once per frame.
                Timer.instance().clear();

                // At 1 the next tick ends the attempt, so the display runs 30 down to 1. The first
                // tick also re-enables touch, which resetGame turned off, so input is held back
                // for about the first second.
                if (timer > 1) {
                    if (!myGame.getWorld().isTouchActive()) {
                        myGame.getWorld().setTouchActive(true);
                    }
                    timer--;
                }  else {
                    // A timeout ends the attempt without the die sound and disables touch;
                    // levelComplete stays false, so gameOver() retries.
                    gameOver = true;
                    myGame.getWorld().setCloseScreen(true);
                    myGame.getWorld().setTouchActive(false);
                }
            }
        }, 1);

        // Check if player is still in world
        if(player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT){
            // Going below -50 or past the width or height counts as a death; the guard stops the
            // sound from replaying every frame while the player stays outside.
            if(!gameOver){
                if (world.isSoundOn()) {
                    AssetLoader.fx_die.play();
                }
                gameOver = true;
                myGame.getWorld().setCloseScreen(true);
            }
        }

        // The UI is drawn before the objects, so anything drawn later in this method appears over
        // the timer and buttons, and closeScreen's overlay covers everything.
        drawUI();

        // Update player
        player.update();

        // Process exit
        if (!exit.isCollected() && !gameOver) {
            exit.draw();

            if (Intersector.overlaps(player.getColision(), exit.getColision())) {
                exit.collect(true);
                gameOver = true;

                // Reaching the exit with fewer than five stars counts as a failure. For example,
                // with 4 stars the die sound plays, levelComplete stays false and the level is
                // retried.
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

        // Process stars
        for (Star st : stars) {
            // Collected stars are neither drawn nor tested; uncollected ones stay visible after
            // game over but can no longer be picked up.
            if (!st.isCollected())  {
                st.draw();

                if(!gameOver){
                    if (Intersector.overlaps(player.getColision(), st.getColision())) {
                        incStarCount();
                        st.collect(true);

                        if(world.isSoundOn()){
                            AssetLoader.fx_collect.play();
                        }
                    }
                }
            }
        }

        // Process moving blocks
        for (BlockMove bl : blocks) {
            // Moving blocks get update() rather than draw(); touching one is fatal, just like the
            // dead blocks below.
            bl.update();

            if(Intersector.overlaps(player.getColision(), bl.getColision()) && !gameOver){
                if(world.isSoundOn()){
                    AssetLoader.fx_die.play();
                }
                myGame.getWorld().setCloseScreen(true);
                gameOver = true;
            }
        }

        // Process dead blocks
        for (BlockDead bl : deadBlocks) {
            bl.draw();

            if(Intersector.overlaps(player.getColision(), bl.getColision()) && !gameOver){
                if(world.isSoundOn()){
                    AssetLoader.fx_die.play();
                }
                myGame.getWorld().setCloseScreen(true);
                gameOver = true;
            }
        }

        // The game over animation
        closeScreen();

        // Handles animation once game has ended
        if (gameOver) {
            // gameOver() adds 30 to counter on top of closeScreen's 30, so while both run the
            // overlay grows by 60 per frame.
            gameOver();
        }
    }

    /**
     * Draw UI to screen
     */
    public void drawUI(){
        // Draw timer
        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50,50);
        AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), ""+timer, 973, 22);
        world.getBatch().end();

        // Draw control buttons
        for (ButtonControl but : controlButtons) {
            but.draw(world.getBatch());
        }
    }

    /**
     * Draw close screen animation
     */
    public void closeScreen(){
        // Do closing animation to screen
        // Can be used when player completes level, dies or times up
        if(world.getCloseScreen()){
            // While closing, the overlay grows 30 per frame. Once past 1500, the close sound plays
            // and the flag is cleared.
            counter += 30;

            if(counter > 1500){

                if(world.isSoundOn()){
                    AssetLoader.fx_close.play();
                }
                myGame.getWorld().setCloseScreen(false);

                // No next level to load
                if(world.getLoadLevel() == -1){
                    // Only a load-level of -1 switches screens here; otherwise the switch is left
                    // to gameOver().
                    myGame.getGameState().setGameScreen(501);
                }
            }
        }else{
            // With the flag off, the overlay opens by 30 per frame: from 680 it takes 23 frames to
            // reach -10, where the >= 0 test stops it.
            if(counter >= 0){
                counter -= 30;
            }
        }
        world.getBatch().begin();
        // counter is used as the overlay's height, so the white covers the screen from the bottom
        // up.
        world.getBatch().draw(AssetLoader.bg_white, 0,0, Constants.GAME_WIDTH, counter);

        // Show the level pack stats while the pack has fewer than 50 stars
        if (gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50){
            String stats = "" + world.getStats(world.getLevelPack());
            // The number is centred on x 510 by subtracting half its measured width.
            AssetLoader.font_extra_large_pack1.draw(myGame.getWorld().getBatch(), stats, 510 - AssetLoader.font_extra_large_pack1.getBounds(stats).width/2, 250);
        }
        world.getBatch().end();
    }

    /**
     * Method when game is over goto game over screen
     */
    public void gameOver() {
        // Runs every frame after the attempt ends; nothing changes screens until counter passes
        // 1500, so the closing animation always finishes first.
        counter += 30;

        if (counter > 1500) {
            if (levelComplete) {
                // A stored 1 under the key built from pack and level marks the level as already
                // beaten; then only a higher star count is saved, otherwise the first completion
                // is recorded. Since success needs 5 stars, an update only happens when fewer are
                // stored.
                if (AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
                    if(getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars")){
                        world.updateLevelStars(levelPack, level, getStarCount());
                    }
                } else {
                    world.levelComplete(levelPack, level, getStarCount());
                }
                // Hands the world the next level (6) and this attempt's stars before asking for
                // screen 502.
                world.setLevelPack(1);
                world.setLoadLevel(level + 1);
                world.setCurrStars(getStarCount());
                world.setCloseScreen(false);
                myGame.getGameState().setGameScreen(502);
            } else {
                // A failed attempt restores this screen's start state and raises the attempt count
                // that drives the ad thresholds.
                resetGame();
                world.incAttemps();
                myGame.getGameState().setGameScreen(5);
            }
        }
    }

    /**
     * Reset game
     */
    public void resetGame(){
        // Spawn point (30, 320); touch stays off until the first timer tick.
        player.setX( 30);
        player.setY( 320);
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
     * Initiate all game objects
     */
    public void initGameObjects() {
        // Get world and player first
        world = myGame.getWorld();
        // world must be set first, because every object below takes its batch or camera from it,
        // and the closing resetGame call needs both player and exit.
        player = world.getPlayer();

        // Now initiate other game objects
        exit = new Exit(400, 320, 50, 50, world.getBatch());

        // Two star pairs sit at y 115 and y 515, with a fifth at (755, 315); all five are needed
        // to finish.
        Star st1 = new Star(340, 115, 50, 50, world.getBatch());
        Star st2 = new Star(460, 115, 50, 50, world.getBatch());
        Star st3 = new Star(340, 515, 50, 50, world.getBatch());
        Star st4 = new Star(460, 515, 50, 50, world.getBatch());
        Star st5 = new Star(755, 315, 50, 50, world.getBatch());

        stars = new ArrayList<Star>();
        stars.add(st1);
        stars.add(st2);
        stars.add(st3);
        stars.add(st4);
        stars.add(st5);

        // Both moving blocks start at y 0, at x 210 and 590; the fifth argument, 20, is passed
        // through as given.
        BlockMove bl1 = new BlockMove(210,0, 50, 50, 20,world.getCam());
        BlockMove bl2 = new BlockMove(590,0, 50, 50, 20,world.getCam());

        blocks = new ArrayList<BlockMove>();
        blocks.add(bl1);
        blocks.add(bl2);

        BlockDead bl3 = new BlockDead(340, 260, 50, 50, world.getCam());
        BlockDead bl4 = new BlockDead(340, 370, 50, 50, world.getCam());
        BlockDead bl5 = new BlockDead(460, 260, 50, 50, world.getCam());
        BlockDead bl6 = new BlockDead(460, 370, 50, 50, world.getCam());

        // These two sit between the stars of each pair, at x 400.
        BlockDead bl7 = new BlockDead(400, 120, 50, 50, world.getCam());
        BlockDead bl8 = new BlockDead(400, 520, 50, 50, world.getCam());

        // Four more blocks ring the fifth star at (755, 315) in the same corner pattern used
        // around the exit.
        BlockDead bl9 = new BlockDead(700, 260, 50, 50, world.getCam());
        BlockDead bl10 = new BlockDead(700, 370, 50, 50, world.getCam());
        BlockDead bl11 = new BlockDead(810, 260, 50, 50, world.getCam());
        BlockDead bl12 = new BlockDead(810, 370, 50, 50, world.getCam());

        deadBlocks = new ArrayList<BlockDead>();
        deadBlocks.add(bl3);
        deadBlocks.add(bl4);
        deadBlocks.add(bl5);
        deadBlocks.add(bl6);
        deadBlocks.add(bl7);
        deadBlocks.add(bl8);
        deadBlocks.add(bl9);
        deadBlocks.add(bl10);
        deadBlocks.add(bl11);
        deadBlocks.add(bl12);

        // Puts the player, timer, counter and flags into their start state before the first frame.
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
     * dispose() is empty here, so switching away releases nothing owned by this screen.
     */
    @Override
    public void hide() {
        // This is called automatically when we switch screens.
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
        // Leave blank
    }

}
