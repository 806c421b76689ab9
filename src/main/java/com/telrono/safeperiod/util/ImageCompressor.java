/*
 * Decodes an image file at reduced size toward an 800 by 640 bound and rotates it by the angle
 * ImageUtil reads from the file. The result is written as a quality-50 JPEG to toPath, replacing
 * any existing file.
 */
package com.telrono.safeperiod.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageCompressor
{
  public static void compressImage(String fromPath, String toPath)
    throws IOException
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // This first decode only fills outHeight and outWidth, without allocating pixels.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(fromPath, options);
    int height = options.outHeight;
    int width = options.outWidth;
    // Example: a 2000 by 1000 image gives round(2.5)=3 and round(1.5625)=2, so the smaller value,
    // 2, is used as the sample size.
    options.inSampleSize = height <= 800 && width <= 640 ? 1
        : Math.min(Math.round(height / 800.0F), Math.round(width / 640.0F));
    options.inJustDecodeBounds = false;
    // RGB_565 stores 2 bytes per pixel and drops alpha, which JPEG output cannot keep anyway.
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    options.inPurgeable = true;
    options.inInputShareable = true;
    Bitmap decodedBitmap = BitmapFactory.decodeFile(fromPath, options);
    int degree = ImageUtil.readDegree(fromPath);
    Bitmap outputBitmap;
    if (degree != 0)
    {
      outputBitmap = ImageUtil.rotateBitmap(decodedBitmap, degree);
      decodedBitmap.recycle();
    }
    else
    {
      outputBitmap = decodedBitmap;
    }
    File outputFile = new File(toPath);
    // Either branch leaves a path that FileOutputStream opens fresh, so no old bytes remain.
    if (outputFile.exists())
      outputFile.delete();
    else
      outputFile.createNewFile();
    FileOutputStream outputStream = new FileOutputStream(outputFile);
    outputBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
    outputStream.flush();
    outputStream.close();
    outputBitmap.recycle();
  }
}
