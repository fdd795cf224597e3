/*
 * Drives the level select with taps. It checks switching between packs 1 to 6 with the arrows,
 * that levels stay locked until the level before is done and, past pack 1, until the previous pack
 * is complete or reset. It also checks the sound setting saved in preferences, and that level 1 of
 * packs 1, 3 and 4 leads through their tutorials.
 */
package com.fenvotro.obstacles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LevelSelectTest extends GameHarness {

	private void touchRight() {
		touch(655, 617);
	}

	private void touchLeft() {
		touch(370, 617);
	}

	private void waitForPack(final int pack) {
		// A pack switch runs through a close, so this waits both for the new pack and for the
		// close to end.
		waitFor("pack " + pack, () -> world().getLevelPack() == pack && !world().getCloseScreen(), 5000);
	}

	/** Taps a level button and checks, a few frames later, that the level select stayed. */
	private void assertLocked(int level) {
		touchLevelButton(level);
		frames(5);
		assertEquals(501, screen());
		assertFalse(onLoop(() -> world().getCloseScreen()));
	}

	@Test
	public void arrowsMoveBetweenPacksAndHomeGoesToTheMenu() {
		show(501);
		for (int pack = 2; pack <= 6; pack++) {
			touchRight();
			waitForPack(pack);
		}
		// An extra tap at pack 6 leaves it there, and pack 6's first level stays locked.
		touchRight();
		frames(5);
		assertEquals(6, (int) onLoop(() -> world().getLevelPack()));
		assertLocked(1);
		for (int pack = 5; pack >= 1; pack--) {
			touchLeft();
			waitForPack(pack);
		}
		touchLeft();
		// Likewise, pack 1 is the lower end.
		frames(5);
		assertEquals(1, (int) onLoop(() -> world().getLevelPack()));
		touch(70, 630);
		waitForScreen(500);
	}

	@Test
	public void levelsOpenOnlyOnceUnlocked() {
		show(501);
		assertLocked(2);
		pref("level1_1", 1);
		touchLevelButton(2);
		waitForScreen(2);

		show(501);
		touchRight();
		waitForPack(2);
		assertLocked(1);
		// Completing pack 1 unlocks pack 2's first level, code 11.
		pref("world1_complete", 1);
		touchLevelButton(1);
		waitForScreen(11);

		pref("world1_complete", 0);
		// A reset flag on pack 1 also unlocks it.
		pref("level_pack_1_reset", 1);
		show(501);
		touchLevelButton(1);
		waitForScreen(11);
	}

	@Test
	public void laterLevelsOfLaterPacksAlsoNeedThePreviousPack() {
		pref("level3_3", 1);
		run(() -> world().setLevelPack(3));
		show(501);
		// Level 3 of pack 3 is done, but level 4 stays locked until pack 2 is complete or reset.
		assertLocked(4);
		pref("level_pack_2_reset", 1);
		touchLevelButton(4);
		waitForScreen(24);
	}

	@Test
	public void theSoundButtonFlipsTheSettingThatOutlivesTheScreen() {
		show(501);
		touch(65, 50);
		assertEquals(0, pref("settings_sound"));
		// A fresh level select keeps the flipped value.
		show(501);
		assertEquals(0, pref("settings_sound"));
		touch(65, 50);
		assertEquals(1, pref("settings_sound"));
	}

	/** Waits for the tutorial's opening pass to end, then touches on to the next screen. */
	private void touchOn(int next) {
		waitForOpening();
		touch(500, 300);
		waitForScreen(next);
	}

	@Test
	public void firstLevelsOfPacksOneThreeAndFourOpenTheirTutorials() {
		show(501);
		touchLevelButton(1);
		waitForScreen(601);
		touchOn(602);
		// Pack 1 shows two tutorials, 601 and 602, then level 1.
		touchOn(1);

		pref("world2_complete", 1);
		run(() -> world().setLevelPack(3));
		show(501);
		touchLevelButton(1);
		waitForScreen(603);
		// Packs 3 and 4 show one tutorial each, then their first level, 21 or 31.
		touchOn(21);

		pref("world3_complete", 1);
		run(() -> world().setLevelPack(4));
		show(501);
		touchLevelButton(1);
		waitForScreen(604);
		touchOn(31);
	}
}
