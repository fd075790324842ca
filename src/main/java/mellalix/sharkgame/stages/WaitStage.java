/*
 * Holds the boat still until the camera can see its waterline point. It then shows the health
 * table and boss explanation, and hands over the stage given at construction.
 */
package mellalix.sharkgame.stages;

import com.badlogic.gdx.math.Vector3;

import mellalix.sharkgame.Announcement;
import mellalix.sharkgame.entities.BoatEntity;
import mellalix.sharkgame.entities.SharkEntity;
import mellalix.sharkgame.screens.GameScreen;

public class WaitStage extends BoatStage {
	private static final Vector3 TMP = new Vector3();

	private BoatStage nextStage;

	private final GameScreen screen;

	public WaitStage(final BoatEntity boat, final SharkEntity shark, GameScreen screen, BoatStage nextStage) {
		super(boat, shark);
		this.screen = screen;
		this.nextStage = nextStage;
	}

	@Override
	public BoatStage update() {
		// The point uses y 0 and z 0, matching the boat's waterline in the other stages.
		if (screen.getCamera().frustum.pointInFrustum(TMP.set(boat.getX(), 0, 0))) {
			screen.showHealthTable();
			screen.showAnnouncement(Announcement.EXPLAIN_BOSS);
			return nextStage;
		}

		return null;
	}

	@Override
	public float getSpeed() {
		return 0;
	}
}
