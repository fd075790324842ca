/*
 * A still, one-unit square drawn with the bullet texture and centred on the given point. It fades
 * from yellow to black over 60 ticks and then removes itself.
 */
package mellalix.sharkgame.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import mellalix.sharkgame.Util;

public class ExplosionEntity extends Entity {
	private static final int COLOR_CHANGE_TIME = 60;
	private static final int DESPAWN_TIME = 90;
	private static final Color START_COLOR = Util.getColor("eecc11ff");
	private static final Color END_COLOR = Color.BLACK;

	private Sprite sprite;

	private int timer;

	private Color color = new Color();

	public ExplosionEntity(float x, float y) {
		sprite = new Sprite(Util.BULLET);
		sprite.setSize(1.0f, 1.0f);
		sprite.setOrigin(0.5f, 0.5f);
		sprite.setPosition(x - sprite.getOriginX(), y - sprite.getOriginY());
		sprite.setColor(START_COLOR);
	}

	@Override
	public void render(SpriteBatch batch) {
		sprite.draw(batch);
	}

	@Override
	public void update() {
		// Blends linearly across ticks 0 to 60, e.g. tick 30 is half yellow, half black. After
		// that the sprite stays black.
		if (timer <= COLOR_CHANGE_TIME) {
			color.set(START_COLOR).lerp(END_COLOR, timer / (float) COLOR_CHANGE_TIME);
			sprite.setColor(color);
		}

		// Removal happens on the update where timer equals 90, the 91st call.
		if (timer == DESPAWN_TIME) remove();

		timer++;
	}

}
