/*
 * Inflates every layout file of the app into a FrameLayout under the app theme, and fails with the
 * layout's name if an inflation throws or returns null.
 */
package com.elrilin.vgcollectiontracker.library;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		activity.setTheme(R.style.AppTheme);
		// the app's own layouts (R.layout also holds those of the support libraries)
		String[] files = new File("../src/main/res/layout").list();
		// If the relative directory is not found, list() returns null and this line throws; fewer
		// than 101 entries also fails the test.
		assertTrue(files.length > 100);
		for (String file : files) {
			// The file name maps to the R.layout field of the same name; a missing field makes
			// getField throw NoSuchFieldException, which the RuntimeException catch does not
			// cover.
			String name = file.replace(".xml", "");
			FrameLayout parent = new FrameLayout(activity);
			try {
				View view = activity.getLayoutInflater().inflate(R.layout.class.getField(name).getInt(null), parent, false);
				assertNotNull(name, view);
			} catch (RuntimeException e) {
				throw new AssertionError("layout " + name + " does not inflate", e);
			}
		}
	}
}
