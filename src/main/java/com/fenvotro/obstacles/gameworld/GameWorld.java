/*
 * Holds state shared across the game: a y-down camera sized to the game constants, a sprite batch
 * and a player built on it, the handler for platform services, and per-session counters. Progress
 * lives in AssetLoader.prefs under keys built from the world and level numbers, and every write is
 * flushed at once. handleGameService reads those keys to submit leaderboard scores and unlock
 * achievements through the handler. Each unlock is also recorded in prefs so it is sent only once.
 */
package com.fenvotro.obstacles.gameworld;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.Constants;
import com.fenvotro.obstacles.helpers.GameInterface;

public class GameWorld {

	private boolean debug;
	private boolean isAdLoaded;
	private boolean isTouchActive;
	private Player player;
	private OrthographicCamera cam;
	private SpriteBatch batch;
	private GameInterface gameInerface;
	private Boolean closeScreen;

	/**
	 * Session values only; none are written to prefs. attemps grows with each result passed to
	 * updateLevelStars or levelComplete.
	 */
	private int attemps, currStars, loadLevel, resetLevel, loadWorld;

	public GameWorld(GameInterface handler) {

		gameInerface = handler;
		closeScreen = false;
		isAdLoaded = false;
		debug = true;
		isTouchActive = true;
		attemps = 0;
		loadLevel = 1;
		loadWorld = 1;
		currStars = 0;
		resetLevel = 0;

		cam = new OrthographicCamera();
		// The true argument makes y grow downward; the batch takes its projection from this camera
		// below.
		cam.setToOrtho(true, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);

		player = new Player(30, 330, 30, 30, cam);

		batch = new SpriteBatch();
		batch.setProjectionMatrix(cam.combined);

	}

	/**
	 * Overwrites the stored stars without marking the level complete, so a lower value replaces a
	 * higher one.
	 */
	public void updateLevelStars(int world, int levelNum, int levelStar) {
		AssetLoader.prefs.putInteger("level" + world + "_" + levelNum + "_stars", levelStar);
		AssetLoader.prefs.flush();
		incAttemps();
	}

	public void levelComplete(int world, int levelNum, int levelStar) {
		// For world 2, level 3 the keys are level2_3 and level2_3_stars.
		AssetLoader.prefs.putInteger("level" + world + "_" + levelNum, 1);
		AssetLoader.prefs.flush();
		AssetLoader.prefs.putInteger("level" + world + "_" + levelNum + "_stars", levelStar);
		AssetLoader.prefs.flush();
		incAttemps();
	}

	public void levelPackComplete(int world) {
		AssetLoader.prefs.putInteger("world" + world + "_complete", 1);
		AssetLoader.prefs.flush();
	}

	/**
	 * Preferences.getInteger gives 0 for a key never written, so an unsaved world reads as not
	 * complete. The same holds for sound, achievements and level checks.
	 */
	public Boolean isLevelPackComplete(int world) {
		if (AssetLoader.prefs.getInteger("world" + world + "_complete") == 1) {
			return true;
		}
		return false;
	}

	public int getStats(int world) {
		return AssetLoader.prefs.getInteger("level_pack_" + world + "_stats");
	}

	/**
	 * The value is stored as given, not added to. It is written only while the pack holds fewer
	 * than 50 stars, so once all 50 are saved the stored value is frozen, and that is what
	 * handleGameService submits.
	 */
	public void incStats(int world, int stats) {
		if (countStarsByLevelPack(world) < 50) {
			AssetLoader.prefs.putInteger("level_pack_" + world + "_stats", stats);
			AssetLoader.prefs.flush();
		}
	}

	public void toggleSound(boolean isOn) {
		if (isOn) {
			AssetLoader.prefs.putInteger("settings_sound", 1);
			AssetLoader.prefs.flush();
		} else {
			AssetLoader.prefs.putInteger("settings_sound", 0);
			AssetLoader.prefs.flush();
		}
	}

	public boolean isSoundOn() {
		if (AssetLoader.prefs.getInteger("settings_sound") == 1) {
			return true;
		}
		return false;
	}

	public void achievementUnlocked(int id) {
		AssetLoader.prefs.putInteger("achievement_" + id, 1);
		AssetLoader.prefs.flush();
	}

	public boolean isAchievementUnlocked(int id) {
		if (AssetLoader.prefs.getInteger("achievement_" + id) == 1) {
			return true;
		}

		return false;
	}

	public Boolean isLevelComplete(int world, int levelNum) {
		if (AssetLoader.prefs.getInteger("level" + world + "_" + levelNum) == 1) {
			return true;
		}
		return false;
	}

	public int getResetLevel() {
		return resetLevel;
	}

	public void setResetLevel(int val) {
		resetLevel = val;
	}

	/**
	 * Zeroes completion and stars for levels 1 to 10, zeroes the stats, and sets the pack's reset
	 * key to 1. The stats and reset writes run on every pass but end with the same values. Stored
	 * achievement keys are left untouched, so those achievements stay unlocked.
	 */
	public void resetLevelPack(int world) {
		for (int i = 1; i <= 10; i++) {
			AssetLoader.prefs.putInteger("level" + world + "_" + i, 0);
			AssetLoader.prefs.flush();
			AssetLoader.prefs.putInteger("level" + world + "_" + i + "_stars", 0);
			AssetLoader.prefs.flush();
			AssetLoader.prefs.putInteger("level_pack_" + world + "_stats", 0);
			AssetLoader.prefs.flush();
			AssetLoader.prefs.putInteger("level_pack_" + world + "_reset", 1);
			AssetLoader.prefs.flush();
		}
		AssetLoader.prefs.putInteger("world" + world + "_complete", 0);
		AssetLoader.prefs.flush();
	}

	/**
	 * Can run any number of times: achievements are guarded by their stored flags, but a
	 * leaderboard score is resubmitted on every call while its pack is complete with 50 stars.
	 */
	public void handleGameService() {

		// LEADER BOARDS

		if (isLevelPackComplete(1) && countStarsByLevelPack(1) == 50) {
			getInterface().setLeaderBoardScore(1, getStats(1));
		}

		if (isLevelPackComplete(2) && countStarsByLevelPack(2) == 50) {
			getInterface().setLeaderBoardScore(2, getStats(2));
		}

		if (isLevelPackComplete(3) && countStarsByLevelPack(3) == 50) {
			getInterface().setLeaderBoardScore(3, getStats(3));
		}

		if (isLevelPackComplete(4) && countStarsByLevelPack(4) == 50) {
			getInterface().setLeaderBoardScore(4, getStats(4));
		}

		if (isLevelPackComplete(5) && countStarsByLevelPack(5) == 50) {
			getInterface().setLeaderBoardScore(5, getStats(5));
		}

		// ACHIEVEMENTS

		// half the stars of a level pack
		if (countStarsByLevelPack(1) >= 25 && !isAchievementUnlocked(1)) {
			getInterface().unlockAcheivement(1);
			// Recorded right after the handler call, whatever the handler does, so later calls
			// skip it.
			achievementUnlocked(1);
		}
		if (countStarsByLevelPack(2) >= 25 && !isAchievementUnlocked(3)) {
			getInterface().unlockAcheivement(3);
			achievementUnlocked(3);
		}

		if (countStarsByLevelPack(3) >= 25 && !isAchievementUnlocked(5)) {
			getInterface().unlockAcheivement(5);
			achievementUnlocked(5);
		}

		if (countStarsByLevelPack(4) >= 25 && !isAchievementUnlocked(7)) {
			getInterface().unlockAcheivement(7);
			achievementUnlocked(7);
		}

		if (countStarsByLevelPack(5) >= 25 && !isAchievementUnlocked(9)) {
			getInterface().unlockAcheivement(9);
			achievementUnlocked(9);
		}

		// completed level pack with all stars
		if (isLevelPackComplete(1) && countStarsByLevelPack(1) == 50 && !isAchievementUnlocked(2)) {
			getInterface().unlockAcheivement(2);
			achievementUnlocked(2);
		}

		if (isLevelPackComplete(2) && countStarsByLevelPack(2) == 50 && !isAchievementUnlocked(4)) {
			getInterface().unlockAcheivement(4);
			achievementUnlocked(4);
		}

		if (isLevelPackComplete(3) && countStarsByLevelPack(3) == 50 && !isAchievementUnlocked(6)) {
			getInterface().unlockAcheivement(6);
			achievementUnlocked(6);
		}

		if (isLevelPackComplete(4) && countStarsByLevelPack(4) == 50 && !isAchievementUnlocked(8)) {
			getInterface().unlockAcheivement(8);
			achievementUnlocked(8);
		}

		if (isLevelPackComplete(5) && countStarsByLevelPack(5) == 50 && !isAchievementUnlocked(10)) {
			getInterface().unlockAcheivement(10);
			achievementUnlocked(10);
		}

	}

	/**
	 * Adds the stored stars of levels 1 to 10; levels with no saved key add 0.
	 */
	public int countStarsByLevelPack(int world) {

		int count = 0;

		for (int i = 1; i <= 10; i++) {
			count += AssetLoader.prefs.getInteger("level" + world + "_" + i + "_stars");
		}

		return count;
	}

	public boolean isAdLoaded() {
		return isAdLoaded;
	}

	public void setAdLoaded(boolean isAdLoaded) {
		this.isAdLoaded = isAdLoaded;
	}

	public boolean isTouchActive() {
		return isTouchActive;
	}

	public void setTouchActive(boolean isTouchActive) {
		this.isTouchActive = isTouchActive;
	}

	public void incAttemps() {
		attemps = attemps + 1;
	}

	public void resetAttemps() {
		attemps = 0;
	}

	public int getAttemps() {
		return attemps;
	}

	public boolean getCloseScreen() {
		return closeScreen;
	}

	/**
	 * A null argument is stored, but then getCloseScreen throws when it unboxes the value.
	 */
	public void setCloseScreen(Boolean val) {
		closeScreen = val;
	}

	public int getLoadLevel() {
		return loadLevel;
	}

	public void setLoadLevel(int loadLevel) {
		this.loadLevel = loadLevel;
	}

	public int getCurrStars() {
		return currStars;
	}

	public void setCurrStars(int currStars) {
		this.currStars = currStars;
	}

	public int getLevelPack() {
		return loadWorld;
	}

	public void setLevelPack(int loadWorld) {
		this.loadWorld = loadWorld;
	}

	public boolean isDebugOn() {
		return debug;
	}

	public GameInterface getInterface() {
		return gameInerface;
	}

	public Player getPlayer() {
		return player;
	}

	public OrthographicCamera getCam() {
		return cam;
	}

	public SpriteBatch getBatch() {
		return batch;
	}

}
