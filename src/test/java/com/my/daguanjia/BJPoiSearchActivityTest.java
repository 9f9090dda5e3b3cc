/*
 * Types two characters one at a time into the search box and waits until suggestion rows appear.
 * It then checks that every dialog that was shown has closed.
 */
package com.my.daguanjia;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import start.AppStart;

public class BJPoiSearchActivityTest extends AppCase {

	/** Two characters typed before the first suggestions come: once they have come, no 正在搜索 dialog is left showing. */
	@Test
	public void typingLeavesNoSearchDialogShowing() {
		BJApp.city = "北京市";
		Activity search = AppStart.launch(BJPoiSearchActivity.class, null);
		EditText key = search.findViewById(R.id.searchkey);
		key.append("北");
		key.append("京");
		ListView list = search.findViewById(R.id.sousuo_listview);
		AppStart.waitUntil(() -> list.getChildCount() > 0);
		// Guards the loop below: if no dialog had been shown, checking that none is showing would
		// pass trivially.
		assertFalse(ShadowDialog.getShownDialogs().isEmpty());
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing());
		}
	}
}
