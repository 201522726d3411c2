/*
 * Shows a full-screen image for two seconds and then launches the game activity. The game activity
 * is the first one in the manifest that declares a "type" meta-data key. The delay is a message
 * posted to a handler created with the activity, and its arrival triggers startGame. A failed
 * lookup is only logged, and the splash stays on screen.
 */
package www.kaiqigu.com;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import org.egret.java.wuniang.yeshen.R;

public class SplashActivity extends Activity {
	private ImageView mMainImgView;
	private Handler mMainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				startGame();
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("SplashActivity", "find game activity error. ");
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainImgView = new ImageView(this);
		mMainImgView.setImageResource(R.drawable.narrow);
		setContentView(mMainImgView);
		// What 0 is: the message id that onDestroy removes; 2000 is the delay in milliseconds.
		mMainHandler.sendEmptyMessageDelayed(0, 2000);
	}

	// 启动清单中带有"type"元数据的游戏Activity
	private void startGame() throws PackageManager.NameNotFoundException {
		PackageManager pManager = getPackageManager();
		PackageInfo info = pManager.getPackageInfo(getPackageName(),
				PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
		ActivityInfo[] activities = info.activities;
		String gameActivityName = "";
		// activities is null when the package declares none. The loop then finds nothing and
		// startGame throws.
		for (int i = 0; activities != null && i < activities.length; i++) {
			ActivityInfo activity = activities[i];
			if (activity.metaData != null
					&& activity.metaData.containsKey("type")) {
				gameActivityName = activity.name;
				break;
			}
		}

		if (gameActivityName.isEmpty()) {
			throw new PackageManager.NameNotFoundException();
		}

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName(getPackageName(), gameActivityName);
		// CLEAR_TASK together with NEW_TASK replaces the current task, so the splash leaves the
		// back stack and Back from the game cannot return to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	// A splash destroyed before its delay ends starts no game; a recreated one posts its own.
	@Override
	protected void onDestroy() {
		mMainHandler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

	}
}
