package dg.grow;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

/**
 * Main entry point into the game and manages all activity related tasks
 * functions of the game
 * 
 */
public class GrowActivity extends Activity {
	private static String buildStage = "Beta";
	private static String versionNumber = "1.1.6";
	private static String studioName = "Studio";
	public static String versionInfo = "";

    private GameView gameView;
	public PowerManager.WakeLock wakeLock;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Built again on every onCreate, e.g. "Beta 1.1.6: Issed To Studio\n".
		versionInfo = buildStage+" "+versionNumber + ": Issed To " + studioName + "\n";
		
		// Set Landscape
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Remove window title to maximize view
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Make full screen
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Keep the screen on while playing
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created here but not acquired; onResume acquires it and onPause releases it, so the
		// screen is held on only while resumed.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Growbot Wakelock");
		
		//Setup view
		gameView = new GameView(this);
        gameView.activity = this;
        setContentView(gameView);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
	    super.onConfigurationChanged(newConfig);
	}
	
	 @Override
	 public void onPause() {
	     super.onPause();
	     gameView.onPause();
	     // Null after a finishing pause has cleared the field.
	     if (wakeLock != null) wakeLock.release();
	     // A plain pause keeps the view and lock for onResume; only a finishing activity drops
	     // them.
	     if(isFinishing()) {
	         gameView = null;
			 wakeLock = null;
	     }

	 }

	 @Override
	 public void onResume() {
	     super.onResume();
	     gameView.onResume();
	     if (wakeLock!= null) wakeLock.acquire();
	 }

	 public static void log(String message){
		 // Logging is disabled in this build
	 }
	 
	 public static void log(String tag, String message){
		 // Logging is disabled in this build
	 }
}
