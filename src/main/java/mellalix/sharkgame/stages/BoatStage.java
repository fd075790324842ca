package mellalix.sharkgame.stages;

import mellalix.sharkgame.entities.BoatEntity;
import mellalix.sharkgame.entities.SharkEntity;

/**
 * One phase of the boat's behaviour, holding the boat and shark it acts on.
 */
public abstract class BoatStage {
	protected final BoatEntity boat;
	protected final SharkEntity shark;

	public BoatStage(BoatEntity boat, SharkEntity shark) {
		this.boat = boat;
		this.shark = shark;
	}

	/**
	 * Updates the boat's behaviour for this stage.
	 * @return The new BoatStage, or null to stay at the current stage.
	 */
	public abstract BoatStage update();

	/**
	 * Stages here return 0 while waiting or ending, and 1 while shooting.
	 */
	public abstract float getSpeed();
}
