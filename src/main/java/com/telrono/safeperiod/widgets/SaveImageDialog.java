/*
 * Full-screen dialog that shows one image in a photo view and copies it into the system gallery.
 * loadImage must come before a save, because the save reads the locally cached file for the stored
 * URL. A tap on the image closes the dialog, and the save button decodes that file, inserts it
 * into the media store and announces it.
 */
package com.telrono.safeperiod.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.alrinor.library.imageloader.CacheFiles;
import com.alrinor.library.imageloader.ImageLoader;
import com.alrinor.library.widgets.ToastUtils;
import com.alrinor.library.widgets.photoview.OnViewTapListener;
import com.alrinor.library.widgets.photoview.PhotoView;
import com.telrono.safeperiod.R;

import java.io.File;

public final class SaveImageDialog extends android.app.Dialog
  implements View.OnClickListener, OnViewTapListener
{
  private Context context;
  private PhotoView photoView;
  private String imageUrl;
  private Button saveButton;

  public SaveImageDialog(Context context)
  {
    super(context, R.style.FullScreeDialog);
    this.context = context;
    setContentView(R.layout.layout_popwindow_save);
    this.photoView = ((PhotoView)findViewById(R.id.photoview));
    this.photoView.setOnViewTapListener(this);
    this.saveButton = ((Button)findViewById(R.id.btn_save));
    this.saveButton.setOnClickListener(this);
  }

  @Override
  public final void onViewTap()
  {
    dismiss();
  }

  public final void loadImage(String imageUrl)
  {
    this.imageUrl = imageUrl;
    ImageLoader.getInstance().displayImageWithDefault(imageUrl, this.photoView, R.drawable.icon_default);
  }

  public final void onClick(View view)
  {
    String path = CacheFiles.getCacheFilePath(this.imageUrl, this.context);
    File file = new File(path);
    // A save before the image reaches the cache does nothing and shows no message.
    if (!file.exists())
      return;
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 1;
    options.inJustDecodeBounds = false;
    // RGB_565 uses two bytes per pixel instead of four, halving memory for the full-size decode;
    // any alpha is dropped.
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    options.inPurgeable = true;
    options.inInputShareable = true;
    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
    // A cached file that does not decode is not saved either.
    if (bitmap == null)
      return;

    // insertImage returns the new image's content address, or null when the gallery insert fails.
    String galleryUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", "");
    if (galleryUrl != null)
    {
      Uri uri = Uri.parse(galleryUrl);
      Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
      // The scan broadcast asks the media scanner to pick up the new entry, so gallery apps list
      // it.
      context.sendBroadcast(intent);

      ToastUtils.showToast("图片已复制到系统相册");
    }
    // The bitmap is recycled whether or not the insert succeeded, so it is not reused after
    // onClick.
    if (!bitmap.isRecycled())
      bitmap.recycle();
  }

  public final void show()
  {
    super.show();
    DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    // Applied after super.show, this widens the dialog window to the full display width.
    layoutParams.width = displayMetrics.widthPixels;
    getWindow().setAttributes(layoutParams);
  }

}
