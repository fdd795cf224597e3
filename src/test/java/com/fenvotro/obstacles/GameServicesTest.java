/*
 * Checks through the mocked services that level complete unlocks a pack-2 star achievement only
 * once. It also checks that a full, completed pack sends its attempt stat to that pack's
 * leaderboard, and that opening a level in a fully starred pack leaves the stat at 40.
 */
package com.fenvotro.obstacles;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import org.junit.Test;

public class GameServicesTest extends GameHarness {

	/**
	 * Gives levels 1 to n of pack 2 five stars each.
	 */
	private void starPack2(int levels) {
		for (int i = 1; i <= levels; i++) pref("level2_" + i + "_stars", 5);
	}

	@Test
	public void starsUnlockAchievementsOnceAndAFullPackGoesToItsLeaderboard() {
		starPack2(5);
		pref("level_pack_2_stats", 40);
		show(501);
		show(502);
		verify(services, times(1)).unlockAcheivement(3);
		// Showing the screen again must not unlock the achievement a second time.
		show(502);
		verify(services, times(1)).unlockAcheivement(3);
		verify(services, never()).unlockAcheivement(4);
		verify(services, never()).setLeaderBoardScore(anyInt(), anyInt());

		starPack2(10);
		pref("world2_complete", 1);
		show(502);
		verify(services).unlockAcheivement(4);
		verify(services).setLeaderBoardScore(2, 40);
	}

	@Test
	public void aPackWithAllItsStarsStopsCountingAttempts() {
		starPack2(10);
		pref("level_pack_2_stats", 40);
		// Building level 12 would normally add an attempt; here the stat must stay at 40.
		openLevel(2, 2, 12);
		assertEquals(40, pref("level_pack_2_stats"));
	}
}
