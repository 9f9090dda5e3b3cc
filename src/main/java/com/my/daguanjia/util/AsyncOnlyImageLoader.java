/*
 * Follows the same download, decode and post path as AsyncImageLoader and reuses its download, but
 * runs on BaseData.executorService_2 and never writes a file.
 */
package com.my.daguanjia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 图片加载: 在后台线程下载图片显示到 ImageView, 不保存文件
 */
public class AsyncOnlyImageLoader {

	private Handler handler = new Handler(Looper.getMainLooper());

	public void LoadImage(final String imageUrl, final ImageView imageView) {
		BaseData.executorService_2.submit(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = AsyncImageLoader.download(imageUrl);
					// A null bitmap from an empty or undecodable body leaves the ImageView
					// unchanged, and exceptions are only printed.
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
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
}
