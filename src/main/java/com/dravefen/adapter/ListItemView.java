/*
 * A holder for the widgets a list row uses; only MoveAndDelNotesAdapter fills tv_right, and only
 * EditorNotesAdapter fills cb_right.
 */
package com.dravefen.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ListItemView {   
	
	public TextView tv_left;   
    public TextView tv_right;
    public ImageView iv_alarm;
    public CheckBox cb_right;
    public LinearLayout linearlayout;
    
}
