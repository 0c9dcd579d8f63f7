/*
 * Four leaf tints for a vine, and the colours tiles are matched against.
 */
package dg.grow.render2;

public enum LeafColor {
	GREEN, BLUE, RED, PURPLE;
}
