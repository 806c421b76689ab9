package com.alrinor.library.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtils
{
	
	/**
	 * The power-of-two sample size that brings the image's width (from a bounds-only decode)
	 * down to at most reqWidth.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int reqWidth)
	{
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= reqWidth)
		{
			sampleSize *= 2;
		}
		return sampleSize;
	}
	
	public static Bitmap decodeResource(Context context, int resId)
	{
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
	
	public static Bitmap decodeSampledFile(String filePath, int sampleSize)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(filePath, options);
	}
	
}
