package mellalix.sharkgame.screens;

import com.badlogic.gdx.ScreenAdapter;

import mellalix.sharkgame.InputHandler;
import mellalix.sharkgame.SharkGame;

/**
 * Runs update() in fixed ticks of 1/60 s, whatever the frame rate, and draws once a frame.
 */
public abstract class UpdateScreen extends ScreenAdapter {
	public static final float TICK_TIME = 1 / 60f;

	protected final SharkGame game;

	private float unprocessedTime;

	public UpdateScreen(SharkGame game) {
		this.game = game;
	}

	public abstract void update();

	protected abstract void render();

	@Override
	public void render(float delta) {
		unprocessedTime += delta;
		// Stops once an update has put up another screen, so it hands on only once.
		while (unprocessedTime >= TICK_TIME && game.getScreen() == this) {
			unprocessedTime -= TICK_TIME;
			InputHandler.instance.tick();
			update();
		}
		render();
		// A screen that has handed on is drawn this last time, then released.
		if (game.getScreen() != this) dispose();
	}
}
