// Stand-in for ShareSDK's 微信好友 platform (cn.sharesdk.wechat.friends.Wechat): its name for ShareSDK.getPlatform and its
// share params.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
	public static final String NAME = "Wechat";
	
	public static class ShareParams extends Platform.ShareParams {
	}
}
