/*
 * Process-wide static switches that any class can read and change directly.
 */
package dg.grow;

public class GameFlags {
	public static boolean arrowsLeft = true;
	public static boolean musicEnabled = true;
	public static boolean soundEnabled = true;
	public static boolean debugMode = false;
}
