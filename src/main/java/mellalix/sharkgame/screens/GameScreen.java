/*
 * Runs the play screen. It builds a camera, gradient sky, sea and light-ray meshes, a zero-gravity
 * Box2D world and the starting shark and boat, then updates them each tick and draws them each
 * frame. update waits for the start input; after that, updateGame spawns fish, steps physics,
 * prunes removed entities and eases the camera after the shark. The font, stage and widgets are
 * built only in resize, so resize must run before render or update touch them.
 */
package mellalix.sharkgame.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;

import mellalix.sharkgame.Announcement;
import mellalix.sharkgame.InputHandler;
import mellalix.sharkgame.SharkGame;
import mellalix.sharkgame.Util;
import mellalix.sharkgame.entities.BoatEntity;
import mellalix.sharkgame.entities.Entity;
import mellalix.sharkgame.entities.FishEntity;
import mellalix.sharkgame.entities.SharkEntity;

public class GameScreen extends UpdateScreen {
	/**
	 * Rays are placed one per world-unit column, and the column index wraps into this many random
	 * offsets and heights.
	 */
	private static final int NUM_RAYS = 20;
	/**
	 * fishTimer counts down from this value and spawns a fish on reaching 0, so one spawns every
	 * 61 updates.
	 */
	private static final int FISH_SPAWN_TIME = 60;
	private static final float INTRO_X = -10F;
	private static final int INTRO_ANIMATION_TIME = 120;
	/**
	 * Number of updates before update clears the announcement label.
	 */
	private static final int ANNOUNCEMENT_TIME = 5 * 60;
	
	private OrthographicCamera camera;
	private SpriteBatch batch;
	
	private Array<Entity> entities = new Array<Entity>();
	/**
	 * addEntity sets this so the list is sorted once, at the start of the next render.
	 */
	private boolean sortEntities;
	
	private Mesh skyMesh, seaMesh, lightMesh;
	/**
	 * Each array holds four vertices of x, y and packed colour; setVertices rewrites only the
	 * positions.
	 */
	private float[] skyVertices, seaVertices, lightVertices;
	private float[] rayPositions, rayHeights;
	
	private World world;
	private Box2DDebugRenderer renderer;
	
	private SharkEntity shark;
	int fishTimer = FISH_SPAWN_TIME;
	private Color bottomSeaColor;
	
	private Sprite logoSprite;
	/**
	 * Stays 0 until start is pressed, and while it is 0 updateGame does not run.
	 */
	private int introTimer = 0;
	private boolean stopIntro = false;
	
	private Stage stage;
	private BitmapFont font;
	private Label announcement;
	/**
	 * After reaching 0 it goes negative, so it clears the label only once per showAnnouncement.
	 */
	private int announcementTimer = 0;
	/**
	 * Matched by identity; every call appends, even for an announcement already listed.
	 */
	private Array<Announcement> shownTips = new Array<Announcement>();
	
	private Table healthTable;
	private Slider sharkSlider, boatSlider;
	
	public GameScreen(SharkGame game) {
		super(game);
		
		// The viewport is 2 world units high, and its width follows the aspect ratio; resize uses
		// the same rule.
		camera = new OrthographicCamera(Gdx.graphics.getWidth() * 2F / Gdx.graphics.getHeight(), 2);
		camera.position.x = INTRO_X;
		camera.zoom = 4F;
		
		batch = new SpriteBatch();
		createBackground();
		
		world = new World(new Vector2(0F, 0F), true);
		renderer = new Box2DDebugRenderer();
		
		shark = new SharkEntity(world, this);
		
		addEntity(shark);
		
		addEntity(new BoatEntity(shark, this));
		
		logoSprite = new Sprite(Util.LOGO);
		logoSprite.setSize(camera.zoom * 2F, camera.zoom);
		// With zoom 4 the logo is 8 by 4 units and spans x -14 to -6, so it is centred on the
		// starting camera and sits on the horizon.
		logoSprite.setPosition(-camera.zoom + INTRO_X, 0F);
	}
	
	/**
	 * Rebuilds the font, the stage and all widgets for the current screen height, and disposes the
	 * previous font and stage first.
	 */
	private void setupUI() {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("Chunkfive.ttf"));
		if (font != null) font.dispose();
		font = generator.generateFont(Gdx.graphics.getHeight() / 16);
		// The font keeps its own textures, so the generator is done with.
		generator.dispose();
		
		if (stage != null) stage.dispose();
		stage = new Stage();
		
		{ // UI elements
			Table table = new Table();
			table.left().bottom().pad(8F).setFillParent(true);
			stage.addActor(table);
			
			announcement = new Label(null, new Label.LabelStyle(font, Util.getColor("5ce753ff")));
			showAnnouncement(Announcement.MENU);
			table.add(announcement);
			
			NinePatch backgroundPatch = new NinePatch(Util.HEALTH_BACKGROUND, 15, 15, 15, 15);
			NinePatch sliderPatch = new NinePatch(backgroundPatch);
			sliderPatch.setColor(Color.RED);
			NinePatchDrawable sliderNinePatch = new NinePatchDrawable(sliderPatch);
			NinePatchDrawable backgroundNinePatch = new NinePatchDrawable(backgroundPatch);
			
			healthTable = new Table();
			healthTable.setVisible(false);
			healthTable.top().pad(4F).setFillParent(true);
			stage.addActor(healthTable);
			
			Slider.SliderStyle sharkStyle = new Slider.SliderStyle(backgroundNinePatch, null);
			// knobBefore paints the bar red from the left up to the knob, so a higher value shows
			// more shark health.
			sharkStyle.knobBefore = sliderNinePatch;
			
			Slider.SliderStyle boatStyle = new Slider.SliderStyle(sharkStyle);
			boatStyle.knobBefore = null;
			// The boat bar is red after the knob, so it fills from the right; setBoatHealthSlider
			// inverts its value to match.
			boatStyle.knobAfter = sliderNinePatch;
			
			sharkSlider = new Slider(0, 1, 0.0001f, false, sharkStyle);
			sharkSlider.setValue(1F);
			healthTable.add(sharkSlider).expandX().fillX();
			
			boatSlider = new Slider(0, 1, 0.0001f, false, boatStyle);
			boatSlider.setValue(0F);
			healthTable.add(boatSlider).expandX().fillX();
		}
	}
	
	private void createBackground() {
		skyMesh = getMesh();
		skyVertices = getVertices("00c6ffff", "a8ecffff");
		bottomSeaColor = Util.getColor("071b30ff");
		Color topSeaColor = Util.getColor("12437cff");
		seaMesh = getMesh();
		seaVertices = getVertices(topSeaColor, bottomSeaColor);
		
		lightMesh = getMesh();
		lightVertices = getVertices("ffffff99", "ffffff00");
		
		rayPositions = new float[NUM_RAYS];
		rayHeights = new float[NUM_RAYS];
		for (int i = 0; i < NUM_RAYS; i++) {
			rayPositions[i] = MathUtils.random();
			// Each ray gets an offset in [0,1) within its column and reaches 2.5 to 3.5 units
			// below the surface.
			rayHeights[i] = MathUtils.random(2.5f, 3.5f);
		}
	}
	
	private Mesh getMesh() {
		return new Mesh(false, 4, 0, new VertexAttribute(Usage.Position, 2, "a_position"), new VertexAttribute(Usage.ColorPacked, 4, "a_color"));
	}
	
	private float[] getVertices(String topColor, String bottomColor) {
		return getVertices(Util.getColor(topColor), Util.getColor(bottomColor));
	}
	
	private float[] getVertices(Color topColor, Color bottomColor) {
		float top = topColor.toFloatBits();
		float bottom = bottomColor.toFloatBits();
		
		// Vertices go bottom-left, bottom-right, top-right, top-left, with colours at indices 2,
		// 5, 8 and 11; setVertices fills in the zero positions.
		return new float[] { 0, 0, bottom, 0, 0, bottom, 0, 0, top, 0, 0, top };
	}
	
	@Override
	protected void render() {
		if (sortEntities) {
			// Sorts by Entity's natural order, which sets the draw order.
			entities.sort();
			sortEntities = false;
		}
		
		// Clearing to the sea's bottom colour means the area below the sea quad matches the
		// gradient when the camera goes down.
		Gdx.gl.glClearColor(bottomSeaColor.r, bottomSeaColor.g, bottomSeaColor.b, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		batch.setProjectionMatrix(camera.combined);
		
		batch.begin();
		
		// The gradient meshes have no texture and use alpha, so texturing is off and blending is
		// on while they draw.
		Gdx.gl10.glDisable(GL10.GL_TEXTURE_2D);
		Gdx.gl10.glEnable(GL10.GL_BLEND);
		renderBackground();
		
		Gdx.gl10.glEnable(GL10.GL_TEXTURE_2D);
		for (Entity e : entities) {
			e.render(batch);
		}
		if (introTimer < INTRO_ANIMATION_TIME) logoSprite.draw(batch);
		
		batch.end();
		
		// batch.end turns blending off, so it is turned on again for the second ray pass, which
		// draws over the entities.
		Gdx.gl10.glEnable(GL10.GL_BLEND);
		renderRays(false);
		stage.draw();
		
		Table.drawDebug(stage);
	}
	
	private void renderBackground() {
		// The sky and sea each fill half the zoomed view height, split at y 0; they follow only
		// the camera's x.
		float screenWidth = camera.viewportWidth * camera.zoom;
		float screenHeight = camera.viewportHeight * camera.zoom;
		float x = camera.position.x;
		
		setVertices(seaMesh, seaVertices, -screenWidth * 0.5f + x, -screenHeight * 0.5f, screenWidth, screenHeight * 0.5f, 0f);
		setVertices(skyMesh, skyVertices, -screenWidth * 0.5f + x, 0f, screenWidth, screenHeight * 0.5f, 0f);
		
		skyMesh.render(GL10.GL_TRIANGLE_FAN);
		seaMesh.render(GL10.GL_TRIANGLE_FAN);
		renderRays(true);
	}
	
	/**
	 * Draws one slanted ray per column. Columns are split by Util.wrap(i, 2), so one pass goes
	 * behind the entities and the other in front.
	 */
	private void renderRays(boolean even) {
		float screenWidth = camera.viewportWidth * camera.zoom;
		float x = camera.position.x;
		
		// The loop starts one column before the left edge and ends one past the right edge, so
		// rays leaning in from off-screen still show.
		for (int i = (int) (x - screenWidth / 2f) - 1; i < (int) (x + screenWidth / 2f) + 2; i++) {
			if (Util.wrap(i, 2) != (even ? 0 : 1)) { // make sure we don't draw all rays at the same pass
				int rayIndex = Util.wrap(i, rayPositions.length);
				
				float height = rayHeights[rayIndex];
				// Each ray is 0.5 wide and rises from -height to the surface, with its top shifted
				// right by a quarter of its height. For example, i 3 with offset 0.4 and height 3
				// spans x 2.4–2.9 at the bottom and 3.15–3.65 at y 0.
				setVertices(lightMesh, lightVertices, -1f + rayPositions[rayIndex] + i, -height, 0.5f, height, height * 0.25f);
				lightMesh.render(GL10.GL_TRIANGLE_FAN);
			}
		}
	}
	
	/**
	 * Writes the corners in getVertices' order and leaves the colours alone; shearX shifts the top
	 * edge sideways to form a parallelogram.
	 */
	private void setVertices(Mesh mesh, float[] vertices, float x, float y, float width, float height, float shearX) {
		vertices[0] = x;
		vertices[1] = y;
		
		vertices[3] = x + width;
		vertices[4] = y;
		
		vertices[6] = x + width + shearX;
		vertices[7] = y + height;
		
		vertices[9] = x + shearX;
		vertices[10] = y + height;
		
		mesh.setVertices(vertices);
	}
	
	@Override
	public void update() {
		if (introTimer != 0) {
			updateGame();
		} else {
			if (InputHandler.instance.start.isJustPressed()) {
				stopIntro = true;
				
				announcement.setText(null);
			}
		}
		
		// This runs after the check above, so the first updateGame comes one update after start is
		// pressed.
		if (stopIntro) introTimer++;
		
		// The shark field stays set after updateGame drops the shark from the list, so this check
		// keeps working.
		if (shark.removed) {
			announcement.setText("GAME OVER! PRESS SPACE TO RETRY");
			if (InputHandler.instance.start.isJustPressed()) {
				game.setScreen(new GameScreen(game));
			}
		}
		
		// Post-decrement: with a timer of 300, the label clears on the 301st update after
		// showAnnouncement.
		if (announcementTimer-- == 0) {
			announcement.setText(null);
		}
	}
	
	private void updateGame() {
		if (fishTimer-- == 0) {
			fishTimer = FISH_SPAWN_TIME;
			
			float x = camera.position.x;
			// The spawn point is one full zoomed viewport width from the camera centre, twice the
			// distance to the edge, so fish appear off-screen.
			x += MathUtils.randomBoolean() ? camera.viewportWidth * camera.zoom : -camera.viewportWidth * camera.zoom;
			
			addEntity(new FishEntity(shark, x, MathUtils.random(-4f, -1f), MathUtils.randomBoolean() ? -1 : 1));
		}
		
		if (!shark.removed) world.step(TICK_TIME, 6, 2);
		
		// Update all entities
		for (int i = 0; i < entities.size; i++) {
			entities.get(i).update();
			
			if (entities.get(i).removed) {
				// removeIndex shifts later entities down, so i-- revisits this index and none is
				// skipped.
				entities.removeIndex(i);
				i--;
			}
		}
		
		// The target leads the shark by 0.7 of its velocity. For example, a shark at 5 moving at
		// 10 gives a target of 12, and a camera at 0 moves to 1.2.
		float targetX = shark.getPosition().x + shark.getBody().getLinearVelocity().x * 0.7F;
		camera.position.x += (targetX - camera.position.x) * 0.1F;
		// The target is clamped at 0 so the camera never rises above the surface, and y eases
		// faster than x.
		float targetY = Math.min(0F, shark.getPosition().y);
		camera.position.y += (targetY - camera.position.y) * 0.4F;
		camera.update();
	}
	
	/**
	 * The text is shown only the first time this announcement is passed in, but the timer always
	 * restarts.
	 */
	public void showAnnouncement(Announcement announcement) {
		if (!shownTips.contains(announcement, true)) {
			this.announcement.setText(announcement.text);
		}
		announcementTimer = ANNOUNCEMENT_TIME;
		shownTips.add(announcement);
	}
	
	public void setSharkHealthSlider(float value) {
		sharkSlider.setValue(value);
	}
	
	public void setBoatHealthSlider(float value) {
		// The value is inverted for the knobAfter style: 0.25 gives 0.75, which leaves the right
		// quarter red.
		boatSlider.setValue(1 - value);
	}
	
	public void addEntity(Entity e) {
		sortEntities = true;
		entities.add(e);
	}
	
	public Array<Entity> getEntities() {
		return entities;
	}
	
	public Camera getCamera() {
		return camera;
	}
	
	public void showHealthTable() {
		healthTable.setVisible(true);
	}
	
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		
		// For example, 800x480 gives a viewport of 3.33 by 2 units.
		camera.viewportWidth = 2F * width / height;
		camera.viewportHeight = 2F;
		camera.update();
		
		setupUI();
	}
	
	@Override
	public void dispose() {
		world.dispose();
		skyMesh.dispose();
		seaMesh.dispose();
		lightMesh.dispose();
		batch.dispose();
		renderer.dispose();
		stage.dispose();
		font.dispose();
	}
}
