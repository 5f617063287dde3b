package com.dravefen.notes;

import android.app.Application;
import android.view.WindowManager;

/**
 * Holds the one set of window layout params that every floating view shares.
 */
public class MyApplication extends Application {

	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}
}
