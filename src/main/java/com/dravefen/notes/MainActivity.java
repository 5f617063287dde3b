/*
 * Runs the main notes list: it shows folders and root notes from a content provider, opens a
 * folder in place, lets a long-pressed note be dragged onto a folder under a floating overlay, and
 * handles folder, password, export, backup and restore actions. Which list is shown depends on the
 * static in_root and folder_id. The click handlers, the folder dialog, the back key and onResume
 * set these values, and showView and updateDisplay read them to build the query and a new
 * MoveAndDelNotesAdapter. A row's parentfile holds "-1" for the root, "-2" while the note is being
 * dragged, or a folder's _id. onCreate shows a non-cancelable password prompt when a password is
 * stored, and builds the list underneath it.
 */
package com.dravefen.notes;

import static com.dravefen.provider.ConstantsUtil.CONTENT_URI;
import static com.dravefen.provider.ConstantsUtil.CONTENT_URIS;
import static com.dravefen.provider.ConstantsUtil.all;
import static com.dravefen.provider.ConstantsUtil.getValues;
import static com.dravefen.provider.ConstantsUtil.getValues_noTime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adview.AdViewInterface;
import com.adview.AdViewLayout;
import com.dravefen.adapter.MoveAndDelNotesAdapter;
import com.dravefen.alarm.Alarms;
import com.dravefen.provider.ConstantsUtil;
import com.dravefen.txtandxml.OutTxt;
import com.dravefen.txtandxml.OutXml;
import com.dravefen.txtandxml.RestoreDataFromXml;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class MainActivity extends Activity implements OnClickListener,
		AdViewInterface {
	private Button new_note;
	private ContentResolver contentResolver;
	private ListView list;
	private TextView tv_title_bar;
	/**
	 * Cursor behind the current adapter. The click, long-click and drop handlers move it to the
	 * touched position to read columns, so it must always match the list on screen. Every refresh
	 * replaces it.
	 */
	private Cursor mCursor;

	/**
	 * Item ids run on from Menu.FIRST. Menu_edit is added to both menu groups, so the same id
	 * serves the root view and the folder view.
	 */
	private static final int Menu_new_folder = Menu.FIRST;
	private static final int Menu_edit = Menu.FIRST + 1;
	private static final int Menu_export_to_text = Menu.FIRST + 2;
	private static final int Menu_backup_data = Menu.FIRST + 3;
	private static final int Menu_restore_data_from_SDCard = Menu.FIRST + 4;
	private static final int Menu_set_password = Menu.FIRST + 5;
	private static final int Menu_search = Menu.FIRST + 6;
	private static final int Menu_delete = Menu.FIRST + 7;

	private static final String SETTINGS = "user_configurations";
	/**
	 * Static, so it outlives this activity instance. When true, the root list is shown (every
	 * folder plus notes with parentfile "-1"); when false, the children of folder_id are shown. It
	 * also decides which menu group is visible.
	 */
	public static boolean in_root = true;
	/**
	 * _id of the folder being viewed or acted on. A folder tap, the folder dialog or
	 * changeFolderName sets it, and deleteFolder, edit, newNote and showView read it. It is -1
	 * until a folder is chosen.
	 */
	private static int folder_id = -1;
	private BaseAdapter adapter;
	ArrayList folderItems;
	String folderName;

	private DisplayMetrics dm;
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;
	private MyFloatView myFV = null;
	LinearLayout footer;
	/**
	 * _id of the note being dragged. It is kept from the long press until the drop writes the
	 * note's new parentfile.
	 */
	String pressedId;
	/**
	 * Number of folder rows counted at the long press. A drag starts only when it is above zero.
	 */
	int folder_number = 0;
	String dropIsFolder;
	/**
	 * True from a long press on a note until ACTION_UP. While it is set, the touch listener moves
	 * the overlay and handles the drop.
	 */
	public boolean isMove = false;
	/**
	 * Raw Y of the latest touch minus 80, recorded on every touch so that a long press can place
	 * the overlay at the finger's height.
	 */
	public float indexY;
	/**
	 * Set by the scroll listener. isScroll_first is true when the first visible row is not row 0,
	 * and isScroll_last is true when rows remain below the last visible one. Together they gate
	 * auto-scrolling during a drag.
	 */
	boolean isScroll_first, isScroll_last;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		contentResolver = this.getContentResolver();

		// inputPSD only shows its dialog and returns, so the list below is still built behind the
		// prompt.
		inputPSD();

		new_note = (Button) findViewById(R.id.new_note);

		new_note.setOnClickListener(this);

		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);

		list = (ListView) findViewById(R.id.listview);

		// Sets mCursor and the adapter before any listener can fire, since every handler below
		// reads mCursor.
		updateDisplay();

		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();

				// The position maps straight to a cursor row because the adapter is built on this
				// same cursor.
				mCursor.moveToPosition(position);
				intent.putExtra("_id",
						mCursor.getInt(mCursor.getColumnIndex("_id")));
				intent.putExtra("content",
						mCursor.getString(mCursor.getColumnIndex("content")));

				String is_Folder = mCursor.getString(mCursor
						.getColumnIndex("isfolder"));
				String content = mCursor.getString(mCursor
						.getColumnIndex("content"));
				String parentId = mCursor.getString(mCursor
						.getColumnIndex("parentfile"));

				// A note opens in NoteActivity. If its parentfile is not "no", it opens as a
				// folder note and passes the parsed parent as FolderId, so parentfile must hold a
				// number in that case. A folder is opened in place instead.
				if (is_Folder.equals("no")) {
					if (!parentId.equals("no")) {
						intent.putExtra("Open_Type", "editFolderNote");
						intent.putExtra("FolderId", Integer.parseInt(parentId));
					} else {
						intent.putExtra("Open_Type", "editNote");
					}
					intent.setClass(MainActivity.this, NoteActivity.class);
					startActivity(intent);
				} else if (is_Folder.equals("yes")) {
					// Switches to folder view: the title bar shows the folder's name, and the list
					// is rebuilt from rows whose parentfile equals this folder's _id, sorted
					// folders first, then by newest date and time.
					in_root = false;
					folder_id = mCursor.getInt(mCursor.getColumnIndex("_id"));
					tv_title_bar.setVisibility(View.VISIBLE);
					tv_title_bar.setText(content);

					mCursor = contentResolver.query(CONTENT_URIS, all,
							"parentfile  = ? ", new String[] { String
									.valueOf(folder_id) },
							"isfolder  desc , cdate desc , ctime desc");
					startManagingCursor(mCursor);

					adapter = new MoveAndDelNotesAdapter(MainActivity.this,
							mCursor, in_root);
					list.setAdapter(adapter);
				}
			}
		});

		list.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				in_root = true;

				mCursor.moveToPosition(position);
				// Counts folder rows so that a note is only dragged when there is a folder to drop
				// it on. The cursor is closed at once because only the count is needed.
				Cursor windowCursor = contentResolver.query(CONTENT_URI, all,
						"isfolder = ?", new String[] { "yes" },
						"isfolder  desc , cdate desc , ctime desc");
				folder_number = windowCursor.getCount();
				windowCursor.close();

				String is_Folder = mCursor.getString(mCursor
						.getColumnIndex("isfolder"));
				String bg_id = mCursor.getString(mCursor
						.getColumnIndex("gbcolor"));
				String content = mCursor.getString(mCursor
						.getColumnIndex("content"));
				pressedId = mCursor.getString(mCursor.getColumnIndex("_id"));

				// Starts a note drag. The overlay gets the note's text and the background resource
				// indexed by its gbcolor in bg_number_down (gbcolor "2" picks bg_number_down[2]),
				// and is placed at indexY. Writing "-2" to parentfile matches neither branch of
				// updateDisplay's query, so the note leaves the list while it floats.
				if (is_Folder.equals("no") && folder_number > 0) {
					isMove = true;
					tv_title_bar.setVisibility(View.GONE);
					myFV = new MyFloatView(getApplicationContext());
					createView(content,
							MoveAndDelNotesAdapter.bg_number_down[Integer.parseInt(bg_id)], indexY);
					ContentValues values = new ContentValues();
					values.put("parentfile", "-2");
					contentResolver.update(CONTENT_URI, values, "_id = ? ",
							new String[] { pressedId });
					updateDisplay();
				}

				// A long press on a folder opens its action dialog instead, so folders are never
				// dragged.
				if (is_Folder.equals("yes")) {
					showDialogOfFolder(Integer.parseInt(pressedId));
				}
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});

		list.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Recorded on every touch, dragging or not, so the long-press handler can read it.
				// The same 80 offset is applied to the overlay's y.
				indexY = event.getRawY() - 80;
				if (isMove) {
					myFV.x = event.getRawX();
					myFV.y = event.getRawY() - 80;

					// Row under the finger in list coordinates, or -1 when the point falls between
					// or past the rows.
					int i = list.pointToPosition((int) event.getX(),
							(int) event.getY());

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						myFV.mTouchStartX = event.getX();
						myFV.mTouchStartY = event.getY();
						in_root = true;
						break;

					case MotionEvent.ACTION_UP:
						isMove = false;
						if (i != -1) {
							mCursor.moveToPosition(i);
							Log.e("point", i + "");
							dropIsFolder = mCursor.getString(mCursor
									.getColumnIndex("isfolder"));
						}

						// A drop outside any row, or onto a note, returns the dragged note to the
						// root with "-1". A drop onto a folder row stores that folder's _id as its
						// parent. The i == -1 test comes first, so dropIsFolder left over from an
						// earlier drag is never read for an empty drop.
						if (i == -1 || !dropIsFolder.equals("yes")) {
							ContentValues values = new ContentValues();
							values.put("parentfile", "-1");
							contentResolver.update(CONTENT_URI, values,
									"_id = ? ", new String[] { pressedId });
							myFV.updateViewPosition();
						} else {
							ContentValues values = new ContentValues();
							values.put("parentfile", mCursor.getString(mCursor
									.getColumnIndex("_id")));
							contentResolver.update(CONTENT_URI, values,
									"_id = ? ", new String[] { pressedId });
						}

						// After the drop, the start offsets are reset and the list is re-queried
						// so that the note appears at the root or disappears into its folder. Then
						// the overlay is removed from the window manager. mCursor has already been
						// read above, before updateDisplay replaces it.
						myFV.mTouchStartX = myFV.mTouchStartY = 0;
						updateDisplay();
						wm.removeView(myFV);
						Log.i("touch", "ACTION_----->");
						break;
					case MotionEvent.ACTION_MOVE:
						myFV.updateViewPosition();

						// A new listener is registered on every move event and replaces the
						// previous one. It refreshes the two scroll flags whenever the list
						// scrolls.
						list.setOnScrollListener(new OnScrollListener() {
							public void onScrollStateChanged(AbsListView view,
									int scrollState) {
							}

							public void onScroll(AbsListView view,
									int firstVisibleItem, int visibleItemCount,
									int totalItemCount) {

								if (visibleItemCount + firstVisibleItem != totalItemCount) {
									isScroll_last = true;

								} else {
									isScroll_last = false;
								}

								if (firstVisibleItem == 0) {
									isScroll_first = false;
								} else {
									isScroll_first = true;
								}
							}
						});

						// Auto-scrolls near the screen edges during a drag. Near the top, with a
						// row under the finger and rows hidden above, the list scrolls up 100
						// pixels. Near the bottom, with rows hidden below, it scrolls down 100
						// pixels; this check does not need a row under the finger. The bands
						// depend on orientation, and the band nearer the edge scrolls over 1000 ms
						// instead of 1500. Portrait examples: rawY 50 gives -100 over 1000 ms,
						// rawY 200 gives -100 over 1500 ms, and rawY 700 gives +100 over 1000 ms.
						Configuration config = getResources()
								.getConfiguration();

						if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
							if (i != -1 && event.getRawY() > 0
									&& event.getRawY() < 50 && isScroll_first) {
								list.smoothScrollBy(-100, 1000);

							}
							if (i != -1 && event.getRawY() > 50
									&& event.getRawY() < 100 && isScroll_first) {
								list.smoothScrollBy(-100, 1500);

							}

							if (event.getRawY() > 280 && event.getRawY() < 330
									&& isScroll_last) {
								list.smoothScrollBy(100, 1500);
							}

							if (event.getRawY() > 330 && event.getRawY() < 480
									&& isScroll_last) {

								list.smoothScrollBy(100, 1000);

							}

						} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {

							if (i != -1 && event.getRawY() > 0
									&& event.getRawY() < 100 && isScroll_first) {
								list.smoothScrollBy(-100, 1000);

							}
							if (i != -1 && event.getRawY() > 100
									&& event.getRawY() < 300 && isScroll_first) {
								list.smoothScrollBy(-100, 1500);
							}

							if (event.getRawY() > 600 && event.getRawY() < 600
									&& isScroll_last) {
								list.smoothScrollBy(100, 1500);

							}

							if (event.getRawY() > 600 && event.getRawY() < 800
									&& isScroll_last) {

								list.smoothScrollBy(100, 1000);

							}

						}

						break;

					}

				}

				// Returning false leaves the event to the ListView, so taps, long presses and
				// scrolling keep working while this listener watches.
				return false;
			}
		});

		AdViewLayout adViewLayout = (AdViewLayout) findViewById(R.id.adview_ayout);
		adViewLayout.setAdViewInterface(this);

	}

	/**
	 * Builds the folder action dialog. The list order (view, delete, rename) must match the switch
	 * positions below. It sets folder_id so that the later actions target this folder, and reads
	 * the folder's name from its row.
	 */
	private void showDialogOfFolder(final int folderId) {
		folderItems = new ArrayList();
		folderItems.add(0, getString(R.string.see_folder));
		folderItems.add(1, getString(R.string.delete_folders));
		folderItems.add(2, getString(R.string.menu_modification_foldername));
		folder_id = folderId;
		Cursor folderCursor = contentResolver.query(CONTENT_URI, all, "_id=?",
				new String[] { folder_id + "" }, null);
		folderCursor.moveToFirst();
		folderName = folderCursor.getString(mCursor.getColumnIndex("content"));
		folderCursor.close();

		final SelectDialog selectDialog = new SelectDialog(this, R.style.dialog,
				folderItems);
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;// 设置x坐标
		params.y = 800;// 设置y坐标
		win.setAttributes(params);
		selectDialog.setCanceledOnTouchOutside(true);
		selectDialog.show();

		// Long names are cut for the dialog header; a 13-character name shows its first 10
		// characters followed by "...".
		if (folderName.length() > 10) {
			selectDialog.dialogTv.setText(folderName.substring(0, 10) + "...");
		} else
			selectDialog.dialogTv.setText(folderName);

		/**
		 * 添加事件Event
		 */
		selectDialog.list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				switch (position) {

				// "View" opens the folder in place: showView queries the children of the folder_id
				// set when the dialog opened, and makes the title bar visible.
				case 0:
					in_root = false;
					tv_title_bar.setText(folderName);
					showView();
					break;

				case 1:

					// Delete still asks for confirmation first. Rename passes the current name so
					// that an unchanged name can be rejected.
					deleteFolder();

					break;
				case 2:

					changeFolderName(folder_id, folderName);

					break;
				}
				selectDialog.dismiss();
			}
		});

	}

	// 修改文件夹名称
	private void changeFolderName(final int folderId, final String oldName) {

		// The OK handler reads folder_id when it runs, so it is set here to this folder.
		folder_id = folderId;
		AlertDialog.Builder builder = new Builder(MainActivity.this);
		builder.setTitle(R.string.menu_modification_foldername);

		LayoutInflater inflater = (LayoutInflater) MainActivity.this
				.getSystemService("layout_inflater");
		final View layout = inflater
				.inflate(R.layout.dialog_layout_new_folder,
						(ViewGroup) findViewById(R.id.dialog_layout_new_folder_root));
		EditText et_dialog_new_folder = (EditText) layout
				.findViewById(R.id.et_dialog_new_folder);

		// The field is pre-filled with the current name.
		et_dialog_new_folder.setText(oldName);
		builder.setView(layout);

		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						EditText et_dialog_new_folder = (EditText) layout
								.findViewById(R.id.et_dialog_new_folder);
						String newFolderName = et_dialog_new_folder.getText()
								.toString();

						// A rename is saved only when the name is not empty and differs from
						// oldName. The row is rewritten through getValues_noTime with folder
						// values, and the view then goes back to the root list.
						if (newFolderName.length() > 0 && newFolderName != null
								&& !newFolderName.equals(oldName)) {

							contentResolver.update(
									CONTENT_URI,
									getValues_noTime(newFolderName, Long
											.valueOf(0), null, null, null, null,
											"yes", "no"), "_id=?",
									new String[] { folder_id + "" });

							in_root = true;
							showView();

							// Sets mShowing on the dialog's superclass by reflection, the same way
							// missDialog does. True lets the button's automatic dismiss close the
							// dialog; the failure branch sets false so the dialog stays up for
							// another try. Any exception is printed and ignored.
							try {
								Field field = dialog.getClass()
										.getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						else {
							// A name equal to oldName gets the "same name" message. Any other
							// rejected input must have been empty and gets the empty-name message.
							if (newFolderName.equals(oldName))
								Toast.makeText(
										MainActivity.this,
										getString(R.string.fail_change_folder_name),
										Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(
										MainActivity.this,
										getString(R.string.fail_change_folder_name_empty),
										Toast.LENGTH_SHORT).show();
							try {
								Field field = dialog.getClass()
										.getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);
								// 将mShowing变量设为false，表示对话框已关闭
								field.set(dialog, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					// Cancel sets mShowing back to true, so a dialog that an earlier failed try
					// kept open still closes.
					public void onClick(DialogInterface dialog, int which) {
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		builder.create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Group 0 holds the root-view actions and group 1 holds the folder-view actions (delete
		// folder, edit). The order value places each item within its group.
		menu.add(0, Menu_new_folder, 1, R.string.new_floder).setIcon(
				R.drawable.menu_add_new_note);
		menu.add(0, Menu_edit, 2, R.string.Menu_edit).setIcon(
				R.drawable.ic_menu_edit);
		menu.add(0, Menu_export_to_text, 3, R.string.out_text).setIcon(
				R.drawable.menu_export_text);

		menu.add(0, Menu_search, 4, R.string.Menu_serach).setIcon(
				R.drawable.ic_menu_search);
		menu.add(0, Menu_set_password, 5, R.string.Menu_set_password).setIcon(
				android.R.drawable.ic_lock_lock);
		menu.add(0, Menu_backup_data, 6, R.string.Menu_backup_data).setIcon(
				R.drawable.ic_menu_backup);
		menu.add(0, Menu_restore_data_from_SDCard, 7,
				R.string.Menu_restore_data_from_SDCard).setIcon(
				R.drawable.ic_menu_restore);

		menu.add(1, Menu_delete, 1, R.string.menu_delete).setIcon(
				R.drawable.ic_menu_delete);
		menu.add(1, Menu_edit, 2, R.string.Menu_edit).setIcon(
				R.drawable.ic_menu_edit);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Only one group is visible at a time, chosen by in_root each time the menu is prepared.
		if (in_root) {
			menu.setGroupVisible(0, true);
			menu.setGroupVisible(1, false);
		} else {
			menu.setGroupVisible(0, false);
			menu.setGroupVisible(1, true);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu_new_folder:
			newFolder();
			break;
		case Menu_search:
			search();
			break;
		case Menu_restore_data_from_SDCard:
			restoreDataFromSDCard();
			break;
		case Menu_backup_data:
			backupData();
			break;
		case Menu_edit:
			edit();
			break;
		case Menu_export_to_text:
			exportToTXT();
			break;

		case Menu_set_password:
			psdDialog();
			break;

		case Menu_delete:
			deleteFolder();
			break;
		}
		// Every handled item still reaches super, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	// 删除文件夹
	public void deleteFolder() {

		// On OK, deletes the folder in folder_id together with its children, returns to the root
		// view, hides the title bar and refreshes the list. Cancel only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_folders);
		builder.setMessage(R.string.delete_folders_tips)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// Every row whose parent is this folder has its alarm cancelled and is deleted before the
								// folder row itself. An empty folder skips the loop and only the
								// folder is removed.
								Cursor queryFromFolder = contentResolver
										.query(CONTENT_URIS,
												ConstantsUtil.all,
												"parentfile  = ? ",
												new String[] { folder_id + "" },
												"isfolder  desc , cdate desc , ctime desc");

								int count = queryFromFolder.getCount();
								queryFromFolder.moveToFirst();
								for (int i = 0; i < count; i++) {
									String id = queryFromFolder
											.getString(queryFromFolder
													.getColumnIndex("_id"));

									Alarms.disableAlert(MainActivity.this, Integer.parseInt(id));
									contentResolver.delete(ConstantsUtil.CONTENT_URI,
											"_id=?", new String[] { id });

									queryFromFolder.moveToNext();
								}
								queryFromFolder.close();

								// The folder row itself is removed only after its children.
								contentResolver.delete(ConstantsUtil.CONTENT_URI,
										"_id=?",
										new String[] { folder_id + "" });
								in_root = true;
								tv_title_bar.setVisibility(View.GONE);
								updateDisplay();

							}
						});

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();

	}

	// 新建文件夹
	public void newFolder() {
		// Creates a folder from the typed name. An empty name inserts nothing, and the dialog
		// still closes.
		AlertDialog.Builder builder = new Builder(MainActivity.this);
		builder.setTitle(R.string.new_floder);
		LayoutInflater inflater = (LayoutInflater) MainActivity.this
				.getSystemService("layout_inflater");
		final View layout = inflater
				.inflate(R.layout.dialog_layout_new_folder,
						(ViewGroup) findViewById(R.id.dialog_layout_new_folder_root));

		builder.setView(layout);

		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						EditText dialog_layout_new_folder = (EditText) layout
								.findViewById(R.id.et_dialog_new_folder);
						String newFolderName = dialog_layout_new_folder
								.getText().toString();
						if (newFolderName.length() > 0 && newFolderName != null) {
							// 向数据库插入一条文件夹记录
							contentResolver.insert(CONTENT_URI,
									getValues(newFolderName, "date", "time",
											Long.valueOf(0), null, null, null,
											null, "yes", "no"));
							updateDisplay();
						}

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

	// 批量编辑
	public void edit() {
		// RootEditActivity gets in_root as the string "true" or "false". folder_id is added only
		// in folder view.
		Intent intent = new Intent();
		if (!in_root) {
			intent.putExtra("in_root", "false");
			intent.putExtra("folder_id", folder_id);
		} else {
			intent.putExtra("in_root", "true");
		}

		intent.setClass(this, RootEditActivity.class);
		startActivity(intent);

	}

	// 导出为txt文件到SDCard
	public void exportToTXT() {

		// A false result from writeTxt or an IOException shows the failure toast. A
		// Resources.NotFoundException is only printed, with no toast.
		OutTxt outTxt = new OutTxt(this);
		try {
			if (!outTxt.writeTxt())
				Toast.makeText(this, R.string.out_txt_fail, Toast.LENGTH_SHORT)
						.show();
			else {
				Toast.makeText(this, R.string.out_txt_succeed,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.out_txt_fail, Toast.LENGTH_SHORT).show();
		}
	}

	// 备份为xml文件到SDCard
	public void backupData() {
		// Same handling as the text export: a false result or any exception other than
		// Resources.NotFoundException shows the failure toast.
		OutXml outXml = new OutXml(this);
		try {
			if (!outXml.writeXml()) {
				Toast.makeText(this, R.string.out_xml_fail, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(this, R.string.out_xml_succeed,
						Toast.LENGTH_SHORT).show();
			}
		} catch (android.content.res.Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.out_xml_fail, Toast.LENGTH_SHORT).show();
		}
	}

	// 从SDCard恢复Xml文件
	public void restoreDataFromSDCard() {
		// On OK, a true result from restoreData refreshes the list and shows success. A false
		// result shows nothing, and an exception shows the failure toast.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.restoreDataFromSDCard);
		builder.setMessage(R.string.restoreDataFromSDCard_tip)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								RestoreDataFromXml restore = new RestoreDataFromXml(
										MainActivity.this);
								try {
									if (restore.restoreData()) {
										updateDisplay();

										Toast.makeText(
												MainActivity.this,
												R.string.restoreDataFromSDCard_succeed,
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									Toast.makeText(
											MainActivity.this,
											R.string.restoreDataFromSDCard_fail,
											Toast.LENGTH_SHORT).show();
									e.printStackTrace();
								}
							}
						});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}

	// 查询备忘录
	public void search() {

		// Counts non-folder rows and opens SearchActivity only when at least one exists. This
		// local cursor hides the field of the same name, so the list's cursor is not touched, and
		// it is closed at the end.
		Cursor mCursor = contentResolver.query(
				ConstantsUtil.CONTENT_URIS, all, "isfolder  = ? ",
				new String[] { "no" }, null);
		if (mCursor.getCount() > 0) {
			Intent intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
		} else {
			Toast.makeText(this, getString(R.string.no_search_cell),
					Toast.LENGTH_SHORT).show();
		}
		mCursor.close();
	}

	// 更新数据库中的数据显示在屏幕上
	public void updateDisplay() {
		// Root query: every folder regardless of its parent, plus notes with parentfile "-1".
		// Dragged notes ("-2") and notes inside folders are left out. "yes" sorts after "no", so
		// the descending isfolder order lists folders first, then newest date and time.
		// startManagingCursor ties the cursor to the activity's lifecycle.
		mCursor = contentResolver.query(CONTENT_URIS, all,
				"isfolder = 'yes' or parentfile = '-1'", null,
				"isfolder  desc , cdate desc , ctime desc");

		startManagingCursor(mCursor);

		adapter = new MoveAndDelNotesAdapter(this, mCursor, in_root);
		list.setAdapter(adapter);
	}

	// 设置密码对话框
	private void psdDialog() {
		// The password is stored under "psd" in private preferences, and "" means there is none. A
		// stored password leads to the change/clear chooser; otherwise the set-password dialog
		// opens.
		SharedPreferences settings = getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		String psw = settings.getString("psd", "");
		if (psw.length() > 0) {
			final CharSequence[] items = {
					getResources().getString(R.string.change_psd),
					getResources().getString(R.string.clear_psd) };

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					switch (item) {
					case 0:
						setPSD(R.string.change_psd);
						break;
					case 1:
						SharedPreferences settings = getSharedPreferences(
								SETTINGS, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						// Clearing writes "" instead of removing the key, which inputPSD and
						// psdDialog both treat as no password. The toast joins the chosen item's
						// label with the "down" string.
						editor.putString("psd", "");
						editor.commit();

						Toast.makeText(
								MainActivity.this,
								items[item]
										+ getResources().getString(R.string.down),
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			setPSD(R.string.set_password);
		}
	}

	// 修改或设置密码时的对话框
	private void setPSD(final int id) {
		// id is both the dialog title and the switch that picks the change or set wording of the
		// toasts.
		AlertDialog.Builder builder = new Builder(MainActivity.this);
		LayoutInflater inflater = (LayoutInflater) MainActivity.this
				.getSystemService("layout_inflater");
		final View layout = inflater.inflate(
				R.layout.dialog_layout_set_password,
				(ViewGroup) findViewById(R.id.dialog_layout_set_password_root));
		builder.setView(layout);

		builder.setTitle(id);

		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						EditText et_psw1 = (EditText) layout
								.findViewById(R.id.et_password);
						String psw1 = et_psw1.getText().toString();

						EditText et_psw2 = (EditText) layout
								.findViewById(R.id.et_confirm_Password);
						String psw2 = et_psw2.getText().toString();

						// The password is saved only when the first entry is non-empty and equals
						// the confirmation. For example, "abc" and "abd" fail, and
						// missDialog(dialog, 1) keeps the dialog open for another try.
						if (psw1.length() > 0 && psw1 != null && psw1.equals(psw2)) {
							SharedPreferences settings = getSharedPreferences(
									SETTINGS, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("psd", psw1);
							editor.commit();

							if (id == R.string.change_psd) {
								Toast.makeText(
										MainActivity.this,
										getResources().getString(
												R.string.change_password_yes),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										MainActivity.this,
										getResources().getString(
												R.string.set_password_yes),
										Toast.LENGTH_SHORT).show();
							}

							missDialog(dialog, 0);

						} else {
							if (id == R.string.change_psd) {
								Toast.makeText(
										MainActivity.this,
										getResources().getString(
												R.string.change_password_no),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										MainActivity.this,
										getResources().getString(
												R.string.set_password_no),
										Toast.LENGTH_SHORT).show();
							}
							missDialog(dialog, 1);
						}

					}
				});

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						missDialog(dialog, 0);
						dialog.dismiss();
					}

					
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Counts password prompts and wrong entries, and is used only by inputPSD.
	 */
	private int count = 0;

	// 关闭对话框
	public void missDialog(DialogInterface dialog, int i) {

		// Mode 0 sets mShowing to true so the button's automatic dismiss closes the dialog. Mode 1
		// sets it false so the dialog stays open. Any other value does nothing.
		if (i == 0) {
			try {
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);

				field.set(dialog, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (i == 1) {
			try {
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);

				field.set(dialog, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 输入密码对话框
	private void inputPSD() {

		// Worked count: showing the prompt makes count 1, and wrong non-empty entries make it 2, 3
		// and then 4, when the check count > 3 finishes the activity. So the third wrong password
		// closes the screen. An empty entry shows a hint without counting.
		count++;
		SharedPreferences settings = getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		final String psd = settings.getString("psd", "");
		if (psd.length() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.input_psd));
			LayoutInflater inflater = (LayoutInflater) MainActivity.this
					.getSystemService("layout_inflater");
			final View layout = inflater.inflate(R.layout.dialog_input_psd,
					(ViewGroup) findViewById(R.id.dialog_input_psd_root));
			builder.setView(layout);

			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							EditText et = (EditText) layout
									.findViewById(R.id.et_input_password);
							String edittext = et.getText().toString();

							// A mismatch keeps the dialog open and clears a wrong entry. A match
							// lets it close, which leaves the list usable.
							if (!psd.equals(edittext)) {
								if (edittext.equals("") || edittext == null) {

									Toast.makeText(
											MainActivity.this,
											getResources().getString(
													R.string.input_psd),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											MainActivity.this,
											getResources().getString(
													R.string.password_error),
											Toast.LENGTH_SHORT).show();
									count++;
									et.setText("");
								}
								missDialog(dialog, 1);
								if (count > 3) {
									finish();
								}

							} else {
								missDialog(dialog, 0);
							}
						}
					});

			// Not cancelable, so Back cannot skip the prompt.
			builder.setCancelable(false);

			AlertDialog ad = builder.create();
			ad.show();

		}

	}

	
	/**
	 * Only the new-note button registers this listener, so every click it receives starts a new
	 * note.
	 */
	public void onClick(View v) {
		newNote();
	}

	// 新建备忘录
	private void newNote() {
		Intent mintent = new Intent();
		// Inside a folder the new note gets FolderId; at the root no folder is passed.
		if (!in_root) {
			mintent.putExtra("FolderId", folder_id);
		}
		mintent.setClass(this, NoteActivity.class);
		startActivity(mintent);

	}

	@Override
	protected void onResume() {
		// Runs on first show and on every return from another activity, so changes made in the
		// note, edit or search screens appear in the list.
		showView();
		super.onResume();

	}

	/**
	 * Rebuilds the list from in_root and folder_id. The folder branch uses the same query as a
	 * folder tap. The title text is not set here; callers that open a folder set it.
	 */
	private void showView() {
		if (in_root) {
			updateDisplay();
		} else {
			mCursor = contentResolver.query(CONTENT_URIS, all,
					"parentfile  = ? ", new String[] { String
							.valueOf(folder_id) },
					"isfolder  desc , cdate desc , ctime desc");
			startManagingCursor(mCursor);

			adapter = new MoveAndDelNotesAdapter(this, mCursor, in_root);
			tv_title_bar.setVisibility(View.VISIBLE);
			list.setAdapter(adapter);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key runs search, and the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			search();

		}
		return super.onKeyDown(keyCode, event);
	}

	// 销毁前关闭Cursor对象
	@Override
	protected void onDestroy() {
		// Closes the current cursor, and the adapter is asked to close its own.
		if (mCursor != null) {
			mCursor.close();
		}
		((MoveAndDelNotesAdapter) adapter).closeCursor();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// Back inside a folder returns to the root list instead of leaving the screen.
		if (in_root)
			super.onBackPressed();
		else {
			tv_title_bar.setVisibility(View.GONE);
			in_root = true;
			updateDisplay();
		}
	}

	/**
	 * Fills the drag overlay and adds it to the window manager. Newlines are removed and the text
	 * is cut to 20 characters plus "...": "a\nb" becomes "ab", and a 25-character note shows its
	 * first 20 characters.
	 */
	private void createView(String text, int id, float y) {
		TextView tv = new TextView(getApplicationContext());
		tv.setLayoutParams(new WindowManager.LayoutParams(
				LayoutParams.WRAP_CONTENT, 70));
		String newString = text.replace("\n", "");
		if (newString.length() > 20)
			newString = newString.substring(0, 20) + "...";
		tv.setText(newString);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		myFV.setBackgroundResource(id);
		myFV.setLayoutParams(new WindowManager.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		myFV.setGravity(Gravity.CENTER_VERTICAL);
		myFV.addView(tv);

		wm = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		// The layout params come from MyApplication and are rewritten on each drag. TYPE_PHONE
		// puts the overlay above app windows, and the not-focusable, not-touch-modal flags let
		// touches outside it reach the list that drives the drag.
		wmParams = ((MyApplication) getApplication()).getMywmParams();
		wmParams.alpha = 0.8f; // 透明度

		wmParams.type = LayoutParams.TYPE_PHONE; // 类型
		wmParams.format = PixelFormat.TRANSLUCENT; // 图片格式
		wmParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE; // 焦点
		wmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
		// 以屏幕左上角为原点，设置x、y初始值
		wmParams.x = 0;
		wmParams.y = (int) y;

		// The overlay spans the screen width.
		wmParams.width = LayoutParams.MATCH_PARENT;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The height is set to 70 or 100 only when width times height equals one of these two
		// exact pixel areas. On any other screen it keeps whatever value the shared params already
		// hold.
		if (dm.widthPixels * dm.heightPixels == 153600)
			wmParams.height = 70;
		else if (dm.widthPixels * dm.heightPixels == 384000)
			wmParams.height = 100;

		// Stays attached until ACTION_UP removes it with wm.removeView.
		wm.addView(myFV, wmParams);

	}

	/**
	 * The ad callbacks do nothing.
	 */
	public void onDisplayAd() {
	}

	@Override
	public void onClickAd() {
	}
}
