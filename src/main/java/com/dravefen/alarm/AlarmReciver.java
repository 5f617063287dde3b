/*
 * Turns an alarm broadcast that carries a note id into the on-screen alert by starting PlayAlert
 * for that id and then sending an "ALARM_IS_PLAY" broadcast.
 */
package com.dravefen.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReciver extends BroadcastReceiver {
	int _id;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent != null) {
			_id = intent.getIntExtra("_id", -1);
			if (_id != -1) {
				Intent i = new Intent(context, PlayAlert.class);
				i.putExtra("_id", _id);
				// Needed because a receiver's context is not an activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				Intent broadcast_intent_display = new Intent(
						"ALARM_IS_PLAY");
				context.sendBroadcast(broadcast_intent_display);
			}
		}
	}
}
