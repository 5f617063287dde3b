package com.dravefen.notes;

import android.content.Context;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * The floating copy of a dragged note. x and y are the finger's screen position, mTouchStartX and
 * mTouchStartY where the touch started inside the view.
 */
public class MyFloatView extends LinearLayout {

	public float x;
	public float y;
	public float mTouchStartX;
	public float mTouchStartY;

	private WindowManager wm = (WindowManager) getContext().getApplicationContext()
			.getSystemService(Context.WINDOW_SERVICE);
	private WindowManager.LayoutParams wmParams = ((MyApplication) getContext()
			.getApplicationContext()).getMywmParams();

	public MyFloatView(Context context) {
		super(context);
	}

	// 把悬浮窗口移到手指所在的位置
	public void updateViewPosition() {
		wmParams.x = (int) (x - mTouchStartX);
		wmParams.y = (int) (y - mTouchStartY);
		wm.updateViewLayout(this, wmParams);
	}
}
