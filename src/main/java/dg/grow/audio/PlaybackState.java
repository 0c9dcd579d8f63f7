/*
 * MusicPlayer's flag: play sets PLAYING; pause and stop set PAUSED.
 */
package dg.grow.audio;

public enum PlaybackState 
{
	PLAYING,
	PAUSED
}
