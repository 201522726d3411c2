/*
 * Runs the game as a full-screen activity. On creation it starts crash capture, builds the engine
 * options from the storage root, game id and loader URL, and initialises the engine with a loading
 * view. It then shows the engine's view and hands the engine to the platform proxy. Lifecycle,
 * key, intent and activity-result callbacks go on to the proxy, and pause and resume also go to
 * the engine.
 */
package org.egret.java.wuniang_Android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.util.HashMap;

import org.egret.egretframeworknative.engine.EgretGameEngine;

import www.kaiqigu.com.JNIShell;
import www.kaiqigu.com.JavaCrashHandler;
import www.kaiqigu.com.PlatformProxy;

public class wuniang_Android extends Activity {

	private static final String EGRET_PUBLISH_ZIP = "game_code_t1.1.9.zip";
	private static final String EGRET_ROOT = "egret";
	protected static final String TAG = "wuniang_Android";
	private EgretGameEngine gameEngine;
	private String egretRoot;
	private String gameId;
	private String loaderUrl;
	private String updateUrl;
	private boolean bUsingPlugin = false;
	private PlatformProxy proxy;
	// Crash capture starts once per process: a second init would pass crashes on to itself.
	private static boolean crashHandlersStarted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!crashHandlersStarted) {
			crashHandlersStarted = true;
			JavaCrashHandler.getInstance().init();
			JNIShell.nativeCrashHandler_load();
		}
		// Window features have to be requested before setContentView is called. The fullscreen
		// flag hides the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The engine root is an egret folder in the app's private files directory, for example
		// <filesDir>/egret.
		egretRoot = new File(getFilesDir(), EGRET_ROOT ).getAbsolutePath();
		gameId = "local";
		// This fills loaderUrl and updateUrl, which getGameOptions reads, so it has to run first.
		setLoaderUrl(1);

		gameEngine = new EgretGameEngine();
		HashMap<String,Object> options = getGameOptions();
        // The options and the loading view are set before game_engine_init, and the engine's view
        // is fetched only after init.
        gameEngine.game_engine_set_options(options);
        gameEngine.game_engine_set_loading_view(new GameLoadingView(this));
        gameEngine.game_engine_init(this);

		View gameEngineView = gameEngine.game_engine_get_view();
		
		setContentView(gameEngineView);

        proxy = PlatformProxy.getInstance();
        proxy.setActivity(this);
        proxy.initPlatform(gameEngine);
    }

    /**
     * Puts the four fields under their egret.runtime.* keys. When bUsingPlugin is set, it also
     * adds the gl2jniview flag and a JSON plugin list naming the CameraAudio class.
     */
    private HashMap<String, Object> getGameOptions () {
		HashMap<String,Object> options = new HashMap<String, Object>();
		options.put("egret.runtime.egretRoot", egretRoot);
		options.put("egret.runtime.gameId", gameId);
		options.put("egret.runtime.loaderUrl", loaderUrl);
		options.put("egret.runtime.updateUrl", updateUrl);
		if (bUsingPlugin) {
			String androidca = "{'plugins':[{'name':'androidca','class':'org.egret.egretframeworknative.CameraAudio','types':'jar,so'}]}";
			options.put("egret.runtime.gl2jniview", "true");
			options.put("egret.runtime.pluginconfiguration", androidca);

		}
		return options;
	}
    
    /**
     * Type 1 uses a remote loader base URL and type 2 leaves both URLs empty. Any other value uses
     * the bundled publish zip name as the loader. Every case clears updateUrl.
     */
    private void setLoaderUrl(int type) {
    	switch (type) {
		case 1:
			loaderUrl = "https://cdn.game-host.example/static/client_version/";
            updateUrl = "";
			break;
		case 2 :
			loaderUrl = "";
            updateUrl = "";
			break;
		default:
			loaderUrl = EGRET_PUBLISH_ZIP;
            updateUrl = "";
			break;
		}
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Pause and resume go to both the engine and the proxy, while the other lifecycle
    	// callbacks go to the proxy only.
    	gameEngine.game_engine_onPause();
    	proxy.onPause(this);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	gameEngine.game_engine_onResume();
    	proxy.onResume(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        proxy.onStop(this);
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	proxy.onRestart(this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	proxy.onNewIntent(this, intent);
    }
    

    @Override
    protected void onDestroy(){
        super.onDestroy();
        proxy.onDestroy(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Returning true marks the back key as handled here, so the Activity's own back handling
        // does not start from key-down.
        case KeyEvent.KEYCODE_BACK:
            return true;
        default :
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// The proxy sees every key-up first, and then the default handling runs.
    	proxy.onKeyUp(this, keyCode, event);
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(proxy != null){
            proxy.onActivityResult(this, requestCode, resultCode, data);
        }
    }
	
	/**
	 * Opens BeginVideo as a new activity on top of this one.
	 */
	public void playVideo() {
		Log.d("Video","playVideo");
		Intent intent = new Intent();
		intent.setClass(this, BeginVideo.class);
		startActivity(intent);
	}
}
