/*
 * Compares every text on the screen in order, so an added, missing or reordered view fails the
 * test.
 */
package com.my.daguanjia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;

import start.AppStart;

public class ChangJianActivityTest extends AppCase {

	/** The FAQ shows its three questions, each with its answer. */
	@Test
	public void showsQuestionsWithAnswers() {
		Activity screen = AppStart.launch(ChangJianActivity.class, null);
		// The answers come from string resources, so editing their wording keeps the test passing;
		// the title and questions are literal.
		assertEquals(Arrays.asList("常见问题",
				"如何成为大管家会员?", screen.getString(R.string.order_changjianwenti_text1),
				"服务不满意如何退款?", screen.getString(R.string.order_changjianwenti_text2),
				"如何收费?", screen.getString(R.string.order_changjianwenti_text3)),
				AppStart.texts(screen.getWindow().getDecorView()));
	}
}
