package com.telrono.safeperiod;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a device would, with Robolectric as the host and the API replacement of
 * stubs/api as its server: the manifest's application, then the launcher activity, then every
 * screen and service that the running app starts. For each screen reached it prints the texts it shows and
 * writes target/screens/NN-Name.png. Taps stand for the user: -Dtaps=swipe,okBtn clicks the views
 * with those ids (swipe: the pager's next page;
 * 240x400: a tap at that point of the screen's PNG; id=text: types the text into that field), one at a
 * time once a screen starts nothing by itself. The host is a 480x800 phone with its SD card mounted.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dtaps=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		apistub.ApiServer.ensureStarted();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String[] taps = System.getProperty("taps", "").isEmpty() ? new String[0] : System.getProperty("taps").split(",");
		int tap = 0;
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String first = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
		Activity current = Robolectric.buildActivity(Class.forName(first).asSubclass(Activity.class), launcher).setup().get();
		for (int screen = 1; screen <= 30; screen++) {
			settle();
			show(current, screen);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null && tap < taps.length) {
				String name = taps[tap++];
				String text = name.contains("=") ? name.substring(name.indexOf('=') + 1) : null;
				name = name.split("=")[0];
				boolean point = name.matches("\\d+x\\d+");
				View v = "swipe".equals(name) ? pager(current.getWindow().getDecorView()) : point ? current.getWindow().getDecorView()
						: find(current, current.getResources().getIdentifier(name, "id", current.getPackageName()));
				System.out.println("-- " + ("swipe".equals(name) ? "swipe" : (text == null ? "tap " + name : "type " + name + "=" + text)) + (v == null ? " (not on this screen)" : ""));
				if (v instanceof ViewPager) {
					((ViewPager) v).setCurrentItem(((ViewPager) v).getCurrentItem() + 1);
					screen--;
					continue;
				}
				if (point) {
					// A tap at x,y of the screen's PNG.
					float x = Float.parseFloat(name.split("x")[0]);
					float y = Float.parseFloat(name.split("x")[1]);
					v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
					v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
				} else if (text != null && v instanceof TextView) {
					((TextView) v).setText(text);
				} else if (v != null) {
					v.performClick();
				}
				if (v != null) {
					settle();
					next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
					if (next == null) {
						continue;
					}
				}
			}
			if (next == null || next.getComponent() == null) {
				return;
			}
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(cls, next).setup().get();
		}
	}

	/**
	 * Runs the main looper and lets background work (requests, tasks) finish, 4 s of app time;
	 * starts the services the app asked for and prints a dialog that came up.
	 */
	private static void settle() throws Exception {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(25);
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (service != null && service.getComponent() != null) {
				System.out.println("-- service " + service.getComponent().getShortClassName());
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog != shownDialog) {
			shownDialog = dialog;
			System.out.println("-- dialog");
			printTexts(dialog.getWindow().getDecorView());
		}
	}

	private static Dialog shownDialog;

	private static void show(Activity activity, int screen) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
		printTexts(root);
		int w = 480;
		int h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName())))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** A view of the screen, or of the dialog or popup over it. */
	private static View find(Activity activity, int id) {
		View v = activity.findViewById(id);
		v = v == null && shownDialog != null && shownDialog.isShowing() ? shownDialog.findViewById(id) : v;
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return v == null && popup != null && popup.isShowing() ? popup.getContentView().findViewById(id) : v;
	}

	/** The first pager on view, not one of a hidden tab. */
	private static View pager(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof ViewPager) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = pager(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			// Robolectric draws no web page: print what was loaded into it, as text.
			ShadowWebView web = shadowOf((WebView) view);
			String page = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl();
			System.out.println("   [web] " + (page == null ? "" : page.replaceAll("(?s)<style.*?</style>|<[^>]*>", " ").replaceAll("\\s+", " ").trim()));
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
