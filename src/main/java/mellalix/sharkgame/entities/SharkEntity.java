/*
 * The player's shark: a Box2D body steered underwater and pulled down by a constant force above
 * the surface (y 0), with the sprite following the body. Each update takes the heading from the
 * movement since the previous tick and sets both the sprite rotation and the body angle to it. It
 * then reads keyboard or mouse input and pushes the body along the heading. The distance swum
 * drives a two-frame animation, depth tints the sprite, and damage lowers health, reports it to
 * the game screen and removes the shark at zero.
 */
package mellalix.sharkgame.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import mellalix.sharkgame.InputHandler;
import mellalix.sharkgame.Util;
import mellalix.sharkgame.screens.GameScreen;
import mellalix.sharkgame.screens.UpdateScreen;

public class SharkEntity extends Entity {
	private static final float FRICTION = 1;
	private static final float TURN_SPEED = 4000;
	private static final float FORCE = 5;
	private static final int FLIP_TIME = 15;

	private static final float ANIMATION_THRESHOLD = 1.0f;

	private Sprite sprite;

	private Body body;

	private Vector2 prevPos = new Vector2();
	private Vector2 force = new Vector2();
	private Vector2 gravity = new Vector2(0, -6);

	private float direction;
	private float angle;

	private int flipTimer = 0;

	private float animationTimer = 0.0f;

	private Vector2 tmp = new Vector2();

	private TextureRegion[] animation;
	private int animIndex = 0;

	private float health = 1.0f;

	private final GameScreen screen;

	public SharkEntity(World world, GameScreen gameScreen) {
		this.screen = gameScreen;

		Texture texture = Util.SHARK;

		animation = new TextureRegion[2];

		// The texture holds two 512 by 256 frames stacked vertically.
		animation[0] = new TextureRegion(texture, 0, 0, 512, 256);
		animation[1] = new TextureRegion(texture, 0, 256, 512, 256);

		sprite = new Sprite(animation[0]);
		sprite.setSize(2, 1);
		sprite.setOrigin(1, 0.5f);

		// Starts two units underwater with a one-off push of 60 to the right.
		body = world.createBody(Util.getBodyDef());
		body.setTransform(0, -2, 0);

		PolygonShape shape = new PolygonShape();
		shape.setAsBox(1, 0.3f);

		body.createFixture(Util.getFixtureDef(shape));
		// Box2D copies the shape into the fixture, so it can be disposed right away.
		shape.dispose();

		body.applyForceToCenter(new Vector2(60, 0), true);
	}

	@Override
	public void render(SpriteBatch batch) {
		sprite.setPosition(body.getPosition().x - sprite.getOriginX(), body.getPosition().y - sprite.getOriginY());
		sprite.draw(batch);
	}

	@Override
	public void update() {
		// flipTimer counts up while moving left and down otherwise, clamped to 0..15. The y scale
		// cos(flipTimer·π/15) goes from 1 to -1, mirroring the sprite vertically over 15 ticks
		// instead of snapping.
		if (prevPos.x > body.getPosition().x) {
			flipTimer++;
		} else {
			flipTimer--;
		}

		flipTimer = MathUtils.clamp(flipTimer, 0, FLIP_TIME);

		sprite.setScale(1, MathUtils.cos(flipTimer * (float) Math.PI / FLIP_TIME));

		// direction is 1 when moving left, -1 when moving right, and 0 when x is unchanged.
		direction = Math.signum(prevPos.x - body.getPosition().x);
		// prevPos is overwritten with the movement delta to read its angle in degrees; it is reset
		// to the body position a few lines below.
		angle = prevPos.sub(body.getPosition()).scl(-1).angle();

		sprite.setRotation(angle);
		// The body angle is forced to the heading every tick, overriding any rotation from the
		// physics.
		body.setTransform(body.getPosition(), angle * MathUtils.degreesToRadians);

		prevPos.set(body.getPosition());

		if (body.getPosition().y < 0) {
			boolean moveLeft = InputHandler.instance.moveLeft.isPressed();
			boolean moveRight = InputHandler.instance.moveRight.isPressed();

			// A held left mouse button steers by which half of the window it is pressed in.
			if (Gdx.input.isButtonPressed(Buttons.LEFT)) {
				if (Gdx.input.getX() < Gdx.graphics.getWidth() / 2) {
					moveLeft = true;
				} else {
					moveRight = true;
				}
			}

			// Turning changes only the heading used for this tick's force. The next update
			// recomputes the angle from actual movement, so steering works by bending the
			// velocity.
			if (moveLeft) angle += TURN_SPEED * UpdateScreen.TICK_TIME;
			if (moveRight) angle -= TURN_SPEED * UpdateScreen.TICK_TIME;

			force.set(1, 0).rotate(angle).scl(FORCE);
			body.setLinearDamping(FRICTION);
			body.applyForceToCenter(force, true);
		} else {
			// Out of the water, damping is off and a (0, -6) force pulls the body down, so jumps
			// follow an arc.
			body.setLinearDamping(0);
			body.applyForceToCenter(gravity, true);
		}

		if (body.getPosition().y < 0) {
			// The animation advances with distance swum, and freezes while out of the water.
			animationTimer += body.getLinearVelocity().len() * UpdateScreen.TICK_TIME;
		}

		// Each full unit travelled swaps the frame. The while loop catches up if more than one
		// unit passed in one tick.
		while (animationTimer > ANIMATION_THRESHOLD) {
			animationTimer -= ANIMATION_THRESHOLD;
			sprite.setRegion(animation[animIndex++ % animation.length]);
		}

		Util.setDepthColor(sprite, body.getPosition().y);
	}

	public void damage(float damage) {
		this.health -= damage;

		screen.setSharkHealthSlider(health);

		// Further damage calls remove again, which only sets the flag again.
		if (health <= 0.0f) {
			remove();
		}
	}

	/**
	 * The mouth is 0.75 units ahead along the heading. The result is a reused field, so callers
	 * must copy it if they need to keep it.
	 */
	public Vector2 getMouthPosition() {
		return tmp.set(0.75f, 0).rotate(angle).add(getPosition());
	}

	public Vector2 getPosition() {
		return body.getPosition();
	}

	public float getDirection() {
		return direction;
	}

	public Body getBody() {
		return body;
	}
}
