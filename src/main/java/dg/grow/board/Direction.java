/*
 * Four headings that pressDirection sets and applyInput reads for steering.
 */
package dg.grow.board;

public enum Direction {
	UP,
	DOWN,
	LEFT,
	RIGHT
}
