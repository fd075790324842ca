/*
 * Checks the small rules the game rests on: number wrapping, tip timing, draw order, GL call
 * counts, screen hand-off and per-tick key state. Each check runs on the same freshly loaded game
 * as the job tests.
 */
package mellalix.sharkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL11;

import mellalix.sharkgame.entities.Entity;
import mellalix.sharkgame.entities.ExplosionEntity;
import mellalix.sharkgame.entities.FishEntity;
import mellalix.sharkgame.screens.GameScreen;

/**
 * The rules that the game's jobs rest on.
 */
public class GameRulesTest extends GameTestBase {
	@Test
	public void wrapStaysNonNegativeForNegativeNumbers() {
		// Java's -1 % 5 gives -1, but wrap stays in 0..4: -1 gives 4, -5 gives 0, and 7 gives 2.
		assertEquals(4, Util.wrap(-1, 5));
		assertEquals(0, Util.wrap(-5, 5));
		assertEquals(2, Util.wrap(7, 5));
	}

	@Test
	public void eachTipShowsOnceAndClearsAfterFiveSeconds() {
		screen.showAnnouncement(Announcement.EXPLAIN_BOSS);
		// At 60 ticks a second, 300 ticks are five seconds, so the tip is still up after the 300th
		// tick and empty after the 301st.
		tick(300);
		assertEquals(Announcement.EXPLAIN_BOSS.text, announcement());
		tick(1);
		assertEquals("", announcement());

		// Showing the same tip again leaves the label empty.
		screen.showAnnouncement(Announcement.EXPLAIN_BOSS);
		assertEquals("", announcement());
	}

	@Test
	public void higherLayersRenderFirst() {
		screen.addEntity(new ExplosionEntity(0, 0));
		screen.addEntity(new FishEntity(shark(), 0, -3, 1));
		tick(1);
		// It starts at 1, the highest layer allowed, so any entity above layer 1 fails at once.
		int previous = 1;
		for (Entity e : screen.getEntities()) {
			assertTrue(e.getRenderLayer() <= previous);
			previous = e.getRenderLayer();
		}
		assertEquals(1, screen.getEntities().first().getRenderLayer());
		assertEquals(0, previous);
	}

	@Test
	public void eachLightRayIsDrawnInOnePass() {
		GL11 counting = mock(GL11.class);
		Gdx.gl10 = Gdx.gl11 = counting;
		try {
			tick(1);
		} finally {
			// Putting back the shared stub-only mock even on failure keeps later tests from
			// drawing into the counting one.
			Gdx.gl10 = Gdx.gl11 = gl;
		}
		// The intro camera at x = -10 sees the 18 rays from x = -18 to -1, besides the sky and sea.
		verify(counting, times(2 + 18)).glDrawArrays(eq(GL10.GL_TRIANGLE_FAN), anyInt(), anyInt());
	}

	@Test
	public void aLongFrameHandsOnFromLoadingOnce() {
		SharkGame game = spy(new SharkGame());
		// One second of delta is 60 ticks in a single frame, yet the loading screen may hand on
		// only once.
		when(Gdx.graphics.getDeltaTime()).thenReturn(1f);
		try {
			load(game);
		} finally {
			when(Gdx.graphics.getDeltaTime()).thenReturn(1 / 60f);
		}
		verify(game, times(1)).setScreen(any(GameScreen.class));
	}

	@Test
	public void aTapCountsOnceAndJustPressedLastsOneTick() {
		InputHandler input = InputHandler.instance;
		input.keyDown(Keys.SPACE);
		input.keyUp(Keys.SPACE);
		input.tick();
		assertTrue(input.start.isJustPressed());
		assertFalse(input.start.isPressed());
		input.tick();
		assertFalse(input.start.isJustPressed());

		input.keyDown(Keys.LEFT);
		input.tick();
		input.tick();
		assertTrue(input.moveLeft.isPressed());
		assertFalse(input.moveLeft.isJustPressed());
		// Released so the shared InputHandler does not carry a held key into later tests.
		input.keyUp(Keys.LEFT);
	}
}
