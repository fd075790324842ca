package mellalix.sharkgame;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.lang.reflect.Field;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.badlogic.gdx.graphics.GL11;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.GdxNativesLoader;

import mellalix.sharkgame.entities.BoatEntity;
import mellalix.sharkgame.entities.Entity;
import mellalix.sharkgame.entities.SharkEntity;
import mellalix.sharkgame.screens.GameScreen;

/**
 * Starts the game as SharkMain does, on mocked graphics, so tests need no display.
 */
public abstract class GameTestBase {
	protected static GL11 gl;

	protected SharkGame game;
	protected GameScreen screen;

	@BeforeClass
	public static void setUpGdx() {
		// libGDX 0.9.9 ships desktop natives for x86 only.
		Assume.assumeTrue(System.getProperty("os.arch").matches("x86|i386|i686|amd64|x86_64"));
		// Stub only: the game makes too many GL calls to record.
		gl = mock(GL11.class, withSettings().stubOnly());
		Gdx.gl = Gdx.gl10 = Gdx.gl11 = gl;
		Gdx.graphics = mock(Graphics.class);
		when(Gdx.graphics.getWidth()).thenReturn(1280);
		when(Gdx.graphics.getHeight()).thenReturn(720);
		when(Gdx.graphics.getDeltaTime()).thenReturn(1 / 60f);
		when(Gdx.graphics.getGL10()).thenReturn(gl);
		when(Gdx.graphics.getGLCommon()).thenReturn(gl);
		Gdx.files = new LwjglFiles();
		Gdx.app = mock(Application.class);
		GdxNativesLoader.load();
	}

	@Before
	public void startGame() {
		Gdx.input = mock(Input.class);
		// Left over from the last test otherwise, hiding a texture that loading no longer fills.
		Util.BOAT = Util.BULLET = Util.FISH = Util.SHARK = Util.HEALTH_BACKGROUND = Util.LOGO = null;
		game = new SharkGame();
		screen = load(game);
	}

	/** Creates the game and renders until its LoadingScreen has handed on. */
	protected static GameScreen load(SharkGame game) {
		game.create();
		// The textures load on another thread, as slow as the machine is; give it time, not a frame count.
		long deadline = System.currentTimeMillis() + 30000;
		while (!(game.getScreen() instanceof GameScreen) && System.currentTimeMillis() < deadline) {
			game.render();
			Thread.yield();
		}
		return (GameScreen) game.getScreen();
	}

	/** Runs n frames of 1/60 s, one update tick each. */
	protected void tick(int n) {
		for (int i = 0; i < n; i++) game.render();
	}

	protected void tap(int key) {
		InputHandler.instance.keyDown(key);
		InputHandler.instance.keyUp(key);
		tick(1);
	}

	protected void startPlaying() {
		tap(Input.Keys.SPACE);
		// Past the first update, whose heading comes from the spawn jump.
		tick(5);
	}

	protected SharkEntity shark() {
		return find(SharkEntity.class);
	}

	protected BoatEntity boat() {
		return find(BoatEntity.class);
	}

	protected <T extends Entity> T find(Class<T> type) {
		for (Entity e : screen.getEntities()) {
			if (type.isInstance(e)) return type.cast(e);
		}
		return null;
	}

	protected int count(Class<? extends Entity> type) {
		int n = 0;
		for (Entity e : screen.getEntities()) {
			if (type.isInstance(e)) n++;
		}
		return n;
	}

	protected String announcement() {
		return this.<Label> field(screen, "announcement").getText().toString();
	}

	@SuppressWarnings("unchecked")
	protected <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
