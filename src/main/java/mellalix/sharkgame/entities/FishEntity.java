/*
 * A fish that swims sideways at a fixed speed. It is removed when the shark's mouth comes within
 * 0.5 units, and it flees once when the shark gets close. The sign of speed sets both the
 * direction and the sprite's facing, so a negative speed starts the sprite flipped.
 */
package mellalix.sharkgame.entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import mellalix.sharkgame.Util;
import mellalix.sharkgame.screens.UpdateScreen;

public class FishEntity extends Entity {
	private static final float SPEED = 2.0f;

	private static final float EAT_DIST_SQ = 0.5f * 0.5f;
	private static final float SPOOK_DIST_SQ = 1.0f * 1.0f;

	private final Sprite sprite;

	private final SharkEntity shark;
	private final Vector2 position;

	private float speed;

	private boolean spooked;

	public FishEntity(SharkEntity shark, float x, float y, float speed) {
		this.shark = shark;
		this.speed = speed;

		sprite = new Sprite(Util.FISH);
		sprite.setSize(0.5f, 0.25f);
		sprite.setOrigin(0.25f, 0.125f);

		if (speed < 0) sprite.flip(true, false);

		this.position = new Vector2(x, y);
	}

	@Override
	public void render(SpriteBatch batch) {
		sprite.setPosition(position.x - sprite.getOriginX(), position.y - sprite.getOriginY());
		sprite.draw(batch);
	}

	@Override
	public void update() {
		// The speed argument is scaled by SPEED, so speed 1 covers 2 units per second.
		position.x += speed * UpdateScreen.TICK_TIME * SPEED;

		// Squared distances are compared to avoid a square root. Util.TMP is overwritten by the
		// check below.
		if (Util.TMP.set(position).sub(shark.getMouthPosition()).len2() < EAT_DIST_SQ) {
			// Munch munch motherfucker

			remove();
		}

		// Scaling x by 0.25 stretches the spook area to 4 units each side and 1 unit above or
		// below. A shark 3 units to the side at the same depth scores 0.75² = 0.5625, which is
		// less than 1, so the fish spooks.
		if (Util.TMP.set(position).sub(shark.getPosition()).scl(0.25f, 1.0f).len2() < SPOOK_DIST_SQ && !spooked) {
			spooked = true;
			// Speed doubles only once, since spooked stays true. The fish is then pointed away
			// from the shark's x.
			speed *= 2;

			if (shark.getPosition().x < position.x) {
				if (speed < 0) {
					speed = -speed;
					// The sprite flips together with the sign so its facing matches its motion.
					sprite.flip(true, false);
				}
			} else {
				if (speed > 0) {
					speed = -speed;
					sprite.flip(true, false);
				}
			}
		}

		Util.setDepthColor(sprite, position.y);
	}

	@Override
	public int getRenderLayer() {
		return 1;
	}
}
