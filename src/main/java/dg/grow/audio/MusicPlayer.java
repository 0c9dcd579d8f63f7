package dg.grow.audio;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the games background music.
 */
public class MusicPlayer
{
	public PlaybackState state = PlaybackState.PAUSED;
	
	public MediaPlayer player;
	
	public MusicPlayer(Context context, int audioResource)
	{
		//Fire up the audio processes
		player = MediaPlayer.create(context, audioResource);
		
		// MediaPlayer.create returns null when it cannot prepare the resource, and then this call
		// throws. Looping repeats the track until pause or stop.
		player.setLooping(true);
	}
	
	//Play the current clip
	public void play()
	{
		player.start();
		
		state = PlaybackState.PLAYING;
	}
	
	//Pause the current clip
	public void pause()
	{
		player.pause();
		
		state = PlaybackState.PAUSED;
	}
	
	public void stop()
	{
		// stop may be called more than once. After it, play() and pause() throw because player is
		// null.
		if(player != null)
		{
			player.release();
			player = null;
			
			state = PlaybackState.PAUSED;
		}
	}
}
