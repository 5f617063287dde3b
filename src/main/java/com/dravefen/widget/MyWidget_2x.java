/*
 * Renders each 2x home-screen widget from the note bound to it. onUpdate stores 2 under the
 * widget's id in the widgetXml preferences file, which MyWidget_4x shares and fills with 4. It
 * then queries for notes whose mAppWidgetId equals the widget id and draws the first one's content
 * and color, or a placeholder. onDeleted removes each deleted widget's stored entry.
 */
package com.dravefen.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.widget.RemoteViews;

import com.dravefen.common.Util;
import com.dravefen.notes.R;
import com.dravefen.provider.ConstantsUtil;

public class MyWidget_2x extends AppWidgetProvider {
	
	public static String widgetXml="widgetXml";
	SharedPreferences mShared;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		mShared = context.getSharedPreferences(widgetXml, Context.MODE_PRIVATE);
		
		// remember the type of each widget of this provider
		SharedPreferences.Editor editor = mShared.edit();
		
		final int N = appWidgetIds.length;

		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < N; i++) {

			int appWidgetId = appWidgetIds[i];
			// The key is the id as a decimal string, so widget 17 stores 2 under "17". commit
			// writes it synchronously before the query runs.
			editor.putInt(appWidgetId+"", 2);
			editor.commit();
			
			Cursor cursor = context.getContentResolver().query(
					ConstantsUtil.CONTENT_URI, ConstantsUtil.all,
					"mAppWidgetId=" + appWidgetId, null, null);
			
			Log.i("myLog", "cursor.getCount()= "+cursor.getCount());
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				// Columns 0 and 1 are read by position as the note's id and content, so they
				// depend on the column order of ConstantsUtil.all.
				int _id = cursor.getInt(0);
				String content = cursor.getString(1);
				int color = cursor.getInt(cursor.getColumnIndex("gbcolor"));
				
				Log.i("myLog", "content = "+content);
				RemoteViews views = Util.createWidgetView(context, 2, color, appWidgetId, _id, content);
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
			else {
				// With no bound note, the widget shows the no-notes string with color 1 and note
				// id 0.
				RemoteViews views = Util.createWidgetView(context, 2, 1, appWidgetId, 0, context.getString(R.string.widget_no_notes));
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
			cursor.close();
		}
	}

	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("rec", "receive");
		// super dispatches update and delete broadcasts to onUpdate and onDeleted.
		super.onReceive(context, intent);
	}


	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		final int N = appWidgetIds.length;

		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			// forget the stored type of the deleted widget
			mShared = context.getSharedPreferences(widgetXml, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mShared.edit();
			editor.remove(appWidgetId+"");
			editor.commit();
		}
	}
}
