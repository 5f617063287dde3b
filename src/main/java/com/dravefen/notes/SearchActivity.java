/*
 * Runs a live note search: every edit of the text box reruns the adapter's query with the full
 * current text and refreshes the list. Tapping a result opens NoteActivity in edit mode for that
 * note, passing its _id, and closes the search screen. Tapping the box clears any text in it.
 */
package com.dravefen.notes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dravefen.adapter.NotesSearchAdapter;
import com.dravefen.adapter.SearchInfo;

public class SearchActivity extends Activity {
	private NotesSearchAdapter adapter;// 搜索,匹配结果数据及其相关操作类
	private ListView search_listView;// 展示查询的结果, 相关项对应的内容
	private EditText editText;// 输入框,输入查询关键字

	@Override
	// 加载Search界面及相关控件
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// title值 不显示
		setContentView(R.layout.search);
		search_listView = (ListView) findViewById(R.id.notes_search_listView);
		editText = (EditText) findViewById(R.id.notes_search_edittext);
		adapter = new NotesSearchAdapter(this);
		search_listView.setAdapter(adapter);
		// 允许输入过程中过滤查询
		search_listView.setTextFilterEnabled(true);
		search_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				SearchInfo s = (SearchInfo) adapter.getItem(position);
				int i = s.get_id();// 取得id
				intent.putExtra("_id", i);
				intent.putExtra("Open_Type", "editNote");
				intent.setClass(SearchActivity.this, NoteActivity.class);
				startActivity(intent);
				// Finishing means returning from the note does not come back to this search
				// screen.
				finish();
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Runs after every change, including deletions down to an empty string, so the
				// results always match the whole box.
				adapter.query(s.toString());
				adapter.notifyDataSetChanged();
			}
		});

		editText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = editText.getText().toString();
				// Clearing only when there is text matters because setText("") fires
				// afterTextChanged, which re-queries with an empty string.
				if (text != null && !("".equals(text))) {
					editText.setText("");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the cursor held by the adapter.
		adapter.closeCursor();
		finish();
		super.onDestroy();
	}
}
