/*
 * start() resolves the launcher activity by querying the package manager for ACTION_MAIN with
 * CATEGORY_LAUNCHER, then loops, each pass building the named activity with the intent that led to
 * it. The walk ends after ten activities, on an intent without a component, or on a class that
 * cannot be loaded. printTexts walks the final window's views depth-first and skips any hidden
 * subtree. NATIVE graphics mode makes draw put real pixels into the bitmap.
 */
package com.elrilin.vgcollectiontrackergratis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README): runs the app in Robolectric as Android would. It launches the
 * launcher activity of the manifest, follows each activity that one starts until one stays,
 * then prints that screen's activity, title and visible texts and saves a screenshot to
 * target/start-screen.png. A run, not a test: the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer.start(); // the web services the app talks to, here
		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(intent, 0);
		// The first launcher match is taken; setClassName makes the intent explicit, so
		// getComponent is set for the loop.
		intent.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
		Activity activity = null;
		// Bounds the walk at ten activities, so screens that keep starting each other still end
		// the run.
		for (int i = 0; intent != null && i < 10; i++) {
			String name = intent.getComponent().getClassName();
			Class<? extends Activity> type;
			try {
				type = Class.forName(name).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				System.out.println("stopped: activity " + name + " is not in the build yet");
				break;
			}
			System.out.println("starting " + name);
			activity = Robolectric.buildActivity(type, intent).setup().get();
			ShadowLooper.idleMainLooper();
			// Null means this screen started nothing and is the one that stays.
			intent = shadowOf(activity).getNextStartedActivity();
			// An intent without a component cannot be built as an activity, so it is printed and
			// the walk stops here.
			if (intent != null && intent.getComponent() == null) {
				System.out.println("it also asked for: " + intent);
				intent = null;
			}
		}
		// Null only when the launcher class itself could not be loaded.
		if (activity == null) {
			return;
		}
		System.out.println("screen: " + activity.getClass().getName());
		System.out.println("title: " + activity.getTitle());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// No window measures the views here, so the decor view is measured and laid out at exactly
		// 480x800 before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// ARGB_8888 keeps the screen's alpha and full colour in the same 480x800 size.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Views that are INVISIBLE or GONE are skipped along with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are not printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
