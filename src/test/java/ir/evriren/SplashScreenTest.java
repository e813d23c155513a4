/*
 * Checks that the splash screen hides the powered-by image, waits its time on a background loader
 * thread, then starts home and finishes.
 */
package ir.evriren;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import ir.evriren.anAppBook.activity.HomeActivity;
import ir.evriren.anAppBook.activity.SplashActivity;
import ir.evriren.doayeArafe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	/** The splash hides the powered-by image; after the splash time home starts and the splash ends. */
	@Test
	public void splashOpensHomeAfterItsTime() throws Exception {
		long start = System.nanoTime();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.GONE, splash.findViewById(R.id.imgPoweredBy).getVisibility());
		// waits for the loader thread to end (its start may not have run yet)
		Thread loader = null;
		// Scans every thread's stack for a frame of a class whose name ends in .SplashLoader,
		// stopping when one is found, when the splash is already finishing, or after 20 seconds.
		while (loader == null && !splash.isFinishing() && System.nanoTime() - start < 20000000000L) {
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement frame : thread.getValue()) {
					if (frame.getClassName().endsWith(".SplashLoader")) loader = thread.getKey();
				}
			}
		}
		// If no loader was found, the splash may have finished already, so there is nothing to
		// join.
		if (loader != null) loader.join();
		// At least 1.9 seconds must have passed since the test began.
		assertTrue(System.nanoTime() - start >= 1900000000L);
		// Runs the start of home that the loader posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
