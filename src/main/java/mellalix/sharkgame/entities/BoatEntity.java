/*
 * A boss boat on the surface line (y 0) whose horizontal speed comes from its current stage
 * object, and which loses health when the shark's centre enters its sprite rectangle. Each update
 * first lets the stage hand back a replacement, then moves the boat, rebuilds the hitbox and tests
 * for a hit. After a hit, an immunity window stops one contact from draining health every tick. At
 * zero health the stage switches to the ending stage.
 */
package mellalix.sharkgame.entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

import mellalix.sharkgame.Util;
import mellalix.sharkgame.screens.GameScreen;
import mellalix.sharkgame.screens.UpdateScreen;
import mellalix.sharkgame.stages.BoatStage;
import mellalix.sharkgame.stages.EpicEndingStage;
import mellalix.sharkgame.stages.ShootStage;
import mellalix.sharkgame.stages.WaitStage;

public class BoatEntity extends Entity {
	private static final float SHARK_HIT_DAMAGE = 0.05f;
	private static final int IMMUNITY_TIME = 60;

	private float x = 20;
	private float health = 1.0f;

	private Rectangle hitBox = new Rectangle();

	private int immunityTimer;

	private final Sprite sprite;

	private final GameScreen screen;
	private final SharkEntity shark;

	private BoatStage stage;

	public BoatEntity(SharkEntity shark, GameScreen screen) {
		this.shark = shark;
		this.screen = screen;

		sprite = new Sprite(Util.BOAT);
		sprite.setSize(2, 1);
		sprite.setOrigin(1, 0.5f);

		// The shooting stage is built up front and passed to the waiting stage that starts the
		// fight.
		stage = new WaitStage(this, shark, screen, new ShootStage(this, shark, screen));
	}

	@Override
	public void render(SpriteBatch batch) {
		sprite.setPosition(x - sprite.getOriginX(), 0);
		sprite.draw(batch);
	}

	@Override
	public void update() {
		// A null return keeps the current stage.
		BoatStage newStage = stage.update();

		if (newStage != null) stage = newStage;

		// Speed is in units per second; TICK_TIME is one tick.
		x += stage.getSpeed() * UpdateScreen.TICK_TIME;

		hitBox.set(x - sprite.getOriginX(), 0, sprite.getWidth(), sprite.getHeight());

		// The post-decrement runs every tick, even during contact, so after a hit sets 60 the next
		// hit can land 61 ticks later. Only the shark's centre point counts, not any overlap of
		// the two shapes.
		if (immunityTimer-- <= 0 && hitBox.contains(shark.getPosition())) {
			// Each hit removes 0.05 of the starting 1.0, so about twenty hits empty it.
			health -= SHARK_HIT_DAMAGE;
			screen.setBoatHealthSlider(health);

			immunityTimer = IMMUNITY_TIME;

			if (health <= 0.0f) {
				setStage(new EpicEndingStage(this, shark, screen));
			}
		}
	}

	@Override
	public int getRenderLayer() {
		return 1;
	}

	public float getX() {
		return x;
	}

	public void setStage(BoatStage stage) {
		this.stage = stage;
	}
}
