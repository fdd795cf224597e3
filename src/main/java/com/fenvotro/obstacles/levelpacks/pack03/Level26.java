/*
 * Runs one timed level as a libGDX screen. The constructor records the attempt, builds this
 * level's fixed layout and may load or show an interstitial ad; render then does all per-frame
 * work. Each frame it draws the background and HUD, moves the player, draws every obstacle and
 * tests it for a fatal hit, and collects stars and keys. A fall, a hit, the clock running out or
 * reaching the exit sets gameOver and the world's close flag, and a white overlay then grows
 * through counter until it passes 1500 and the screen is switched. The player, batch, camera,
 * sound, stats and level progress come from the shared GameWorld.
 */
package com.fenvotro.obstacles.levelpacks.pack03;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockSpring;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Door;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Key;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameobjects.Wall;
import com.fenvotro.obstacles.gameobjects.WallDoor;
import com.fenvotro.obstacles.gameobjects.WallRotate;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level26 implements Screen {

    private Obstacles myGame;

    private GameWorld world;
    private Player player;
    private Exit exit;
    private List<Star> stars;
    private List<Key> keys;
    private List<Door> doorLocked;
    private List<BlockSpring> springBlocks;
    private List<Wall> wallRegular;
    private List<WallRotate> wallRotate;
    private List<WallDoor> wallDoor;
    private List<ButtonControl> controlButtons;

    private int levelPack;
    private int level;
    /**
     * Seconds left on the clock shown in the HUD, starting from 30 and lowered once per run of the
     * scheduled timer task.
     */
    private int timer;
    /**
     * Height in pixels of the white overlay drawn from the bottom of the screen; it starts at 680,
     * falls 30 per frame to uncover the level and rises while closing, with 1500 as the point
     * where the screen is left.
     */
    private int counter;
    /**
     * Stars picked up this attempt; the exit only completes the level when this equals 5, one per
     * star in the layout.
     */
    private int starCount;

    private boolean gameOver;
    private boolean levelComplete;

    /**
     * Order matters: initGameObjects must run before the ad checks because it assigns world, and
     * the input processor must already be an InputHandler or the cast throws ClassCastException.
     * The stats call passes the current count plus one, so each construction records one more
     * attempt for pack 3.
     */
    public Level26(Obstacles game) {
        myGame = game;
        levelPack = 3;
        level = 6;
        timer = 30;
        counter = 680;
        starCount = 0;
        gameOver = false;
        levelComplete = false;
        myGame.getWorld().getInterface().trackScreenView(levelPack, level);
        myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);
        initGameObjects();
        myGame.getWorld().handleGameService();
        controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();

        // Check if ad should be served
        if (world.getAttemps() == Constants.AD_INTERVALS_LOAD && world.isAdLoaded() == false) {
            world.getInterface().loadInterstitialAd();
            world.setAdLoaded(true);
        }
        // Showing the ad restarts the cycle: attempts are reset and the loaded flag cleared, so
        // the next time the load threshold is reached a fresh ad is requested.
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
        world.getBatch().draw(AssetLoader.bg_red, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
        world.getBatch().end();

        // A new one-second task is scheduled every frame, but each run first clears every task
        // queued on the default Timer, so ticks come about a second apart. At timer 1 the next
        // tick ends the game instead of showing 0, so the HUD counts 30 down to 1. Each tick also
        // turns touch back on after resetGame switched it off.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                Timer.instance().clear();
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

        // Check if player falls off the map
        if (
                    (player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT)
                        &&
                        !gameOver
                )
        {
            // The 50-pixel margin applies only on the left and bottom; the right and top edges end
            // the game as soon as the position passes the screen size. The !gameOver test keeps
            // the sound from replaying on later frames.
            if (world.isSoundOn()) { AssetLoader.fx_die.play(); }
            gameOver = true;
            myGame.getWorld().setCloseScreen(true);
        }

        // The HUD is drawn before the player moves and before the level objects, so the objects
        // are painted after the timer box and buttons.
        drawUI();

        player.update();


        // Draw and check collision with exit object
        if (!exit.isCollected() && !gameOver) {
            exit.draw();
            // Touching the exit always ends the attempt, but it counts as a win only with all five
            // stars; with 4 stars the player dies at the exit. This check runs before the star
            // loop, which skips collection once gameOver is set, so a star overlapped in the same
            // frame as the exit is not counted.
            if (Intersector.overlaps(player.getColision(), exit.getColision())) {
                exit.collect(true);
                gameOver = true;
                if (getStarCount() == 5) {
                    levelComplete = true;
                } else {
                    if (world.isSoundOn()) { AssetLoader.fx_die.play(); }
                }
                myGame.getWorld().setCloseScreen(true);
            }
        }


        // Draw and check collisions with star objects
        for (Star star: stars) {
            if (!star.isCollected()) {
                star.draw();
                if (!gameOver && Intersector.overlaps(player.getColision(), star.getColision())) {
                    incStarCount();
                    star.collect(true);
                    if (world.isSoundOn()) { AssetLoader.fx_collect.play(); }
                }
            }
        }

        // Draw key objects and check collisions
        if (keys != null) {
            for (Key key : keys) {
                if (!key.isCollected()) {
                    key.draw();
                    // Keys are checked even after gameOver. The key id is used as an index into
                    // doorLocked, so key1 with id 0 opens door1, the first and only door; an id
                    // past the end of the list would throw IndexOutOfBoundsException.
                    if (Intersector.overlaps(player.getColision(), key.getColision())) {
                        key.collect(true);
                        if (world.isSoundOn()) { AssetLoader.fx_unlock.play(); }
                        doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
                    }
                }
            }
        }

        // Draw locked door objects and check collisions
        if (doorLocked != null) {
            for (Door door : doorLocked) {
                door.draw();
                // Doors, spring blocks and rotating walls were given the player at construction
                // and report a hit through their own boolean getColision, while plain walls and
                // wall doors are tested here with Intersector against their shapes.
                if (door.getColision()) {
                    if (!gameOver) {
                        if (world.isSoundOn()) { AssetLoader.fx_die.play(); }
                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;
                    }
                }
            }
        }

        // Draw springBlock objects and check collisions
        if (springBlocks != null) {
            for (BlockSpring crossBlock : springBlocks) {
                crossBlock.draw();
                if (crossBlock.getColision()) {
                    if (!gameOver) {
                        if (world.isSoundOn()) { AssetLoader.fx_die.play(); }
                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;
                    }
                }
            }
        }

        // Draw regular wall blocks and check collisions
        if (wallRegular != null) {
            for (Wall rWall : wallRegular) {
                rWall.draw();
                if (Intersector.overlaps(player.getColision(), rWall.getColision())) {
                    if (!gameOver) {
                        if (world.isSoundOn()) { AssetLoader.fx_die.play(); }
                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;
                    }
                }
            }
        }

        // Draw rotating wall objects and check collision
        if (wallRotate != null) {
            for (WallRotate rWall : wallRotate) {
                rWall.draw();
                if (rWall.getColision()) {
                    if (!gameOver) {
                        if (world.isSoundOn()) { AssetLoader.fx_die.play(); }
                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;
                    }
                }
            }
        }

        // Draw close and open state of wall door object and check player collisions
        if (wallDoor != null) {
            for (WallDoor dWall : wallDoor) {
                dWall.draw();
                // Each wall door exposes a top and a bottom shape and either one kills; both
                // checks carry the !gameOver guard so only the first hit plays the sound.
                if (Intersector.overlaps(player.getColision(), dWall.getColisionTop())) {
                    if (!gameOver) {
                        if (world.isSoundOn()) { AssetLoader.fx_die.play(); }
                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;
                    }
                }
                if (Intersector.overlaps(player.getColision(), dWall.getColisionBottom())) {
                    if (!gameOver) {
                        if (world.isSoundOn()) { AssetLoader.fx_die.play(); }
                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;
                    }
                }
            }
        }

        // When both the close flag and gameOver are set, closeScreen and gameOver each add 30, so
        // the overlay rises 60 per frame: from its resting -10 it passes 1500 after 26 frames (-10
        // + 26 × 60 = 1550, while 25 frames give 1490).
        closeScreen();

        if (gameOver) { gameOver(); }
    }


    /**
     * Draws the countdown box and number at fixed positions around x 920 to 973, then the
     * on-screen control buttons fetched from the InputHandler in the constructor.
     */
    public void drawUI() {
        world.getBatch().begin();

        // Draw timer box
        world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);

        // Draw timer countdown
        AssetLoader.font_bold.draw(
                myGame.getWorld().getBatch(),
                "" + timer,
                973,
                22
        );
        world.getBatch().end();

        // Draw buttons on the screen
        for (ButtonControl button: controlButtons) {
            button.draw(world.getBatch());
        }
    }

    /**
     * While the world's close flag is set, counter rises by 30 each frame; past 1500 the close
     * sound plays, the flag is cleared and, if loadLevel is -1, the game switches to state 501.
     * Otherwise counter falls by 30 while it is non-negative: from 680 it steps 650, 620 down to
     * 20, then stops at -10, uncovering the level in 23 frames.
     */
    public void closeScreen() {
        if (world.getCloseScreen()) {
            counter += 30;
            if (counter > 1500) {
                if (world.isSoundOn()) { AssetLoader.fx_close.play(); }
                myGame.getWorld().setCloseScreen(false);
                if (world.getLoadLevel() == -1) {
                    myGame.getGameState().setGameScreen(501);
                }
            }
        } else if (counter >= 0){
            counter -= 30;
        }
        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);

        // After a failed attempt, the pack's attempt count is drawn over the overlay, centred on x
        // 510 by subtracting half the text width, but only while the player holds fewer than 50
        // stars in the current pack.
        if (gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
            String stats = "" + world.getStats(world.getLevelPack());
            AssetLoader.font_extra_large_pack3.draw(
                    myGame.getWorld().getBatch(),
                    stats,
                    510 - (AssetLoader.font_extra_large_pack3.getBounds(stats).width / 2),
                    250
            );
        }

        world.getBatch().end();
    }

    /**
     * Waits for the overlay to pass 1500, then leaves the screen. A win saves progress: if the
     * level's preference flag is already 1, the star record is raised only when this run beat it;
     * otherwise the level is marked complete with its stars. It then queues level 7 of pack 3 and
     * switches to state 502. A loss resets this screen's state, adds one attempt for the ad checks
     * and switches to state 26.
     */
    public void gameOver() {
        counter += 30;
        if (counter > 1500) {
            if (levelComplete) {
                if (AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
                    if (getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars")) {
                        world.updateLevelStars(levelPack, level, getStarCount());
                    }
                } else {
                    world.levelComplete(levelPack, level, getStarCount());
                }
                world.setLevelPack(levelPack);
                world.setLoadLevel(level + 1);
                world.setCurrStars(getStarCount());
                world.setCloseScreen(false);
                myGame.getGameState().setGameScreen(502);
            } else {
                resetGame();
                world.incAttemps();
                myGame.getGameState().setGameScreen(26);
            }
        }
    }

    /**
     * Puts the player back at (30, 320), makes the exit collectible again and restores the clock,
     * overlay, star count and flags. Touch is switched off here and switched back on by the next
     * timer tick in render.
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
     * Must run before anything that uses world or player, since both are assigned here. Stars, the
     * key and the exit draw through the batch, while walls and other obstacles take the camera,
     * and the door, springs and rotating wall also take the player for their own hit checks. It
     * ends with resetGame so the player starts at the spawn point.
     */
    public void initGameObjects() {
        world = myGame.getWorld();
        player = world.getPlayer();

        exit = new Exit(880, 530, 50, 50, world.getBatch());

        // Stars
        Star star1 = new Star(950, 310, 50, 50, world.getBatch());
        Star star2 = new Star(110, 510, 50, 50, world.getBatch());
        Star star3 = new Star(485, 30, 50, 50, world.getBatch());
        Star star4 = new Star(485, 580, 50, 50, world.getBatch());
        Star star5 = new Star(485, 140, 50, 50, world.getBatch());
        stars = new ArrayList<Star>();
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);

        // Key
        Key key1 = new Key(100, 120, myGame.getWorld().getBatch());
        key1.setKeyId(0);
        keys = new ArrayList<Key>();
        keys.add(key1);

        // Locked doors
        Door door1 = new Door(800, 450, world.getCam(), player);
        // Render opens a door by indexing doorLocked with the collected key's id, so this door's
        // position in the list (0) must equal the id set here.
        door1.setKeyId(0);
        door1.setDoorLocation(3);
        doorLocked = new ArrayList<Door>();
        doorLocked.add(door1);

        // Spring blocks
        BlockSpring spring1 = new BlockSpring(500, 100, world.getCam(), player);
        BlockSpring spring2 = new BlockSpring(500, 520, world.getCam(), player);
        springBlocks = new ArrayList<BlockSpring>();
        springBlocks.add(spring1);
        springBlocks.add(spring2);

        // Regular Blocks
        Wall rWall1 = new Wall(-100, 250, 910, 50, world.getCam());
        Wall rWall2 = new Wall(870, 250, 200, 50, world.getCam());
        Wall rWall3 = new Wall(-100, 370, 210, 50, world.getCam());
        Wall rWall4 = new Wall(170, 370, 900, 50, world.getCam());
        wallRegular = new ArrayList<Wall>();
        wallRegular.add(rWall1);
        wallRegular.add(rWall2);
        wallRegular.add(rWall3);
        wallRegular.add(rWall4);

        // Rotating Blocks
        WallRotate rotWall1 = new WallRotate(45, 450, world.getCam(), player);
        wallRotate = new ArrayList<WallRotate>();
        wallRotate.add(rotWall1);

        // Door Blocks
        WallDoor dWall1 = new WallDoor(300, 20, world.getCam());
        WallDoor dWall2 = new WallDoor(700, 20, world.getCam());
        wallDoor = new ArrayList<WallDoor>();
        wallDoor.add(dWall1);
        wallDoor.add(dWall2);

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
     * Hiding the screen calls dispose, which is empty, so nothing created in initGameObjects is
     * released here.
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
