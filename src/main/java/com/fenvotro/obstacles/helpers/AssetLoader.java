/*
 * Loads every texture region, font, sound and music clip the game draws or plays, and opens the
 * preferences store. Each one is kept in a public static field that other code reads directly.
 * load() runs the loaders in a fixed order and then cuts a few more regions itself; until it runs,
 * every field is null. The button, object and logo regions are all cut from one buttons texture,
 * which loadLevelButtons creates, so that call must come before loadNavButtons, loadGameObjects
 * and the logo lines. dispose() frees the textures, sounds and music.
 */
package com.fenvotro.obstacles.helpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AssetLoader {
	
	/**
	 * Preferences store named "Obstacles", opened by load() and also handed out by getPrefs().
	 */
	public static Preferences prefs;
		
	public static Texture texture_bg, texture_buttons, texture_logo, texture_splashScreen;
	/**
	 * A region shares its texture's memory, so it stays usable only until that texture is
	 * disposed.
	 */
	public static TextureRegion bg_white, bg_blue, bg_orange, bg_green, bg_yellow, bg_red, bg_purple, bg_logo, bg_splash;
	public static TextureRegion btnLvl01, btnLvl02, btnLvl03, btnLvl04, btnLvl05, btnLvl06, btnLvl07, btnLvl08, btnLvl09, btnLvl10, btnLvlLock;
	public static TextureRegion btnNavRight, btnNavLeft, btnNavMenu, btnNavSoundOn, btnNavSoundOff;
	public static TextureRegion btnFacebook, btnTwitter, btnGoogle, btnMenu, btnReplay, btnHome, btnLeaderboards, btnAchievements;
	public static TextureRegion btnRate, btnOk, btnClose, btnExit,btnStats, logoTrophy, logoStats, btnPlay;
	public static TextureRegion objBlock, objExit, objStar, objEmptyStar, objKey, objTimer, objPortal, objFinger;
	
	public static BitmapFont font_small_bold, font_bold, font_bold_large, font_bold_extraLarge,font_extra_large_pack1, font_extra_large_pack2,
			font_extra_large_pack3,font_extra_large_pack4,font_extra_large_pack5;
	
	public static Sound fx_close, fx_splash, fx_die, fx_click, fx_collect, fx_unlock, fx_complete, fx_portal;
	public static Music fx_gameMusic, fx_levelPackComplete;
	
	
	/**
	 * Must run once before any field is read.
	 */
	public static void load(){
		
		prefs = Gdx.app.getPreferences("Obstacles");
		
		loadSoundFx();
		loadFonts();
		loadGameBackgrounds();
		loadLevelButtons();
		loadNavButtons();
		loadGameObjects();
		
		// Relies on texture_buttons from loadLevelButtons above; both logos sit in the column
		// starting at x 1750, one at y 0 and one at y 500.
		logoStats = new TextureRegion(texture_buttons, 1750, 0, 250, 250);
		logoStats.flip(false, true);
		
		logoTrophy = new TextureRegion(texture_buttons, 1750, 500, 250, 250);
		logoTrophy.flip(false, true);
		
		texture_splashScreen = new Texture (Gdx.files.internal("images/splash.jpg"));
		// The splash region is 1020 by 680 pixels, the same size as GAME_WIDTH and GAME_HEIGHT in
		// Constants.
		bg_splash = new TextureRegion(texture_splashScreen,0, 0, 1020, 680);
		bg_splash.flip(false, true);
		
	}
	
	/**
	 * Each color is a 10 by 10 pixel swatch down the left edge of the backgrounds texture, with a
	 * one pixel gap, so swatch n starts at y = 11n; purple, the seventh (n = 6), starts at 66.
	 */
	public static void loadGameBackgrounds(){
		
		
		texture_logo = new Texture(Gdx.files.internal("images/logo.png"));
		texture_bg = new Texture(Gdx.files.internal("images/backgrounds.png"));
		bg_white = new TextureRegion(texture_bg,0,0,10,10);
		bg_blue = new TextureRegion(texture_bg,0,11,10,10);
		bg_orange = new TextureRegion(texture_bg,0,22,10,10);
		bg_red = new TextureRegion(texture_bg,0,33,10,10);
		bg_green = new TextureRegion(texture_bg,0,44,10,10);
		bg_yellow = new TextureRegion(texture_bg,0,55,10,10);
		bg_purple = new TextureRegion(texture_bg,0,66,10,10);
		
		bg_logo = new TextureRegion(texture_logo,0,0,800, 300);
		// Flipped vertically, like every button region and like the negative y scale on each font,
		// so images and text share one orientation.
		bg_logo.flip(false, true);
	}
	
	/**
	 * Creates texture_buttons, which every later region cut from it depends on. Cells here are 250
	 * pixels square on a 251 pixel stride, so column c, row r starts at (251c, 251r); for example
	 * btnLvl07 is column 1, row 1 at (251, 251).
	 */
	public static void loadLevelButtons(){
		
		texture_buttons = new Texture(Gdx.files.internal("images/buttons.png"));
		
		// Level Buttons
		btnLvl01 = new TextureRegion(texture_buttons, 0, 0, 250, 250);
		btnLvl02 = new TextureRegion(texture_buttons, 0, 251, 250, 250);
		btnLvl03 = new TextureRegion(texture_buttons, 0, 502, 250, 250);
		btnLvl04 = new TextureRegion(texture_buttons, 0, 753, 250, 250);
		btnLvl05 = new TextureRegion(texture_buttons, 0, 1004, 250, 250);
		btnLvl06 = new TextureRegion(texture_buttons, 251, 0, 250, 250);
		btnLvl07 = new TextureRegion(texture_buttons, 251, 251, 250, 250);
		btnLvl08 = new TextureRegion(texture_buttons, 251, 502, 250, 250);
		btnLvl09 = new TextureRegion(texture_buttons, 251, 753, 250, 250);
		btnLvl10 = new TextureRegion(texture_buttons, 251, 1004, 250, 250);
		btnLvlLock = new TextureRegion(texture_buttons, 502, 0, 250, 250);
		
		// Flip Level Buttons
		btnLvl01.flip(false, true);
		btnLvl02.flip(false, true);
		btnLvl03.flip(false, true);
		btnLvl04.flip(false, true);
		btnLvl05.flip(false, true);
		btnLvl06.flip(false, true);
		btnLvl07.flip(false, true);
		btnLvl08.flip(false, true);
		btnLvl09.flip(false, true);
		btnLvl10.flip(false, true);
		btnLvlLock.flip(false, true);
	}
	
	/**
	 * Reads texture_buttons, so loadLevelButtons must have run first. Most cells follow the 251
	 * pixel stride, while the column at x 1750 (achievements, Twitter, Google) steps by 250
	 * instead.
	 */
	public static void loadNavButtons(){
		

		//Navigation Buttons
		btnNavMenu = new TextureRegion(texture_buttons, 502, 251, 250, 250);
		btnNavLeft = new TextureRegion(texture_buttons, 502, 502, 250, 250);
		btnNavRight = new TextureRegion(texture_buttons, 502, 753, 250, 250);
		btnAchievements = new TextureRegion(texture_buttons, 1750, 250, 250, 250);
		btnLeaderboards = new TextureRegion(texture_buttons, 502, 1004, 250, 250);
		btnNavSoundOff = new TextureRegion(texture_buttons, 753, 0, 250, 250);
		btnNavSoundOn = new TextureRegion(texture_buttons, 753, 251, 250, 250);
		btnFacebook = new TextureRegion(texture_buttons, 1255, 251, 250, 250);
		btnTwitter = new TextureRegion(texture_buttons, 1750, 750, 250, 250);
		btnGoogle = new TextureRegion(texture_buttons, 1750, 1000, 250, 250);
		btnMenu = new TextureRegion(texture_buttons, 1255, 753, 250, 250);
		btnReplay = new TextureRegion(texture_buttons, 1255, 502, 250, 250);
		btnHome = new TextureRegion(texture_buttons, 753, 753, 250, 250);
		btnRate = new TextureRegion(texture_buttons, 753, 502, 250, 250);
		btnOk = new TextureRegion(texture_buttons, 1506, 251, 250, 250);
		btnClose = new TextureRegion(texture_buttons, 1506, 502, 250, 250);
		btnStats = new TextureRegion(texture_buttons, 1506, 1004, 250, 250);
		btnExit = new TextureRegion(texture_buttons, 1506, 753, 250, 250);
		btnPlay = new TextureRegion(texture_buttons, 1255, 1004, 250, 250);
		
		
		//Flip Navigation Buttons
		btnNavMenu.flip(false, true);
		btnNavLeft.flip(false, true);
		btnNavRight.flip(false, true);
		btnLeaderboards.flip(false, true);
		btnAchievements.flip(false, true);
		btnNavSoundOn.flip(false, true);
		btnNavSoundOff.flip(false, true);
		btnFacebook.flip(false, true);
		btnTwitter.flip(false, true);
		btnGoogle.flip(false, true);
		btnMenu.flip(false, true);
		btnReplay.flip(false, true);
		btnHome.flip(false, true);
		btnRate.flip(false, true);
		btnOk.flip(false, true);
		btnClose.flip(false, true);
		btnStats.flip(false, true);
		btnExit.flip(false, true);
		btnPlay.flip(false, true);

	}
	
	/**
	 * Also cuts from texture_buttons, so it depends on loadLevelButtons too; objPortal at x 1255
	 * and objFinger at x 1500 both sit in the top row.
	 */
	public static void loadGameObjects(){
		
		objStar = new TextureRegion(texture_buttons, 753, 1004, 250, 250);
		objEmptyStar = new TextureRegion(texture_buttons, 1004, 0, 250, 250);
		objBlock = new TextureRegion(texture_buttons, 1004, 251, 250, 250);
		objExit = new TextureRegion(texture_buttons, 1004, 502, 250, 250);
		objTimer = new TextureRegion(texture_buttons, 1004, 753, 250, 250);
		objKey = new TextureRegion(texture_buttons, 1004, 1004, 250, 250);
		objPortal = new TextureRegion(texture_buttons, 1255, 0, 250, 250);
		objFinger = new TextureRegion(texture_buttons, 1500, 0, 250, 250);
		
		objBlock.flip(false, true);
		objExit.flip(false, true);
		objStar.flip(false, true);
		objEmptyStar.flip(false, true);
		objTimer.flip(false, true);
		objKey.flip(false, true);
		objPortal.flip(false, true);
		objFinger.flip(false, true);
	}
	
	/**
	 * Sound clips are decoded fully into memory so short effects can replay at once, while the two
	 * Music clips stream from their files, which suits the longer tracks.
	 */
	public static void loadSoundFx() {
			
		fx_close = Gdx.audio.newSound(Gdx.files.internal("audio/close.mp3"));
		fx_splash = Gdx.audio.newSound(Gdx.files.internal("audio/splash.mp3"));
		fx_die = Gdx.audio.newSound(Gdx.files.internal("audio/die.mp3"));
		fx_click = Gdx.audio.newSound(Gdx.files.internal("audio/click.mp3"));
		fx_collect = Gdx.audio.newSound(Gdx.files.internal("audio/collect.mp3"));
		fx_complete = Gdx.audio.newSound(Gdx.files.internal("audio/complete.mp3"));
		fx_unlock = Gdx.audio.newSound(Gdx.files.internal("audio/unlock.mp3"));
		fx_portal = Gdx.audio.newSound(Gdx.files.internal("audio/portal.mp3"));
		
		fx_gameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/game_music.mp3"));
		fx_levelPackComplete = Gdx.audio.newMusic(Gdx.files.internal("audio/world_complete.mp3"));

	}
	
	/**
	 * The four bold fonts read the same .fnt and .png but are separate objects, so each keeps its
	 * own scale: 0.8, 1.15, 1.5 and 2. The false argument leaves glyphs unflipped; the negative y
	 * scale inverts them instead, matching the flipped regions.
	 */
	public static void loadFonts() {
		
		font_bold = new BitmapFont (Gdx.files.internal("font/bold_font.fnt"), Gdx.files.internal("font/bold_font.png"), false);
		font_bold.setScale(1.15f, -1.15f);
		
		font_small_bold = new BitmapFont (Gdx.files.internal("font/bold_font.fnt"), Gdx.files.internal("font/bold_font.png"), false);
		font_small_bold.setScale(0.8f, -0.8f);
		
		font_bold_large= new BitmapFont (Gdx.files.internal("font/bold_font.fnt"), Gdx.files.internal("font/bold_font.png"), false);
		font_bold_large.setScale(1.5f, -1.5f);
		
		font_bold_extraLarge = new BitmapFont (Gdx.files.internal("font/bold_font.fnt"), Gdx.files.internal("font/bold_font.png"), false);
		font_bold_extraLarge.setScale(2f, -2f);
		
		// Each level pack has its own extra large font file, and all five are drawn at scale 2.
		font_extra_large_pack1= new BitmapFont (Gdx.files.internal("font/extra_large_bold_pack1.fnt"), 
				Gdx.files.internal("font/extra_large_bold_pack1.png"), false);
		font_extra_large_pack1.setScale(2.0f, -2.0f);
		
		font_extra_large_pack2= new BitmapFont (Gdx.files.internal("font/extra_large_bold_pack2.fnt"), 
				Gdx.files.internal("font/extra_large_bold_pack2.png"), false);
		font_extra_large_pack2.setScale(2.0f, -2.0f);
		
		font_extra_large_pack3= new BitmapFont (Gdx.files.internal("font/extra_large_bold_pack3.fnt"), 
				Gdx.files.internal("font/extra_large_bold_pack3.png"), false);
		font_extra_large_pack3.setScale(2.0f, -2.0f);
		
		font_extra_large_pack4= new BitmapFont (Gdx.files.internal("font/extra_large_bold_pack4.fnt"), 
				Gdx.files.internal("font/extra_large_bold_pack4.png"), false);
		font_extra_large_pack4.setScale(2.0f, -2.0f);
		
		font_extra_large_pack5= new BitmapFont (Gdx.files.internal("font/extra_large_bold_pack5.fnt"), 
				Gdx.files.internal("font/extra_large_bold_pack5.png"), false);
		font_extra_large_pack5.setScale(2.0f, -2.0f);
		
		
		
	}

	/**
	 * Frees the four textures, eight sounds and two music clips; after this every region is
	 * unusable, since regions share their texture.
	 */
	public static void dispose(){
		
		// Dispose Textures
		texture_bg.dispose();
		texture_buttons.dispose();
		texture_logo.dispose();
		texture_splashScreen.dispose();
		
		// Dispose Sound FX
		fx_close.dispose();
		fx_splash.dispose();
		fx_die.dispose();
		fx_click.dispose();
		fx_complete.dispose();
		fx_collect.dispose();
		fx_unlock.dispose();
		fx_portal.dispose();
		
		//Dispose Music
		fx_gameMusic.dispose();
		fx_levelPackComplete.dispose();
		
	}

	/**
	 * Returns null until load() has run.
	 */
	public static Preferences getPrefs(){
		return prefs;
	}

	
	
}
