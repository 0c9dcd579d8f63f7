package dg.grow.audio;

import android.content.Context;

import com.dividedgames.growbot.R;

/**
 * Load the sounds used to be played.
 * 
 * @member clickSounds = Audio clips played when user clicks UI sliders / buttons
 * @member gameSounds = Audio clips played when game events occur e.g. when bot is moved into the air.
 */
public class Sounds 
{
	public static SoundEffects clickSounds;
	public static SoundEffects gameSounds;

	public static void release()
	{
		// The null checks let release run before load or run twice.
		if(clickSounds != null)
		{
			clickSounds.release();
		}
		
		clickSounds = null;
		
		if(gameSounds != null)
		{
			gameSounds.release();
		}
		
		gameSounds = null;
	}
	
	public static void load(Context context)
	{
		// Each set has its own pool of up to 5 streams, so id 0 in clickSounds and id 0 in
		// gameSounds are different clips.
		clickSounds = new SoundEffects((byte)5, context);
		clickSounds.load(0, R.raw.click4, context);
		
		gameSounds = new SoundEffects((byte)5, context);
		gameSounds.load(0, R.raw.gravity, context);
		gameSounds.load(1, R.raw.jump, context);
		gameSounds.load(2, R.raw.star1, context);
	}
}
