package dg.grow.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import dg.grow.GameFlags;

import java.util.HashMap;

/**
 * This class handles loading and playing the sound effects contained within
 * the /res/raw/ folder within a certain set of boundaries. These boundaries
 * depend on the amount of audio streams you want to be played at a time,
 * also defined by @maxStreams.
 * 
 * @member pool = The pool is where the sound effects actually get load and play
 * @member clips = The pool's sound ids, keyed by the ids given to load()
 * @member audioManager = Provides us with the current volume etc of the stream
 * @member maxStreams = The total number of streams to be playing at one time
 *
 */
public class SoundEffects 
{
	private SoundPool pool;
	/**
	 * This raw map goes from caller ids (boxed Integer) to SoundPool sound ids. The ids are per
	 * instance.
	 */
	private HashMap clips;
	private AudioManager audioManager;
	private byte maxStreams = 1;
	
	//Used to set the max streams
	public SoundEffects(byte streams, Context context)
	{
		maxStreams = streams;
		init(context);
	}
	
	//Clean up, release up resources
	public void release()
	{
		// After release, pool, clips and audioManager are null, so a later play() or load()
		// throws.
		if(pool != null)
		{
			pool.release();
			pool = null;
		}
		
		clips = null;
		audioManager = null;
	}

	//Fire up the audio processes
	private void init(Context context)
	{	
		// maxStreams caps how many clips sound at once. The clips use the music stream, so its
		// volume controls them.
		pool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
		clips = new HashMap();
		
		//Access application audio
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	//Plays a loaded sound effect at the stream's current volume
	public void play(int soundID)
	{
		//Current volume level
		float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		//Sound effects are turned off
		if(GameFlags.soundEnabled == false )
		{
			// soundEnabled is the flag the menu's sound toggle sets; when it is false nothing
			// plays.
			return;
		}
		
		//User has turned volume down
		if(currentVolume == 0.0)
		{
			// The pool then plays at priority 1, loop 0 (once) and rate 1.0. An id never passed to
			// load() gives null, and unboxing it throws NullPointerException.
			return;
		}
		
		//Current volume / max volume = ie approx 7 / 15, the ratio used in playing soundpool
		float volumeRatio = currentVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	
		//Play the clip!
		pool.play((Integer) clips.get(soundID), volumeRatio, volumeRatio, 1, 0, 1.0f);
		
		return;
	}
	
	//Adds an audio clip to the clips / pool
	public void load(int soundID, int rawResource, Context context)
	{
		//clips will store the audio ID references
		clips.put(soundID, pool.load(context, rawResource, 1));
	}
}
