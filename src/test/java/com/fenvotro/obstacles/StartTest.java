/*
 * Starts the game, checks default preference values and the splash screen, then waits for game
 * screen 500 and touches it, expecting screen 501.
 */
package com.fenvotro.obstacles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvotro.obstacles.screens.SplashScreen;

import org.junit.Test;

public class StartTest extends GameHarness {

	@Test
	public void splashLeadsToMenuAndATouchToTheLevelSelect() {
		assertEquals(1, pref("settings_sound"));
		assertEquals(0, pref("achievement_10"));
		assertEquals(0, pref("level_pack_5_reset"));
		assertTrue(screenObject() instanceof SplashScreen);

		// The wait gives up after the 6000 limit passed to the harness, and the label names screen
		// 500 in its message.
		waitFor("the main menu", () -> game.getGameState().getGameScreen() == 500, 6000);
		frames(20);
		touch(500, 400);
		waitForScreen(501);
	}
}
