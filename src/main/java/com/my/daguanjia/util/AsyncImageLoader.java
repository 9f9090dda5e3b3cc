/*
 * Each LoadImage call reads the whole response into memory on BaseData.executorService_1 and
 * decodes it. Only an image that decodes has its raw bytes written to disk, and only after that
 * write is the bitmap posted to the main thread. AsyncOnlyImageLoader reuses download.
 */
package com.my.daguanjia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 启动页广告图片的加载: 在后台线程下载图片显示到 ImageView, 并保存为
 * SD卡/MEYEE/BJ/ad, 下次启动时 LauncherActivity 显示它
 */
public class AsyncImageLoader {

	/**
	 * Bound to the main looper, so the ImageView is only touched on the UI thread, whichever
	 * thread calls LoadImage.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public void LoadImage(final String imageUrl, final ImageView imageView) {
		BaseData.executorService_1.submit(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = download(imageUrl);
					// An empty or non-image body decodes to null, which skips both the save and
					// the display.
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						// 保存广告图片
						File file = new File(SDCard.getSDCardPath() + "/MEYEE/BJ/" + "ad");
						// The stream does not append, so each save replaces the previous file. If
						// the write throws, the catch below also skips showing the image.
						file.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						try {
							out.write(data);
						} finally {
							out.close();
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 下载图片内容
	 */
	static byte[] download(String imageUrl) throws Exception {
		// Both timeouts are 10 s. An HTTP error status makes getInputStream throw, and LoadImage's
		// catch only prints that.
		HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
