/*
 * Lets the user write a forum post with a title, body and images, then send it to the topic whose
 * id arrives in the "lastPage" extra. Images come from the gallery (request 11) or the camera
 * (request 10). onActivityResult shows each image as a preview in imagesContainer, compresses a
 * copy into the external cache and appends that copy's path to imagePaths in the same order.
 * onClick checks text lengths before submitPost, which either starts a login or sends the fields
 * with files img1..imgN, and onResult reads the JSON status. A result with request code 115
 * retries submitPost once a session exists.
 */
package com.telrono.safeperiod.modules.forum.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrinor.library.http.LoadState;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.util.StorageDirs;
import com.alrinor.library.widgets.LoadingDialog;
import com.alrinor.library.widgets.ToastUtils;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.app.RKApplication;
import com.telrono.safeperiod.base.BaseActivity;
import com.telrono.safeperiod.modules.forum.widgets.ImageActionListener;
import com.telrono.safeperiod.modules.forum.widgets.ImagesContainer;
import com.telrono.safeperiod.modules.more.login.LoginController;
import com.telrono.safeperiod.modules.more.model.UserInfo;
import com.telrono.safeperiod.util.ImageCompressor;
import com.telrono.safeperiod.util.ImageUtil;
import com.telrono.safeperiod.widgets.ActionPopup;
import com.telrono.safeperiod.widgets.ItemSelectListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AddPostActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, ImageActionListener, ItemSelectListener {
	private ImagesContainer imagesContainer;
	/**
	 * Paths of the compressed cache copies, in the order their previews were added; submitPost
	 * numbers them from img1, and onImageRemoved deletes by the same position.
	 */
	private ArrayList<String> imagePaths;
	private LoadingDialog progressDialog;
	private ActionPopup imageSheet;
	/**
	 * Topic to post into; when it is null, submitPost shows a failure toast instead of sending.
	 */
	private String topicId;
	TextView contentCounter;
	EditText contentEdit;
	TextView titleCounter;
	EditText titleEdit;
	/**
	 * Camera output target, created on the first capture in the external storage root and deleted
	 * after each successful compression.
	 */
	private File tempPhotoFile;
	/** Numbers the cached copies, so a later image never takes the name of one still listed. */
	private int imageSerial;

	/**
	 * Without a session this only starts a login: no dialog is shown and nothing is sent.
	 * Otherwise it shows a lazily created loading dialog and sends a publishPost request whose
	 * reply arrives in onResult. Image paths go in a second map keyed in list order, so two paths
	 * become img1 and img2.
	 */
	private void submitPost() {
		UserInfo session = ((RKApplication) getApplication()).getSession();
		if (session == null) {
			new LoginController(this).startQzoneLogin();
		} else {
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(this, "正在提交");
			}
			progressDialog.show();
			if (topicId != null) {
				HashMap<String, String> datas = new HashMap<String, String>();
				HashMap<String, String> imageFiles = new HashMap<String, String>();
				datas.put("m", "publishPost");
				datas.put("userName", session.username);
				datas.put("topicId", topicId);
				datas.put("title", titleEdit.getText().toString());
				datas.put("content", contentEdit.getText().toString());
				for (int i = 0; i < this.imagePaths.size(); i++) {
					imageFiles.put("img" + (i + 1), this.imagePaths.get(i));
				}
				requestWithExtras(datas, imageFiles);
				return;
			}
			// With no topicId, no request is sent, so nothing else hides the dialog.
			progressDialog.hide();
			ToastUtils.showToast("发表失败");
		}
	}

	/**
	 * Uses the title field's window token; both fields are in the same window, so the keyboard
	 * closes whichever field has focus.
	 */
	private void hideKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(titleEdit.getWindowToken(),
				0);
	}

	/**
	 * Hides the keyboard, then builds the two-button image sheet on the first tap only and reuses
	 * it afterwards, with this activity receiving the choice in onItemSelected.
	 */
	@Override
	public final void onAddClick() {
		hideKeyboard();
		if (imageSheet == null) {
			imageSheet = new ActionPopup(this, findViewById(R.id.parent));
			imageSheet.addButtons("相册", "拍照");
			imageSheet.listener = this;
		}
		imageSheet.show();
	}

	/**
	 * Drops the path at the position of the removed preview so imagePaths stays in step with the
	 * container; the cached file itself stays on disk.
	 */
	@Override
	public final void onImageRemoved(int position) {
		imagePaths.remove(position);
	}

	/**
	 * Hides the dialog first so it closes on every outcome. A successful load with status above 0
	 * toasts, sets result code 115 for the caller and finishes. A status of 0 or below shows the
	 * server's msg. Unparsable JSON, or a missing status or msg key, lands in the catch, and any
	 * load that is not a success shows the library's load-fail toast.
	 */
	@Override
	public final void onResult(RequestResult result) {
		progressDialog.hide();
		if (result.getResultCode() == LoadState.SUCCESS) {
			String data = result.getMessage();
			try {
				JSONObject tempObj = new JSONObject(data);
				int status = tempObj.getInt("status");
				String msg = tempObj.getString("msg");
				if (status > 0) {
					ToastUtils.showToast("提交成功");
					setResult(115);
					finish();
				} else {
					ToastUtils.showToast(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showToast("提交失败");			
			}
		} else ToastUtils.showLoadFail();
	}

	/**
	 * Type 1 opens the gallery with request 11 and type 2 the camera with request 10; any other
	 * value does nothing.
	 */
	@Override
	public final void onItemSelected(int type) {
		if (type == 1) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 11);
		} else if (type == 2) {
			if (tempPhotoFile == null) {
				tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "photoTmp.jpg");
			}
			Intent tmpIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to the temp file and not into data.
			tmpIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
			startActivityForResult(tmpIntent, 10);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and captures are ignored.
		if (resultCode != RESULT_CANCELED) {
			Bitmap image = null;
			// Request 10 is a camera capture, 11 a gallery pick and 115 a retry of submitPost.
			switch (requestCode) {
			case 10:
				// With external storage unmounted, the capture is dropped without a message,
				// because the temp file lives there.
				if (StorageDirs.isExternalStorageMounted()) {
					try {
						String imagePath = tempPhotoFile.getPath();
						
						image = ImageUtil.decodeBitmap(imagePath, 100);
						imagesContainer.addImage(image);
						// Each image gets the next serial number: the first is cached as
						// topicImage1.jpg.
						imagePath = this.getExternalCacheDir() + "/topicImage" + (++imageSerial) + ".jpg";
						ImageCompressor.compressImage(tempPhotoFile.getPath(), imagePath);
						imagePaths.add(imagePath);
						// Deleting the temp file after compressing means the next capture writes a
						// fresh file under the same name.
						tempPhotoFile.delete();
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showToast("无法获取照片,请重试");
					}
				}
				break;
			case 11:
				if (data != null) {
					String imagePath;
					try {
						Uri imageUri = data.getData();
						// DATA is the media column holding the file path; an empty cursor
						// leaves the path null.
						String[] proj = new String[]{MediaStore.Images.Media.DATA};
						Cursor cursor = getContentResolver().query(imageUri, proj, null, null, null);
						try {
							if (cursor.moveToFirst()) {
								imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
							} else imagePath = null;
						} finally {
							cursor.close();
						}
						
						// An empty cursor gets the same retry toast as a thrown error.
						if (imagePath != null) {
							image = ImageUtil.decodeBitmap(imagePath, 100);
							imagesContainer.addImage(image);
							// Uses the same name pattern and counter as the camera branch, so
							// gallery and camera images share one serial sequence.
							String cachePath = this.getExternalCacheDir() + "/topicImage" + (++imageSerial) + ".jpg";
							ImageCompressor.compressImage(imagePath, cachePath);
							imagePaths.add(cachePath);
						} else {
							ToastUtils.showToast("无法获取照片,请重试");
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showToast("无法获取照片,请重试");
					}
				} else {
					ToastUtils.showToast("无法获取照片,请重试");
				}
				break;
			// Resubmits only when a session now exists; otherwise nothing happens.
			case 115:
				if (((RKApplication) getApplication()).hasSession()) {
					submitPost();
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// allowSubmit stays false unless both length checks pass, so any other view id, including
		// the parent layout, only hides the keyboard.
		boolean allowSubmit = false;
		hideKeyboard();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.options:
			// The title needs at least 3 characters and the content at least 10. The title is
			// checked first, so when both are short only the title toast appears.
			if (titleEdit.getText().toString().length() < 3)
				ToastUtils.showToast("标题至少需要3个字符");
			else if (contentEdit.getText().toString().length() < 10)
				ToastUtils.showToast("内容至少需要10个字符");
			else allowSubmit = true;
			if (allowSubmit) submitPost();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.forum_add_post);
		enableSwipeBack();
		// Created before any result can arrive, since onActivityResult and submitPost both use the
		// list.
		imagePaths = new ArrayList<String>();
		Intent intent = getIntent();
		if (intent != null)
			topicId = intent.getStringExtra("lastPage");
		// The parent layout shares the click listener, so a tap outside the fields hides the
		// keyboard through onClick.
		findViewById(R.id.parent).setOnClickListener(this);
		Button cancelBtn = (Button) findViewById(R.id.back);
		cancelBtn.setText(R.string.cancel);
		cancelBtn.setOnClickListener(this);
		Button submitBtn = (Button) findViewById(R.id.options);
		submitBtn.setText(R.string.submit);
		submitBtn.setOnClickListener(this);
		titleEdit = (EditText) findViewById(R.id.et_title);
		contentEdit = (EditText) findViewById(R.id.et_content);
		titleCounter = (TextView) findViewById(R.id.tTitleCount);
		// The counters start at 20 and 1000 before any text is typed.
		titleCounter.setText("20");
		contentCounter = (TextView) findViewById(R.id.tContentCount);
		contentCounter.setText("1000");
		imagesContainer = (ImagesContainer) findViewById(R.id.imagesContainer);
		// The container holds at most four images.
		imagesContainer.setMaxImagesCount(4);
		imagesContainer.setOnAddImageClickListener(this);
		titleEdit.addTextChangedListener(new TitleLengthWatcher(this));
		titleEdit.setOnFocusChangeListener(this);
		contentEdit.addTextChangedListener(new ContentLengthWatcher(this));
		contentEdit.setOnFocusChangeListener(this);
		System.gc();
	}

	/**
	 * A field that gains focus loses its hint, and one that loses focus gets its string resource
	 * back. The cast holds because onCreate registers this listener only on the two EditTexts.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		EditText editText = (EditText) view;
		String newHint = "";
		if (!hasFocus) {
			switch (editText.getId()) {
			case R.id.et_title:
				newHint = getResources().getString(R.string.title_hint);
				break;
			case R.id.et_content:
				newHint = getResources().getString(R.string.content_hint);
				break;
			}
		}
		editText.setHint(newHint);
	}
}
