/*
 * Shows a default spinner centred in a frame layout while the game loads.
 */
package org.egret.java.wuniang_Android;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shown by the engine while the game loads.
 */
public class GameLoadingView extends FrameLayout {

	public GameLoadingView(Context context) {
		super(context);
		ProgressBar progressBar = new ProgressBar(context);
		// WRAP_CONTENT with Gravity.CENTER keeps the spinner at its natural size in the middle of
		// whatever space the view gets.
		addView(progressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
