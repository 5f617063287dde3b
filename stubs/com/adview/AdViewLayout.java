// Stand-in for the ad service's banner view: it inflates from a layout and takes its listener,
// and shows no ads and opens no connection, so it never calls the listener back.
package com.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdViewLayout extends LinearLayout {

	public AdViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdViewInterface(AdViewInterface adViewInterface) {
	}
}
