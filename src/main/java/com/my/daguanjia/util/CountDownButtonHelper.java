/*
 * Builds one CountDownTimer in the constructor. start disables the button, each tick writes the
 * rounded seconds left, and onFinish restores the text, re-enables the button and calls the
 * optional listener.
 */
package com.my.daguanjia.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 按钮倒计时: 倒计时中按钮不可用并显示剩余秒数, 结束后恢复原文字
 */
public class CountDownButtonHelper {

	private CountDownTimer countDownTimer;
	private OnFinishListener listener;
	private Button button;

	/**
	 * @param button 按钮
	 * @param defaultString 倒计时结束后按钮的文字
	 * @param max 倒计时秒数
	 * @param interval 间隔秒数
	 */
	public CountDownButtonHelper(final Button button, final String defaultString, int max, int interval) {
		this.button = button;
		// Seconds are turned into milliseconds. With max 60 and interval 1 the button reads 60秒,
		// 59秒 and so on until onFinish.
		countDownTimer = new CountDownTimer(max * 1000, interval * 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// 四舍五入到秒, 计时刚开始时显示 max
				button.setText((millisUntilFinished + 500) / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				button.setEnabled(true);
				button.setText(defaultString);
				// The listener is read when the timer finishes, so it may be set after start.
				if (listener != null) {
					listener.finish();
				}
			}
		};
	}

	/**
	 * 开始倒计时
	 */
	public void start() {
		button.setEnabled(false);
		countDownTimer.start();
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	/**
	 * 倒计时结束的监听
	 */
	public interface OnFinishListener {
		void finish();
	}
}
