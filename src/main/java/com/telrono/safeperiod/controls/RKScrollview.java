/*
 * ScrollView that never intercepts touches: each gesture goes to the child under it, and scrolling
 * happens only from events that the children leave unconsumed.
 */
package com.telrono.safeperiod.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/*
 * 不拦截触摸事件的ScrollView
 * */
public class RKScrollview extends ScrollView {
	public RKScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RKScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RKScrollview(Context context) {
		super(context);
	}
	/*
	 * 从不拦截触摸事件，交给子控件处理
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}
	
}
