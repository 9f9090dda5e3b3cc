// Stand-in for ShareSDK's one-key share panel (cn.sharesdk.onekeyshare.OnekeyShare): the app only
// creates it and gives it a callback; it never shows it.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	/**
	 * The callback is stored but never called in this stub, unlike ShareSDK's panel, which reports
	 * each share to it.
	 */
	private PlatformActionListener callback;
	
	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}
}
