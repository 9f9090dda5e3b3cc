/*
 * Adds no behaviour to EditText; its three constructors simply pass through so that it can be
 * created in code, inflated from XML, or given a default style.
 */
package com.my.daguanjia.baseclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 布局里使用的输入框
 */
public class CustomEditText extends EditText {

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
