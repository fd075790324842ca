/*
 * Queues every game texture in an AssetManager and polls it on each update. When all have loaded,
 * it copies them into Util's static fields and switches to a new GameScreen. Nothing is drawn
 * while loading.
 */
package mellalix.sharkgame.screens;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;

import mellalix.sharkgame.SharkGame;
import mellalix.sharkgame.Util;

/**
 * This loading screen loads all assets.
 */
public class LoadingScreen extends UpdateScreen {
	private static final String BOAT = "boat.png";
	private static final String BULLET = "bullet.png";
	private static final String FISH = "fish.png";
	private static final String SHARK = "shark_anim.png";
	private static final String HEALTH_BACKGROUND = "health_background.png";
	private static final String LOGO = "logo.png";
	
	private AssetManager assetManager = new AssetManager();
	
	public LoadingScreen(SharkGame game) {
		super(game);
		
		assetManager.load(BOAT, Texture.class);
		assetManager.load(BULLET, Texture.class);
		assetManager.load(FISH, Texture.class);
		assetManager.load(SHARK, Texture.class);
		assetManager.load(HEALTH_BACKGROUND, Texture.class);
		assetManager.load(LOGO, Texture.class);
	}
	
	@Override
	protected void render() {
	}
	
	@Override
	public void update() {
		// assetManager.update loads in steps and returns true only once the whole queue has
		// finished.
		if (assetManager.update()) {
			Util.BOAT = assetManager.get(BOAT);
			Util.BULLET = assetManager.get(BULLET);
			Util.FISH = assetManager.get(FISH);
			Util.SHARK = assetManager.get(SHARK);
			Util.HEALTH_BACKGROUND = assetManager.get(HEALTH_BACKGROUND);
			Util.LOGO = assetManager.get(LOGO);
			
			// This must come after the Util fields are set, because GameScreen's constructor reads
			// Util.LOGO.
			game.setScreen(new GameScreen(game));
		}
	}
}
