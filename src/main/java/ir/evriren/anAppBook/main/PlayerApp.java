/*
 * Holds process-wide state in static fields and offers helpers used across the app: dp-to-pixel
 * conversion, cached resources, a single wait dialog, toasts, opening the site URL and folders on
 * external storage. onCreate stores the application context first, because most static helpers and
 * AppSettings.prefsName read it; if they run earlier, they find it null.
 */
package ir.evriren.anAppBook.main;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.doayeArafe.R;

import java.io.File;

public class PlayerApp extends Application {
	
	public static Handler handler;
	private static Context appContext;
	private static ProgressDialog waitDialog;
	private static Resources cachedResources;
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 21 dp gives
	 * 31.5 + 0.5 = 32 px.
	 */
	public static int dpToPx(int dp) {
		final float density = appContext
				.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Fetched on the first call and reused on every later call.
	 */
	public static Resources getCachedResources() {
		if (cachedResources == null)
			cachedResources = appContext.getResources();
		return cachedResources;
	}
	
	public static void showWaitDialog(Context context) {
		// Only one dialog is kept; a second call while one is showing does nothing until
		// dismissWaitDialog clears it, as the screen that showed it does when it is destroyed.
		if (waitDialog == null)
			waitDialog = ProgressDialog.show(context, "",
					FontHelper.getReshapedString(R.string.wait));
	}

	public static void showToast(String message) {
		Toast.makeText(appContext, message, Toast.LENGTH_SHORT)
				.show();
	}

	public static String getPageLabel() {
		return (String) getCachedResources().getText(R.string.page);		
	}

	public static void openOfficialSite(Context context) {
		Uri uri = Uri.parse(context.getString(R.string.url_official_site));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	public static Context getAppContext() {
		return appContext;
	}
	
	public static int getScreenWidth() {
		return appContext.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	
	public static File getAppDir() {
		String path = Environment.getExternalStorageDirectory() + "/avaabook";
		File dir = new File(path);
		if(!dir.exists())
			dir.mkdirs();
		return dir;
	}

	public static File getImagesDir() {
		String path = getAppDir().getPath() + "/images";
		File dir = new File(path);
		if(!dir.exists())
			dir.mkdirs();
		return dir;
	}

	@Override
	public void onCreate() {
		appContext = this.getApplicationContext();

		// The CrashHandler is constructed before it is installed, so it captures the previous
		// default handler; if it were built after, it would capture itself and forward each
		// exception back to itself.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(""));

		super.onCreate();
		// onCreate runs on the main thread, so this no-argument Handler binds to the main looper
		// and anything posted to it runs on the UI thread.
		handler = new Handler();
	}
	
	public static void dismissWaitDialog() {
		if (waitDialog != null){
			waitDialog.dismiss();
			waitDialog = null;
		}
		
	}
	
		
}
