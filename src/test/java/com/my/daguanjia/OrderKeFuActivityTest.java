/*
 * Checks the two buttons of the hotline prompt. Confirm starts an ACTION_CALL to the hotline
 * number and finishes the screen, while cancel only finishes it.
 */
package com.my.daguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import start.AppStart;

public class OrderKeFuActivityTest extends AppCase {

	/** 拨打 calls the hotline and closes the prompt; 取消 only closes it. */
	@Test
	public void confirmCallsHotlineAndCancelCloses() {
		Activity screen = AppStart.launch(OrderKeFuActivity.class, null);
		screen.findViewById(R.id.ivConfirm).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
		assertTrue(screen.isFinishing());

		// A fresh screen is needed because the first one is already finishing.
		Activity again = AppStart.launch(OrderKeFuActivity.class, null);
		again.findViewById(R.id.ivCancel).performClick();
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
