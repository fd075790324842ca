/*
 * Base for game objects that update once per tick and draw themselves; removal only sets a flag
 * for the owner to act on.
 */
package mellalix.sharkgame.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class Entity implements Comparable<Entity> {
	public boolean removed;

	public abstract void render(SpriteBatch batch);

	public abstract void update();

	public int getRenderLayer() {
		return 0;
	}

	/**
	 * The higher render layer sorts first, so in an ascending sort layer 1 comes before layer 0.
	 */
	@Override
	public int compareTo(Entity other) {
		if (other.getRenderLayer() < getRenderLayer()) return -1;
		if (other.getRenderLayer() > getRenderLayer()) return 1;
		return 0;
	}

	public void remove() {
		this.removed = true;
	}
}
