/*
 * Shows the about screen: after the base class drops the title bar, it sets the layout, gives the
 * three heading views a bold face and the five body lines a second face, and hands the email and
 * website lines their own click listeners. Its onClick replaces the base class one without calling
 * it, so only the home image reacts here. That image finishes this screen rather than starting the
 * home screen.
 */
package ir.evriren.anAppBook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.doayeArafe.R;

public class AboutUsActivity extends AvaaActivity implements View.OnClickListener
{

	private ImageView aboutHomeButton;

	@Override
	public void onClick(View view)
	{
		if (view == this.aboutHomeButton)
		{
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Must run before setContentView, because the base class requests a window feature here
		// and that request has to come before any content is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);

		final TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		final TextView tvHeader = (TextView) findViewById(R.id.tvHeader);
		final TextView tvSlogan = (TextView) findViewById(R.id.tvSlogan);
		final TextView tvLine1 = (TextView) findViewById(R.id.tvLine1);
		final TextView tvLine2 = (TextView) findViewById(R.id.tvLine2);
		final TextView tvLine3 = (TextView) findViewById(R.id.tvLine3);
		final TextView emailLine = (TextView) findViewById(R.id.tvLine4);
		final TextView websiteLine = (TextView) findViewById(R.id.tvLine5);

		FontHelper.applyFont(tvTitle, "royaBold");
		FontHelper.applyFont(tvHeader, "royaBold");
		FontHelper.applyFont(tvSlogan, "royaBold");

		FontHelper.applyFont(tvLine1, "nassim");
		FontHelper.applyFont(tvLine2, "nassim");
		FontHelper.applyFont(tvLine3, "nassim");
		FontHelper.applyFont(emailLine, "nassim");
		FontHelper.applyFont(websiteLine, "nassim");

		emailLine.setOnClickListener(new EmailShareListener(this));
		websiteLine.setOnClickListener(new AboutUsClickListener(this));

		this.aboutHomeButton = (ImageView) findViewById(R.id.btnHome);
		this.aboutHomeButton.setOnClickListener(this);
	}

}
