/*
 * Turns libGDX touch events into game actions. touchDown scales the raw screen point into game
 * coordinates, stores it, and then runs every screen handler in turn. Each handler acts only when
 * the shared GameState reports its own screen code. Most handlers test prebuilt buttons; on a hit
 * they play a click if sound is on and set flags on the world, such as the level to load and a
 * request to close the current screen. touchDragged moves the player by the change since the last
 * stored point, and touchUp clears that point. Buttons are built once in the main constructor and
 * handed out through getters as the same list objects.
 */
package com.fenvotro.obstacles.helpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.gameobjects.ButtonControl;
import com.fenvotro.obstacles.gameobjects.ButtonLevel;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameworld.GameWorld;

import java.util.ArrayList;
import java.util.List;

/**
 * Every InputProcessor callback here returns false, so no event is marked as handled and libGDX
 * may still pass it to other processors, for example inside an input multiplexer.
 */
public class InputHandler implements InputProcessor {
    /**
     * Divisors used by scaleX and scaleY to map raw screen pixels to game coordinates. A zero
     * value makes the float division infinite, and the int cast then gives Integer.MAX_VALUE or
     * Integer.MIN_VALUE.
     */
    private float scaleFactorX;
    private float scaleFactorY;
    /**
     * Last scaled touch point. touchDown sets it, each drag step advances it so movement is
     * measured from the previous event, and touchUp resets it to 0.
     */
    private float touchX, touchY;

    /**
     * Taken from the world once, in the main constructor, and moved only by touchDragged.
     */
    private Player player;

    /**
     * Button groups for each screen, filled once by the load methods and handed out by the
     * getters. The handlers test the individual button fields, not these lists.
     */
    private List<ButtonControl> controlButtons;
    private List<ButtonLevel> levelButtons;
    private List<ButtonControl> levelNavButtons;
    private List<ButtonControl> levelCompleteButtons;
    private List<ButtonControl> rateButtons;
    private List<ButtonControl> statsButtons;
    private List<ButtonControl> packCompleteButtons;

    private ButtonControl btnStatsMenu;
    private ButtonControl btnStatsReset1, btnStatsReset2, btnStatsReset3, btnStatsReset4, btnStatsReset5;
    private ButtonControl btnStatsOk, btnStatsClose;
    private ButtonControl btnLevels;
    private ButtonControl btnRateOk, btnRateClose;

    /**
     * Ten level tiles, one for each level number of the pack read when they were built.
     */
    private ButtonLevel btnLvl01, btnLvl02, btnLvl03, btnLvl04, btnLvl05, btnLvl06, btnLvl07,
            btnLvl08, btnLvl09, btnLvl10;
    private ButtonControl btnLvlLeft, btnLvlRight, btnLvlHome, btnLvlLeaderboard;
    private ButtonControl btnLvlAchievements, btnLvlExit, btnLvlSound, btnLvlStats;

    private ButtonControl btnCompFacebook;
    private ButtonControl btnCompTwitter;
    private ButtonControl btnCompGoogle;
    private ButtonControl btnCompRate;
    private ButtonControl btnCompLeaderboard;
    private ButtonControl btnCompReturn;
    private ButtonControl btnCompAchievements;
    private ButtonControl btnCompReplay;
    private ButtonControl btnCompPlay;

    private ButtonControl btnPackTwitter;
    private ButtonControl btnPackGoogle;
    private ButtonControl btnPackFacebook;
    private ButtonControl btnPackMenu;

    private Obstacles myGame;
    /**
     * Reference kept from the game at construction. Each handler calls getGameScreen() on it at
     * touch time to decide whether it applies.
     */
    private GameState state;

    /**
     * Stores the world's player and the game's state, then builds every button group. The lists
     * must exist before the load methods run, because those methods add to them.
     */
    public InputHandler(GameWorld myWorld, float scaleFactorX, float scaleFactorY, Obstacles game) {
        this.player = myWorld.getPlayer();
        myGame = game;
        state = myGame.getGameState();
        this.scaleFactorX = scaleFactorX;
        this.scaleFactorY = scaleFactorY;

        this.touchX = 0;
        this.touchY = 0;

        controlButtons = new ArrayList<ButtonControl>();
        levelButtons = new ArrayList<ButtonLevel>();
        levelNavButtons = new ArrayList<ButtonControl>();
        levelCompleteButtons = new ArrayList<ButtonControl>();
        rateButtons = new ArrayList<ButtonControl>();
        statsButtons = new ArrayList<ButtonControl>();
        packCompleteButtons = new ArrayList<ButtonControl>();

        // Calling loadLevelButtons here makes it read the level pack from the world, so the tiles
        // carry the pack that is current during construction.
        loadLevelCompleteButtons();
        loadPackCompleteButtons();
        loadLevelButtons();
        loadRateButtons();
        loadStatsButtons();
        loadMainButtons();
    }

    /**
     * Sets only the game and its state. The player, scale factors, lists and buttons keep their
     * default null or zero values.
     */
    public InputHandler(Obstacles game) {
        myGame = game;
        state = myGame.getGameState();
    }

    /**
     * Keyboard input is ignored and left unhandled, like the other non-touch callbacks below.
     */
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {

        // The locals shadow the fields. The scaled point is also stored, so a following drag
        // measures from where the press landed.
        int touchX = scaleX(screenX);
        int touchY = scaleY(screenY);
        this.touchX = touchX;
        this.touchY = touchY;

        //Tutorial Screen Input
        handleTutorialScreen();

        //Rate Screen Input
        handleRateScreen(touchX, touchY);

        //MainMenu screen input
        handleMainMenu();

        //Stats Screen Input
        handleGameStats(touchX, touchY);

        //Level Pack Complete Input
        handlePackComplete(touchX, touchY);

        //Level Complete Screen Input
        handleLevelComplete(touchX, touchY);

        //Level screen Input
        handleLevelScreen(touchX, touchY);

        //Game Input
        handleMainGame(touchX, touchY);

        // Every handler above runs on each press, and each checks its own screen code. False
        // leaves the event unhandled.
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        //Main Game Input
        if (myGame.getWorld().isTouchActive() && myGame.getGameState().getGameScreen() != 500) {
            // The drag moves the player only while the world reports touch as active and the
            // screen code is not 500.
            int touchX = scaleX(screenX);
            int touchY = scaleY(screenY);
            // Together, the four checks add the signed change on each axis and update the stored
            // point; equal values change nothing. Example: with stored x 100, a drag to 130 moves
            // the player +30 and stores 130, and a later drag to 120 moves it -10.
            if (touchX > this.touchX) {
                player.setX(player.getX() + (touchX - this.touchX));
                this.touchX = touchX;
            }

            if (touchX < this.touchX) {
                player.setX(player.getX() + (touchX - this.touchX));
                this.touchX = touchX;
            }

            if (touchY > this.touchY) {
                player.setY(player.getY() + (touchY - this.touchY));
                this.touchY = touchY;
            }

            if (touchY < this.touchY) {
                player.setY(player.getY() + (touchY - this.touchY));
                this.touchY = touchY;
            }
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        //Main Game Input
        this.touchX = 0;
        // After the reset, the stored point means something only between a press and its release;
        // the next touchDown sets it again before any drag.
        this.touchY = 0;
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    /**
     * On screens 601 to 604 a touch anywhere closes the screen; no button is tested.
     */
    private void handleTutorialScreen() {
        // Each branch only requests the close. Unlike the rate and level screens, no load level is
        // set here.
        if (state.getGameScreen() == 601) {
            myGame.getWorld().setCloseScreen(true);
        } else if (state.getGameScreen() == 602) {
            myGame.getWorld().setCloseScreen(true);
        } else if (state.getGameScreen() == 603) {
            myGame.getWorld().setCloseScreen(true);
        } else if (state.getGameScreen() == 604) {
            myGame.getWorld().setCloseScreen(true);
        }
    }

    /**
     * On screen 700, both buttons set load level 5 and request a close. OK also opens the store
     * page through Gdx.net and plays no click; close plays the click when sound is on.
     */
    private void handleRateScreen(int touchX, int touchY) {
        if (state.getGameScreen() == 700) {
            if (btnRateOk.isClicked(touchX, touchY)) {
                Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.fenvotro.obstacles.android");
                myGame.getWorld().setLoadLevel(5);
                myGame.getWorld().setCloseScreen(true);
            }
            if (btnRateClose.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                myGame.getWorld().setLoadLevel(5);
                myGame.getWorld().setCloseScreen(true);
            }
        }
    }

    /**
     * On screen 500, any touch plays the click when sound is on and requests a close. No button is
     * tested, and the touch point is not even passed in.
     */
    private void handleMainMenu() {
        if (state.getGameScreen() == 500) {
            if (myGame.getWorld().isSoundOn()) {
                AssetLoader.fx_click.play();
            }
            myGame.getWorld().setCloseScreen(true);
        }
    }

    /**
     * On screen 800, the five reset buttons only choose a pack. Pack N is stored as the reset
     * level when the preference worldN_complete or level_pack_N_reset equals 1; otherwise -1 is
     * stored. OK then applies the choice, and close drops it.
     */
    private void handleGameStats(int touchX, int touchY) {
        if (state.getGameScreen() == 800) {
            if (btnStatsMenu.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                myGame.getWorld().setCloseScreen(true);
            }
            if (btnStatsReset1.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                // libGDX Preferences reads a missing key as 0, so a pack with neither flag saved
                // takes the -1 branch. Example: world1_complete 0 with level_pack_1_reset 1 stores
                // 1.
                if (AssetLoader.prefs.getInteger("world1_complete") == 1 || AssetLoader.prefs.getInteger("level_pack_1_reset") == 1) {
                    myGame.getWorld().setResetLevel(1);
                } else {
                    myGame.getWorld().setResetLevel(-1);
                }
            }
            if (btnStatsReset2.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                if (AssetLoader.prefs.getInteger("world2_complete") == 1 || AssetLoader.prefs.getInteger("level_pack_2_reset") == 1) {
                    myGame.getWorld().setResetLevel(2);
                } else {
                    myGame.getWorld().setResetLevel(-1);
                }
            }
            if (btnStatsReset3.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                if (AssetLoader.prefs.getInteger("world3_complete") == 1 || AssetLoader.prefs.getInteger("level_pack_3_reset") == 1) {
                    myGame.getWorld().setResetLevel(3);
                } else {
                    myGame.getWorld().setResetLevel(-1);
                }
            }
            if (btnStatsReset4.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                if (AssetLoader.prefs.getInteger("world4_complete") == 1 || AssetLoader.prefs.getInteger("level_pack_4_reset") == 1) {
                    myGame.getWorld().setResetLevel(4);
                } else {
                    myGame.getWorld().setResetLevel(-1);
                }
            }
            if (btnStatsReset5.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                if (AssetLoader.prefs.getInteger("world5_complete") == 1 || AssetLoader.prefs.getInteger("level_pack_5_reset") == 1) {
                    myGame.getWorld().setResetLevel(5);
                } else {
                    myGame.getWorld().setResetLevel(-1);
                }
            }
            if (btnStatsOk.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                // The order matters: the stored choice is read and passed to resetLevelPack before
                // it is cleared to 0. Close below clears it without resetting anything.
                myGame.getWorld().resetLevelPack(myGame.getWorld().getResetLevel());
                myGame.getWorld().setResetLevel(0);
            }
            if (btnStatsClose.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                myGame.getWorld().setResetLevel(0);
            }
        }
    }

    /**
     * On screen 503, every touch stops the pack-complete sound when sound is on, before any button
     * is tested.
     */
    private void handlePackComplete(int touchX, int touchY) {
        if (state.getGameScreen() == 503) {
            if (myGame.getWorld().isSoundOn()) {
                AssetLoader.fx_levelPackComplete.stop();
            }
            if (btnPackFacebook.isClicked(touchX, touchY)) {
                // Each share button sends the stats of the world's current pack together with a
                // network tag string. None of them plays a click.
                myGame.getWorld().getInterface().shareScore(myGame.getWorld().getStats(myGame.getWorld().getLevelPack()), "facebook");
            }
            if (btnPackTwitter.isClicked(touchX, touchY)) {
                myGame.getWorld().getInterface().shareScore(myGame.getWorld().getStats(myGame.getWorld().getLevelPack()), "twitter");
            }
            if (btnPackGoogle.isClicked(touchX, touchY)) {
                myGame.getWorld().getInterface().shareScore(myGame.getWorld().getStats(myGame.getWorld().getLevelPack()), "google");
            }
            if (btnPackMenu.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                myGame.getWorld().setCloseScreen(true);
            }

        }
    }

    /**
     * On screen 502, the outside-link buttons call the platform interface and play no click. Only
     * return, replay and play request a close and set the load level.
     */
    private void handleLevelComplete(int touchX, int touchY) {
        if (state.getGameScreen() == 502) {
            if (btnCompFacebook.isClicked(touchX, touchY)) {
                myGame.getWorld().getInterface().openFacebook();
            }
            if (btnCompTwitter.isClicked(touchX, touchY)) {
                myGame.getWorld().getInterface().openTwitter();
            }
            if (btnCompGoogle.isClicked(touchX, touchY)) {
                myGame.getWorld().getInterface().openGoogle();
            }
            if (btnCompLeaderboard.isClicked(touchX, touchY)) {
                myGame.getWorld().getInterface().showLeaderboards();
            }
            if (btnCompAchievements.isClicked(touchX, touchY)) {
                myGame.getWorld().getInterface().showAchievements();
            }
            if (btnCompReturn.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                myGame.getWorld().setCloseScreen(true);
                // Return stores -1, the same load level the levels button uses during play.
                myGame.getWorld().setLoadLevel(-1);
            }
            if (btnCompReplay.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                myGame.getWorld().setCloseScreen(true);
                // Replay stores one less than the current load level.
                myGame.getWorld().setLoadLevel(myGame.getWorld().getLoadLevel() - 1);
            }
            if (btnCompPlay.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                myGame.getWorld().setCloseScreen(true);
                myGame.getWorld().setLoadLevel(myGame.getWorld().getLoadLevel());
            }
            // Opens the same store page as the rate screen, with no click and no screen change.
            if (btnCompRate.isClicked(touchX, touchY)) {
                Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.fenvotro.obstacles.android");
            }
        }
    }

    /**
     * On screen 501, any touch first stops the game music if it is playing, and then every button
     * below is tested.
     */
    private void handleLevelScreen(int touchX, int touchY) {
        if (state.getGameScreen() == 501) {
            if (AssetLoader.fx_gameMusic.isPlaying()) {
                AssetLoader.fx_gameMusic.stop();
            }
            if (btnLvlLeaderboard.isClicked(touchX, touchY)) {
                myGame.getWorld().getInterface().showLeaderboards();
            }
            if (btnLvlStats.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                // Stats clears any pending reset choice to 0, sets load level 13 and requests a
                // close.
                myGame.getWorld().setResetLevel(0);
                myGame.getWorld().setLoadLevel(13);
                myGame.getWorld().setCloseScreen(true);
            }
            if (btnLvlExit.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                // Ends the application through libGDX right after the click.
                Gdx.app.exit();
            }
            if (btnLvlSound.isClicked(touchX, touchY)) {
                // The click plays only when sound is on before the toggle, so switching sound off
                // clicks and switching it on is silent.
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                if (myGame.getWorld().isSoundOn()) {
                    myGame.getWorld().toggleSound(false);
                } else {
                    myGame.getWorld().toggleSound(true);
                }
            }
            if (btnLvlAchievements.isClicked(touchX, touchY)) {
                myGame.getWorld().getInterface().showAchievements();
            }
            if (btnLvlHome.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                // Home sets load level 12 and requests a close.
                myGame.getWorld().setLoadLevel(12);
                myGame.getWorld().setCloseScreen(true);
            }
            // Level 1 always loads. Each later tile N loads only when isLevelComplete reports
            // level N-1 of the world's current pack; otherwise the touch only clicks. Example:
            // tile 4 needs level 3 to be complete.
            if (btnLvl01.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                myGame.getWorld().setLoadLevel(1);
                myGame.getWorld().setCloseScreen(true);
            }
            if (btnLvl02.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                if (myGame.getWorld().isLevelComplete(myGame.getWorld().getLevelPack(), 1)) {
                    myGame.getWorld().setLoadLevel(2);
                    myGame.getWorld().setCloseScreen(true);
                }
            }
            if (btnLvl03.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                if (myGame.getWorld().isLevelComplete(myGame.getWorld().getLevelPack(), 2)) {
                    myGame.getWorld().setLoadLevel(3);
                    myGame.getWorld().setCloseScreen(true);
                }
            }
            if (btnLvl04.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                if (myGame.getWorld().isLevelComplete(myGame.getWorld().getLevelPack(), 3)) {
                    myGame.getWorld().setLoadLevel(4);
                    myGame.getWorld().setCloseScreen(true);
                }
            }
            if (btnLvl05.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                if (myGame.getWorld().isLevelComplete(myGame.getWorld().getLevelPack(), 4)) {
                    myGame.getWorld().setLoadLevel(5);
                    myGame.getWorld().setCloseScreen(true);
                }
            }
            if (btnLvl06.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                if (myGame.getWorld().isLevelComplete(myGame.getWorld().getLevelPack(), 5)) {
                    myGame.getWorld().setLoadLevel(6);
                    myGame.getWorld().setCloseScreen(true);
                }
            }
            if (btnLvl07.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                if (myGame.getWorld().isLevelComplete(myGame.getWorld().getLevelPack(), 6)) {
                    myGame.getWorld().setLoadLevel(7);
                    myGame.getWorld().setCloseScreen(true);
                }
            }
            if (btnLvl08.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                if (myGame.getWorld().isLevelComplete(myGame.getWorld().getLevelPack(), 7)) {
                    myGame.getWorld().setLoadLevel(8);
                    myGame.getWorld().setCloseScreen(true);
                }
            }
            if (btnLvl09.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                if (myGame.getWorld().isLevelComplete(myGame.getWorld().getLevelPack(), 8)) {
                    myGame.getWorld().setLoadLevel(9);
                    myGame.getWorld().setCloseScreen(true);
                }
            }
            if (btnLvl10.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                if (myGame.getWorld().isLevelComplete(myGame.getWorld().getLevelPack(), 9)) {
                    myGame.getWorld().setLoadLevel(10);
                    myGame.getWorld().setCloseScreen(true);
                }
            }
            // Right sets the load level to minus the current pack, so pack 3 gives -3. A pack
            // outside 1 to 5 gets only the click.
            if (btnLvlRight.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                if (myGame.getWorld().getLevelPack() == 1) {
                    myGame.getWorld().setLoadLevel(-1);
                    myGame.getWorld().setCloseScreen(true);
                } else if (myGame.getWorld().getLevelPack() == 2) {
                    myGame.getWorld().setLoadLevel(-2);
                    myGame.getWorld().setCloseScreen(true);
                } else if (myGame.getWorld().getLevelPack() == 3) {
                    myGame.getWorld().setLoadLevel(-3);
                    myGame.getWorld().setCloseScreen(true);
                } else if (myGame.getWorld().getLevelPack() == 4) {
                    myGame.getWorld().setLoadLevel(-4);
                    myGame.getWorld().setCloseScreen(true);
                } else if (myGame.getWorld().getLevelPack() == 5) {
                    myGame.getWorld().setLoadLevel(-5);
                    myGame.getWorld().setCloseScreen(true);
                }
            }
            // Left sets the load level to 2 minus the current pack, so pack 2 gives 0 and pack 6
            // gives -4. Pack 1, or any pack outside 2 to 6, gets only the click.
            if (btnLvlLeft.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                if (myGame.getWorld().getLevelPack() == 2) {
                    myGame.getWorld().setLoadLevel(0);
                    myGame.getWorld().setCloseScreen(true);
                } else if (myGame.getWorld().getLevelPack() == 3) {
                    myGame.getWorld().setLoadLevel(-1);
                    myGame.getWorld().setCloseScreen(true);
                } else if (myGame.getWorld().getLevelPack() == 4) {
                    myGame.getWorld().setLoadLevel(-2);
                    myGame.getWorld().setCloseScreen(true);
                } else if (myGame.getWorld().getLevelPack() == 5) {
                    myGame.getWorld().setLoadLevel(-3);
                    myGame.getWorld().setCloseScreen(true);
                } else if (myGame.getWorld().getLevelPack() == 6) {
                    myGame.getWorld().setLoadLevel(-4);
                    myGame.getWorld().setCloseScreen(true);
                }
            }
        }
    }

    /**
     * Runs on any screen code outside the ten handled above (500 to 503, 601 to 604, 700 and 800).
     * There, only the levels button acts: it sets load level -1 and requests a close.
     */
    private void handleMainGame(int touchX, int touchY) {
        if (state.getGameScreen() != 800 && state.getGameScreen() != 700 && state.getGameScreen() != 501 &&
                state.getGameScreen() != 500 && state.getGameScreen() != 502 && state.getGameScreen() != 601
                && state.getGameScreen() != 602 && state.getGameScreen() != 603 && state.getGameScreen() != 604
                && state.getGameScreen() != 503) {

            if (btnLevels.isClicked(touchX, touchY)) {
                if (myGame.getWorld().isSoundOn()) {
                    AssetLoader.fx_click.play();
                }
                myGame.getWorld().setLoadLevel(-1);
                myGame.getWorld().setCloseScreen(true);
            }
        }
    }

    /**
     * The arguments are constants, so these hit areas do not follow the screen size; only the
     * touch point is rescaled, by scaleX and scaleY.
     */
    private void loadLevelCompleteButtons() {
        btnCompReturn = new ButtonControl(210, 425, 90, 90, "menu");
        btnCompAchievements = new ButtonControl(640, 390, 90, 90, "achievements");
        btnCompPlay = new ButtonControl(425, 360, 200, 200, "play");
        btnCompFacebook = new ButtonControl(15, 15, 65, 65, "facebook");
        btnCompTwitter = new ButtonControl(15, 85, 65, 65, "twitter");
        btnCompRate = new ButtonControl(940, 15, 65, 65, "rate");
        btnCompGoogle = new ButtonControl(940, 85, 65, 65, "google");
        btnCompReplay = new ButtonControl(740, 430, 90, 90, "replay");
        btnCompLeaderboard = new ButtonControl(310, 390, 90, 90, "leaderboard");

        levelCompleteButtons.add(btnCompReturn);
        levelCompleteButtons.add(btnCompAchievements);
        levelCompleteButtons.add(btnCompPlay);
        levelCompleteButtons.add(btnCompFacebook);
        levelCompleteButtons.add(btnCompTwitter);
        levelCompleteButtons.add(btnCompGoogle);
        levelCompleteButtons.add(btnCompReplay);
        levelCompleteButtons.add(btnCompRate);
        levelCompleteButtons.add(btnCompLeaderboard);
    }

    /**
     * The tiles take the world's pack at this call. Their first numbers step by 195 across five
     * columns, and the second number is 100 or 330 for the two rows.
     */
    private void loadLevelButtons() {
        btnLvl01 = new ButtonLevel(30, 100, 180, 180, myGame.getWorld().getLevelPack(), 1);
        btnLvl02 = new ButtonLevel(225, 100, 180, 180, myGame.getWorld().getLevelPack(), 2);
        btnLvl03 = new ButtonLevel(420, 100, 180, 180, myGame.getWorld().getLevelPack(), 3);
        btnLvl04 = new ButtonLevel(615, 100, 180, 180, myGame.getWorld().getLevelPack(), 4);
        btnLvl05 = new ButtonLevel(810, 100, 180, 180, myGame.getWorld().getLevelPack(), 5);
        btnLvl06 = new ButtonLevel(30, 330, 180, 180, myGame.getWorld().getLevelPack(), 6);
        btnLvl07 = new ButtonLevel(225, 330, 180, 180, myGame.getWorld().getLevelPack(), 7);
        btnLvl08 = new ButtonLevel(420, 330, 180, 180, myGame.getWorld().getLevelPack(), 8);
        btnLvl09 = new ButtonLevel(615, 330, 180, 180, myGame.getWorld().getLevelPack(), 9);
        btnLvl10 = new ButtonLevel(815, 330, 180, 180, myGame.getWorld().getLevelPack(), 10);
        btnLvlLeft = new ButtonControl(325, 572, 90, 90, "left");
        btnLvlRight = new ButtonControl(610, 572, 90, 90, "right");
        btnLvlHome = new ButtonControl(30, 590, 80, 80, "home");
        btnLvlLeaderboard = new ButtonControl(120, 570, 80, 80, "leaderboard");
        btnLvlAchievements = new ButtonControl(815, 570, 80, 80, "achievements");
        btnLvlExit = new ButtonControl(925, 23, 60, 60, "exit");
        btnLvlSound = new ButtonControl(35, 20, 60, 60, "sound");
        btnLvlStats = new ButtonControl(905, 590, 80, 80, "stats");

        levelButtons.add(btnLvl01);
        levelButtons.add(btnLvl02);
        levelButtons.add(btnLvl03);
        levelButtons.add(btnLvl04);
        levelButtons.add(btnLvl05);
        levelButtons.add(btnLvl06);
        levelButtons.add(btnLvl07);
        levelButtons.add(btnLvl08);
        levelButtons.add(btnLvl09);
        levelButtons.add(btnLvl10);

        // List order here does not affect input, since handleLevelScreen tests each field
        // directly.
        levelNavButtons.add(btnLvlLeft);
        levelNavButtons.add(btnLvlRight);
        levelNavButtons.add(btnLvlHome);
        levelNavButtons.add(btnLvlSound);
        levelNavButtons.add(btnLvlAchievements);
        levelNavButtons.add(btnLvlStats);
        levelNavButtons.add(btnLvlExit);
        levelNavButtons.add(btnLvlLeaderboard);
    }

    /**
     * The rate screen has only these two buttons, tested by handleRateScreen on screen 700.
     */
    public void loadRateButtons() {
        btnRateOk = new ButtonControl(550, 520, 80, 80, "ok");
        btnRateClose = new ButtonControl(420, 520, 80, 80, "close");

        rateButtons.add(btnRateOk);
        rateButtons.add(btnRateClose);
    }

    public void loadMainButtons() {
        btnLevels = new ButtonControl(10, 10, 55, 55, "menu");

        controlButtons.add(btnLevels);
    }

    /**
     * The reset buttons form two columns, with first number 90 for packs 1 to 3 and 590 for packs
     * 4 and 5. Creation order differs from list order, which only affects the list.
     */
    public void loadStatsButtons() {
        btnStatsMenu = new ButtonControl(15, 15, 65, 65, "menu");
        btnStatsReset1 = new ButtonControl(90, 350, 50, 50, "replay");
        btnStatsReset4 = new ButtonControl(590, 350, 50, 50, "replay");
        btnStatsReset2 = new ButtonControl(90, 432, 50, 50, "replay");
        btnStatsReset5 = new ButtonControl(590, 432, 50, 50, "replay");
        btnStatsReset3 = new ButtonControl(90, 514, 50, 50, "replay");
        btnStatsOk = new ButtonControl(540, 500, 80, 80, "ok");
        btnStatsClose = new ButtonControl(390, 500, 80, 80, "close");

        statsButtons.add(btnStatsMenu);
        statsButtons.add(btnStatsReset1);
        statsButtons.add(btnStatsReset2);
        statsButtons.add(btnStatsReset3);
        statsButtons.add(btnStatsReset4);
        statsButtons.add(btnStatsReset5);
        statsButtons.add(btnStatsOk);
        statsButtons.add(btnStatsClose);
    }

    /**
     * The menu button shares its numbers with the stats menu and level-complete share buttons but
     * is tested only on screen 503.
     */
    private void loadPackCompleteButtons() {
        btnPackFacebook = new ButtonControl(340, 425, 100, 100, "facebook");
        btnPackTwitter = new ButtonControl(460, 425, 100, 100, "twitter");
        btnPackGoogle = new ButtonControl(580, 425, 100, 100, "google");
        btnPackMenu = new ButtonControl(15, 15, 65, 65, "menu");

        packCompleteButtons.add(btnPackFacebook);
        packCompleteButtons.add(btnPackTwitter);
        packCompleteButtons.add(btnPackGoogle);
        packCompleteButtons.add(btnPackMenu);
    }

    /**
     * Each getter returns the list object itself, not a copy, so changes made by a caller show up
     * here.
     */
    public List<ButtonControl> getControlButtons() {
        return controlButtons;
    }

    public List<ButtonControl> getRateButtons() {
        return rateButtons;
    }

    public List<ButtonControl> getLevelCompleteButtons() {
        return levelCompleteButtons;
    }

    public List<ButtonControl> getPackCompleteButtons() {
        return packCompleteButtons;
    }

    public List<ButtonControl> getLevelNavButtons() {
        return levelNavButtons;
    }

    public List<ButtonControl> getStatsButton() {
        return statsButtons;
    }

    public List<ButtonLevel> getLevelButtons() {
        return levelButtons;
    }

    /**
     * Divides by the scale factor and truncates toward zero. Example: screenX 301 with factor 2.0
     * gives 150.5, which becomes 150.
     */
    private int scaleX(int screenX) {
        return (int) (screenX / scaleFactorX);
    }

    /**
     * Y is scaled the same way and is not flipped, so it still grows downward from the top, as
     * libGDX reports touch coordinates.
     */
    private int scaleY(int screenY) {
        return (int) (screenY / scaleFactorY);
    }
}
