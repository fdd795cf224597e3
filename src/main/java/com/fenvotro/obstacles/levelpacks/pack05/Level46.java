/*
 * Runs one timed level as a libGDX Screen: the constructor records the visit, builds the level's
 * objects and may load or show an interstitial ad based on the attempt count. Each render frame
 * draws the scene, updates the player and tests collisions in a fixed order; any losing contact or
 * the timer running out sets gameOver and raises the world's close-screen flag. closeScreen()
 * grows or shrinks a white curtain through the shared counter, and gameOver() waits for that
 * curtain before saving stars and moving to screen 502, or resetting and moving to screen 46. The
 * GameWorld flags for close-screen and touch are shared with the rest of the game and are cleared
 * again on reset.
 */
package com.fenvotro.obstacles.levelpacks.pack05;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockCircle;
import com.fenvotro.obstacles.gameobjects.BlockExpand;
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

public class Level46 implements Screen {

    private GameWorld world;
    private Obstacles myGame;
    private Player player;
    private Exit exit;

    private List<Portal> 		portals;
    private List<Wall> 			wallRegular;
    private List<BlockExpand> 	expandBlocks;
    private List<Key> 			keys;
    private List<Door> 			doorLocked;
    private List<Star> 			stars;
    private List<BlockCircle> 	circleBlocks;
    private List<ButtonControl> controlButtons;

    /**
     * timer is the remaining seconds shown in the UI; counter is the height in pixels of the white
     * curtain drawn by closeScreen(), where 680 is the start value and anything above 1500 ends
     * the transition.
     */
    private int levelPack, level;
    private int timer;
    private int counter;
    private int starCount;

    /**
     * gameOver stops star pickup and further deaths once set; levelComplete is only set when the
     * exit is reached with all five stars.
     */
    private boolean gameOver;
    private boolean levelComplete;

    public Level46(Obstacles game) {

        this.myGame = game;
        this.levelPack = 5;
        this.level = 6;
        this.timer = 30;
        this.counter = 680;
        this.starCount = 0;
        this.gameOver = false;
        this.levelComplete = false;

        // Each construction counts as one more play of pack 5 in the stats that closeScreen()
        // later prints on failure.
        this.myGame.getWorld().getInterface().trackScreenView(this.levelPack, this.level);
        this.myGame.getWorld().incStats(this.levelPack, this.myGame.getWorld().getStats(this.levelPack) + 1);

        // Must run before the ad checks below, because world is only assigned inside
        // initGameObjects(); calling them first would dereference a null world.
        this.initGameObjects();

        this.myGame.getWorld().handleGameService();

        // Assumes the current input processor is an InputHandler; a different processor would make
        // this cast throw.
        this.controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();

        // Load and show an interstitial ad after repeated attempts
        if (this.world.getAttemps() == Constants.AD_INTERVALS_LOAD && !this.world.isAdLoaded()) {

            this.world.getInterface().loadInterstitialAd();
            this.world.setAdLoaded(true);

        }

        // With attempts equal to AD_INTERVALS the ad is shown and both the attempt count and
        // loaded flag are cleared, so the load check above can fire again in a later cycle.
        if (this.world.getAttemps() == Constants.AD_INTERVALS) {

            this.world.getInterface().showInterstitialAd();
            this.world.resetAttemps();
            this.world.setAdLoaded(false);

        }

    }

    @Override
    public void render(float runTime) {

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Background
        this.world.getBatch().begin();
        this.world.getBatch().draw(AssetLoader.bg_yellow, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
        this.world.getBatch().end();

        // Timer
        Timer.schedule(new Timer.Task() {
            // A new task is scheduled every frame with a one second delay; the first one to fire
            // clears all still pending, so the count drops about once per second rather than once
            // per frame.
            @Override
            public void run() {

                // Clears the shared Timer.instance(), so any other task on that instance is
                // dropped as well.
                Timer.instance().clear();

                // Touch input is enabled on the first tick, since resetGame() turns it off.
                // Starting at 30, the ticks show 30 down to 1, and the tick after 1 ends the game,
                // roughly 30 seconds in.
                if (timer > 1) {

                    if (!myGame.getWorld().isTouchActive()) {
                        myGame.getWorld().setTouchActive(true);
                    }

                    timer--;

                } else {

                    // Game Over
                    gameOver = true;
                    myGame.getWorld().setCloseScreen(true);
                    myGame.getWorld().setTouchActive(false);

                }

            }
        }, 1);

        // Level failed and check for outside of screen
        if (player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) {

            // Guards against replaying the death sound on every frame the player stays off screen
            // after the game has ended.
            if (!gameOver) {

                if (this.world.isSoundOn()) {
                    AssetLoader.fx_die.play();
                }

                gameOver = true;
                myGame.getWorld().setCloseScreen(true);

            }

        }

        // Draw UI
        drawUI();

        // Draw objects
        // Player
        player.update();

        // Exit
        if (!exit.isCollected() && !gameOver) {

            // Draw
            exit.draw();

            // Player
            if (Intersector.overlaps(player.getColision(), exit.getColision())) {

                // Player wins
                exit.collect(true);
                // Reaching the exit always ends the round; the win only counts with all five
                // stars, otherwise the die sound plays and gameOver() will reset the level.
                gameOver = true;

                // Stars are tested after the exit, and their pickup needs !gameOver, so a star
                // touched in the same frame as the exit is not counted.
                if (getStarCount() == 5) {
                    levelComplete = true;
                } else {

                    if (this.world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }

                }

                myGame.getWorld().setCloseScreen(true);

            }

        }

        // Stars
        for(Star star: stars) {

            if(!star.isCollected()) {

                // Draw
                star.draw();

                // Player
                if (!gameOver && Intersector.overlaps(player.getColision(), star.getColision())) {

                    // Collect
                    incStarCount();
                    // Marking the star collected stops it being drawn or counted again on later
                    // frames.
                    star.collect(true);

                    if (this.world.isSoundOn()) {
                        AssetLoader.fx_collect.play();
                    }

                }

            }

        }

        // BlockCircle
        if(circleBlocks != null) {

            for(BlockCircle block: circleBlocks) {

                // Draw block
                block.draw();

                // Player Colision
                if(block.getColision()) {

                    // Colision for player
                    if(!gameOver) {

                        if(this.world.isSoundOn()) {
                            AssetLoader.fx_die.play();
                        }

                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;

                    }

                }

            }
        }

        // Keys
        if(keys != null) {

            for(Key key : keys) {

                if(!key.isCollected()) {

                    // Draw
                    key.draw();

                    // Player
                    if(Intersector.overlaps(player.getColision(), key.getColision())) {

                        // Player lands on key
                        key.collect(true);

                        // Sound
                        if(this.world.isSoundOn()) {
                            // The key's id is used as an index into doorLocked, so key1 with id 0
                            // opens door1, the only door in the list.
                            AssetLoader.fx_unlock.play();
                        }

                        // Unlock Door
                        doorLocked.get(key.getKeyId()).setIsDoorOpen(true);

                    }

                }

            }
        }

        // Doors
        if(doorLocked != null) {

            for(Door door : doorLocked) {

                // Draw
                door.draw();

                // Player colision
                if(door.getColision()) {

                    if(!gameOver) {

                        if(this.world.isSoundOn()) {
                            AssetLoader.fx_die.play();
                        }

                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;

                    }

                }

            }

        }

        // Walls
        if(wallRegular != null) {

            for(Wall rWall: wallRegular) {

                // Draw wall
                rWall.draw();

                // Player
                if(Intersector.overlaps(player.getColision(), rWall.getColision()) && !gameOver) {

                    if(this.world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }

                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;

                }

            }

        }

        // Portals
        for(Portal portal: portals) {

            // Draw portals
            portal.draw();

            // Player
            if(Intersector.overlaps(player.getColision(), portal.getColision())) {

                // Check and teleport
                if(portal.isActive()) {

                    // Teleport Sound
                    if(this.world.isSoundOn()) {
                        AssetLoader.fx_portal.play();
                    }

                    // Player to new location
                    player.setX(portals.get(portal.getTeleportId()).getX());
                    // The teleport id is an index into portals. For example, entering portal3 (id
                    // 2) moves the player to portal4 (index 3), which is then made inactive so
                    // landing there does not send the player straight on to portal1.
                    player.setY(portals.get(portal.getTeleportId()).getY());

                    // Set Portal Inactive
                    portals.get(portal.getTeleportId()).setActive(false);

                }

            } else {

                // A destination portal is only re-armed once the player overlaps neither this
                // portal nor that destination. A portal that is the target of several portals,
                // such as portal1, can be re-armed by any of them.
                if(!Intersector.overlaps(player.getColision(), portals.get(portal.getTeleportId()).getColision())) {
                    portals.get(portal.getTeleportId()).setActive(true);
                }

            }

        }

        // BlockExpand
        if(expandBlocks != null) {

            for(BlockExpand expandBlock: expandBlocks) {

                // Draw expand block
                expandBlock.draw();

                // Player
                if(expandBlock.getColision() && !gameOver) {

                    if(this.world.isSoundOn()) {
                        AssetLoader.fx_die.play();
                    }

                    myGame.getWorld().setCloseScreen(true);
                    gameOver = true;

                }

            }

        }

        // Check for close screen
        closeScreen();

        // Game Over
        if(gameOver) {
            gameOver();
        }

    }

    /**
     * The timer icon and digits are drawn inside one batch begin/end. The control buttons are
     * given the batch after end(), so they handle their own drawing.
     */
    public void drawUI() {

        this.world.getBatch().begin();

        // Timer
        this.world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
        AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);

        this.world.getBatch().end();

        for(ButtonControl button: controlButtons) {
            button.draw(this.world.getBatch());
        }

    }

    /**
     * counter is the height of a white rectangle drawn over the screen. It shrinks by 30 per frame
     * until it goes below zero, revealing the level (680 steps down to -10), and grows by 30 per
     * frame while the close flag is set.
     */
    public void closeScreen() {

        if(this.world.getCloseScreen()) {

            // During game over gameOver() also adds 30, so the curtain rises by 60 per frame.
            // Starting from 680, gameOver() acts on the 14th frame at 1520.
            counter += 30;

            if (counter > 1500) {

                if (this.world.isSoundOn()) {
                    AssetLoader.fx_close.play();
                }

                myGame.getWorld().setCloseScreen(false);

                // Screen 501 is only chosen when no level is queued (loadLevel of -1).
                if (this.world.getLoadLevel() == -1) {
                    myGame.getGameState().setGameScreen(501);
                }

            }

        } else {

            if(counter >= 0) {
                counter -= 30;
            }

        }

        this.world.getBatch().begin();
        // The batch is begun again here because drawUI() already ended its own batch pass earlier
        // in the frame.
        this.world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);

        // Show level pack stats while the pack has fewer than 50 stars
        if(gameOver && !levelComplete && this.world.countStarsByLevelPack(this.world.getLevelPack()) < 50) {

            // Shown only on failure and while the current pack has fewer than 50 stars. The number
            // is the pack's play count, centred on x=510 by subtracting half the text width.
            String str = "" + this.world.getStats(this.world.getLevelPack());
            AssetLoader.font_extra_large_pack5.draw(myGame.getWorld().getBatch(), str, 510 - (AssetLoader.font_extra_large_pack5.getBounds(str).width / 2), 250);

        }

        this.world.getBatch().end();

    }

    /**
     * Runs every frame once gameOver is set, and does nothing until counter passes 1500.
     */
    public void gameOver() {

        counter += 30;
        if(counter > 1500) {

            if(levelComplete) {

                // Check and update if player exceeds previous stars
                if(AssetLoader.prefs.getInteger("level" + this.levelPack+ "_" + this.level) == 1) {

                    // A stored value of 1 for "level5_6" means the level was finished before, so
                    // only a higher star count is written; otherwise levelComplete() records the
                    // first win.
                    if(getStarCount() > AssetLoader.prefs.getInteger("level" + this.levelPack+ "_" + this.level + "_stars")) {
                        this.world.updateLevelStars(this.levelPack, this.level, getStarCount());
                    }

                } else {

                    // Win!
                    this.world.levelComplete(this.levelPack, this.level, getStarCount());

                }

                // Queues level 7 of this pack and passes the star count on to screen 502.
                this.world.setLevelPack(this.levelPack);
                this.world.setLoadLevel(this.level + 1);
                this.world.setCurrStars(getStarCount());
                this.world.setCloseScreen(false);

                myGame.getGameState().setGameScreen(502);

            } else {

                // Reset & Replay
                resetGame();

                // Increase Attemps
                this.world.incAttemps();
                // A failed round restores this level's state, counts one more attempt towards the
                // ad thresholds in the constructor, and then asks for screen 46.
                myGame.getGameState().setGameScreen(46);

            }

        }

    }

    /**
     * Puts the player back at (30, 320), reopens the exit and zeroes the round state. touchActive
     * stays false until the first timer tick sets it again.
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
        this.world.setCloseScreen(false);
        myGame.getWorld().setTouchActive(false);

    }

    /**
     * Builds every object at fixed coordinates sharing the world's batch or camera, then calls
     * resetGame() to put the player at the start.
     */
    public void initGameObjects() {

        // Set World
        this.world = myGame.getWorld();

        // Create Player
        player = this.world.getPlayer();

        // Create Exit
        exit = new Exit(255, 90, 50, 50, this.world.getBatch());

        // Create Stars
        Star star1 = new Star(750, 175, 50, 50, this.world.getBatch());
        // Five stars are placed because the exit only counts as a win when getStarCount() equals
        // 5.
        Star star2 = new Star(750, 475, 50, 50, this.world.getBatch());
        Star star3 = new Star(260, 300, 50, 50, this.world.getBatch());
        Star star4 = new Star(465, 170, 50, 50, this.world.getBatch());
        Star star5 = new Star(465, 460, 50, 50, this.world.getBatch());

        stars = new ArrayList<Star>();
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);

        // Key
        Key key1 = new Key(465, 300, this.myGame.getWorld().getBatch());
        // Id 0 is the index of door1 in doorLocked, which is the door this key opens.
        key1.setKeyId(0);

        keys = new ArrayList<Key>();
        keys.add(key1);

        // Door locked
        Door door1 = new Door(180, 10, this.world.getCam(), player);
        // door1's own key id of 1 differs from key1's id of 0. Only key1's id is used as the list
        // index in render().
        door1.setKeyId(1);
        door1.setDoorLocation(3);

        doorLocked = new ArrayList<Door>();
        doorLocked.add(door1);

        // BlockExpand
        BlockExpand eBlock1 = new BlockExpand(750, 175, 200, this.world.getCam(), player);
        // Both expanding blocks start at the same coordinates as star1 and star2.
        BlockExpand eBlock2 = new BlockExpand(750, 475, 200, this.world.getCam(), player);

        // Speed and the circle blocks' directions below are set here; resetGame() does not change
        // them.
        eBlock1.setSpeed(5);
        eBlock2.setSpeed(5);

        expandBlocks = new ArrayList<BlockExpand>();
        expandBlocks.add(eBlock1);
        expandBlocks.add(eBlock2);

        // BlockRegular
        Wall rWall1 = new Wall(400, 0, 50, 700, this.world.getCam());
        Wall rWall2 = new Wall(530, 0, 50, 700, this.world.getCam());

        wallRegular = new ArrayList<Wall>();
        wallRegular.add(rWall1);
        wallRegular.add(rWall2);

        // Portals
        Portal portal1 = new Portal(255, 535, this.myGame.getWorld().getCam());
        Portal portal2 = new Portal(465, 20, this.myGame.getWorld().getCam());
        Portal portal3 = new Portal(465, 600, this.myGame.getWorld().getCam());
        Portal portal4 = new Portal(950, 610, this.myGame.getWorld().getCam());

        // Each portal id matches its index in portals, which render() relies on when it looks up
        // teleport ids. Portals 1 and 2 send the player to each other, portal3 goes to portal4,
        // and portal4 leads back to portal1.
        portal1.setPortalId(0);
        portal1.setTeleportId(1);
        portal2.setPortalId(1);
        portal2.setTeleportId(0);
        portal3.setPortalId(2);
        portal3.setTeleportId(3);
        portal4.setPortalId(3);
        portal4.setTeleportId(0);

        portals = new ArrayList<Portal>();
        portals.add(portal1);
        portals.add(portal2);
        portals.add(portal3);
        portals.add(portal4);

        // BlockCircle
        BlockCircle circleBlock1 = new BlockCircle(180, 230, 150, this.myGame.getWorld().getCam(), player);
        // The two circling blocks share a centre x and radius but are given directions 1 and 2.
        BlockCircle circleBlock2 = new BlockCircle(180, 460, 150, this.myGame.getWorld().getCam(), player);

        circleBlock1.setSpeed(5);
        circleBlock1.setDirection(1);
        circleBlock2.setSpeed(5);
        circleBlock2.setDirection(2);

        circleBlocks = new ArrayList<BlockCircle>();
        circleBlocks.add(circleBlock1);
        circleBlocks.add(circleBlock2);

        // Also resets the GameWorld flags, so the level starts with the curtain at 680 and touch
        // off.
        resetGame();

    }

    // Level Objects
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
