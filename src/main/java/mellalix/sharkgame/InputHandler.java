package mellalix.sharkgame;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;

/**
 * Key events arrive between ticks; tick() turns them into the state each action shows for one tick.
 */
public class InputHandler extends InputAdapter {
	public static final InputHandler instance = new InputHandler();

	public final Action start = new Action(Keys.SPACE);
	public final Action moveLeft = new Action(Keys.LEFT);
	public final Action moveRight = new Action(Keys.RIGHT);

	private final Action[] actions = { start, moveLeft, moveRight };

	public void tick() {
		for (Action action : actions) {
			action.justPressed = action.wentDown;
			action.wentDown = false;
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		return setKey(keycode, true);
	}

	@Override
	public boolean keyUp(int keycode) {
		return setKey(keycode, false);
	}

	private boolean setKey(int keycode, boolean down) {
		boolean handled = false;
		for (Action action : actions) {
			if (action.key == keycode) {
				// Kept until the next tick, so a tap that is released before it still counts.
				if (down) action.wentDown = true;
				action.down = down;
				handled = true;
			}
		}
		return handled;
	}

	public static class Action {
		private final int key;
		private boolean down, wentDown, justPressed;

		private Action(int key) {
			this.key = key;
		}

		public boolean isPressed() {
			return down;
		}

		public boolean isJustPressed() {
			return justPressed;
		}
	}
}
