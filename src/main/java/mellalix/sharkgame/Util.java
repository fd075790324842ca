/*
 * Shared helpers for the entities: a scratch vector, texture fields that other code must assign
 * before any sprite is built, Box2D body and fixture definition factories, integer wrapping and
 * depth tinting.
 */
package mellalix.sharkgame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

public class Util {
	/**
	 * Shared scratch vector; a caller must finish with its value before any other code reuses it.
	 */
	public static final Vector2 TMP = new Vector2();
	private static final Color color = new Color(Color.WHITE);
	private static final Color targetColor = getColor("051628ff");

	public static Texture BOAT;
	public static Texture BULLET;
	public static Texture FISH;
	public static Texture SHARK;
	public static Texture HEALTH_BACKGROUND;
	public static Texture LOGO;

	public static Color getColor(String hex) {
		return Color.valueOf(hex);
	}

	public static BodyDef getBodyDef() {
		BodyDef b = new BodyDef();

		b.linearDamping = 2.0f;
		b.angularDamping = 0.9f;
		b.type = BodyDef.BodyType.DynamicBody;
		b.position.set(0.0f, 0.0f);

		return b;
	}

	public static FixtureDef getFixtureDef(Shape shape) {
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 0.5f;
		fixtureDef.friction = 0.4f;
		fixtureDef.restitution = 1.0f;

		return fixtureDef;
	}

	/**
	 * Plain % keeps the sign of x; this gives 0 to modulus-1 for a positive modulus, e.g. wrap(-1,
	 * 5) = ((-1 % 5) + 5) % 5 = 4.
	 */
	public static int wrap(int x, int modulus) {
		return ((x % modulus) + modulus) % modulus;
	}

	public static void setDepthColor(Sprite sprite, float y) {
		// Tint deepens with depth: y of 0 or above stays white, y = -2 is halfway to the dark
		// target, and y of -4 or below is fully the target colour.
		color.set(Color.WHITE).lerp(targetColor, MathUtils.clamp(-y, 0.0f, 4.0f) / 4.0f);
		sprite.setColor(color);
	}
}
