/*
 * Drives the about-us screen under Robolectric. It clicks the two text lines and checks the
 * intents the activity starts, then clicks the home button and checks that the activity finishes.
 * Each getNextStartedActivity call takes the next intent from the shadow's queue, so the clicks
 * and the checks must keep this order.
 */
package ir.evriren;

import android.content.Intent;
import android.net.Uri;

import ir.evriren.anAppBook.activity.AboutUsActivity;
import ir.evriren.doayeArafe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about-us screen: e-mail line, site line and the home button. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsScreenTest {

	@Test
	public void linesMailAndOpenSiteHomeCloses() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		about.findViewById(R.id.tvLine4).performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent travels inside the chooser as its EXTRA_INTENT, so it is read from there
		// and not from the started intent itself.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[]{"info@librosoft.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		about.findViewById(R.id.tvLine5).performClick();
		Intent site = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(Uri.parse(about.getString(R.string.url_official_site)), site.getData());

		assertFalse(about.isFinishing());
		about.findViewById(R.id.btnHome).performClick();
		assertTrue(about.isFinishing());
	}
}
