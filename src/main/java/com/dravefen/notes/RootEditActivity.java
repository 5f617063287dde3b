/*
 * Lists the notes at the root or inside one folder as a multiple-choice list, lets the user tick
 * notes, and then deletes them or moves them to another folder or back to the root. The intent
 * extras "in_root" and "folder_id" decide which rows are listed. Selection lives in two maps keyed
 * by list position: the adapter's static isSelected for the checkboxes, and ids for the note _id
 * values that delete and move act on. The delete and move buttons are enabled only while ids is
 * non-empty. Either action finishes the activity once it is done.
 */
package com.dravefen.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dravefen.adapter.EditorNotesAdapter;
import com.dravefen.adapter.ListItemView;
import com.dravefen.alarm.Alarms;
import com.dravefen.provider.ConstantsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RootEditActivity extends Activity implements View.OnClickListener {
	private ListView listView;
	private EditorNotesAdapter adapter;
	private Cursor mCursor, queryAllRootNotes, oneNote, folderCursor;
	/**
	 * Maps list position to the _id of a ticked note. Because the key is the position, later loops
	 * walk positions 0..getCount()-1 and skip the ones that give null.
	 */
	private Map<Integer, Integer> ids;
	private ContentResolver contentResolver;
	private Button btnallselect, btndelete, btnmove;
	private LinearLayout mLinearLayout;
	/**
	 * Holds -1 for the root list, otherwise the _id of the folder being edited.
	 */
	int folder_id;

	public static boolean flag = false;
	/**
	 * Holds the folder names shown in SelectDialog. Index i matches row i of folderCursor, and
	 * there may be one extra last entry for leaving the folder.
	 */
	static ArrayList folders;
	static int count;
	/**
	 * Holds the "in_root" extra. The string "false" means the list shows a folder's contents.
	 */
	static String in_root = "";
	private final String ACTION_DELETE_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	/**
	 * Asks for confirmation first. OK removes every ticked note and closes the screen, while
	 * Cancel only dismisses the dialog.
	 */
	public void deleteNotes() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_choosedNotes);
		builder.setMessage(R.string.delete_choosedNotes_tips);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Positions range over the rows of the shown cursor. Unticked positions
						// are absent from ids and are skipped.
						int count = mCursor.getCount();
						if (count > 0) {
							for (int i = 0; i < count; i++) {
								if (ids.get(i) != null) {
									// Turns off the note's alert using the same id that is then
									// used to delete the row.
									Alarms.disableAlert(RootEditActivity.this,
											ids.get(i));
								}
								if (ids.get(i) != null) {
									contentResolver
											.delete(ConstantsUtil.CONTENT_URIS, "_id=?",
													new String[] { ids.get(i)
															+ "" });
								}
							}
						}
						// The screen closes after OK even when no note was ticked.
						finish();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// 将选择的便签移动到其他文件夹，或从文件夹移回根目录
	public void moveToFolder() {
		// With nothing ticked, the method only shows a toast.
		int noteCount = ids.size();
		if (noteCount > 0) {
			// Lists every folder except the one being edited, so a note cannot be moved into its
			// own folder. At the root folder_id is -1, so all folders are listed. Rows use the
			// same sort as the main list.
			folderCursor = contentResolver.query(ConstantsUtil.CONTENT_URIS, ConstantsUtil.all,
					"isfolder = 'yes' and _id <> " + folder_id, null,
					"isfolder  desc , cdate desc , ctime desc");
			count = folderCursor.getCount();
			folders = new ArrayList();
			for (int i = 0; i < count; i++) {
				folderCursor.moveToPosition(i);
				String folderName = folderCursor.getString(folderCursor
						.getColumnIndex("content"));
				// For example, a 14-character name becomes its first 10 characters followed by
				// "...".
				if (folderName.length() > 10) {
					folderName = folderName.substring(0, 10) + "...";// 截取文件夹名称
				}
				folders.add(i, folderName);
			}
			if (in_root.equals("false"))// 如果原来便签在文件里面，可以移动到外面的根文件
				folders.add(count, getString(R.string.out_folder));
			// The list is empty only at the root when no other folder exists, and then a toast is
			// shown instead of the dialog.
			if (folders.size() > 0) {
				startManagingCursor(folderCursor);
				final SelectDialog dialog = new SelectDialog(this,
						R.style.dialog, folders);
				Window win = dialog.getWindow();
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.x = 0;
				params.y = 800;
				win.setAttributes(params);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				// SelectDialog fills these static views in its onCreate, which runs during show().
				// They must therefore be used only after dialog.show().
				SelectDialog.dialogTv
						.setText(getString(R.string.choice_folder));
				SelectDialog.list
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								count = mCursor.getCount();
								// Choosing the out-of-folder entry writes parent "-1", the same
								// parentfile value the root query filters on.
								if (folders.get(position).equals(
										getString(R.string.out_folder))) {
									for (int i = 0; i < count; i++) {
										if (ids.get(i) != null) {
											int j = ids.get(i);
											contentResolver.update(
													ConstantsUtil.CONTENT_URI,
													ConstantsUtil.getValues_noTime("-1"),
													"_id=?",
													new String[] { j + "" });
										}
									}
								} else {
									// Folder positions line up with folderCursor rows, so the
									// clicked position reads the target folder's _id directly.
									folderCursor.moveToPosition(position);
									int id_intoFolder = folderCursor
											.getInt(folderCursor
													.getColumnIndex("_id"));
									for (int i = 0; i < count; i++) {
										if (ids.get(i) != null) {
											int j = ids.get(i);
											contentResolver.update(ConstantsUtil.CONTENT_URI,
													ConstantsUtil.getValues_noTime(String
															.valueOf(id_intoFolder)),
													"_id=?",
													new String[] { j + "" });
										}
									}
								}
								dialog.dismiss();
								// The editor closes after the move, returning to the screen that
								// opened it.
								RootEditActivity.this.finish();
							}
						});
			} else
				Toast.makeText(getApplicationContext(),
						R.string.folder_not_exist, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), R.string.no_notes_choosed,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// title值 不显示
		setContentView(R.layout.listview_layout_del_or_move_records);
		contentResolver = this.getContentResolver();
		mLinearLayout = (LinearLayout) findViewById(R.id.wrapListView);
		btndelete = (Button) findViewById(R.id.btndelete);
		btnmove = (Button) findViewById(R.id.btnmove);
		btnallselect = (Button) findViewById(R.id.btnallselect);

		listView = (ListView) findViewById(R.id.listview);
		ids = new HashMap<Integer, Integer>();
		Intent mIntent = getIntent();
		in_root = mIntent.getStringExtra("in_root");
		folder_id = mIntent.getIntExtra("folder_id", -1);
		// With folder_id -1 the list shows root notes that are not folders. Otherwise it shows
		// every row whose parentfile is that folder.
		if (folder_id == -1)
			mCursor = contentResolver.query(ConstantsUtil.CONTENT_URIS, ConstantsUtil.all,
					"isfolder = 'no' and parentfile = '-1'", null,
					"isfolder  desc , cdate desc , ctime desc");
		else
			mCursor = contentResolver.query(ConstantsUtil.CONTENT_URIS, ConstantsUtil.all,
					"parentfile  = ? ", new String[] { folder_id + "" },
					"isfolder  desc , cdate desc , ctime desc");

		// Lets the activity manage this cursor's lifecycle, and closeCursor also closes it at
		// destroy.
		startManagingCursor(mCursor);
		adapter = new EditorNotesAdapter(getApplicationContext(), mCursor);
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);// CHOICE_MODE_MULTIPLE
																// : 当选项是多项，CHOICE_MODE_SINGLE
																// : 当选项是单选时
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 切换条目的选中状态，并记录选中便签的id
				ListItemView listItems = (ListItemView) view.getTag();
				// Flips the row's checkbox and records the new state by position in the map the
				// adapter reads when drawing rows.
				listItems.cb_right.toggle();
				EditorNotesAdapter.isSelected.put(position,
						listItems.cb_right.isChecked());
				// The clicked position is also the cursor row, which supplies the note's _id.
				mCursor.moveToPosition(position);
				flag = false;
				int noteId = mCursor.getInt(mCursor.getColumnIndex("_id"));
				if (EditorNotesAdapter.isSelected.get(position)) {
					ids.put(position, noteId);
				} else {
					ids.remove(position);
				}
				if (!ids.isEmpty()) {
					btndelete.setEnabled(true);
					btnmove.setEnabled(true);
				} else {
					btnmove.setEnabled(false);
					btndelete.setEnabled(false);
				}
				// Re-queries the current scope only to count its rows. "false".equals(...)
				// tolerates a missing extra.
				if ("false".equals(in_root))
					queryAllRootNotes = contentResolver.query(ConstantsUtil.CONTENT_URIS, ConstantsUtil.all,
							"parentfile  = ? ", new String[] { folder_id + "" },
							"isfolder  desc , cdate desc , ctime desc");
				else
					queryAllRootNotes = contentResolver.query(ConstantsUtil.CONTENT_URIS, ConstantsUtil.all,
							"isfolder = 'no' and parentfile = '-1'", null,
							"isfolder  desc , cdate desc , ctime desc");
				int count = queryAllRootNotes.getCount();
				queryAllRootNotes.close();
				// The label flips to "deselect all" once every row is ticked. For example, with 5
				// notes and 5 ticked it shows select_all_not, and with 4 ticked it shows
				// select_all.
				if (ids.size() != count) {
					btnallselect.setText(R.string.select_all);
				} else {
					btnallselect.setText(R.string.select_all_not);
				}
			}
		});
		btndelete.setOnClickListener(this);
		// Both action buttons start disabled until the first note is ticked.
		btndelete.setEnabled(false);
		btnmove.setOnClickListener(this);
		btnmove.setEnabled(false);
		btnallselect.setOnClickListener(this);
	}

	// 全选和取消全选都在这个地方实现
	public void allSelect() {
		// Builds a fresh cursor with the same filter and sort as the shown list, so its row i
		// matches list position i.
		if (in_root.equals("false"))// 选择的项目不是在根文件里面
			// 只在当前文件里全选，不管根文件
			queryAllRootNotes = contentResolver.query(ConstantsUtil.CONTENT_URIS, ConstantsUtil.all,
					"parentfile  = ? ", new String[] { folder_id + "" },
					"isfolder  desc , cdate desc , ctime desc");
		else
			queryAllRootNotes = contentResolver.query(ConstantsUtil.CONTENT_URIS, ConstantsUtil.all,
					"isfolder = 'no' and parentfile = '-1'", null,
					"isfolder  desc , cdate desc , ctime desc");

		int count = queryAllRootNotes.getCount();
		// Anything short of a full selection selects all. For example, 3 of 5 ticked becomes 5 of
		// 5, while 5 of 5 clears them all.
		if (ids.size() != count) {
			for (int i = 0; i < count; i++) {
				EditorNotesAdapter.isSelected.put(i, true);
			}
			// Fills ids with position to _id for every row, replacing any earlier entries at the
			// same positions.
			queryAllRootNotes.moveToFirst();
			for (int i = 0; i < count; i++) {
				ids.put(i,
						queryAllRootNotes.getInt(mCursor.getColumnIndex("_id")));
				queryAllRootNotes.moveToNext();
			}
			btnallselect.setText(R.string.select_all_not);
		} else {
			ids.clear();
			for (int i = 0; i < count; i++) {
				EditorNotesAdapter.isSelected.put(i, false);
			}
			btnallselect.setText(R.string.select_all);
		}
		// The counting cursor is closed right away, because the next call builds a new one.
		queryAllRootNotes.close();
		// Keeps the action buttons in step with the selection, as the item click handler does.
		if (!ids.isEmpty()) {
			btndelete.setEnabled(true);
			btnmove.setEnabled(true);
		} else {
			btndelete.setEnabled(false);
			btnmove.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btndelete:
			deleteNotes();
			break;
		case R.id.btnmove:
			moveToFolder();
			break;
		case R.id.btnallselect:
			allSelect();
			listView.setAdapter(adapter);// 点击全选后，即时更新全选的反馈；
			break;
		}
	}

	/**
	 * Closes each cursor field that was ever assigned.
	 */
	private void closeCursor() {
		if (mCursor != null) {
			mCursor.close();
		}
		if (folderCursor != null) {
			folderCursor.close();
		}
		if (oneNote != null) {
			oneNote.close();
		}
		if (queryAllRootNotes != null) {
			queryAllRootNotes.close();
		}
	}

	@Override
	protected void onDestroy() {
		closeCursor();
		// The adapter closes its own cursor separately.
		adapter.closeCursor();
		super.onDestroy();
	}
}
