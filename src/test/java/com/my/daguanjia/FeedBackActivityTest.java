/*
 * Submits three times on one logged-in screen, with empty, blank and real text.
 */
package com.my.daguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

public class FeedBackActivityTest extends AppCase {

	/** Empty text is refused on the device, blank text by the server; real text is kept, thanked for, and the screen closes. */
	@Test
	public void sendsFeedback() {
		login();
		Activity screen = AppStart.launch(FeedBackActivity.class, null);
		EditText text = (EditText) screen.findViewById(R.id.et);
		screen.findViewById(R.id.btnSubmit).performClick();
		assertEquals("反馈内容不能为空!", ShadowToast.getTextOfLatestToast());
		// No dialog at all means the empty check happens before any request is sent.
		assertNull(ShadowDialog.getLatestDialog());

		// Spaces pass the device's empty check, so the refusal has to come back from the server
		// asynchronously, hence the wait.
		text.setText("   ");
		screen.findViewById(R.id.btnSubmit).performClick();
		AppStart.waitUntil(() -> "请输入您的意见或您还没有登录,请登录后提交意见!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());

		text.setText("师傅很准时, 建议增加夜间服务");
		screen.findViewById(R.id.btnSubmit).performClick();
		// Only accepted feedback closes the screen.
		AppStart.waitUntil(() -> "谢谢你的建议!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.isFinishing());
	}
}
