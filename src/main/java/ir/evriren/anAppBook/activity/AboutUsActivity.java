package ir.evriren.anAppBook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.doayeArafe.R;

/**
 * Shows the about screen; the last two lines open contact actions, and the home button closes the
 * screen.
 */
public class AboutUsActivity extends AvaaActivity implements View.OnClickListener
{

	private ImageView homeButton2;

	@Override
	public void onClick(View view)
	{
		// This class overrides the base onClick without calling super, so only the home button is
		// handled here.
		if (view == this.homeButton2)
		{
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);

		final TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		final TextView tvHeader = (TextView) findViewById(R.id.tvHeader);
		final TextView tvSloogan = (TextView) findViewById(R.id.tvSlogan);
		final TextView tvLine1 = (TextView) findViewById(R.id.tvLine1);
		final TextView tvLine2 = (TextView) findViewById(R.id.tvLine2);
		final TextView tvLine3 = (TextView) findViewById(R.id.tvLine3);
		final TextView tvLine4 = (TextView) findViewById(R.id.tvLine4);
		final TextView tvLine5 = (TextView) findViewById(R.id.tvLine5);

		FontHelper.applyFont(tvTitle, "royaBold");
		FontHelper.applyFont(tvHeader, "royaBold");
		FontHelper.applyFont(tvSloogan, "royaBold");

		FontHelper.applyFont(tvLine1, "nassim");
		FontHelper.applyFont(tvLine2, "nassim");
		FontHelper.applyFont(tvLine3, "nassim");
		FontHelper.applyFont(tvLine4, "nassim");
		FontHelper.applyFont(tvLine5, "nassim");

		tvLine4.setOnClickListener(new EmailShareListener(this));
		tvLine5.setOnClickListener(new AboutUsClickListener(this));

		this.homeButton2 = (ImageView) findViewById(R.id.btnHome);
		this.homeButton2.setOnClickListener(this);
	}

}
