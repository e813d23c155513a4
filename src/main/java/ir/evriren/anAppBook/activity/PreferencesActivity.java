/*
 * Lets the user change reader preferences: font family, font size, night mode, continue-reading
 * and glyph rendering. onCreate loads every value from the AppSettings singleton and wires each
 * row to onClick. Font size is kept in a field, bounded to 14–32 by the plus and minus buttons,
 * and font family in another field. saveSettings writes them back only when they differ from the
 * stored value, and it runs from both the back key and the on-screen back icon.
 */
package ir.evriren.anAppBook.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.main.AppSettings;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.doayeArafe.R;

/**
 * Reading settings screen. Toggles write to AppSettings at once, while font size and family are only
 * saved when leaving by back.
 */
public class PreferencesActivity extends AvaaActivity {

  private TextView titleView;
  private TextView fontSizeView;
  private ImageView fontPlusButton;
  private ImageView fontMinusButton;
  private ImageView backButton;
  private CheckBox nightModeCheck;
  private CheckBox continueReadingCheck;
  private CheckBox glyphRenderingCheck;
  private RelativeLayout fontFamilyLayout;
  private RelativeLayout nightModeLayout;
  private RelativeLayout continueReadingLayout;
  private RelativeLayout glyphRenderingLayout;
  TextView fontFamilyView;
  /**
   * Zero means no size was loaded; saveSettings skips writing in that case.
   */
  private int fontSize = 0;
  /**
   * Empty means no family was chosen; nothing in this class assigns it besides this initializer,
   * so a new value can only be set from outside the class.
   */
  String fontFamily = "";
  
  private static StringBuilder toBuilder(int value) {
    return new StringBuilder().append(value);
  }

  /**
   * Writes only changed, non-sentinel values, so leaving without edits makes no setter calls.
   */
  private void saveSettings() {
    if (fontSize != 0 && fontSize != AppSettings.getInstance().getFontSize())
      AppSettings.getInstance().setFontSize(fontSize);
    if (!fontFamily.equals("") && !fontFamily.equals(AppSettings.getInstance().getFontFamily()))
      AppSettings.getInstance().setFontFamily(fontFamily);
  }

  @Override
  public void onBackPressed() {
    saveSettings();
    finish();
  }

  @Override
  public void onClick(View v) {
    // The base activity sees every click before the cases below.
    super.onClick(v);

    if (v == fontFamilyLayout) {
      // The dialog lists the descriptions while the listener also receives the value array, so a
      // chosen row can be mapped to the value stored for it.
      String[] descriptions = PlayerApp.getAppContext().getResources()
          .getStringArray(R.array.lFontFamilies);
      String[] values = PlayerApp.getAppContext().getResources()
          .getStringArray(R.array.vFontFamilies);

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(getString(R.string.font_family));
      builder.setItems(descriptions, new ValueChoiceListener(this, values, descriptions));
      builder.create().show();
    }
    else if (v == fontPlusButton) {
      // Caps the size at 32: from 31 one tap gives 32 and the next tap is ignored. A stored size
      // above 32 can only go down.
      if (fontSize < 32) {
        fontSize += 1;
        fontSizeView.setText(toBuilder(fontSize).toString());
      }
    }
    else if (v == fontMinusButton) {
      // Floors the size at 14: from 15 one tap gives 14 and further taps are ignored.
      if (fontSize > 14) {
        fontSize -= 1;
        fontSizeView.setText(toBuilder(fontSize).toString());
      }
    }
    else if (v == nightModeLayout) {
      // The new value is the stored setting flipped, not the checkbox state, so the checkbox
      // follows AppSettings.
      boolean value = !(AppSettings.getInstance().isNightMode());
      nightModeCheck.setChecked(value);
      AppSettings.getInstance().setNightMode(value);
    }
    else if (v == continueReadingLayout) {
      boolean value = !(AppSettings.getInstance().isContinueReading());
      continueReadingCheck.setChecked(value);
      AppSettings.getInstance().setContinueReading(value);
    }
    else if (v == glyphRenderingLayout) {
      boolean value = !(AppSettings.getInstance().isGlyphRendering());
      glyphRenderingCheck.setChecked(value);
      AppSettings.getInstance().setGlyphRendering(value);
    }
    else if (v == backButton) {
      saveSettings();
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.read_configuration);
    
    LinearLayout layout = (LinearLayout) findViewById(R.id.lytReadConfig);
    FontHelper.applyFont(layout, "irsans");

    fontFamilyLayout = (RelativeLayout) findViewById(R.id.lytFontFamily);
    nightModeLayout = (RelativeLayout) findViewById(R.id.lytNightMode);
    continueReadingLayout = (RelativeLayout) findViewById(R.id.lytContinueReading);
    glyphRenderingLayout = (RelativeLayout) findViewById(R.id.lytGlyphRendering);
    titleView = (TextView) findViewById(R.id.tvTitle);
    fontSizeView = (TextView) findViewById(R.id.tvFontSize);
    fontFamilyView = (TextView) findViewById(R.id.tvFontFamily);
    fontPlusButton = (ImageView) findViewById(R.id.btnFontPlus);
    fontMinusButton = (ImageView) findViewById(R.id.btnFontMinus);
    nightModeCheck = (CheckBox) findViewById(R.id.chkModeNight);
    continueReadingCheck = (CheckBox) findViewById(R.id.chkContinueReading);
    glyphRenderingCheck = (CheckBox) findViewById(R.id.chkGlyphRendering);
    backButton = (ImageView) findViewById(R.id.btnBack);

    FontHelper.applyFont(titleView, "royaBold");

    fontFamilyView.setText(AppSettings.getInstance().getFontFamily());
    // Loaded into the field so plus and minus start from the saved size, and saveSettings writes
    // only if it was changed.
    fontSize = AppSettings.getInstance().getFontSize();
    fontSizeView.setText(toBuilder(fontSize).toString());
    nightModeCheck.setChecked(AppSettings.getInstance().isNightMode());
    continueReadingCheck.setChecked(AppSettings.getInstance().isContinueReading());
    glyphRenderingCheck.setChecked(AppSettings.getInstance().isGlyphRendering());
    fontFamilyLayout.setOnClickListener(this);
    nightModeLayout.setOnClickListener(this);
    continueReadingLayout.setOnClickListener(this);
    glyphRenderingLayout.setOnClickListener(this);
    fontMinusButton.setOnClickListener(this);
    fontPlusButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
  }
}
