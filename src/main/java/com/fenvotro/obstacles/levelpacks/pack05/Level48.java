/*
 * Runs one timed level as a libGDX screen. The constructor records a visit and attempt statistics,
 * builds the exit, five stars, a key, a door, moving and circular blocks, and may load or show an
 * interstitial ad. Each render frame draws the background and HUD, updates the player, tests it
 * against every object, and drives a one-second countdown through the shared libGDX Timer. A
 * death, a timeout or reaching the exit sets gameOver together with the world's close-screen flag,
 * which grows a white overlay through closeScreen and gameOver. Once the overlay passes 1500,
 * gameOver either records the result and asks for screen 502, or resets the level, counts an
 * attempt and asks for screen 48.
 */
package com.fenvotro.obstacles.levelpacks.pack05;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.Timer;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.BlockCircle;
import com.fenvotro.obstacles.gameobjects.BlockMove;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.Door;
import com.fenvotro.obstacles.gameobjects.Exit;
import com.fenvotro.obstacles.gameobjects.Key;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameobjects.Star;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class Level48 implements Screen {

    private Obstacles myGame;
    private GameWorld world;
    private Player player;
    /**
     * level is the number inside the pack; together they build preference keys such as "level5_8"
     * and the next level number 9.
     */
    private int levelPack, level;        // Pack y número de nivel
    private List<Star> stars;
    private Exit exit;
    /**
     * Seconds left, shown in the HUD; the Timer task counts it down from 30 and resetGame puts it
     * back to 30.
     */
    private int timer;
    /**
     * Height in pixels of the white overlay drawn up from the bottom edge. It shrinks by 30 per
     * frame while the screen is open and grows while closing, and values above 1500 trigger the
     * screen change.
     */
    private int counter;         // Contador para fades
    /**
     * Stars taken in this attempt. Reaching the exit counts as success only when this equals 5,
     * the number of stars built in initGameObjects.
     */
    private int starCount;
    private boolean gameOver;
    /**
     * levelComplete tells gameOver() which branch to take once the overlay is full.
     */
    private boolean levelComplete;

    // Control buttons
    private List<ButtonControl> controlButtons;

    // Game Objects
    private List<BlockCircle> circleBlocks;
    private List<BlockMove> movingBlocks;
    /**
     * Indexed by a key's id, so collecting the key with id 0 opens the door at index 0.
     */
    private List<Door> doorLocked;
    private List<Key> keys;

    public Level48(Obstacles game) {
        myGame          = game;
        levelPack       = 5;
        level           = 8;
        timer           = 30;
        counter         = 680;
        starCount       = 0;
        gameOver        = false;
        levelComplete   = false;

        // Track screen view
        myGame.getWorld().getInterface().trackScreenView(levelPack, level);

        // Set statistics
        myGame.getWorld().incStats(levelPack, myGame.getWorld().getStats(levelPack) + 1);

        // Must run before the ad checks below, because it assigns world, which they read.
        initGameObjects();

        // Handle play games services
        myGame.getWorld().handleGameService();

        // Controls
        controlButtons = ((InputHandler) Gdx.input.getInputProcessor()).getControlButtons();

        // Realiza la carga del videos de anuncio
        if (world.getAttemps() == Constants.AD_INTERVALS_LOAD && !world.isAdLoaded()) {
            // The adLoaded flag keeps this from loading again on each construction while attempts
            // stay at AD_INTERVALS_LOAD.
            world.getInterface().loadInterstitialAd();
            world.setAdLoaded(true);
        }
        // Desplega los anuncios de video cuando se alcanza este número exacto
        if (world.getAttemps() == Constants.AD_INTERVALS) {
            world.getInterface().showInterstitialAd();
            // Resetting attempts and the loaded flag starts a new cycle, so the next load waits
            // until attempts again equal AD_INTERVALS_LOAD.
            world.resetAttemps();  // Y resetea el contador nuevamente
            world.setAdLoaded(false);
        }
    }

    @Override
    public void render(float runTime) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.bg_yellow, 0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
        world.getBatch().end();

        // A new one-second task is queued every frame. The first one to fire clears every pending
        // task on the shared Timer before acting, so each firing gives one decrement rather than
        // one per frame drawn.
        Timer.schedule(  new Timer.Task() {
            @Override
            public void run() {
                Timer.instance().clear();
                // The count stops at 1: with timer at 1 the next firing ends the game instead, so
                // the HUD shows 30 down to 1 and never 0, and touch input is switched off.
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
        }, 1f);

        // Verifica las colisiones del Player en relación a los bordes de la pantalla
        if (player.getX() < -50 || player.getX() > Constants.GAME_WIDTH || player.getY() < -50 || player.getY() > Constants.GAME_HEIGHT) {
            // The guard keeps the sound and flags from firing again on each later frame the player
            // stays outside.
            if (!gameOver) {
                if (world.isSoundOn()) {
                    AssetLoader.fx_die.play();
                }
                gameOver = true;
                myGame.getWorld().setCloseScreen(true);
            }
        }

        // Dibuja los estados del juego con base al estado de la lógica
        drawUI();

        // Character
        player.update();

        // Exit
        if (!exit.isCollected() && !gameOver) {
            exit.draw();

            // Verifica si hay colisión entre jugador y salida
            if (Intersector.overlaps(player.getColision(), exit.getColision())) {
                exit.collect(true);

                gameOver = true;
                // Verifica si el objetivo se ha completado satisfactoriamente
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

        // Stars
        for (Star star : stars) {
            if (!star.isCollected()) {
                star.draw();

                // Verifica si hay colisión entre jugador y estrella
                if (!gameOver) {
                    if (Intersector.overlaps(player.getColision(), star.getColision())) {
                        // Recolecta la estrella
                        incStarCount();
                        star.collect(true);
                        if (world.isSoundOn()) {
                            AssetLoader.fx_collect.play();
                        }
                    }
                }
            }
        }

        // Moving Blocks
        if (movingBlocks != null) {
            for (BlockMove block : movingBlocks) {
                // Blocks keep moving and being tested after gameOver; the inner guard only stops a
                // second death.
                block.update();
                if (Intersector.overlaps(player.getColision(), block.getColision())) {
                    if (!gameOver) {
                        // Deploy CloseScreen
                        if (world.isSoundOn()) {
                            AssetLoader.fx_die.play();
                        }
                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;
                    }
                }
            }
        }

        // Circle Blocks
        if (circleBlocks != null) {
            for (BlockCircle block : circleBlocks) {
                block.draw();
                // BlockCircle reports its own collision with the player given to its constructor,
                // so no overlap test is made here.
                if (block.getColision()) {
                    if (!gameOver) {
                        // Deploy CloseScreen
                        if (world.isSoundOn()) {
                            AssetLoader.fx_die.play();
                        }
                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;
                    }
                }
            }
        }

        // Keys
        if (keys != null) {
            for (Key key : keys) {
                if (!key.isCollected()) {
                    key.draw();

                    // Verifica si hay colisión entre jugador y llave
                    if (Intersector.overlaps(player.getColision(), key.getColision())) {
                        // Recolecta la llave
                        key.collect(true);
                        if (world.isSoundOn()) {
                            AssetLoader.fx_unlock.play();
                        }
                        // The key id is used as an index into doorLocked; key1 has id 0, so it
                        // opens door1, the only entry.
                        doorLocked.get(key.getKeyId()).setIsDoorOpen(true);
                    }
                }
            }
        }

        // Doors
        if (doorLocked != null) {
            for (Door door : doorLocked) {
                door.draw();
                // Like the circle blocks, the door reports its own collision with the player
                // passed to it.
                if (door.getColision()) {
                    if (!gameOver) {
                        // Deploy CloseScreen
                        if (world.isSoundOn()) {
                            AssetLoader.fx_die.play();
                        }
                        myGame.getWorld().setCloseScreen(true);
                        gameOver = true;
                    }
                }
            }
        }

        // Pantalla de estado del juego Cerrar/Abrir
        closeScreen();

        // Guarda los parámetros al terminar el nivel
        if (gameOver) {
            // Called every frame once the flag is set, so the counter keeps climbing until a
            // branch fires.
            gameOver();
        }
    }

    public void drawUI() {
        world.getBatch().begin();
        // Timer icon at x 920 with its number just to the right at x 973.
        world.getBatch().draw(AssetLoader.objTimer, 920, 10, 50, 50);
        AssetLoader.font_bold.draw(myGame.getWorld().getBatch(), "" + timer, 973, 22);
        world.getBatch().end();

        // Control buttons
        for (ButtonControl button : controlButtons) {
            button.draw(world.getBatch());
        }
    }

    // Pantalla de estado del juego Cerrar/Abrir
    public void closeScreen() {
        if (world.getCloseScreen()) {
            // With gameOver also set, gameOver() adds another 30, so from the resting value of -10
            // the overlay passes 1500 on the 26th frame (-10 + 25 × 60 = 1490, then +30 gives
            // 1520).
            counter += 30;
            if (counter > 1500) {
                if (world.isSoundOn()) {
                    AssetLoader.fx_close.play();
                }
                myGame.getWorld().setCloseScreen(false);
                // Screen 501 is requested only when loadLevel is -1; otherwise clearing the flag
                // just stops the growth here.
                if (world.getLoadLevel() == -1) {
                    myGame.getGameState().setGameScreen(501);
                }
            }
        } else {
            // From 680 the overlay falls by 30 per frame to 20, then to -10, where it rests
            // because -10 fails this check.
            if (counter >= 0) {
                counter -= 30;
            }
        }
        world.getBatch().begin();
        world.getBatch().draw(AssetLoader.bg_white, 0, 0, Constants.GAME_WIDTH, counter);

        // Contador de intentos
        if (gameOver && !levelComplete && world.countStarsByLevelPack(world.getLevelPack()) < 50) {
            String stats = "" + world.getStats(world.getLevelPack());
            AssetLoader.font_extra_large_pack5.draw(myGame.getWorld().getBatch(), stats,
                    510 - AssetLoader.font_extra_large_pack5.getBounds(stats).width / 2, 250);
        }
        world.getBatch().end();
    }

    // Carga el siguiente level
    public void gameOver() {
        // Adds to the 30 that closeScreen adds while the close flag is set, so the overlay fills
        // twice as fast at game over.
        counter += 30;
        if (counter > 1500) {
            if (levelComplete) {
                // Completa la escena
                if (AssetLoader.prefs.getInteger("level" + levelPack + "_" + level) == 1) {
                    // Determina si se supera el record de estrellas
                    if (getStarCount() > AssetLoader.prefs.getInteger("level" + levelPack + "_" + level + "_stars"))
                        world.updateLevelStars(levelPack, level, getStarCount());
                } else {
                    // A first completion goes through levelComplete with the star count instead of
                    // updating a record.
                    world.levelComplete(levelPack, level, getStarCount());
                }
                // Pasa los datos del level actual al siguiente
                world.setLevelPack(levelPack); // Level Pack status Layout
                // loadLevel becomes 9 here, so closeScreen, which acts only on -1, does not
                // request screen 501.
                world.setLoadLevel(level+1);   // Siguiente número de level
                world.setCurrStars(getStarCount()); // Estrellas ganadas en el nivel
                // Carga el status del level completado
                world.setCloseScreen(false);
                myGame.getGameState().setGameScreen(502);
            } else {
                // State is reset before the attempt count used by the constructor's ad checks is
                // raised.
                resetGame();
                world.incAttemps();
                myGame.getGameState().setGameScreen(48);
            }
        }
    }

    public void resetGame() {
        // Character values by default
        player.setX(30);
        player.setY(320);

        // Repone valores por defecto del objetivo del nivel
            exit.collect(false);

        // Values by default
        timer           = 30;
        // Back at 680, the overlay opens again from that height on the next attempt.
        counter         = 680;
        starCount       = 0;
        gameOver        = false;
        levelComplete   = false;
        world.setCloseScreen(false);
        // Touch stays off until the Timer task's first firing turns it back on.
        myGame.getWorld().setTouchActive(false);
    }

    public void initGameObjects() {
        world               = myGame.getWorld();
        player              = world.getPlayer();
        // Exit at (500, 20), 50 by 50 pixels, drawn with the world's shared batch.
        exit                = new Exit(500, 20, 50, 50, world.getBatch());

        // Stars
        Star star1          = new Star(190, 140, 50, 50, world.getBatch());
        Star star2          = new Star(190, 490, 50, 50, world.getBatch());
        Star star3          = new Star(795, 140, 50, 50, world.getBatch());
        Star star4          = new Star(795, 490, 50, 50, world.getBatch());
        Star star5          = new Star(500, 550, 50, 50, world.getBatch());

        stars               = new ArrayList<>();
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);

        // Key
        Key key1            = new Key(950, 300,  myGame.getWorld().getBatch());
        // The id doubles as the index of the door this key opens in doorLocked.
        key1.setKeyId(0);     // Cada llave tiene un número consecutivo
        keys                = new ArrayList<>();
        keys.add(key1);

        // Door
        Door door1          = new Door(425, -55, world.getCam(), player);
        door1.setKeyId(1);     // Cada puerta tiene el número de la llave
        door1.setDoorLocation(2);
        doorLocked          = new ArrayList<>();
        doorLocked.add(door1);

        // BlockMove
        // Bottom
        BlockMove mBlock1   = new BlockMove(125, 0, 50, 50, 05, world.getCam());
        BlockMove mBlock2   = new BlockMove(175, 0, 50, 50, 05, world.getCam());
        BlockMove mBlock3   = new BlockMove(225, 0, 50, 50, 05, world.getCam());
        BlockMove mBlock4   = new BlockMove(275, 0, 50, 50, 05, world.getCam());

        // Top
        BlockMove mBlock6   = new BlockMove(400, 630, 50, 50, 05, world.getCam());
        BlockMove mBlock7   = new BlockMove(450, 630, 50, 50, 05, world.getCam());
        BlockMove mBlock8   = new BlockMove(500, 630, 50, 50, 05, world.getCam());
        BlockMove mBlock9   = new BlockMove(550, 630, 50, 50, 05, world.getCam());
        BlockMove mBlock14  = new BlockMove(600, 630, 50, 50, 05, world.getCam());

        // Right
        BlockMove mBlock10  = new BlockMove(725, 0, 50, 50, 05, world.getCam());
        BlockMove mBlock11  = new BlockMove(775, 0, 50, 50, 05, world.getCam());
        BlockMove mBlock12  = new BlockMove(825, 0, 50, 50, 05, world.getCam());
        BlockMove mBlock13  = new BlockMove(875, 0, 50, 50, 05, world.getCam());

        movingBlocks        = new ArrayList<>();
        movingBlocks.add(mBlock1);
        movingBlocks.add(mBlock2);
        movingBlocks.add(mBlock3);
        movingBlocks.add(mBlock4);
        movingBlocks.add(mBlock6);
        movingBlocks.add(mBlock7);
        movingBlocks.add(mBlock8);
        movingBlocks.add(mBlock9);
        movingBlocks.add(mBlock10);
        movingBlocks.add(mBlock11);
        movingBlocks.add(mBlock12);
        movingBlocks.add(mBlock13);
        movingBlocks.add(mBlock14);

        // Circle Blocks
        BlockCircle circleBlock1        = new BlockCircle(95, 30, 200, myGame.getWorld().getCam(), player);
        BlockCircle circleBlock2        = new BlockCircle(95, 400, 200, myGame.getWorld().getCam(), player);
        BlockCircle circleBlock3        = new BlockCircle(705, 30, 200, myGame.getWorld().getCam(), player);
        BlockCircle circleBlock4        = new BlockCircle(705, 400, 200, myGame.getWorld().getCam(), player);

        // All four circle blocks share speed 5 and direction 1.
        circleBlock1.setSpeed(5);
        circleBlock1.setDirection(1);

        circleBlock2.setSpeed(5);
        circleBlock2.setDirection(1);

        circleBlock3.setSpeed(5);
        circleBlock3.setDirection(1);

        circleBlock4.setSpeed(5);
        circleBlock4.setDirection(1);

        circleBlocks        = new ArrayList<>();
        circleBlocks.add(circleBlock1);
        circleBlocks.add(circleBlock2);
        circleBlocks.add(circleBlock3);
        circleBlocks.add(circleBlock4);

        // The constructor ends with the same resetGame used for retries, so the first attempt and
        // every later one start from identical values.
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

    @Override
    public void hide() {
        // Hiding the screen goes through dispose, which has no cleanup here.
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
