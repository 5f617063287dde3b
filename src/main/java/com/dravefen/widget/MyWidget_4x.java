/*
 * Renders 4x widgets the same way MyWidget_2x renders 2x ones. onUpdate records 4 under each
 * widget id in the shared widgetXml preferences, then draws the first note whose mAppWidgetId
 * matches, or the no-notes placeholder with color 1 and note id 0. onDeleted drops each removed
 * widget's entry, so the stored 2 or 4 tells which provider a live widget id belongs to.
 */
package com.dravefen.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.widget.RemoteViews;

import com.dravefen.common.Util;
import com.dravefen.notes.R;
import com.dravefen.provider.ConstantsUtil;

public class MyWidget_4x extends AppWidgetProvider {
	
	final String mPerfName="com.silenceburn.MyColorNoteConf";
	public static String widgetXml="widgetXml";
	SharedPreferences mShared;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		mShared = context.getSharedPreferences(widgetXml, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mShared.edit();
		
		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < N; i++) {

			int appWidgetId = appWidgetIds[i];
			
			// Overwrites any earlier value for this id. The same 4 is also passed to
			// Util.createWidgetView below.
			editor.putInt(appWidgetId+"", 4);
			editor.commit();
			
			// If several notes carry this widget id, only the first matching row is used.
			Cursor cursor = context.getContentResolver().query(
					ConstantsUtil.CONTENT_URI, ConstantsUtil.all,
					"mAppWidgetId=" + appWidgetId, null, null);
			
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				int _id = cursor.getInt(0);
				String content = cursor.getString(1);
				int color = cursor.getInt(cursor.getColumnIndex("gbcolor"));
				
				Log.i("myLog", "content = "+content);
				RemoteViews views = Util.createWidgetView(context, 4, color, appWidgetId, _id, content);
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
			else {
				RemoteViews views = Util.createWidgetView(context, 4, 1, appWidgetId, 0, context.getString(R.string.widget_no_notes));
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
			// Closed in each iteration, whichever branch ran.
			cursor.close();
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		final int N = appWidgetIds.length;

		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			mShared = context.getSharedPreferences(widgetXml, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mShared.edit();
			editor.remove(appWidgetId+"");
			editor.commit();

			Log.i("myLog", "this is ["+appWidgetId+"] onDelete!");
		}
	}
}
