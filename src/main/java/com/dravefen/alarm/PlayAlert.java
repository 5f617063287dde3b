/*
 * Shows the alert for a fired note alarm. It starts the alarm sound, loads the note's content by
 * the id passed in the intent, and shows that content in a dialog. One button only closes the
 * screen, and the other opens NoteActivity for the same note. The sound is released when the
 * activity is destroyed.
 */
package com.dravefen.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.dravefen.notes.NoteActivity;
import com.dravefen.notes.R;
import com.dravefen.provider.ConstantsUtil;

public class PlayAlert extends Activity {
	AlertDialog.Builder builder;
	int _id;
	String content;
	ContentResolver contentResolver;
	Cursor cursor;
	Context context;
	MediaPlayer media;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);

		contentResolver = getContentResolver();

		// 闹钟响铃
		media = MediaPlayer.create(this, R.raw.in_call_alarm);
		media.start();

		_id = getIntent().getIntExtra("_id", -1);
		// Selects the row whose _id matches, passing the id as a bound string argument.
		cursor = contentResolver.query(ConstantsUtil.CONTENT_URI,
				ConstantsUtil.all, "_id=?",
				new String[] { _id + "" }, null);
		// Lets the activity manage the cursor's lifecycle along with its own.
		startManagingCursor(cursor);
		context = this;

		if (cursor.moveToFirst()) {
			content = cursor.getString(cursor
					.getColumnIndex("content"));
		}
		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage(content);
		builder.setPositiveButton(R.string.knowed,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setNegativeButton(R.string.see_it,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, NoteActivity.class);
						intent.putExtra("_id", _id);
						// Passes the same note id along with Open_Type set to "editNote" for
						// NoteActivity.
						intent.putExtra("Open_Type", "editNote");
						context.startActivity(intent);
						finish();
					}
				});
		builder.create().show();
	}

	// The alarm sound stops with the alert
	@Override
	protected void onDestroy() {
		media.release();
		super.onDestroy();
	}

}
