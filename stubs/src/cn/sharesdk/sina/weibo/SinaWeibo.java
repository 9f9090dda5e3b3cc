// Stand-in for ShareSDK's 新浪微博 platform (cn.sharesdk.sina.weibo.SinaWeibo): its name for ShareSDK.getPlatform and its
// share params.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
	
	public static class ShareParams extends Platform.ShareParams {
	}
}
