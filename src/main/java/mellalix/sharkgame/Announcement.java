/*
 * Fixed messages shown on screen; each constant keeps its display string in the public text field.
 */
package mellalix.sharkgame;

public enum Announcement {
	EXPLAIN_BOSS("SWIM INTO THE BOAT TO DAMAGE IT"),
	MENU("PRESS SPACE TO START"),
	EXPLAIN_ENDING("JUMP OVER THE BOAT TO FINISH IT OFF"),
	ENDING("YIPPEE-SHARK-AY, MOTHERFUCKER");

	public final String text;

	private Announcement(String text) {
		this.text = text;
	}
}
