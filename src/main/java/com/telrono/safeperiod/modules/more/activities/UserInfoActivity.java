/*
 * Edits the session user's avatar, nickname, birthday and gender. Popups, built on first tap, fill
 * the text views. Avatar images come from the gallery or from a camera shot plus crop; they end up
 * in tempCropPhoto.jpg in the external cache dir and are copied into the image cache. Nothing is
 * sent while editing: finish, also reached by back, compares the views with the session UserInfo.
 * If anything differs, it posts the new values with the avatar file, updates the local user table
 * and stores the gender in settings.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrinor.library.http.RequestResult;
import com.alrinor.library.imageloader.ImageLoader;
import com.alrinor.library.util.FileUtils;
import com.alrinor.library.util.Md5Hasher;
import com.alrinor.library.util.StorageDirs;
import com.alrinor.library.util.StringUtils;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.app.RKApplication;
import com.telrono.safeperiod.base.BaseActivity;
import com.telrono.safeperiod.database.UserDao;
import com.telrono.safeperiod.modules.more.model.UserInfo;
import com.telrono.safeperiod.setting.SettingPrefs;
import com.telrono.safeperiod.widgets.ActionPopup;
import com.telrono.safeperiod.widgets.DatePickerPopup;
import com.telrono.safeperiod.widgets.InputPopup;
import com.telrono.safeperiod.widgets.ItemSelectListener;
import com.telrono.safeperiod.widgets.OnDateChangedListener;
import com.telrono.safeperiod.widgets.OnInputListener;
import com.telrono.safeperiod.widgets.OnValueSelectedListener;
import com.telrono.safeperiod.widgets.WheelPopup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 个人资料修改页
 */
public class UserInfoActivity extends BaseActivity implements
		OnDateChangedListener, OnInputListener, ItemSelectListener,
		OnValueSelectedListener, View.OnClickListener {

	// 弹出框依附的根视图
	private View rootView;
	/**
	 * Each popup is built on first use in onClick and kept, so later taps reuse it with its state.
	 */
	private ActionPopup photoDialog;
	private InputPopup nicknameDialog;
	private DatePickerPopup birthdayPicker;
	private WheelPopup genderPicker;

	/**
	 * Session user taken from RKApplication in onCreate; finish writes the edited values back into
	 * this same object.
	 */
	private UserInfo userInfo;

	private ImageView avatarImage;
	private TextView phoneText;
	private TextView nicknameText;
	private TextView birthdayText;
	private TextView genderText;

	// 头像是否已更换
	private boolean avatarChanged = false;

	/**
	 * 加载头像Bitmap
	 */
	private Bitmap decodeAvatar(Uri uri) {
		// Returns null when the stream cannot be opened or read, and decodeStream also yields null
		// for data it cannot decode.
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 如果已存在图片缓存，则更新，否则创建
	 */
	private void cacheAvatar(File file) {
		try {
			String url = userInfo.avatarUrl;
			// The cache name is the MD5 of the current avatar URL plus the extension after its
			// last dot, e.g. a URL ending in ".jpg" gives the hash followed by ".jpg"; a URL with
			// no dot makes substring(-1) throw, which like any failure here is printed, and
			// nothing is cached.
			String fileName = Md5Hasher.md5(url)
					+ url.substring(url.lastIndexOf("."));
			File cacheFile = StorageDirs.getFile(this, fileName, "imagesCache");
			// Any old file is deleted and recreated so the copy below starts from an empty file.
			if (!cacheFile.exists()) {
				cacheFile.createNewFile();
			} else {
				cacheFile.delete();
				cacheFile.createNewFile();
			}
			InputStream in = new FileInputStream(file);
			FileOutputStream out = new FileOutputStream(cacheFile);
			// Copies in fixed-size chunks until read returns -1 at end of file.
			byte[] buf = new byte[1444];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onDateChanged(int year, int month, int day) {
		// Builds "year/month/day" with no zero padding, e.g. month 5 and day 7 end in "/5/7"; that
		// exact text is what finish compares and saves.
		StringBuilder sb = new StringBuilder();
		sb.append(year);
		sb.append("/");
		sb.append(month);
		sb.append("/");
		sb.append(day);
		birthdayText.setText(sb.toString());
	}

	@Override
	public final void onResult(RequestResult result) {}

	@Override
	public final void onInput(String value) {
		// An empty entry is ignored, so the nickname can never be cleared here.
		if (!StringUtils.isEmpty(value)) {
			nicknameText.setText(value);
		}
	}

	@Override
	public final void onItemSelected(int index) {
		// 从相册选择
		if (index == 1) {
			// Index 1, the first button added (相册), asks a picker for an image with crop extras
			// for a 1:1, 150x150 result; return-data lets the bitmap also come back in the "data"
			// extra, which case 11 of onActivityResult falls back to.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			intent.putExtra("crop", "true");// 开启剪切
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// 输出裁剪后的图片尺寸
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, 11);
		}
		// 拍照
		else if (index == 2) {
			// Index 2 (拍照): the camera writes the full photo to tempPhoto.jpg in external storage,
			// which case 10 then hands to the crop activity.
			Uri imageUri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "tempPhoto.jpg"));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, 10);
		}
	}

	@Override
	public final void onValueSelected(String value) {
		genderText.setText(value);
	}

	@Override
	public void finish() {
		// A new avatar or any differing field triggers saving; since the shown text is compared
		// with the session object, opening and closing without edits sends nothing.
		boolean changed = avatarChanged
				|| !nicknameText.getText().toString()
						.equals(userInfo.nickname)
				|| !birthdayText.getText().toString()
						.equals(userInfo.birthday)
				|| !genderText.getText().toString().equals(userInfo.gender);
		if (changed) {
			// The session object is updated first so the request, the database writes and the
			// settings all use the same values.
			userInfo.nickname = nicknameText.getText().toString();
			userInfo.birthday = birthdayText.getText().toString();
			userInfo.gender = genderText.getText().toString();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("m", "setuserinfo");
			params.put("phoneno", userInfo.username);
			params.put("uname", userInfo.nickname);
			params.put("birthday", userInfo.birthday);
			params.put("roletype", userInfo.gender);
			// "headimg" is "yes" exactly when the files map carries "img1", which points at the
			// cropped file in the external cache dir.
			params.put("headimg", avatarChanged ? "yes" : "no");
			HashMap<String, String> files = new HashMap<String, String>();
			if (avatarChanged) {
				files.put("img1", getExternalCacheDir() + "/tempCropPhoto.jpg");
			}
			requestWithExtras(params, files);

			// The local user row is updated without waiting for a reply; onResult in this class
			// ignores the response.
			UserDao.updateUserField("nickname", userInfo.nickname, userInfo.username);
			UserDao.updateUserField("birthday", userInfo.birthday, userInfo.username);
			UserDao.updateUserField("gender", userInfo.gender, userInfo.username);

			((RKApplication) getApplication()).notifySessionRemoved();
			
			//存入设置
			SettingPrefs.getInstance(this).setGender(userInfo.gender);
		}
		// The parent finish runs whether or not anything was saved, so every exit path passes
		// through the save check above.
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 选择了"拍照"或"相册"
		if(resultCode != RESULT_CANCELED){
			switch (requestCode) {
			case 10: // 拍照
				// Without mounted external storage the camera photo is not read and no crop
				// starts.
				if (StorageDirs.isExternalStorageMounted()) {
					// 照片的原始资源地址
					try {
						Uri originalUri = Uri.fromFile(new File(
								Environment.getExternalStorageDirectory(),
								"tempPhoto.jpg"));
						Intent intent1 = new Intent("com.android.camera.action.CROP");
						intent1.setDataAndType(originalUri, "image/*");
						intent1.putExtra("crop", "true");
						// aspectX aspectY 是宽高的比例
						intent1.putExtra("aspectX", 1);
						intent1.putExtra("aspectY", 1);
						// outputX,outputY 是剪裁图片的宽高
						intent1.putExtra("outputX", 150);
						intent1.putExtra("outputY", 150);
						intent1.putExtra("scale", true);
						// 剪切的图片的临时存放路径
						Uri uri = Uri.fromFile(new File(getExternalCacheDir(), "tempCropPhoto.jpg"));
						intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						// Unlike the gallery path, the crop result is written to tempCropPhoto.jpg
						// in the external cache dir rather than returned in the intent, and comes
						// back as request 101.
						intent1.putExtra("return-data", false);
						intent1.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
						intent1.putExtra("noFaceDetection", true); // no face detection
						startActivityForResult(intent1, 101);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 101:
				// 读取裁剪后的图片
				File file = new File(getExternalCacheDir(), "tempCropPhoto.jpg");
				Uri uri = Uri.fromFile(file);
				// Shows the crop, flags the avatar for upload in finish, drops the loader's cached
				// copy for the old URL, copies the crop into the file cache, then deletes the
				// uncropped camera photo.
				avatarImage.setImageBitmap(this.decodeAvatar(uri));
				avatarChanged = true;
				ImageLoader.getInstance().evictCache(userInfo.avatarUrl);
				this.cacheAvatar(file);
				new File(Environment.getExternalStorageDirectory(), "tempPhoto.jpg").delete();
				break;
			case 11: // 读取头像
				if (data != null) {
					Bitmap b = null;
					try {
						// The picked URI is read first; if anything throws, the bitmap from the
						// "data" extra is used instead; both paths save it as tempCropPhoto.jpg.
						Uri pickedUri = data.getData();
						InputStream in = getContentResolver().openInputStream(pickedUri);
						b = BitmapFactory.decodeStream(in);
						in.close();
						FileUtils.saveBitmap(this, b, "tempCropPhoto.jpg");
						avatarImage.setImageBitmap(b);
					} catch (Exception e) {
						b = (Bitmap) data.getParcelableExtra("data");
						FileUtils.saveBitmap(this, b, "tempCropPhoto.jpg");
						avatarImage.setImageBitmap(b);
					}
					avatarChanged = true;
					ImageLoader.getInstance().evictCache(userInfo.avatarUrl);
					// Copies from the external cache dir path, the same file finish uploads.
					this.cacheAvatar(new File(getExternalCacheDir(), "tempCropPhoto.jpg"));
				}
				break;
			case 102:
				((RKApplication) getApplication()).setSession(null);
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("lastPage", 1105);
				startActivity(intent);
				finish();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through finish, so edits are saved the same way as with the return button.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn_tool:
			onBackPressed();
			break;
		case R.id.user_info_nickname:
			if (nicknameDialog == null) {
				nicknameDialog = new InputPopup(this, rootView);
				nicknameDialog.enableCounter();
				nicknameDialog.setHint("请输入您的新昵称");
				nicknameDialog.setInputListener(this);
			}
			// Reopens with the nickname currently shown, not the saved one, so unsaved edits carry
			// over.
			nicknameDialog.setText(nicknameText.getText().toString());
			nicknameDialog.show();
			break;
		case R.id.avatar_layout:
			if (photoDialog == null) {
				photoDialog = new ActionPopup(this, rootView);
				photoDialog.addButtons("相册", "拍照");
				photoDialog.listener = this;
			}
			photoDialog.show();
			break;
		case R.id.user_info_birthday:
			if (birthdayPicker == null) {
				int year = Calendar.getInstance().get(Calendar.YEAR);
				// The year range runs from 30 to 18 years before the current year, computed once
				// when the picker is first built.
				birthdayPicker = new DatePickerPopup(this, rootView, year - 30, year - 18);
				birthdayPicker.dateChangedListener = this;
			}
			if (!birthdayPicker.popupWindow.isShowing()) {
				birthdayPicker.popupWindow.update();
				birthdayPicker.popupWindow.showAtLocation(birthdayPicker.anchorView,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				birthdayPicker.popupView.startAnimation(birthdayPicker.showAnimation);
			}
			break;
		case R.id.user_info_gender:
			if (genderPicker == null) {
				String[] values = new String[2];
				values[0] = "女";
				values[1] = "男";
				genderPicker = new WheelPopup(this, rootView, values);
				genderPicker.listener = this;
				// 选中当前性别
				String gender = userInfo.gender;
				if (gender != null) {
					for (int i = 0; i < genderPicker.items.length; i++) {
						if (gender.equals(genderPicker.items[i])) {
							genderPicker.wheel.setCurrentItem(i);
							break;
						}
					}
				}
			}
			if (!genderPicker.popupWindow.isShowing()) {
				genderPicker.popupWindow.update();
				genderPicker.popupWindow.showAtLocation(genderPicker.anchorView,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				genderPicker.popupView.startAnimation(genderPicker.showAnimation);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_edit);
		enableSwipeBack();

		rootView = findViewById(R.id.container);
		rootView.setOnClickListener(this);

		userInfo = ((RKApplication) getApplication()).getSession();
		
		Button button = (Button) findViewById(R.id.return_btn_tool);
		button.setText("个人资料");
		button.setOnClickListener(this);
		
		avatarImage = (ImageView) findViewById(R.id.avatar);
		phoneText = (TextView) findViewById(R.id.user_info_phone);
		nicknameText = (TextView) findViewById(R.id.user_info_nickname_text);
		birthdayText = (TextView) findViewById(R.id.user_info_birthday_text);
		genderText = (TextView) findViewById(R.id.user_info_gender_text);
		
		// 隐藏性别修改项
		if(userInfo.isThirdPartyUser()){
			findViewById(R.id.user_info_gender).setVisibility(View.GONE);
			findViewById(R.id.altergender).setVisibility(View.GONE);
		}

		ImageLoader.getInstance().displayImageWithDefault(userInfo.avatarUrl, avatarImage, R.drawable.ic_default_avatar);
		
		// 手机
		if (userInfo.username.length() == 11) {
			// An 11-character username is masked at positions 4 to 7, e.g. "12345678901" shows as
			// "1234****901"; any other length is shown as is.
			phoneText.setText(userInfo.username.substring(0, 4) + "****" + userInfo.username.substring(8, 11));
		} else {
			phoneText.setText(userInfo.username);
		}
		// 昵称
		if (!StringUtils.isEmpty(userInfo.nickname)) {
			nicknameText.setText(userInfo.nickname);
		}
		// 生日
		if (!StringUtils.isEmpty(userInfo.birthday)) {
			birthdayText.setText(userInfo.birthday);
		}
		// 性别
		if (!StringUtils.isEmpty(userInfo.gender)) {
			genderText.setText(userInfo.gender);
		}
	}
}
