/*
 * Turns integer screen codes into freshly built screens and hands them to the game. The code is
 * stored before the screen is built, so getGameScreen already reports the new code while that
 * screen's constructor runs. A level that restarts itself relies on this class building a new
 * instance rather than reusing the one on show.
 */
package com.fenvotro.obstacles.helpers;

import com.badlogic.gdx.Screen;
import com.fenvotro.obstacles.Obstacles;
import com.fenvotro.obstacles.levelpacks.pack01.*;
import com.fenvotro.obstacles.levelpacks.pack02.*;
import com.fenvotro.obstacles.levelpacks.pack03.*;
import com.fenvotro.obstacles.levelpacks.pack04.*;
import com.fenvotro.obstacles.levelpacks.pack05.*;
import com.fenvotro.obstacles.screens.GameLevels;
import com.fenvotro.obstacles.screens.GameMenu;
import com.fenvotro.obstacles.screens.GameStats;
import com.fenvotro.obstacles.screens.LevelComplete;
import com.fenvotro.obstacles.screens.PackComplete;
import com.fenvotro.obstacles.screens.RateGame;
import com.fenvotro.obstacles.tutorials.Tutorial01;
import com.fenvotro.obstacles.tutorials.Tutorial02;
import com.fenvotro.obstacles.tutorials.Tutorial03;
import com.fenvotro.obstacles.tutorials.Tutorial04;

/**
 * Keeps the code of the screen on show and switches screens by code: 1 to 50 are the levels (pack
 * (code - 1) / 10 + 1), 500 the main menu, 501 the level select, 502 level complete, 503 pack
 * complete, 601 to 604 the tutorials, 700 the rate screen and 800 the stats. Every call shows a
 * new instance, also for the code already on show, so a level restarts fresh.
 */
public class GameState {

	private Obstacles myGame;
	/**
	 * Zero until the first setGameScreen call, and no screen has code zero.
	 */
	private int gameScreen;

	public GameState(Obstacles game) {
		myGame = game;
	}

	public void setGameScreen(int screen) {
		// Stored first: if newScreen throws for an unknown code, this field already holds that
		// code and the game keeps the old screen.
		gameScreen = screen;
		// libGDX's Game.setScreen hides the old screen and shows the new one, so the old screen's
		// hide() runs after the new one is already built.
		myGame.setScreen(newScreen(screen));
	}

	public int getGameScreen() {
		return gameScreen;
	}

	/**
	 * For example, code 36 gives pack (36 - 1) / 10 + 1 = 4, which is Level36 in pack04. Any code
	 * that does not match a case reaches the default and throws.
	 */
	private Screen newScreen(int screen) {
		switch (screen) {
		case 1: return new Level01(myGame);
		case 2: return new Level02(myGame);
		case 3: return new Level03(myGame);
		case 4: return new Level04(myGame);
		case 5: return new Level05(myGame);
		case 6: return new Level06(myGame);
		case 7: return new Level07(myGame);
		case 8: return new Level08(myGame);
		case 9: return new Level09(myGame);
		case 10: return new Level10(myGame);
		case 11: return new Level11(myGame);
		case 12: return new Level12(myGame);
		case 13: return new Level13(myGame);
		case 14: return new Level14(myGame);
		case 15: return new Level15(myGame);
		case 16: return new Level16(myGame);
		case 17: return new Level17(myGame);
		case 18: return new Level18(myGame);
		case 19: return new Level19(myGame);
		case 20: return new Level20(myGame);
		case 21: return new Level21(myGame);
		case 22: return new Level22(myGame);
		case 23: return new Level23(myGame);
		case 24: return new Level24(myGame);
		case 25: return new Level25(myGame);
		case 26: return new Level26(myGame);
		case 27: return new Level27(myGame);
		case 28: return new Level28(myGame);
		case 29: return new Level29(myGame);
		case 30: return new Level30(myGame);
		case 31: return new Level31(myGame);
		case 32: return new Level32(myGame);
		case 33: return new Level33(myGame);
		case 34: return new Level34(myGame);
		case 35: return new Level35(myGame);
		case 36: return new Level36(myGame);
		case 37: return new Level37(myGame);
		case 38: return new Level38(myGame);
		case 39: return new Level39(myGame);
		case 40: return new Level40(myGame);
		case 41: return new Level41(myGame);
		case 42: return new Level42(myGame);
		case 43: return new Level43(myGame);
		case 44: return new Level44(myGame);
		case 45: return new Level45(myGame);
		case 46: return new Level46(myGame);
		case 47: return new Level47(myGame);
		case 48: return new Level48(myGame);
		case 49: return new Level49(myGame);
		case 50: return new Level50(myGame);
		case 500: return new GameMenu(myGame);
		case 501: return new GameLevels(myGame);
		case 502: return new LevelComplete(myGame);
		case 503: return new PackComplete(myGame);
		case 601: return new Tutorial01(myGame);
		case 602: return new Tutorial02(myGame);
		case 603: return new Tutorial03(myGame);
		case 604: return new Tutorial04(myGame);
		case 700: return new RateGame(myGame);
		case 800: return new GameStats(myGame);
		// The message includes the code, so a bad call shows which value was passed.
		default: throw new IllegalArgumentException("No screen for code " + screen);
		}
	}
}
