package com.fenvotro.obstacles.desktop;

import com.fenvotro.obstacles.helpers.GameInterface;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the platform services behind GameInterface (interstitial ads, social links, score
 * sharing, achievements, leaderboards, screen tracking), which the desktop build does not have.
 * It shows no ads and opens nothing: it prints each call with its arguments, and keeps the
 * achievements unlocked and the last score sent to each leaderboard for showAchievements and
 * showLeaderboards to print.
 */
public class DesktopGameServices implements GameInterface {

	private final Set<Integer> unlockedAchievements = new LinkedHashSet<Integer>();
	private final Map<Integer, Integer> leaderboardScores = new LinkedHashMap<Integer, Integer>();

	private void print(String call) {
		System.out.println("[services stand-in] " + call);
	}

	@Override
	public void showInterstitialAd() { print("showInterstitialAd()"); }

	@Override
	public void loadInterstitialAd() { print("loadInterstitialAd()"); }

	@Override
	public void openFacebook() { print("openFacebook()"); }

	@Override
	public void openGoogle() { print("openGoogle()"); }

	@Override
	public void openTwitter() { print("openTwitter()"); }

	@Override
	public void shareScore(int score, String gameName) {
		print("shareScore(" + score + ", " + gameName + ")");
	}

	@Override
	public void showAchievements() {
		print("showAchievements(): unlocked " + unlockedAchievements);
	}

	@Override
	public void showLeaderboards() {
		print("showLeaderboards(): scores by board " + leaderboardScores);
	}

	@Override
	public void setLeaderBoardScore(int boardId, int score) {
		leaderboardScores.put(boardId, score);
		print("setLeaderBoardScore(" + boardId + ", " + score + ")");
	}

	@Override
	public void unlockAcheivement(int achievementId) {
		unlockedAchievements.add(achievementId);
		print("unlockAcheivement(" + achievementId + ")");
	}

	@Override
	public void trackScreenView(int subleveldIndex, int worldIndex) {
		print("trackScreenView(" + subleveldIndex + ", " + worldIndex + ")");
	}
}
