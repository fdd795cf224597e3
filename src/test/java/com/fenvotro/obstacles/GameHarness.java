package com.fenvotro.obstacles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.graphics.GL20;
import com.fenvotro.obstacles.gameobjects.Player;
import com.fenvotro.obstacles.gameworld.GameWorld;
import com.fenvotro.obstacles.helpers.AssetLoader;
import com.fenvotro.obstacles.helpers.GameInterface;

import java.io.File;
import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;

/**
 * Runs the real Obstacles on a HeadlessApplication with a mocked GL20 (shaders compile and link),
 * a 1020x680 mocked Graphics, a mocked Net and a mocked Input that keeps the processor the screens
 * install. Everything a test does runs on the game's loop thread between frames. Preferences are
 * cleared before each test.
 */
public abstract class GameHarness {

	protected Obstacles game;
	protected GameInterface services;
	protected Net net;
	private HeadlessApplication app;
	private Thread loopThread;
	private final AtomicReference<InputProcessor> processor = new AtomicReference<InputProcessor>();
	private static volatile Throwable loopFailure;

	@Before
	public void startGame() {
		String arch = System.getProperty("os.arch");
		Assume.assumeTrue("libGDX 1.4.1 natives are x86_64 only", arch.equals("amd64") || arch.equals("x86_64"));
		new File(HeadlessFiles.externalPath, ".prefs/Obstacles").delete();
		loopFailure = null;
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> loopFailure = e);

		Gdx.gl = Gdx.gl20 = mock(GL20.class, inv -> inv.getMethod().getReturnType() == String.class ? ""
				: RETURNS_DEFAULTS.answer(inv));
		when(Gdx.gl20.glCreateShader(anyInt())).thenReturn(1);
		when(Gdx.gl20.glCreateProgram()).thenReturn(1);
		doAnswer(inv -> ((IntBuffer) inv.getArgument(2)).put(0, 1)).when(Gdx.gl20).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(inv -> ((IntBuffer) inv.getArgument(2)).put(0, 1)).when(Gdx.gl20).glGetProgramiv(anyInt(), anyInt(), any());

		services = mock(GameInterface.class);
		game = new Obstacles(services);
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.renderInterval = 1f / 120f;
		app = new HeadlessApplication(game, config) {
			{
				loopThread = mainLoopThread;
			}
		};

		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(1020);
		when(graphics.getHeight()).thenReturn(680);
		Gdx.graphics = graphics;
		Input input = mock(Input.class);
		doAnswer(inv -> {
			processor.set(inv.getArgument(0));
			return null;
		}).when(input).setInputProcessor(any());
		when(input.getInputProcessor()).thenAnswer(inv -> processor.get());
		Gdx.input = input;
		Gdx.net = net = mock(Net.class);
		frames(1);
	}

	@After
	public void stopGame() throws InterruptedException {
		if (app == null) return;
		app.exit();
		loopThread.join(10000);
	}

	/** Runs the call on the game's loop thread between two frames and returns its result. */
	protected <T> T onLoop(final Callable<T> call) {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> error = new AtomicReference<Exception>();
		final CountDownLatch done = new CountDownLatch(1);
		app.postRunnable(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
			done.countDown();
		});
		try {
			if (!done.await(10, TimeUnit.SECONDS)) {
				throw new AssertionError("game loop stopped", loopFailure);
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (error.get() != null) throw new AssertionError(error.get());
		return result.get();
	}

	protected void run(final Runnable action) {
		onLoop(() -> {
			action.run();
			return null;
		});
	}

	/** Lets at least n frames render. */
	protected void frames(int n) {
		for (int i = 0; i <= n; i++) run(() -> { });
	}

	protected GameWorld world() {
		return game.getWorld();
	}

	protected Player player() {
		return game.getWorld().getPlayer();
	}

	protected int screen() {
		return onLoop(() -> game.getGameState().getGameScreen());
	}

	protected Object screenObject() {
		return onLoop(() -> game.getScreen());
	}

	protected void show(final int code) {
		run(() -> game.getGameState().setGameScreen(code));
	}

	protected void pref(final String key, final int value) {
		run(() -> AssetLoader.prefs.putInteger(key, value).flush());
	}

	protected int pref(final String key) {
		return onLoop(() -> AssetLoader.prefs.getInteger(key));
	}

	/** A tap at game coordinates, through the installed input processor. */
	protected void touch(final int x, final int y) {
		run(() -> {
			processor.get().touchDown(x, y, 0, 0);
			processor.get().touchUp(x, y, 0, 0);
		});
	}

	/**
	 * On the loop thread: puts a finger down on the player and drags it in one move to where the
	 * player's top-left corner should land, then lifts it.
	 */
	protected void movePlayer(int x, int y) {
		int fingerX = (int) player().getX();
		int fingerY = (int) player().getY();
		processor.get().touchDown(fingerX, fingerY, 0, 0);
		processor.get().touchDragged(x, y, 0);
		processor.get().touchUp(x, y, 0, 0);
	}

	/** A point in game coordinates, for dragPlayer. */
	protected static int[] at(int x, int y) {
		return new int[] { x, y };
	}

	/** Drags the player to each point in turn, letting frames render after each move. */
	protected void dragPlayer(int[]... points) {
		for (final int[] p : points) {
			run(() -> movePlayer(p[0], p[1]));
			frames(1);
		}
	}

	protected void waitFor(String what, Callable<Boolean> condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!onLoop(condition)) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
		}
	}

	protected void waitForScreen(final int code) {
		long end = System.currentTimeMillis() + 8000;
		while (screen() != code) {
			if (System.currentTimeMillis() > end) assertEquals("screen code", code, screen());
		}
	}

	/** Taps level n's button on the level select that is on show. */
	protected void touchLevelButton(int level) {
		int column = (level - 1) % 5;
		touch(level == 10 ? 905 : 120 + 195 * column, level <= 5 ? 190 : 420);
	}

	/**
	 * Unlocks the level, opens the level select on its pack and taps the level's button, which
	 * leads to the given screen code.
	 */
	protected void openLevel(final int pack, int level, int code) {
		if (pack > 1) pref("world" + (pack - 1) + "_complete", 1);
		if (level > 1) pref("level" + pack + "_" + (level - 1), 1);
		run(() -> world().setLevelPack(pack));
		show(501);
		touchLevelButton(level);
		waitForScreen(code);
	}

	/**
	 * Waits for the close that the level select's touch leaves behind to run its first pass on
	 * screens that close in two passes (tutorials, rate, stats).
	 */
	protected void waitForOpening() {
		waitFor("the opening pass", () -> !world().getCloseScreen(), 5000);
	}

	/** Waits for the level's first timer tick, which turns touch input on. */
	protected void waitForTouch() {
		waitFor("touch input", () -> world().isTouchActive(), 3000);
	}
}
