/*
 * Runs pack 1, level 6 as a libGDX screen, with the same attempt cycle as Level05 but a different
 * layout and two extra hazard lists of rotating blocks. The constructor counts the visit, builds
 * objects, lets the game service act and handles the ad thresholds. Each render frame queues the
 * countdown, draws, and checks the player against the exit, stars, moving, dead and both kinds of
 * rotating blocks; any hit ends the attempt. The close-screen flag and counter are shared with the
 * world's state and drive the overlay until gameOver() asks for screen 502 on success, or resets
 * and asks for screen 6.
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
import com.fenvotro.obstacles.gameobjects.BlockRotateLeft;
import com.fenvotro.obstacles.gameobjects.BlockRotateRight;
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

public class Level06 implements Screen {
    private Obstacles myGame;
    private int levelPack;
    private int level;
    /**
     * Countdown in seconds, starting at 30; the attempt ends on the tick after it reaches 1.
     */
    private int timer;
    /**
     * Overlay height: 680 after reset, reduced by 30 per frame while open, and raised past 1500 to
     * finish an attempt.
     */
    private int counter;
    /**
     * Stars collected this attempt; exactly 5 are required for the exit to count.
     */
    private int starCount;
    /**
     * Once set, collisions stop being checked, so a single hit triggers only one sound and one
     * close.
     */
    private boolean gameOver;
    /**
     * Set only by touching the exit with five stars; gameOver() reads it to choose between
     * progress and retry.
     */
    private boolean levelComplete;

    private GameWorld world;
    private Player player;
    private Exit exit;
    private List<Star> stars;

    private List<BlockMove> blocks;
    private List<BlockDead> deadBlocks;
    /**
     * Both rotating lists are filled in initGameObjects and are only drawn and tested in render.
     */
    private List<BlockRotateRight> rotatingRightBlocks;
    private List<BlockRotateLeft> rotatingLeftBlocks;

    private List<ButtonControl> controlButtons;

    public Level06(Obstacles game) {
        myGame = game;
        levelPack = 1;
        level = 6;
        timer = 30;
        counter = 680;
        starCount = 0;
        gameOver = false;
        levelComplete = false;

        // Track this screen view and count the visit
        myGame.getWorld().getInterface().trackScreenView(levelPack, level);
        // The stored stats value for the pack goes up by one each time this level is built; it is
        // later drawn on the failure overlay.
        myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack)+1);

        // Initiate game objects
        initGameObjects();

        // Let the game service handle this level
        myGame.getWorld().handleGameService();

        // Get control buttons from the input handler
        controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();

        // At the load threshold, a single ad request is made, guarded by the world's adLoaded
        // flag.
        if(world.getAttemps() == Constants.AD_INTERVALS_LOAD){
            if(! world.isAdLoaded()){
                world.getInterface().loadInterstitialAd();
                world.setAdLoaded(true);
            }
        }

        // At the show threshold the ad is displayed, and the attempt count and loaded flag are
        // reset, restarting the cycle.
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
        world.getBatch().draw(AssetLoader.bg_blue, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
        world.getBatch().end();

        // Count down timer
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // Each frame adds a task on the shared Timer; whichever fires first clears the
                // rest, so the countdown ticks about once per second regardless of frame rate.
                Timer.instance().clear();

                // The first tick switches touch on, since resetGame left it off. When timer is 1,
                // the tick ends the attempt instead of decrementing.
                if (timer > 1) {
                    if (!myGame.getWorld().isTouchActive()) {
                        myGame.getWorld().setTouchActive(true);
                    }
                    timer--;
                }  else {
                    // Running out of time closes the screen silently and turns touch off;
                    // levelComplete stays false.
                    gameOver = true;
                    myGame.getWorld().setCloseScreen(true);
                    myGame.getWorld().setTouchActive(false);
                }
            }
        }, 1);

        // Check if player is still in world
        if(player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT){
            // The player is lost if x or y falls below -50 or exceeds the game's width or height;
            // the guard keeps the sound from repeating.
            if(!gameOver){
                if (world.isSoundOn()) {
                    AssetLoader.fx_die.play();
                }
                gameOver = true;
                myGame.getWorld().setCloseScreen(true);
            }
        }

        // Drawn first, so the hazards and the overlay drawn afterwards sit on top of the timer and
        // buttons.
        drawUI();

        // Update player
        player.update();

        // Process exit
        if (!exit.isCollected() && !gameOver) {
            exit.draw();

            if (Intersector.overlaps(player.getColision(), exit.getColision())) {
                exit.collect(true);
                gameOver = true;

                // With fewer than five stars the exit still ends the attempt, but as a failure
                // with the die sound. For example, 3 stars leads to a retry of screen 6.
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
            // Only uncollected stars are drawn; picking one up is blocked once the attempt has
            // ended.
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
            // Moving blocks are advanced with update(), unlike the other hazards, which only call
            // draw().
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

        // Rotating blocks kill on contact just like dead blocks; the !gameOver check stops repeat
        // sounds.
        for (BlockRotateRight bl : rotatingRightBlocks) {
            bl.draw();

            if(Intersector.overlaps(player.getColision(), bl.getColision()) && !gameOver){
                if(world.isSoundOn()){
                    AssetLoader.fx_die.play();
                }
                myGame.getWorld().setCloseScreen(true);
                gameOver = true;
            }
        }

        for (BlockRotateLeft bl : rotatingLeftBlocks) {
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
            // Together with closeScreen, this grows the overlay by 60 per frame after the attempt
            // ends.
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
            // Each closing frame adds 30; passing 1500 plays the close sound and clears the flag.
            counter += 30;

            if(counter > 1500){

                if(world.isSoundOn()){
                    AssetLoader.fx_close.play();
                }
                myGame.getWorld().setCloseScreen(false);

                // No next level to load
                if(world.getLoadLevel() == -1){
                    // Switches to screen 501 only when the world has no level to load (-1).
                    myGame.getGameState().setGameScreen(501);
                }
            }
        }else{
            // Opening from 680 at 30 per frame stops at -10 after 23 frames.
            if(counter >= 0){
                counter -= 30;
            }
        }
        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.bg_white, 0,0, Constants.GAME_WIDTH, counter);

        // Show the level pack stats while the pack has fewer than 50 stars
        if (gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50){
            String stats = "" + world.getStats(world.getLevelPack());
            // The stats number is centred on x 510 using half its measured width, at y 250.
            AssetLoader.font_extra_large_pack1.draw(myGame.getWorld().getBatch(), stats, 510 - AssetLoader.font_extra_large_pack1.getBounds(stats).width/2, 250);
        }
        world.getBatch().end();
    }

    /**
     * Method when game is over goto game over screen
     */
    public void gameOver() {
        // Called every frame after the attempt ends; the branch below runs only when counter
        // passes 1500.
        counter += 30;

        if (counter > 1500) {
            if (levelComplete) {
                // If the stored flag for "level1_6" is 1, the level was beaten before, and the
                // star record is only raised. Otherwise the first completion is saved with this
                // star count.
                if (AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
                    if(getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars")){
                        world.updateLevelStars(levelPack, level, getStarCount());
                    }
                } else {
                    world.levelComplete(levelPack, level, getStarCount());
                }
                world.setLevelPack(1);
                // Points the world at level 7 and hands over this attempt's stars before
                // requesting screen 502.
                world.setLoadLevel(level + 1);
                world.setCurrStars(getStarCount());
                world.setCloseScreen(false);
                myGame.getGameState().setGameScreen(502);
            } else {
                // On failure the state is reset, the attempt count rises toward the ad thresholds,
                // and screen 6 is requested.
                resetGame();
                world.incAttemps();
                myGame.getGameState().setGameScreen(6);
            }
        }
    }

    /**
     * Reset game
     */
    public void resetGame(){
        // Same spawn point as Level05, (30, 320), with touch off until the first countdown tick.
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
        // The world is needed before any object, since batch and camera come from it; resetGame at
        // the end relies on player and exit already existing.
        player = world.getPlayer();

        // Now initiate other game objects
        exit = new Exit(500, 80, 50, 50, world.getBatch());

        // Four stars form a rectangle at x 225/775 and y 175/475; each has one rotating block
        // placed 75 units away on a diagonal.
        Star st1 = new Star(225, 175, 50, 50, world.getBatch());
        Star st2 = new Star(225, 475, 50, 50, world.getBatch());
        Star st3 = new Star(775, 175, 50, 50, world.getBatch());
        Star st4 = new Star(775, 475, 50, 50, world.getBatch());
        Star st5 = new Star(500, 580, 50, 50, world.getBatch());

        stars = new ArrayList<Star>();
        stars.add(st1);
        stars.add(st2);
        stars.add(st3);
        stars.add(st4);
        stars.add(st5);

        // Moving blocks start at y 0, at x 410 and 590, with the fifth argument 20 passed as
        // given.
        BlockMove bl1 = new BlockMove(410,0, 50, 50, 20,world.getCam());
        BlockMove bl2 = new BlockMove(590,0, 50, 50, 20,world.getCam());

        blocks = new ArrayList<BlockMove>();
        blocks.add(bl1);
        blocks.add(bl2);

        BlockDead bl3 = new BlockDead(500, 170, 50, 50, world.getCam());
        BlockDead bl4 = new BlockDead(500, 480, 50, 50, world.getCam());

        deadBlocks = new ArrayList<BlockDead>();
        deadBlocks.add(bl3);
        deadBlocks.add(bl4);

        BlockRotateRight rbl1 = new BlockRotateRight(150,100, 50, 50, world.getCam());
        BlockRotateRight rbl2 = new BlockRotateRight(700,400, 50, 50, world.getCam());
        // Every rotating block of both kinds gets distance 150 and speed 10 before it is added to
        // its list.
        rbl1.setDistance(150) ;
        rbl1.setSpeed(10);
        rbl2.setDistance(150) ;
        rbl2.setSpeed(10);

        rotatingRightBlocks = new ArrayList<BlockRotateRight>();
        rotatingRightBlocks.add(rbl1);
        rotatingRightBlocks.add(rbl2);

        BlockRotateLeft lbl1 = new BlockRotateLeft(300,400, 50, 50, world.getCam());
        BlockRotateLeft lbl2 = new BlockRotateLeft(850,100, 50, 50, world.getCam());
        lbl1.setDistance(150) ;
        lbl1.setSpeed(10);
        lbl2.setDistance(150) ;
        lbl2.setSpeed(10);

        rotatingLeftBlocks = new ArrayList<BlockRotateLeft>();
        rotatingLeftBlocks.add(lbl1);
        rotatingLeftBlocks.add(lbl2);

        // Sets the start state, including timer 30 and counter 680, before the first render.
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
     * Switching screens calls dispose(), which is empty, so nothing of this screen is released
     * here.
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
