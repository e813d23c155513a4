/*
 * Shows the splash layout without a title bar, hides the powered-by image and sets the title font.
 * It then starts a SplashLoader on a new thread, so its work stays off the UI thread.
 */
package ir.evriren.anAppBook.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.doayeArafe.R;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);

        ((ImageView) findViewById(R.id.imgPoweredBy)).setVisibility(View.GONE);

        TextView titleView = (TextView) findViewById(R.id.tvBookTitle);
        FontHelper.applyFont(titleView, "nassim");

        // The loader gets this activity, and the thread is started but not kept.
        SplashLoader loaderTask = new SplashLoader(this);
        Thread loaderThread = new Thread(loaderTask);
        loaderThread.start();
    }

}
