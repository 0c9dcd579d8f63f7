/*
 * FadeAnimator's cycle: show starts SHOWING, full alpha gives SHOWN, then hide leads through
 * HIDING to HIDDEN.
 */
package dg.grow.screen;

public enum FadeState 
{
	SHOWING,
	SHOWN,
	HIDING,
	HIDDEN
}
