/*
 * Registers the shared InputHandler for key events, then opens a LoadingScreen as the first
 * screen.
 */
package mellalix.sharkgame;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;

import mellalix.sharkgame.screens.LoadingScreen;

public class SharkGame extends Game {
	@Override
	public void create() {
		Gdx.input.setInputProcessor(InputHandler.instance);
		setScreen(new LoadingScreen(this));
	}
}
