package org.egret.java.wuniang_Android;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.VideoView;

/**
 * Plays the opening clip, then finishes back to the game.
 */
public class BeginVideo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		VideoView videoView = findViewById(R.id.videoView);
		// R holds no raw class, so the clip is opened by name.
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/raw/opening"));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e("Video", "play error " + what);
				finish();
				return true;
			}
		});
		videoView.start();
	}
}
