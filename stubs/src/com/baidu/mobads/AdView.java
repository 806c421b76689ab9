package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Baidu ads banner view: a placeholder showing "AD" in white on solid grey; it
 * loads nothing and keeps the listener without calling it.
 */
public class AdView extends TextView {
	private AdViewListener listener;

	public AdView(Context context) {
		super(context);
		setText("AD");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF607D8B);
		setGravity(Gravity.CENTER);
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}
}
