package com.telrono.safeperiod;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow only records tabs and never shows or hides their content, so
 * every tab of MainActivity would show at once. This empty shadow (and the TabSpec one) lets the
 * real TabHost run; robolectric.properties names both.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
