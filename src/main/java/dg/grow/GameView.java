package dg.grow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.dividedgames.growbot.R;

import dg.grow.audio.MusicPlayer;
import dg.grow.audio.PlaybackState;
import dg.grow.audio.Sounds;
import dg.grow.board.ArrowControls;
import dg.grow.board.Board2;
import dg.grow.board.ScrollGrid;
import app.grow.tile.SpriteFactory;
import dg.grow.geom.GestureListener;
import dg.grow.geom.MovingAverage;
import dg.grow.render.Colors;
import dg.grow.render.SpriteRenderer;
import dg.grow.render2.CharacterRenderer;
import dg.grow.render2.Vine;
import dg.grow.save.LevelLoader;
import dg.grow.save.SaveManager;
import dg.grow.screen.CreditsScreen;
import dg.grow.screen.FadeAnimator;
import dg.grow.screen.FadeState;
import dg.grow.screen.LevelScreen;
import dg.grow.screen.LoadingScreen;
import dg.grow.screen.MenuScreen;

import java.text.DateFormat;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Game logic runs on RenderThread through updateGame, and drawing runs on the GL thread through
 * onDrawFrame. In when-dirty mode a frame is drawn only when requestRender is called.
 */
public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceHolder.Callback, View.OnKeyListener{

	//Screen/Menu states
	private GestureListener currentScreen = new GestureListener();
	private GestureListener nextScreen = null;
	private LoadingScreen loadingScreen = new LoadingScreen();
	
	public SpriteRenderer world;
	public ScrollGrid background;
	public GrowActivity activity;
	public CharacterRenderer overlay = new CharacterRenderer();
	
	//Various Acitivity Resources
	private SaveManager saveManager;
	private RenderThread renderThread;
	private AudioManager audioManager;
	private MusicPlayer music;
	
	//Dimensions
	public static int 	screenWidth = 0;
	public static int 	screenHeight = 0;
	public static int 	halfWidth = 0;
	public static int 	halfHeight = 0;
	public static float screenScale = 0;
	public static float inverseScale = 0;
	public static float maxScale = 2;
	
	//Various fields for the time/battery life progression bar
	Intent batteryIntent;
	Date currentDate;
	int batteryLevelRaw;
	int batteryScale;
	float batteryFraction;
	DateFormat timeFormat;
	int hoursUnformated;
	int minuteUnformated;
	int frameCounter = 0;
	float cachedBattery = 0;
	String cachedTime = "";
	String time = "";
	float[] hudLoc = new float[2];
	float[] hudLoc2 = new float[2];
	float hudSize = 30;
	
	public boolean isDrawing = false;
	
	//Timer Fields
	private float frameDelta = 0;
	private long lastTime = 0;
	private long thisTime = 0;
	private FadeAnimator fade;
	private MovingAverage frameAverager = new MovingAverage(10);
	
	//Tools to help with transition between episode screens
	private boolean levelSwitchPending = false;
	
	/////////////////////////////////////////////Game Loading Variables
	public static int loadStage = 0;
	/**
	 * Matches the value runLoadStep sets when it finishes; onPause compares against it to decide
	 * whether init must run again.
	 */
	public static int finalLoadStage = 12;
	private boolean needsLoad = false;
	private int loadStep = 0;
	
	private boolean needsInit = false;
	private int initStage = 0;
	
	/**
	 * Runs one init step per call and advances initStage. runLoadStep calls it once per frame
	 * while needsInit is set. The last step resets initStage to 0 and clears needsInit, which lets
	 * loadStep move past 1.
	 */
	private void runInitStage(){
		GrowActivity.log("Loading","Init Stage: "+initStage);
		//Step 0: Initialize OpenGL Buffers
		if(initStage == 0){
			loadStage = 2;
			world.initBuffers();
			
			background = new ScrollGrid();
			background.resize();
			
			initStage++;
		}
		//Step 1: Load sprites
		else if(initStage == 1){
			loadStage = 3;
			SpriteFactory.loadSprites();
			initStage++;
		}
		//Step 2: Extract data from XML files and init grid
		else if(initStage == 2){
			loadStage = 4;
			
			LevelLoader.loadGridFromResources(getContext().getResources(), R.xml.levels);
			saveManager.loadProgress();
			
			initStage++;
		}
		//Step 3: Load data saved on previous session and update data structures
		else if(initStage == 3){
			loadStage = 5;
			
			loadGame();
			
			initStage++;
		}
		//Step 4: Setup game controls for screen size
		else if(initStage == 4){
			loadStage = 6;
			ArrowControls.layoutPads(screenWidth, screenHeight);
			initStage++;
		}
		//Step 5: Setup tracking bars
		else{
			loadStage = 7;
			Vine.createBuffers();
			
			overlay.moveToArrowPad(this);
			overlay.layout(this,screenWidth, screenHeight);
			
			// Finish init
			initStage = 0;
			needsInit = false;
			GrowActivity.log("Loading", "Initializing Done");
		}
	}
	private void restartMusic(){
		if(music != null){
			music.stop();
			music = null;
		}
		music = new MusicPlayer(getContext(), R.raw.game_bgm);
	}
	/**
	 * Runs one load step per drawn frame while needsLoad is set. loadStage records progress from 1
	 * up to finalLoadStage.
	 */
	public void runLoadStep(){
		GrowActivity.log("Loading", "App content Loading: "+loadStep);
		GrowActivity.log("Loading", "LoadStage: "+loadStage);
	
		if(loadStep == 0){
			loadStage = 1;
			
			fade = new FadeAnimator();
			// world is reused if it already exists; its scale and shaders are set again on every
			// load.
			if(world == null) world = new SpriteRenderer();
			world.scale = screenScale;
			world.initShaders(getContext());
			
			if (loadingScreen != null) loadingScreen.resume(this);
			
			loadStep++;
		}//Loading transition data for HUD
		else if(loadStep==1){
			// loadStep stays at 1 until every init stage has run, so init always finishes before
			// textures load.
			if(needsInit){
				runInitStage();
			}//Skip if we don't need init
			else loadStep++;
		}//Setup textures
		else if(loadStep == 2){
			loadStage = 8;

			world.loadSvg((Activity) getContext(),this);
			loadStep++;
		}//Load Sprites 
		else if(loadStep == 3){
			loadStage = 9;
			SpriteFactory.loadTexture(this,getContext().getAssets());
			loadStep++;
		}//Setup music
		else if(loadStep == 4){
			loadStage = 10;
			restartMusic();
			Sounds.load(getContext());
			loadStep++;
		}//Finialize and signal done load
		else{
			// Spins on the GL thread until currentScreen.resume reports true; nothing else is
			// drawn until then.
			loadStage = 11;
			//Wait for transition to finish
			while (!currentScreen.resume(this)){}
			//Signal done loading
			needsLoad = false;
			loadStep = 0;
			loadStage = 12;
			GrowActivity.log("Loading","Loading Done");
		}
	}
	
	//Render Loop
	@Override
	public void onDrawFrame(GL10 unused) {
		isDrawing = true;
		
		SpriteRenderer.setClearColor(Colors.BLACK);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		
		// Each drawn frame performs at most one load step.
		if(needsLoad)
			runLoadStep();
		//Finish transition regardless of load status
		if(levelSwitchPending && currentScreen.resume(this)){
			levelSwitchPending = false;
			fade.hide();
		}

		SpriteRenderer.enableBlendState();

		//Draw game only if content is loaded, don't allow drawing during screen transition
		if(!levelSwitchPending && !needsLoad && !needsInit && fade.state != FadeState.SHOWING && currentScreen != null){
			currentScreen.draw(this);
		}
		
		// The update thread may drop the loading screen at any time, so it is read once.
		LoadingScreen loading = loadingScreen;
		if(loading != null)
			loading.draw(this);
		
		SpriteRenderer.disableBlendState();
		isDrawing = false;
	}

	public GameView(Context context) {
		super(context);
		GrowActivity.log("Game instance created");
		// Setup the game view
		getHolder().addCallback(this);
		
		setFocusable(true);
		setOnKeyListener(this);
		setFocusableInTouchMode(true);
		
		// GLES 2 context with 8-bit RGBA and no depth or stencil bits; the holder format is set to
		// match.
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8,8,8,8,0,0);
		getHolder().setFormat(PixelFormat.RGBA_8888);
		
		requestFocus();

		// Needed to get file paths
		saveManager = new SaveManager(getContext());


		audioManager = (AudioManager) getContext()
				.getSystemService(Context.AUDIO_SERVICE);

		// A null receiver registers nothing and only returns the sticky battery intent.
		batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
		
		currentDate = new Date();
		// Start things
		renderThread = new RenderThread(getHolder(), this);
		setRenderer(this);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		// The first load after construction also runs every init stage.
		needsInit = true;
	}
	
	//Update and Animation Loop
	protected void updateGame() {
		//Keep time
		if (lastTime != 0) {
			thisTime = System.currentTimeMillis();
			frameDelta = (thisTime - lastTime) / 1000.0f;

			frameAverager.addSample(frameDelta);
			frameDelta = frameAverager.average();
			lastTime = thisTime;
		} else {
			lastTime = System.currentTimeMillis();
		}

		//Swap Music if Episode screen or otherwise
		if (music != null) {
			// Music plays only on a LevelScreen with musicEnabled; on every other screen it is
			// paused.
			if (currentScreen.getClass() == LevelScreen.class && GameFlags.musicEnabled) {
				if (music.state == PlaybackState.PAUSED)
					music.play();
			} else {
				if (music.state == PlaybackState.PLAYING)
					music.pause();
			}
		}
		
		if (loadingScreen != null){
			loadingScreen.update(this, frameDelta, needsLoad || needsInit);
			// A finished loading screen is dropped and never updated or drawn again.
			if(loadingScreen.isHandled()) loadingScreen = null;
		}

		if(!levelSwitchPending && !needsLoad && !needsInit && currentScreen != null){
			updateClock();
			currentScreen.update(this, frameDelta);
		}
		if(fade != null) fade.update(frameDelta);
	}
	
	/**
	 * Refreshes battery and time on the first call and then every 1800 calls. At 30 updates per
	 * second that is about once a minute.
	 */
	public void updateClock(){
		if(frameCounter == 0){
		    cachedBattery = getBatteryLevel();
		    cachedTime = getTime();
		}
		frameCounter++;
		if(frameCounter == 1800){
			frameCounter = 0;
		}
	}
	
	public void drawHud(){
		//Render battery and time
		world.drawText(cachedTime, hudLoc[0], hudLoc[1], 0, hudSize);
		
		
		world.setColor(Colors.GREEN);
        // The green quad receives cachedBattery, a fraction near 0 to 1, where the gray one
        // receives 1.
        world.drawSprite(	29, 
						world.viewMatrix, 
						hudLoc2[0], hudLoc2[1], 0,
						cachedBattery,1, null);
        
        world.setColor(Colors.GRAY);
        world.drawSprite(	28, 
						world.viewMatrix, 
						hudLoc2[0], hudLoc2[1], 0,
						1, null);
	}
	
	//////////////////////////////////////////////////////////////////////////////////// Game Controls
	public void finishGame() {
		GrowActivity.log("Game Finished");
		((Activity) getContext()).finish();
	}
	
	/**
	 * Clearing running lets the loop end after its current pass. The join is retried until it
	 * completes without interruption.
	 */
	public void stopRenderThread() {
		boolean retry = true;
		renderThread.setRunning(false);

		while (retry) {
			try {
				renderThread.join();
				retry = false;
				renderThread.releaseView();
				renderThread = null;
			} catch (InterruptedException e) {
				// we will try it again and again...
				e.printStackTrace();
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////////// Level Loading Methods
	public boolean hasPendingLevel(){
		return nextScreen != null;
	}
	
	public float getBatteryLevel() {
		// Refresh the sticky battery broadcast so the level stays current
		Intent latest = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (latest != null) batteryIntent = latest;
	    batteryLevelRaw = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	    batteryScale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
	    // E.g. level 45 on scale 100 gives 0.45. If both extras are missing, -1/-1 gives 1.0.
	    batteryFraction = (float)batteryLevelRaw / batteryScale;
	    return batteryFraction;
	}
	
	/**
	 * 12-hour clock: 0:05 gives "12:05am", 12:00 gives "12:00pm" and 13:30 gives "1:30pm".
	 */
	public String getTime(){
		currentDate = new Date();
		timeFormat = DateFormat.getInstance();
		timeFormat.format(currentDate);
		
		minuteUnformated = currentDate.getMinutes();
		
		if(minuteUnformated < 10)
			time = ":0"+minuteUnformated;
		else time = ":"+minuteUnformated;
		
		hoursUnformated = currentDate.getHours();
		if(hoursUnformated>11){
			hoursUnformated -= 12;
			time += "pm";
		}
		else{
			time += "am";
		}
		if(hoursUnformated == 0) hoursUnformated = 12;
		time = hoursUnformated+time;
		return time;
	}
	
	/**
	 * Swaps in the screen held by setLevelHold and clears the hold.
	 */
	public void restorePendingLevel(){
		currentScreen = nextScreen;
		nextScreen = null;
		requestRender();
	}
	
	public void setLevelHold (LevelScreen level) {
		nextScreen = level;
	}
	
	/**
	 * Drops any held screen. Drawing is suppressed until the new screen's resume reports ready.
	 * fade must exist, so load step 0 must have run since the last pause.
	 */
	public void setLevel(String id, int width){
		nextScreen = null;
		currentScreen = new LevelScreen(id, width);
		currentScreen.init(this);
		levelSwitchPending = true;
		fade.show();
		requestRender();
	}
	
	public void startMainMenu() {
		// Create Menu
		currentScreen = new MenuScreen();
		currentScreen.init(this);
		
		Board2.computeMarkCounts();
		
		levelSwitchPending = true;
		fade.show();
		requestRender();
	}
	
	public void startCredits(){
		// Create Credits
		currentScreen = new CreditsScreen();
		currentScreen.init(this);
		
		levelSwitchPending = true;
		fade.show();
		requestRender();
	}
	
	//////////////////////////////////////////////////////////////////////////////////// Save/Load Methods
	public void loadGame(){
		saveManager.loadAll();
	}
	
	public void saveGame(){
		saveManager.saveAll();
	}


	//////////////////////////////////////////////////////////////////////////////////// OpenGL Thread Control
	@Override
	public void onPause() {
		super.onPause();
		GrowActivity.log("Game Paused Called");
		if (world != null) world.unbindAll();
		
		// The update thread is joined before music and fade are cleared, so updateGame never
		// runs against them mid-teardown.
		stopRenderThread();
		currentScreen.pause();
		fade = null;
		
		if (music != null) {
			music.stop();
			music = null;
		}
		Sounds.release();
		
		saveGame();
		// A pause in the middle of loading repeats init from step 0. A pause before loading or
		// after it finished skips init. The next surface always reruns the load steps.
		if(loadStage > 0 && loadStage != finalLoadStage)
			{
				needsInit = true;
				initStage = 0;
			}
		loadStep = 0;
		loadStage = 0;
		needsLoad = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateClock();
	}
	
    @Override  
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GrowActivity.log("Game Surface Changed");
        
        screenHeight = height;
        screenWidth = width;
        halfWidth = screenWidth/2;
        halfHeight = screenHeight/2;
        // Scale is width over 800, capped at maxScale. E.g. 1280 gives 1.6 (inverse 0.625), and
        // 1920 gives 2.4, capped to 2 (inverse 0.5).
        screenScale = screenWidth/800.0f;
		if(screenScale > maxScale) screenScale = maxScale;
		inverseScale = 1.0f/screenScale;
				
		//Log stats
		GrowActivity.log("Screen Width: " + screenWidth);
		GrowActivity.log("Screen Height: " + screenHeight);
		GrowActivity.log("Screen Scale: " + screenScale);
        
        // HUD positions are offsets from the surface edges in scaled units. E.g. at width 1280 and
        // scale 1.6, 1280-256 gives 1024.
        hudLoc[0] = width-160*screenScale;
        hudLoc[1] = height-45*screenScale;
        
        hudLoc2[0] = width-60*screenScale;
        hudLoc2[1] = height-50*screenScale;
        
		GLES20.glViewport(0, 0, getWidth(), getHeight() );
		currentScreen.onSizeChanged(this,width,height);
		
    }  
  
    @Override 
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GrowActivity.log("Game Surface Created");
        
        // We created a new surface. That means we need to reload our textures to the GPU, and action anything else that holds a buffer
        
        // Restart the render thread
        while (renderThread != null && renderThread.isAlive()) {
			renderThread.setRunning(false);
			try {
				renderThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Saftey
			renderThread.releaseView();
			renderThread = null;
		}
        
    	GrowActivity.log("Game Thread Started");
        renderThread = new RenderThread(getHolder(), this);
		renderThread.setRunning(true);
		renderThread.start();
        
        // A new surface reruns every load step.
        needsLoad = true;
    }  

	//////////////////////////////////////////////////////////////////////////////////// Input Handler Methods
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		currentScreen.onTouch(this, event);
		return true;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Menu and back act only on key release, volume only on the press.
		boolean up = false;
		switch (event.getAction()) {
			case KeyEvent.ACTION_UP:
				up = true;
				break;
		}
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (!up) audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				break;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (!up) audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				break;

		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (up) {
				currentScreen.onMenuKey();
			}
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (up) {
				currentScreen.onBackKey(this);
			}
		}
		
		// Tell the system that we have consumed the event and take no further
		// action
		return true;
	}

	
}
