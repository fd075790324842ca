/*
 * Runs the stage where the boat moves at speed 1 and fires bullet bursts at the shark. It fires on
 * every third tick during the first 30 ticks of each 121-tick cycle. Firing pauses while the shark
 * is within 2 units of the boat.
 */
package mellalix.sharkgame.stages;

import com.badlogic.gdx.math.Vector2;

import mellalix.sharkgame.entities.BoatEntity;
import mellalix.sharkgame.entities.BulletEntity;
import mellalix.sharkgame.entities.SharkEntity;
import mellalix.sharkgame.screens.GameScreen;

public class ShootStage extends BoatStage {
	private static final float SHOOT_DIST_SQ = 4;
	private static final int VOLLEY_TIME = 120;
	private static final int BURST_TIME = VOLLEY_TIME / 4;
	private static final int TICKS_PER_BULLET = 3;

	private int bulletTimer = 0;
	private int timer = 0;

	private final GameScreen screen;

	private static final Vector2 TMP = new Vector2();

	public ShootStage(final BoatEntity boat, final SharkEntity shark, GameScreen screen) {
		super(boat, shark);
		this.screen = screen;
	}

	@Override
	public BoatStage update() {
		// Comparing squared lengths avoids a square root; 4 equals a distance of 2. Returning
		// early also freezes both timers.
		if (TMP.set(boat.getX(), 0).sub(shark.getPosition()).len2() < SHOOT_DIST_SQ) return null;

		// The comparison uses the value before the increment, so the counter reaches 120 and then
		// resets.
		if (bulletTimer++ == VOLLEY_TIME) {
			bulletTimer = 0;
			timer = 0;
		}

		timer++;
		if (timer % TICKS_PER_BULLET == 0 && bulletTimer < BURST_TIME) {
			// This is the unit vector from the boat at water level (y 0) to the shark, used as the
			// bullet's direction.
			TMP.set(shark.getPosition()).sub(boat.getX(), 0).nor();
			screen.addEntity(new BulletEntity(boat.getX(), 0, TMP.x, TMP.y, shark));
		}

		return null;
	}

	@Override
	public float getSpeed() {
		return 1;
	}
}
