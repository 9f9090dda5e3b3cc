// Stand-in for the Baidu map SDK (com.baidu.mapapi): its start-up call. The stand-in needs no key
// and nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
