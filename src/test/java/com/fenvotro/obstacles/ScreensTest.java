/*
 * Exercises the level complete, pack complete, rate and stats screens by tapping fixed points.
 * Each tap is checked against a call on the mocked services or net, or against the next screen
 * code. The pack-complete test plays level 10 through, and reads the moving blocks with reflection
 * to time two moves.
 */
package com.fenvotro.obstacles;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.fenvotro.obstacles.gameobjects.BlockMove;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

public class ScreensTest extends GameHarness {

	/** Shows level complete as a level's end does: pack, next level and stars set first. */
	private void showLevelComplete(final int pack, final int nextLevel) {
		run(() -> {
			world().setLevelPack(pack);
			world().setLoadLevel(nextLevel);
			world().setCurrStars(5);
		});
		show(501);
		show(502);
	}

	@Test
	public void levelCompleteButtons() {
		showLevelComplete(1, 4);
		// Each tap opens a service and leaves the screen on 502.
		touch(47, 47);
		verify(services).openFacebook();
		touch(47, 117);
		verify(services).openTwitter();
		touch(972, 117);
		verify(services).openGoogle();
		touch(355, 435);
		verify(services).showLeaderboards();
		touch(685, 435);
		verify(services).showAchievements();
		assertEquals(502, screen());

		// Cleared so the check below sees only the shader program deletion made on leaving this
		// screen.
		clearInvocations(Gdx.gl20);
		touch(525, 460);
		// This button goes to the queued next level (4); the next goes back to level 3, and the
		// one after that to the level select.
		waitForScreen(4);
		verify(Gdx.gl20).glDeleteProgram(anyInt());
		showLevelComplete(1, 4);
		touch(785, 475);
		waitForScreen(3);
		showLevelComplete(1, 4);
		touch(255, 470);
		waitForScreen(501);
	}

	/**
	 * Moves the player onto (x, y) once the moving block in column x = 500 is at least four steps
	 * clear of the player's hitbox there.
	 */
	private void moveWhenColumnClear(final int x, final int y) throws Exception {
		// Reads the level's private blocks list by reflection.
		Field field = game.getScreen().getClass().getDeclaredField("blocks");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		final List<BlockMove> blocks = (List<BlockMove>) field.get(game.getScreen());
		waitFor("the column to clear", () -> {
			for (BlockMove block : blocks) {
				// A block in column 500 blocks the move while its span overlaps y + 7 - 100 to y +
				// 24 + 100. For y 110 that is 17 to 234, so a block at y 0, reaching up to 50,
				// still blocks.
				if (block.getX() == 500 && block.getY() + 50 > y + 7 - 100 && block.getY() < y + 24 + 100) {
					return false;
				}
			}
			// The move runs inside the check on the loop thread, so no frame runs between finding
			// the column clear and moving.
			movePlayer(x, y);
			return true;
		}, 5000);
		frames(1);
	}

	@Test
	public void completingLevel10ShowsPackCompleteThatSharesAndLeadsToTheNextPack() throws Exception {
		openLevel(1, 10, 10);
		waitForTouch();
		dragPlayer(at(185, 310));
		moveWhenColumnClear(510, 110);
		dragPlayer(at(855, 175));
		moveWhenColumnClear(510, 535);
		dragPlayer(at(855, 485), at(910, 320));
		waitForScreen(503);
		assertEquals(1, pref("world1_complete"));
		// Read after completion, because the share buttons pass this stat.
		int stats = pref("level_pack_1_stats");

		touch(390, 475);
		verify(services).shareScore(stats, "facebook");
		touch(510, 475);
		verify(services).shareScore(stats, "twitter");
		touch(630, 475);
		verify(services).shareScore(stats, "google");
		touch(47, 47);
		waitForScreen(501);
		// Leaving pack complete opens the level select on the next pack.
		assertEquals(2, (int) onLoop(() -> world().getLevelPack()));
	}

	@Test
	public void rateScreenLeadsToLevel25() {
		openLevel(3, 5, 700);
		waitForOpening();
		// This tap opens a link and then level 25.
		touch(590, 560);
		verify(net).openURI(anyString());
		waitForScreen(25);

		openLevel(3, 5, 700);
		waitForOpening();
		touch(460, 560);
		waitForScreen(25);
		// Still a single call in total, so the second button opened no link.
		verify(net).openURI(anyString());
	}

	@Test
	public void statsResetOnlyCompleteOrResetPacks() {
		show(501);
		touch(945, 630);
		waitForScreen(800);
		waitForOpening();

		touch(115, 375);
		// -1 while the pack is neither complete nor reset.
		assertEquals(-1, (int) onLoop(() -> world().getResetLevel()));
		pref("world1_complete", 1);
		pref("level1_3", 1);
		pref("level1_3_stars", 4);
		pref("level_pack_1_stats", 12);
		touch(115, 375);
		assertEquals(1, (int) onLoop(() -> world().getResetLevel()));
		touch(430, 540);
		// Cancelling clears the choice to 0 and erases nothing.
		assertEquals(0, (int) onLoop(() -> world().getResetLevel()));
		assertEquals(1, pref("level1_3"));

		touch(115, 375);
		// Confirming erases the pack's progress and sets its reset flag, so the pack can be chosen
		// again.
		touch(580, 540);
		assertEquals(0, pref("level1_3"));
		assertEquals(0, pref("level1_3_stars"));
		assertEquals(0, pref("level_pack_1_stats"));
		assertEquals(0, pref("world1_complete"));
		assertEquals(1, pref("level_pack_1_reset"));
		touch(115, 375);
		assertEquals(1, (int) onLoop(() -> world().getResetLevel()));

		touch(47, 47);
		waitForScreen(501);
	}
}
