package dg.grow.screen;

/**
 * Controls fading in / out.
 */
public class FadeAnimator 
{
	public FadeState state = FadeState.HIDDEN;
	
	//Members for the update() call
	private float speed = 2.0f;
	private float[] alpha = {0.0f, 0.0f, 0.0f, 0.0f};

	/**
	 * Set by hide() and acted on only once SHOWN is reached, so a hide during fade-in waits until
	 * the fade-in ends.
	 */
	private boolean hideRequested = false;
	
	//Start fading in
	public void show()
	{
		state = FadeState.SHOWING;
	}

	public void update(float timeStep)
	{
		if(state == FadeState.SHOWING)
		{
			// At speed 2 a full fade in or out takes 0.5 time units.
			if(alpha[3] < 1.0f)
			{
				//Fade into view
				alpha[3] += speed * timeStep;
			}

			if(alpha[3] >= 1.0f)
			{
				alpha[3] = 1.0f;
				state = FadeState.SHOWN;
			}
		}
		else if(state == FadeState.SHOWN)
		{
			if(hideRequested)
			{
				state = FadeState.HIDING;
				hideRequested = false;
			}
		}
		else if(state == FadeState.HIDING)
		{
			if(alpha[3] > 0.0f)
			{
				//Fade out of view
				alpha[3] -= speed * timeStep;

				if(alpha[3] <= 0.0f)
				{
					alpha[3] = 0.0f;

					state = FadeState.HIDDEN;
				}
			}
		}
	}

	//Request fading out once fully shown
	public void hide()
	{
		hideRequested = true;
	}
}
