/*
 * Builds a title-less dialog that shows one footnote and closes from its button or a touch
 * outside. The text's size, colour, background and font are read from the AppSettings singleton
 * once, in the constructor, so a settings change does not reach a dialog that is already built.
 */
package ir.evriren.anAppBook.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.main.AppSettings;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.doayeArafe.R;

public final class FootnoteDialog extends Dialog {


    public FootnoteDialog(Context context, String footnoteText) {
        super(context);
        // The no-title feature has to be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.Dialog);
        setContentView(R.layout.footnote);
        setCanceledOnTouchOutside(true);

        TextView footnoteView = (TextView) findViewById(R.id.tvFootnote);
        Button closeButton = (Button) findViewById(R.id.btnCancel);

        // With a multiplier of 0, each line's height is just the medium font pixel size, not the
        // text's own height plus extra spacing.
        footnoteView.setLineSpacing(AppSettings.getInstance().getMediumFontPixelSize(), 0f);
        footnoteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getInstance().getSmallFontPixelSize());
        footnoteView.setTextColor(AppSettings.getInstance().getTextColor());
        footnoteView.setBackgroundColor(AppSettings.getInstance().getBackgroundColor());
        footnoteView.setTypeface(Typeface.createFromAsset(PlayerApp.getAppContext().getAssets(), AppSettings.getInstance().getFontFamily()));

        footnoteView.setText(FontHelper.reshape(footnoteText));

        closeButton.setOnClickListener(new FootnoteCloseListener(this));

    }

}
