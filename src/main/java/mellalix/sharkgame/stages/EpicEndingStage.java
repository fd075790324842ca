/*
 * Runs the final stage, where the boat holds still and waits for the shark to reach it.
 * Construction shows the ending explanation. Each update checks whether the shark is within 1 unit
 * of the boat horizontally and above y 0. A hit shows the ending announcement, and the next update
 * scatters explosions over the boat and removes it. No update ever returns another stage.
 */
package mellalix.sharkgame.stages;

import com.badlogic.gdx.math.MathUtils;

import mellalix.sharkgame.Announcement;
import mellalix.sharkgame.entities.BoatEntity;
import mellalix.sharkgame.entities.ExplosionEntity;
import mellalix.sharkgame.entities.SharkEntity;
import mellalix.sharkgame.screens.GameScreen;

public class EpicEndingStage extends BoatStage {
	private static final int START_TIME = 120;
	private static final int TIME_BETWEEN_EXPLOSIONS = 7;
	private int startTimer = START_TIME;

	private final GameScreen screen;

	private boolean exploding;
	private int explodeTimer = TIME_BETWEEN_EXPLOSIONS;

	public EpicEndingStage(final BoatEntity boat, final SharkEntity shark, GameScreen screen) {
		super(boat, shark);
		this.screen = screen;
		screen.showAnnouncement(Announcement.EXPLAIN_ENDING);
	}

	@Override
	public BoatStage update() {
		// Set one update earlier by the hit check below, so the announcement appears before the
		// explosions. The 25 explosions fall within ±1 of the boat's x and of y 0.
		if (exploding) {
			for (int i = 0; i < 25; i++) {
				screen.addEntity(new ExplosionEntity(boat.getX() + MathUtils.random(-1f, 1f), MathUtils.random(-1f, 1f)));
			}

			boat.remove();
			return null;
		}

		// For example, a boat at x 10 and a shark at (10.5, 0.2) count as a hit.
		if (shark.getPosition().x > boat.getX() - 1 && shark.getPosition().x < boat.getX() + 1 && shark.getPosition().y > 0) {
			screen.showAnnouncement(Announcement.ENDING);
			exploding = true;
		}

		return null;
	}

	@Override
	public float getSpeed() {
		return 0;
	}
}
