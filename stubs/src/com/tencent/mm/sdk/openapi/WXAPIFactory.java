// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): hands out an IWXAPI.
// There is no WeChat app on the device, so registration answers false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/**
	 * This stub ignores appId and checkSignature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}
		};
	}
}
