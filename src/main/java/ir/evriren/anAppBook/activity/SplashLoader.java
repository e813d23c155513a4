package ir.evriren.anAppBook.activity;

import android.content.Intent;

/**
 * Run on its own thread by SplashActivity: keeps the splash up for a moment, then opens the home
 * screen and closes the splash.
 */
final class SplashLoader implements Runnable {
    private static final long splashMillis = 2000L;

    final SplashActivity activity;

    SplashLoader(SplashActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            Thread.sleep(splashMillis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; an interrupted wait cuts the splash short but still
            // opens the home screen.
            Thread.currentThread().interrupt();
        }
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }
}
