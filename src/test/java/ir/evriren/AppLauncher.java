/*
 * Runs the splash screen and then the home screen, drawing each decor view into a bitmap and
 * saving it as a PNG file. The splash's loader sleeps on its own thread, so the test polls in real
 * time and idles the main looper on each round until an activity start shows up in the splash's
 * shadow.
 */
package ir.evriren;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import ir.evriren.anAppBook.activity.HomeActivity;
import ir.evriren.anAppBook.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as its host would, on Robolectric. Launches SplashActivity, follows it
 * to HomeActivity, lets the bundled books' import finish, and saves both screens as PNG files in
 * target/screens/. Run: mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		screenshot(splash, "splash");
		Intent next = null;
		// Up to 100 rounds of 100 ms, about ten seconds, which covers the splash's two-second
		// sleep; if nothing starts, next stays null and getComponent below throws.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		// Fifty rounds, about five seconds, give the bundled books' background import time to post
		// its results before the home screenshot.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		screenshot(home, "home");
	}

	private static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; NATIVE graphics mode is what lets draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
