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
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

import static com.fenvotro.obstacles.helpers.AssetLoader.*;

public class Level07 implements Screen {

    // GAME OBJECTS
    private Exit exit;
    private Player player;
    private GameWorld world;
    private Obstacles myGame;

    private List<Star> stars;
    private List<BlockMove> blocks;
    private List<BlockDead> deadBlocks;
    private List<ButtonControl> controlButtons;
    private List<BlockRotateLeft> rotatingLeftBlocks;
    private List<BlockRotateRight> rotatingRightBlocks;

    // ATTRIBUTES
    private int levelPack, level, timer, counter, starCount;
    private boolean gameOver, levelComplete;

    public Level07(Obstacles game) {

        // Store game instance variable
        myGame = game;

        // Set level and pack number for level
        levelPack = 1;
        level = 7;

        // Set default attributes
        timer = 30;
        counter = 680;
        starCount = 0;
        gameOver = false;
        levelComplete = false;

        // Track screen analytics
        myGame.getWorld().getInterface().trackScreenView(levelPack, level);
        // The world field is still unset at this point, so the world is reached through myGame.
        // The count raised here is the number shown on the white screen after a lost round.
        myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack)+1);

        // Initialize game objects
        initGameObjects();

        // Handle game services
        myGame.getWorld().handleGameService();

        // Link control buttons
        controlButtons = ((InputHandler)Gdx.input.getInputProcessor()).getControlButtons();

        // Ad Loading and Showing (interstitial)
        if(world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
            world.getInterface().loadInterstitialAd();
            world.setAdLoaded(true);
        }
        if(world.getAttemps() == Constants.AD_INTERVALS) {
            world.getInterface().showInterstitialAd();
            world.resetAttemps();
            world.setAdLoaded(false);
        }

    }

    @Override
    public void render(float runTime) {

        // Set background to black
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Draw background texture full screen
        world.getBatch().begin();
            world.getBatch().draw(bg_blue, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
        world.getBatch().end();

        // Create countdown task
        Timer.schedule(new Timer.Task() {

            @Override
            public void run() {
                // Clearing the shared default Timer drops every task still pending on it,
                // including those queued by each frame since the last tick. That makes the
                // countdown fall once per second instead of once per rendered frame. Any other
                // task on the default Timer is dropped as well.
                Timer.instance().clear();
                // The countdown stops at 1, so the display never shows 0. Starting from 30, the
                // 30th firing ends the round, about 30 seconds after the first frame.
                if (timer > 1) {
                    // resetGame turns touch off, so the controls stay inactive until the first
                    // tick, about one second in. Running out of time ends the round without the
                    // death sound.
                    if(!myGame.getWorld().isTouchActive())
                        myGame.getWorld().setTouchActive(true);
                    timer--;
                } else {
                    gameOver = true;
                    myGame.getWorld().setCloseScreen(true);
                    myGame.getWorld().setTouchActive(false);
                }
            }
        }, 1);

        // Check if player died (Went out of map bounds)
        if((player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) && !gameOver) {
            if(world.isSoundOn()) fx_die.play();
            gameOver = true;
            myGame.getWorld().setCloseScreen(true);
        }

        // Draw information UI
        drawUI();

        // Update player position
        player.update();

        // Draw exit if not yet collected and game is not over
        if(!exit.isCollected() && !gameOver) {
            exit.draw();

            // Check for collision with player (collect level)
            if(Intersector.overlaps(player.getColision(), exit.getColision())) {
                exit.collect(true);
                gameOver = true;
                if(getStarCount() == 5) levelComplete = true;
                else if(world.isSoundOn()) fx_die.play();
                myGame.getWorld().setCloseScreen(true);
            }

        }

        // Draw all level stars if any
        for(Star star : stars) {
            if(!star.isCollected()) {
                star.draw();

                // Check for collision with the star
                if (!gameOver && Intersector.overlaps(player.getColision(), star.getColision())) {
                    incStarCount();
                    star.collect(true);
                    if(world.isSoundOn()) fx_collect.play();
                }
            }
        }

        // Draw all level blocks (moving) if any
        for(BlockMove block : blocks) {

            // Update block position
            block.update();

            // Check for collision with player
            if(Intersector.overlaps(player.getColision(), block.getColision()) && !gameOver) {
                if(world.isSoundOn()) fx_die.play();
                myGame.getWorld().setCloseScreen(true);
                gameOver = true;
            }

        }

        // Draw all level dead blocks if any
        for(BlockDead deadBlock : deadBlocks ) {

            // Draw dead blocks
            deadBlock.draw();

            // Check for collision with player
            if(Intersector.overlaps(player.getColision(), deadBlock.getColision()) && !gameOver) {
                if(world.isSoundOn()) fx_die.play();
                myGame.getWorld().setCloseScreen(true);
                gameOver = true;
            }

        }

        // Draw all level right rotating blocks if any
        for(BlockRotateRight rotatingBlock : rotatingRightBlocks) {

            // Draw right rotating blocks
            rotatingBlock.draw();

            // Check for collision with player
            if(Intersector.overlaps(player.getColision(), rotatingBlock.getColision()) && !gameOver) {
                if(world.isSoundOn()) fx_die.play();
                myGame.getWorld().setCloseScreen(true);
                gameOver = true;
            }

        }

        // Draw all level left rotating blocks if any
        for(BlockRotateLeft rotatingBlock : rotatingLeftBlocks) {

            // Draw left rotating blocks
            rotatingBlock.draw();

            // Check for collision with player
            if(Intersector.overlaps(player.getColision(), rotatingBlock.getColision()) && !gameOver) {
                if(world.isSoundOn()) fx_die.play();
                myGame.getWorld().setCloseScreen(true);
                gameOver = true;
            }

        }

        // Check if screen is closed
        closeScreen();

        // If the game is over (Level complete or lost)
        if(gameOver) gameOver();

    }

    /** Draw information UI elements **/
    public void drawUI() {

        // Draw time left
        world.getBatch().begin();
            world.getBatch().draw(objTimer, 920, 10, 50, 50);
            font_bold.draw(myGame.getWorld().getBatch(), timer+"", 973, 22);
        world.getBatch().end();

        // Draw control buttons
        for(ButtonControl button : controlButtons) {
            button.draw(world.getBatch());
        }

    }

    /** Draw Screen Transition Effect **/
    public void closeScreen() {

        // If the game screen is closing
        if(world.getCloseScreen()) {
            // While the game is over, gameOver() adds another 30, so the counter climbs 60 per
            // frame. Starting fully open at -10, it passes 1500 in 26 frames.
            counter += 30;

            // If close counter reached max value close screen
            if(counter > 1500) {
                if(world.isSoundOn()) fx_close.play();
                myGame.getWorld().setCloseScreen(false);
                if(world.getLoadLevel() == -1) myGame.getGameState().setGameScreen(501);
            }

        // If screen is opening - Decrement opening screen counter
        } else if(counter >= 0) counter -= 30;

        // Draw the game screen
        world.getBatch().begin();

            // Draw white overlay (Screen closing effect)
            world.getBatch().draw(bg_white, 0, 0, Constants.GAME_WIDTH, counter);

            // Draw stats if player lost level and collected fewer than 50 stars in the level pack
            if(gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
                String stats = world.getStats(world.getLevelPack())+"";
                // 510 is half the 1020 width, so subtracting half the text width centres the
                // number.
                font_extra_large_pack1.draw(myGame.getWorld().getBatch(), stats, 510-font_extra_large_pack1.getBounds(stats).width/2, 250);
            }

        world.getBatch().end();

    }

    /** Handle level restart and level complete **/
    public void gameOver() {

        // Increase close screen counter
        counter += 30;

        // If screen counter is above max value
        if(counter > 1500) {

            // If level was completed
            if(levelComplete) {

                // If level was previously completed
                if(prefs.getInteger("level" + levelPack + "_" + level) == 1) {

                    // If new score is better than previous update;
                    if(getStarCount() > prefs.getInteger("level" + levelPack + "_" + level + "_stars"))
                        world.updateLevelStars(levelPack, level, getStarCount());

                // Level not yet completed store level information
                } else world.levelComplete(levelPack, level, getStarCount());

                // Prepare level completed screen
                world.setLevelPack(1);
                // Points the level-complete screen at the next level, 8.
                world.setLoadLevel(level+1);
                world.setCurrStars(getStarCount());
                world.setCloseScreen(false);

                // Send player to level complete screen
                myGame.getGameState().setGameScreen(502);

            // Player died (restart Level)
            } else {

                // The level is reset before switching, so the restarted screen begins in its
                // opening state. Each death also counts toward the ad cycle.
                resetGame();
                world.incAttemps();
                myGame.getGameState().setGameScreen(7);

            }

        }

    }

    /** Reset Level Attributes **/
    public void resetGame() {

        player.setX(30);
        player.setY(320);
        // Stars keep their collected state here; fresh stars come only from initGameObjects.
        exit.collect(false);

        timer = 30;
        counter = 680;
        starCount = 0;
        gameOver = false;
        levelComplete = false;
        world.setCloseScreen(false);

        myGame.getWorld().setTouchActive(false);

    }

    /** Initial Game Elements **/
    public void initGameObjects() {

        // Retrieve game world object and player
        world = myGame.getWorld();
        player = world.getPlayer();

        // Init exit
        exit = new Exit(500, 300, 50, 50, world.getBatch());

        Star star1 = new Star(500, 75, 50, 50, world.getBatch());
        Star star2 = new Star(500, 575, 50, 50, world.getBatch());
        Star star3 = new Star(250, 300, 50, 50, world.getBatch());
        Star star4 = new Star(925, 175, 50, 50, world.getBatch());
        Star star5 = new Star(925, 450, 50, 50, world.getBatch());

        stars = new ArrayList<Star>();
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);

        // Create moving blocks
        BlockMove block1 = new BlockMove(175, 0, 50, 50, 20, world.getCam());
        BlockMove block2 = new BlockMove(830, 0, 50, 50, 20, world.getCam());
        blocks = new ArrayList<BlockMove>();
        blocks.add(block1);
        blocks.add(block2);

        BlockDead block3 = new BlockDead(925, 300, 50, 50, world.getCam());
        deadBlocks = new ArrayList<BlockDead>();
        deadBlocks.add(block3);

        // Create single rotating right block
        BlockRotateRight rotatingBlock1 = new BlockRotateRight(250, 75, 50, 50, world.getCam());
        rotatingBlock1.setDistance(500);
        rotatingBlock1.setSpeed(10);
        rotatingRightBlocks = new ArrayList<BlockRotateRight>();
        rotatingRightBlocks.add(rotatingBlock1);

        // Create single rotating left block
        BlockRotateLeft rotatingBlock2 = new BlockRotateLeft(650, 150, 50, 50, world.getCam());
        rotatingBlock2.setDistance(300);
        rotatingBlock2.setSpeed(10);
        rotatingLeftBlocks = new ArrayList<BlockRotateLeft>();
        rotatingLeftBlocks.add(rotatingBlock2);

        // Puts the player at the start, clears the exit and the flags, and keeps touch off until
        // the first countdown tick.
        resetGame();

    }

    /** Getter Methods **/
    public int getStarCount() { return starCount; }

    /** Mutator Methods **/
    public void incStarCount() { starCount++; }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        // dispose() is empty, so hiding the screen releases nothing.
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
