/*
 * Which way the vine faces; RIGHT is drawn mirrored horizontally.
 */
package dg.grow.render2;

public enum Facing {
	LEFT, RIGHT
}
