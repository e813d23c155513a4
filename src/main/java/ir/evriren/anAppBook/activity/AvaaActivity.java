/*
 * Base screen for the app: it drops the window title bar on create and routes clicks on three
 * shared buttons to open the official site, finish the screen, or go back to the home screen.
 */
package ir.evriren.anAppBook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import ir.evriren.anAppBook.main.PlayerApp;

public class AvaaActivity extends Activity implements View.OnClickListener
{
	//region Views
	ImageView playerButton,
			homeButton,
			closeButton;
	//endregion

	@Override
	public void onClick(View v)
	{
		if (v == playerButton)
		{
			PlayerApp.openOfficialSite(this);
		}
		else if (v == closeButton)
		{
			finish();
		}
		else if (v == homeButton)
		{
			Intent intent = new Intent(this, HomeActivity.class);
			// If a home screen is already in this task, the screens above it are closed; otherwise
			// a new one is started.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
