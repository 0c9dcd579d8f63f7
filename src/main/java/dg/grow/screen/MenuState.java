/*
 * MenuScreen's modes: Play enters LEVELSELECT; a close request or back returns to MENU.
 */
package dg.grow.screen;

enum MenuState
{
	MENU,
	LEVELSELECT
}
