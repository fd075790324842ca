/*
 * Plays the game through the GameTestBase helpers, on a freshly loaded GameScreen for each test.
 * Input comes as key and mouse events to the shared InputHandler, or as positions and speeds set
 * directly on the shark's body. Each check follows whole update ticks and reads the screen's
 * entities, camera, private UI fields and announcement label.
 */
package mellalix.sharkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.BufferUtils;

import mellalix.sharkgame.entities.BoatEntity;
import mellalix.sharkgame.entities.BulletEntity;
import mellalix.sharkgame.entities.ExplosionEntity;
import mellalix.sharkgame.entities.FishEntity;
import mellalix.sharkgame.entities.SharkEntity;
import mellalix.sharkgame.screens.GameScreen;

/**
 * One test a job of the game, played through SharkGame on mocked graphics.
 */
public class GameJobsTest extends GameTestBase {
	@Test
	public void startsOnSpaceAfterLoading() {
		// SharkGame.create() makes this call during loading, and the textures below were cleared
		// before the test, so non-null values show this load filled them.
		verify(Gdx.input).setInputProcessor(InputHandler.instance);
		assertNotNull(Util.BOAT);
		assertNotNull(Util.BULLET);
		assertNotNull(Util.FISH);
		assertNotNull(Util.SHARK);
		assertNotNull(Util.HEALTH_BACKGROUND);
		assertNotNull(Util.LOGO);
		assertEquals(Announcement.MENU.text, announcement());

		// Two seconds on the menu spawn no fish, and the camera's x taken here is the mark that
		// playing must move past.
		tick(120);
		assertEquals(0, count(FishEntity.class));
		float cameraX = screen.getCamera().position.x;

		startPlaying();
		tick(120);
		assertTrue(count(FishEntity.class) > 0);
		assertTrue(screen.getCamera().position.x > cameraX);
	}

	@Test
	public void arrowsAndMouseSteerTheShark() {
		startPlaying();
		// Swimming right at speed 3, holding RIGHT ends with a negative vertical speed and LEFT
		// with a positive one.
		float right = swim(Keys.RIGHT, false, 0);
		float left = swim(Keys.LEFT, false, 0);
		assertTrue(right < 0 && left > 0);

		// Key -1 matches none of the InputHandler actions, so only the mouse steers. On the mocked
		// 1280-pixel-wide screen, x = 100 steers like LEFT and x = 1200 like RIGHT.
		assertTrue(swim(-1, true, 100) > 0);
		assertTrue(swim(-1, true, 1200) < 0);
		// Unstubbed so the mouse does not steer the fall checked below.
		when(Gdx.input.isButtonPressed(Buttons.LEFT)).thenReturn(false);

		// Above the surface the shark falls back into the sea.
		shark().getBody().setTransform(0, 1, 0);
		shark().getBody().setLinearVelocity(0, 0);
		tick(40);
		assertTrue(shark().getPosition().y < 0);
	}

	/** Steers for 10 ticks from a level swim to the right; returns the vertical speed it ends with. */
	private float swim(int key, boolean mouse, int mouseX) {
		shark().getBody().setTransform(0, -2, 0);
		shark().getBody().setLinearVelocity(3, 0);
		tick(2);
		when(Gdx.input.isButtonPressed(Buttons.LEFT)).thenReturn(mouse);
		when(Gdx.input.getX()).thenReturn(mouseX);
		InputHandler.instance.keyDown(key);
		tick(10);
		// Released before returning, so the key is up again for the next call and for later tests
		// sharing the InputHandler.
		InputHandler.instance.keyUp(key);
		return shark().getBody().getLinearVelocity().y;
	}

	@Test
	public void fishAtTheMouthIsEatenAndNearFishFlees() {
		startPlaying();
		SharkEntity shark = shark();
		Vector2 mouth = shark.getMouthPosition();
		FishEntity eaten = new FishEntity(shark, mouth.x, mouth.y, 0);
		screen.addEntity(eaten);
		// Behind the shark, heading for it.
		FishEntity near = new FishEntity(shark, shark.getPosition().x - 2, shark.getPosition().y, 1);
		screen.addEntity(near);
		tick(1);
		assertTrue(eaten.removed);

		// The field is private, so it is read by reflection. A falling x over 10 ticks shows the
		// near fish moving left, away from the shark.
		float x = this.<Vector2> field(near, "position").x;
		tick(10);
		assertTrue(this.<Vector2> field(near, "position").x < x);
	}

	@Test
	public void boatWaitsUntilInViewThenShoots() {
		startPlaying();
		Table healthTable = field(screen, "healthTable");
		tick(30);
		assertEquals(20, boat().getX(), 0);
		assertFalse(healthTable.isVisible());

		// With the shark at x = 14, within 60 ticks the boat leaves x = 20 and shoots, and the
		// health table and boss tip appear.
		shark().getBody().setTransform(14, -2, 0);
		tick(60);
		assertTrue(healthTable.isVisible());
		assertEquals(Announcement.EXPLAIN_BOSS.text, announcement());
		assertTrue(boat().getX() > 20);
		assertTrue(count(BulletEntity.class) > 0);

		Vector2 at = shark().getPosition();
		screen.addEntity(new BulletEntity(at.x, at.y, 1, 0, shark()));
		tick(1);
		assertTrue(this.<Slider> field(screen, "sharkSlider").getValue() < 1);
	}

	@Test
	public void rammingDamagesTheBoatOncePerImmunityTime() {
		startPlaying();
		Slider boatSlider = field(screen, "boatSlider");
		ram(1);
		// One tick of contact adds 0.05 to the boat's bar and the next 60 add nothing. The tick
		// after that brings it to 0.1, so hits land 61 ticks apart.
		assertEquals(0.05f, boatSlider.getValue(), 0.001f);
		ram(60);
		assertEquals(0.05f, boatSlider.getValue(), 0.001f);
		ram(1);
		assertEquals(0.1f, boatSlider.getValue(), 0.001f);
	}

	/** Holds the shark inside the boat's hit box for n ticks. */
	private void ram(int n) {
		for (int i = 0; i < n; i++) {
			shark().getBody().setTransform(boat().getX(), 0.5f, 0);
			shark().getBody().setLinearVelocity(0, 0);
			tick(1);
		}
	}

	@Test
	public void jumpingOverTheBeatenBoatBlowsItUp() {
		startPlaying();
		// Kept in a local because boat() returns null once the boat is removed. The ramming below
		// gives 20 hits of 0.05, filling the bar to 1.
		BoatEntity boat = boat();
		// The 20th hit, 19 immunity times after the first, takes the last of its health.
		ram(19 * 61 + 1);
		shark().getBody().setTransform(boat.getX(), -1, 0);
		tick(1);
		assertEquals(Announcement.EXPLAIN_ENDING.text, announcement());
		assertTrue(count(ExplosionEntity.class) == 0 && !boat.removed);

		// At y = 1.5 the ending starts at once, while the 25 explosions and the boat's removal
		// come one tick later.
		shark().getBody().setTransform(boat.getX(), 1.5f, 0);
		tick(1);
		assertEquals(Announcement.ENDING.text, announcement());
		tick(1);
		assertEquals(25, count(ExplosionEntity.class));
		assertTrue(boat.removed);
		assertNull(boat());

		// The explosions stay for 89 more ticks and are gone on the 90th.
		tick(89);
		assertEquals(25, count(ExplosionEntity.class));
		tick(1);
		assertEquals(0, count(ExplosionEntity.class));
	}

	@Test
	public void gameOverThenSpaceRetries() {
		startPlaying();
		SharkEntity shark = shark();
		shark.damage(1);
		tick(1);
		assertTrue(shark.removed);
		assertNull(shark());
		assertEquals("GAME OVER! PRESS SPACE TO RETRY", announcement());

		GameScreen over = screen;
		// This count is taken on the game-over screen. An equal count after the retry means the
		// new screen's buffers take exactly the place of the old one's.
		int bytes = BufferUtils.getAllocatedBytesUnsafe();
		tap(Keys.SPACE);
		assertTrue(game.getScreen() instanceof GameScreen);
		assertNotSame(over, game.getScreen());
		// The old screen's meshes, batches and font file are released.
		assertEquals(bytes, BufferUtils.getAllocatedBytesUnsafe());
	}

	@Test
	public void resizeKeepsTheViewTwoUnitsTallAndRebuildsTheUi() {
		int bytes = BufferUtils.getAllocatedBytesUnsafe();
		screen.resize(1000, 500);
		// At 1000 × 500 the aspect is 2, so with the height held at 2 units the width is 2 × 2 =
		// 4.
		assertEquals(4, screen.getCamera().viewportWidth, 0.0001f);
		assertEquals(2, screen.getCamera().viewportHeight, 0.0001f);
		// The new label does not bring back the menu text already shown.
		assertNotEquals(Announcement.MENU.text, announcement());
		assertEquals("", announcement());
		// The last UI's stage batch and font file are released.
		assertEquals(bytes, BufferUtils.getAllocatedBytesUnsafe());
	}
}
