package com.dravefen.common;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dravefen.notes.NoteActivity;
import com.dravefen.notes.R;

public class Util {

	private static final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
			"Aug", "Sep", "Oct", "Nov", "Dec" };

	/**
	 * Builds the 2x or 4x widget view: the note's colour, its text, and a tap that opens the note
	 * in NoteActivity as a widget launch (isWidget 8).
	 */
	public static RemoteViews createWidgetView(Context context, int widgetType, int color,
			int appWidgetId, int _id, String content) {
		RemoteViews views;
		if (widgetType == 2) {
			views = new RemoteViews(context.getPackageName(), R.layout.widget_2x);
			views.setImageViewResource(R.id.widget_bg_image, NoteActivity.widget_bg_2x[color]);
		} else {
			views = new RemoteViews(context.getPackageName(), R.layout.widget_4x);
			views.setImageViewResource(R.id.widget_bg_image, NoteActivity.widget_bg_4x[color]);
		}
		views.setTextViewText(R.id.widget_text, content);

		Intent intent = new Intent(context, NoteActivity.class);
		intent.putExtra("_id", _id);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent.putExtra("isWidget", 8);
		// One PendingIntent per widget, its extras replaced whenever the widget shows another note
		PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_text, pendingIntent);
		return views;
	}

	/**
	 * English month abbreviation of a month number 1 to 12, followed by a space: 12 gives "Dec ".
	 */
	public static String getMonth(int month) {
		return MONTHS[month - 1] + " ";
	}

	/**
	 * The day without its leading zero: "07" gives "7".
	 */
	public static String getDay(String day) {
		return String.valueOf(Integer.parseInt(day));
	}
}
