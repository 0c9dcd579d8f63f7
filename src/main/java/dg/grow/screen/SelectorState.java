/*
 * Three picker modes: level grid, chapter strip and closed.
 */
package dg.grow.screen;

enum SelectorState { LEVEL_SELECT, CHAPTER_SELECT, CLOSED }
