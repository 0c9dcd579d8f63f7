/*
 * NORMAL moves one axis per frame; VINES moves both axes for one step.
 */
package dg.grow.render2;

public enum Mode {
	NORMAL, VINES;

}
