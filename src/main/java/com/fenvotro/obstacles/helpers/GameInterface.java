package com.fenvotro.obstacles.helpers;

/**
 * Lets shared game code trigger ads, social links and score services through whatever class
 * implements it. Ids are plain ints.
 */
public interface GameInterface {
	
	// Show Advert
	public void showInterstitialAd();
	public void loadInterstitialAd();
	
    // Social Networking Apps
	public void openFacebook();
	public void openGoogle();
	public void openTwitter();
		
	// Share Score on Social Network
    public void shareScore(int score, String gameName);
	
    // Achievements, Leaderboards & Tracking
	public void showAchievements();
	public void showLeaderboards();
	public void setLeaderBoardScore(int boardId, int score);
	public void unlockAcheivement(int achievementId);
	public void trackScreenView(int subleveldIndex, int worldIndex);

}
