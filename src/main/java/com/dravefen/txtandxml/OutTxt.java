/*
 * Exports every note to a plain-text file under /sdcard/notes. writeTxt checks that external
 * storage is mounted and that the table is not empty, then opens a FileWriter kept in nWriter and
 * writes a header. Next come each folder's banner and the notes whose parent folder is that
 * folder's id, and last the root notes. writeFolderName and writeNoteInfo write through nWriter,
 * so they work only while writeTxt holds it open.
 */
package com.dravefen.txtandxml;

import static com.dravefen.provider.ConstantsUtil.*;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.dravefen.notes.R;
import com.dravefen.provider.ConstantsUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class OutTxt {
	private Context context;
	private ContentResolver contentResolver;
	private FileWriter nWriter;

	public OutTxt(Context context) {
		super();
		this.context = context;
		contentResolver = context.getContentResolver();
	}

	public boolean writeTxt() throws IOException {
		// 采集整个笔记的条数
		Cursor mCursor = contentResolver.query(CONTENT_URIS, all, null,
				null, ORDER_BY);
		// Only the row count is needed here, so the cursor is closed at once.
		int mCount = mCursor.getCount();
		mCursor.close();
		// Returns false without creating any file when storage is not mounted or the table holds
		// no rows.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				|| mCount == 0) {
			return false;
		} else {
			// 创建本地目录
			createFolder();
			// yy-MM-dd and HH:mm:ss lose their separators, giving names of the form
			// note_yyMMdd_HHmmss.txt, so exports made in different seconds go to separate files.
			String time = ConstantsUtil.getDate() + "_" + ConstantsUtil.getTime();
			time = time.replace("-", "");
			time = time.replace(":", "");
			String name = "note_" + time + ".txt";
			String path = "/sdcard/notes/" + name;
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			// false means overwrite, so an existing file of the same name is truncated.
			nWriter = new FileWriter(file, false);
			// 获取所有文件夹的cursor
			Cursor fCursor = contentResolver.query(CONTENT_URIS, all, IS_FOLDER + "=?",
					new String[] { "yes" }, ORDER_BY);
			// 获取所有文件夹的个数
			int fCount = fCursor.getCount();
			// 获取所有笔记的条数
			Cursor rootCursor_count = contentResolver.query(CONTENT_URIS, all,
					IS_FOLDER + "=?", new String[] { "no" }, ORDER_BY);
			// rCount counts every non-folder row, inside a folder or not, and is used only in the
			// header line.
			int rCount = rootCursor_count.getCount();
			rootCursor_count.close();
			// 写标题信息
			nWriter.write(context.getResources().getString(R.string.app_name) + "\n");
			nWriter.write(ConstantsUtil.getDate() + "\t" + ConstantsUtil.getTime() + "\n");
			nWriter.write(context.getResources().getString(R.string.notes_txt01) + fCount
					+ context.getResources().getString(R.string.notes_txt02) + rCount
					+ context.getResources().getString(R.string.notes_txt03) + "\n");
			// 输出文件夹中的笔记
			if (fCount > 0) {
				fCursor.moveToFirst();
				for (int i = 0; i < fCount; i++) {
					String ftitle = fCursor.getString(fCursor.getColumnIndex(CONTENT));
					writeFolderName(ftitle);
					int _id = fCursor.getInt(fCursor.getColumnIndex(ID));
					// A note belongs to this folder when its PARENT_FOLDER text equals the
					// folder's _id.
					Cursor notesCursor = contentResolver.query(CONTENT_URIS, all,
							PARENT_FOLDER + "=?",
							new String[] { String.valueOf(_id) }, ORDER_BY);
					notesCursor.moveToFirst();
					int nCount = notesCursor.getCount();
					if(nCount > 0){
						for (int j = 0; j < nCount; j++) {
							String date = notesCursor.getString(notesCursor.getColumnIndex(UPDATE_DATE));
							String ctime = notesCursor.getString(notesCursor.getColumnIndex(UPDATE_TIME));
							String cont = notesCursor.getString(notesCursor.getColumnIndex(CONTENT));
							writeNoteInfo(date, ctime, cont);
							notesCursor.moveToNext();
						}
					}
					notesCursor.close();
					fCursor.moveToNext();
				}
			}
			fCursor.close();
			// 输出根目录下笔记
			writeFolderName(context.getResources().getString(R.string.out_txt_root_notes));
			nWriter.write("\n\n");
			// rootSelection picks non-folder rows whose PARENT_FOLDER is '-1'; notes with any
			// other parent appear only under their folder above.
			Cursor rootCursor = contentResolver.query(CONTENT_URIS, all, rootSelection, null, ORDER_BY);
			int rootCount = rootCursor.getCount();
			if(rootCount > 0){
				rootCursor.moveToFirst();
				for (int i = 0; i < rootCount; i++) {
					String c_time = rootCursor.getString(rootCursor.getColumnIndex(UPDATE_TIME));
					String c_date = rootCursor.getString(rootCursor.getColumnIndex(UPDATE_DATE));
					String c_cont = rootCursor.getString(rootCursor.getColumnIndex(CONTENT));
					writeNoteInfo(c_date, c_time, c_cont);
					rootCursor.moveToNext();
				}
			}
			rootCursor.close();
			nWriter.flush();
			nWriter.close();
			return true; // 写操作成功
		}
	}
	
	private void writeFolderName(String name) throws IOException{
		// A folder name is framed by dotted lines and followed by a blank line; writeNoteInfo
		// writes the date and time on one line, then the content and an empty line.
		nWriter.write("............" + "\n");
		nWriter.write(" " + name + "\n");
		nWriter.write("............" + "\n");
		nWriter.write(" " + "\n");
	}
	
	private void writeNoteInfo(String date, String ctime, String cont) throws IOException{
		nWriter.write(date + "\t" + ctime + "\n");
		nWriter.write(cont + "\n" + "\n");
	}
}
