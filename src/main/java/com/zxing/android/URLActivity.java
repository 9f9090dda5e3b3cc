/*
 * Activity subclass with no overrides, so it runs with the default Activity behavior.
 */
package com.zxing.android;

import android.app.Activity;

public class URLActivity extends Activity {
}
