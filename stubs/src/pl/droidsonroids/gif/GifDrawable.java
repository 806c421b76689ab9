package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * Stand-in for the android-gif-drawable GifDrawable (native, so not loadable under Robolectric):
 * shows the file's first frame, decoded with BitmapFactory, without animation.
 */
public class GifDrawable extends BitmapDrawable {
	public GifDrawable(String filePath) throws IOException {
		super(null, decode(filePath));
	}

	private static Bitmap decode(String filePath) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null) {
			throw new IOException("cannot decode " + filePath);
		}
		return bitmap;
	}
}
