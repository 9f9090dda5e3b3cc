// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): a share target. share() reports to the
// listener at once, from the params it was given: onComplete when they have a text and a link
// (url, or titleUrl as QQ takes it), onError otherwise. Nothing leaves the device.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;
	
	private String name;
	private PlatformActionListener listener;
	
	Platform(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}
	
	public void share(ShareParams params) {
		// With no listener set, nothing happens at all in this stub, whereas ShareSDK still
		// performs the share.
		if (listener == null) {
			return;
		}
		// imageUrl and shareType play no part in the outcome here, while ShareSDK uses them to
		// build the shared message.
		String link = notEmpty(params.url) ? params.url : params.titleUrl;
		if (notEmpty(params.text) && notEmpty(link)) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("text", params.text);
			data.put("url", link);
			listener.onComplete(this, ACTION_SHARE, data);
		} else {
			listener.onError(this, ACTION_SHARE, new Throwable(name + ": 分享内容缺少文字或链接"));
		}
	}
	
	private static boolean notEmpty(String s) {
		return s != null && !s.equals("");
	}
	
	public static class ShareParams {
		public String text;
		public String url;
		public String titleUrl;
		public String imageUrl;
		public int shareType;
		
		public void setText(String text) {
			this.text = text;
		}
		
		public void setUrl(String url) {
			this.url = url;
		}
		
		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
		
		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
