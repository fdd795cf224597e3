/*
 * Plays whole levels through the harness by dragging the shared player. It checks completion
 * records, restarts after failures, when touch turns on, portal hops and the interstitial ad
 * cycle.
 */
package com.fenvotro.obstacles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.fenvotro.obstacles.levelpacks.pack03.Level22;

import org.junit.Test;

public class LevelPlayTest extends GameHarness {

	/**
	 * Once touch is on, drags the player to each point and waits for a new instance of the level
	 * to replace this one, under the same code.
	 */
	private void restartAfterDrag(int code, int[]... points) {
		// Taken before touch is on, so any new instance built afterwards counts as the restart.
		final Object before = screenObject();
		waitForTouch();
		dragPlayer(points);
		// A restart keeps the same code, so only a change of screen object shows it happened.
		waitFor("a fresh level", () -> game.getScreen() != before, 8000);
		assertEquals(code, screen());
	}

	/** Drags the player out of the map and waits for the level to start again. */
	private void failAndRestart(int code) {
		// -200 is past the 50-unit margin, so the level ends at once.
		restartAfterDrag(code, at(-200, 320));
	}

	@Test
	public void allStarsThenTheExitCompleteTheLevel() {
		openLevel(1, 3, 3);
		waitForTouch();
		dragPlayer(at(310, 315), at(510, 315), at(510, 90), at(510, 520), at(700, 315), at(930, 315));
		waitForScreen(502);
		assertEquals(1, pref("level1_3"));
		assertEquals(5, pref("level1_3_stars"));
		// The level to load becomes the next one: 3 + 1.
		assertEquals(4, (int) onLoop(() -> world().getLoadLevel()));
	}

	@Test
	public void theExitWithTooFewStarsOrABlockRestartsTheLevel() {
		openLevel(1, 3, 3);
		// Going straight to the exit with too few stars fails, without recording the level.
		restartAfterDrag(3, at(310, 315), at(930, 315));
		assertEquals(1, (int) onLoop(() -> world().getAttemps()));
		// Two: one attempt counted on opening and one on the restart.
		assertEquals(2, pref("level_pack_1_stats"));
		assertEquals(0, pref("level1_3"));

		// Landing at (205, 320) meets a block in level 3.
		restartAfterDrag(3, at(205, 320));
		assertEquals(2, (int) onLoop(() -> world().getAttemps()));
		assertEquals(3, pref("level_pack_1_stats"));
	}

	@Test
	public void touchStaysOffAfterAResetUntilTheTimerTicks() {
		openLevel(1, 2, 2);
		failAndRestart(2);
		// Right after the restart, touch is still off, so the player stays at the start x of 30.
		dragPlayer(at(100, 320));
		assertEquals(30f, player().getX(), 0f);
		waitForTouch();
		dragPlayer(at(100, 320));
		assertEquals(100f, player().getX(), 0f);
	}

	@Test
	public void level36CanBeCompletedAndAWallRestartsIt() {
		openLevel(4, 6, 36);
		waitForTouch();
		// Two stars, then portal1 at (400, 600), which moves the player to portal2 at x 600.
		dragPlayer(at(150, 100), at(300, 500), at(400, 600));
		assertEquals(600f, player().getX(), 0f);
		// Each drag is a single jump, so the player can cross from (620, 100) to (850, 100)
		// without touching the wall in between.
		dragPlayer(at(620, 320), at(620, 100), at(850, 100), at(850, 560), at(950, 315));
		waitForScreen(502);
		assertEquals(1, pref("level4_6"));
		assertEquals(5, pref("level4_6_stars"));
		assertEquals(7, (int) onLoop(() -> world().getLoadLevel()));

		show(36);
		int attempts = onLoop(() -> world().getAttemps());
		// x 500 lands on the full-height divider, which restarts the level.
		restartAfterDrag(36, at(500, 320));
		assertEquals(attempts + 1, (int) onLoop(() -> world().getAttemps()));
	}

	@Test
	public void level42sLastPortalDoesNotSendThePlayerBack() {
		openLevel(5, 2, 42);
		waitForTouch();
		dragPlayer(at(920, 297));
		assertEquals(402f, player().getY(), 0f);
		dragPlayer(at(120, 410), at(50, 402));
		assertEquals(512f, player().getY(), 0f);
		dragPlayer(at(850, 520), at(920, 512));
		assertEquals(622f, player().getY(), 0f);
		dragPlayer(at(120, 630), at(50, 622));
		// Each asserted y is where the portal chain dropped the player.
		assertEquals(180f, player().getY(), 0f);
		dragPlayer(at(120, 180), at(50, 180));
		frames(2);
		// After the last drop, frames pass and the player stays put, so the destination does not
		// send it back.
		assertEquals(50f, player().getX(), 0f);
		assertEquals(180f, player().getY(), 0f);
	}

	@Test
	public void level22sSecondKeyOpensTheTopOfTheLowerLeftDoor() {
		openLevel(3, 2, 22);
		waitForTouch();
		dragPlayer(at(910, 560));
		frames(160);
		dragPlayer(at(240, 415), at(250, 495));
		assertEquals(1, (int) onLoop(() -> ((Level22) game.getScreen()).getStarCount()));
	}

	@Test
	public void level35sRotatingBlockRestartsTheLevel() {
		openLevel(4, 5, 35);
		restartAfterDrag(35, at(265, 20));
	}

	@Test
	public void theEighthAttemptLoadsAnAdAndTheTenthShowsIt() {
		run(() -> {
			// Seven attempts here, so the first failure makes eight, which loads the ad; the third
			// makes ten, which shows it and resets the count to 0.
			for (int i = 0; i < 7; i++) world().incAttemps();
		});
		openLevel(1, 2, 2);
		verify(services, never()).loadInterstitialAd();
		failAndRestart(2);
		verify(services, times(1)).loadInterstitialAd();
		failAndRestart(2);
		verify(services, times(1)).loadInterstitialAd();
		verify(services, never()).showInterstitialAd();
		failAndRestart(2);
		verify(services, times(1)).showInterstitialAd();
		assertEquals(0, (int) onLoop(() -> world().getAttemps()));
	}
}
