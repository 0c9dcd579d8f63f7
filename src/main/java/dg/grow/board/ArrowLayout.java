package dg.grow.board;

/**
 * Which screen side holds the arrow pad. The buttons take the other side.
 */
public enum ArrowLayout {
	
	/** Arrows on left side, and attack/dash on right side */
	ARROWS_LEFT,
	
	/** Arrows on right side, and attack/dash on left side */
	ARROWS_RIGHT
}
