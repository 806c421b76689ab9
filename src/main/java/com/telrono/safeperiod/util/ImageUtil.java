package com.telrono.safeperiod.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public final class ImageUtil
{
  /** Decodes the file scaled down so its longer side is about size pixels (a thumbnail). */
  public static Bitmap decodeBitmap(String path, int size)
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    int longer = Math.max(options.outWidth, options.outHeight);
    options.inSampleSize = longer > size ? longer / size : 1;
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(path, options);
  }

  /** The rotation in degrees that the file's EXIF orientation asks for; 0 when it has none. */
  public static int readDegree(String path)
  {
    try
    {
      switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
      {
        case ExifInterface.ORIENTATION_ROTATE_90:
          return 90;
        case ExifInterface.ORIENTATION_ROTATE_180:
          return 180;
        case ExifInterface.ORIENTATION_ROTATE_270:
          return 270;
        default:
          return 0;
      }
    }
    catch (IOException e)
    {
      return 0;
    }
  }

  public static Bitmap rotateBitmap(Bitmap bitmap, int degree)
  {
    Matrix matrix = new Matrix();
    matrix.postRotate(degree);
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }
}
