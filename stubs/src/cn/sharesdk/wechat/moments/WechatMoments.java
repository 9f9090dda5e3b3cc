// Stand-in for ShareSDK's 微信朋友圈 platform (cn.sharesdk.wechat.moments.WechatMoments): its name for ShareSDK.getPlatform and its
// share params.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
	
	public static class ShareParams extends Platform.ShareParams {
	}
}
