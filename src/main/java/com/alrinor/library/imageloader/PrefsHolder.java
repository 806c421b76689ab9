/*
 * Opens the private lib_imageloader preferences, from which ImageLoader reads its mobile-loading
 * switch.
 */
package com.alrinor.library.imageloader;

import android.content.Context;
import android.content.SharedPreferences;

final class PrefsHolder
{
	
	SharedPreferences prefs;
	
	PrefsHolder(Context context)
	{
		
		prefs = context.getSharedPreferences("lib_imageloader", Context.MODE_PRIVATE);
	}
}
