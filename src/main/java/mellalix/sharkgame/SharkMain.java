/*
 * Starts the game on the desktop LWJGL backend in a 1280 by 720 window, with the GL20 renderer
 * switched off.
 */
package mellalix.sharkgame;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class SharkMain {
	public static void main(String[] args) {
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.title = "Shark Hard II: Shark Harder";
		cfg.useGL20 = false;
		cfg.width = 1280;
		cfg.height = 720;
		new LwjglApplication(new SharkGame(), cfg);
	}
}
