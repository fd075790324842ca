/*
 * A projectile that moves in a straight line, draws a fading trail, and damages the shark when its
 * point lies inside the shark's fixture. It removes itself on a hit or once its tick counter
 * passes 300.
 */
package mellalix.sharkgame.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;

import mellalix.sharkgame.Util;
import mellalix.sharkgame.screens.UpdateScreen;

public class BulletEntity extends Entity {
	private static final Color COLOR = Util.getColor("ffd42aff");

	private static final float DAMAGE = 0.025f;
	private static final float SPEED = 5.0f;

	private static final Vector2 TMP = new Vector2();
	private static final int TRAIL_SIZE = 10;
	private static final int DESPAWN_TIME = 300;

	private final Vector2 position = new Vector2();
	private final Vector2 direction = new Vector2();

	private Sprite sprite;

	private final SharkEntity shark;

	private int timer;

	public BulletEntity(float x, float y, float dirX, float dirY, SharkEntity shark) {
		this.shark = shark;
		this.position.set(x, y);
		this.direction.set(dirX, dirY);

		sprite = new Sprite(Util.BULLET);
		sprite.setSize(0.125f, 0.125f);
		sprite.setOrigin(0.0625f, 0.0625f);
		sprite.setPosition(x, y);
		sprite.setColor(COLOR);
	}

	@Override
	public void render(SpriteBatch batch) {
		// Ten copies are drawn at steps of 0.0625 along direction from position, with alpha rising
		// from 0 to 0.9. For a unit direction the brightest copy is 0.5625 units ahead of
		// position.
		for (int i = 0;i < TRAIL_SIZE;i++) {
			TMP.set(direction).scl(0.0625f * i).add(position);
			sprite.setColor(COLOR.r, COLOR.g, COLOR.b, i / (float) TRAIL_SIZE);
			sprite.setPosition(TMP.x, TMP.y);
			sprite.draw(batch);
		}
	}

	@Override
	public void update() {
		// Direction is not normalised, so its length scales both travel speed and trail spacing.
		position.add(direction.x * SPEED * UpdateScreen.TICK_TIME, direction.y * SPEED * UpdateScreen.TICK_TIME);
		sprite.setPosition(position.x, position.y);

		// Only the first fixture is tested; the shark's body is built with a single box fixture.
		Fixture fixture = shark.getBody().getFixtureList().get(0);

		if (fixture.testPoint(position)) {
			shark.damage(DAMAGE);
			remove();
		}

		// timer++ > 300 first holds when timer is 301, so the bullet goes on its 302nd update.
		if (timer++ > DESPAWN_TIME) {
			remove();
		}
	}

}
