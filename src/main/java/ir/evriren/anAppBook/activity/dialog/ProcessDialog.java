/*
 * Progress dialog whose views are looked up in onCreate and then filled by updateProgress with a
 * percentage bar, a percent label and a done/total count.
 */
package ir.evriren.anAppBook.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.doayeArafe.R;

public final class ProcessDialog extends Dialog {

	private ProgressBar progressBar;
	private TextView percentText, processText;

	/**
	 * Must be called after onCreate, since the view fields are null before it. Integer division
	 * truncates: 3 of 8 gives 300/8 = 37, shown as 37% and 3/8. A max of 0 throws
	 * ArithmeticException.
	 */
	public final void updateProgress(int max, Integer process) {
		int percent = process * 100 / max;
		progressBar.setProgress(percent);
		percentText.setText(percent + "%");
		processText.setText(process + "/" + max);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.NightDark);
		setContentView(R.layout.add_book_process_dialog);
		setCanceledOnTouchOutside(true);
		
		progressBar = (ProgressBar) findViewById(R.id.prgPercentage);
		// The bar works on a 0 to 100 scale because updateProgress passes a percentage, not the
		// raw count.
		progressBar.setMax(100);
		
		percentText = (TextView) findViewById(R.id.tvMax);
		processText = (TextView) findViewById(R.id.tvProcess);
		FontHelper.applyFont(percentText, "irsans");
		FontHelper.applyFont(processText);
	}

	public ProcessDialog(Context context) {
		super(context);
	}

}
