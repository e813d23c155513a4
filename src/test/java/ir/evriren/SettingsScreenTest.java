/*
 * Tests the reading settings screen opened from the reader's settings button. setUp builds a
 * reader on the sample book, clicks its settings button and builds the settings screen from the
 * started intent. Tests click views by id and compare the shown texts with AppSettings. The font
 * size reaches AppSettings only when the screen is left, by its back button or the Back key, while
 * each toggle saves on its click.
 */
package ir.evriren;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import ir.evriren.anAppBook.activity.PreferencesActivity;
import ir.evriren.anAppBook.activity.ReadActivity;
import ir.evriren.anAppBook.main.AppSettings;
import ir.evriren.doayeArafe.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The reading settings screen (PreferencesActivity), opened from the reader's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	private ActivityController<ReadActivity> reader;
	private Activity prefs;

	@Before
	public void setUp() throws Exception {
		reader = DetailScreenTest.sampleReader();
		reader.get().findViewById(R.id.btnConfigRead).performClick();
		prefs = Robolectric.buildActivity(PreferencesActivity.class, shadowOf(reader.get()).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() { reader.pause().stop().destroy(); }

	private void click(int id, int times) {
		for (int i = 0; i < times; i++)
			prefs.findViewById(id).performClick();
	}

	private String text(int id) { return ((TextView) prefs.findViewById(id)).getText().toString(); }

	@Test
	public void fontSizeFamilyAndTogglesAreShownAndSaved() throws Exception {
		AppSettings settings = AppSettings.getInstance();
		// Starts at 21; two pluses and one minus give 22.
		assertEquals("21", text(R.id.tvFontSize));
		click(R.id.btnFontPlus, 2);
		click(R.id.btnFontMinus, 1);
		assertEquals("22", text(R.id.tvFontSize));
		click(R.id.lytFontFamily, 1);
		// The second list item is the font named on screen, saved as yekan.ttf once the screen is
		// left.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("یکان", text(R.id.tvFontFamily));
		// Before leaving the screen, the saved size is still 21.
		assertEquals(21, settings.getFontSize());
		int[] rows = { R.id.lytNightMode, R.id.lytContinueReading, R.id.lytGlyphRendering };
		int[] checks = { R.id.chkModeNight, R.id.chkContinueReading, R.id.chkGlyphRendering };
		// The first pass turns each toggle on and the second turns it off; after each click both
		// the checkbox and the saved setting must match.
		for (int on = 1; on >= 0; on--)
			for (int i = 0; i < 3; i++) {
				click(rows[i], 1);
				assertEquals(on == 1, ((CheckBox) prefs.findViewById(checks[i])).isChecked());
				boolean[] saved = { settings.isNightMode(), settings.isContinueReading(), settings.isGlyphRendering() };
				assertEquals(on == 1, saved[i]);
			}
		click(R.id.btnBack, 1);
		assertTrue(prefs.isFinishing());
		assertEquals(22, settings.getFontSize());
		assertEquals("yekan.ttf", settings.getFontFamily());
	}

	@Test
	public void fontSizeStaysWithin14And32AndBackKeySavesIt() throws Exception {
		// 21 plus 15 would be 36 but stops at 32; 32 minus 20 would be 12 but stops at 14.
		click(R.id.btnFontPlus, 15);
		assertEquals("32", text(R.id.tvFontSize));
		click(R.id.btnFontMinus, 20);
		assertEquals("14", text(R.id.tvFontSize));
		// The Back key saves the size just as the back button does.
		prefs.onBackPressed();
		assertTrue(prefs.isFinishing());
		assertEquals(14, AppSettings.getInstance().getFontSize());
	}
}
