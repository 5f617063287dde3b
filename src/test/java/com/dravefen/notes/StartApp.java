package com.dravefen.notes;

import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way a launcher does and prints what its main screen shows. Not a test: the
 * README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MainActivity main = Host.launch().get();
		ListView list = (ListView) main.findViewById(R.id.listview);
		System.out.println("== " + main.getString(R.string.app_name) + " ==");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.tv_left)).getText() + "    "
					+ ((TextView) row.findViewById(R.id.tv_right)).getText());
		}
		System.out.println("[" + ((TextView) main.findViewById(R.id.new_note)).getText() + "]");
		Menu menu = Host.menu(main);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				System.out.println("menu: " + menu.getItem(i).getTitle());
			}
		}
	}
}
