/*
 * Emails the app's contact address when a view is clicked. It builds an HTML send intent with a
 * fixed recipient, subject and body, and starts it through a chooser on the given AboutUsActivity.
 */
package ir.evriren.anAppBook.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;

final class EmailShareListener implements View.OnClickListener {
    /**
     * Used only to start the chooser, so the intent launches from this activity's task.
     */
    final AboutUsActivity activity;

    EmailShareListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);

        // Extras go on before createChooser wraps the intent, because the chooser forwards this
        // intent as built. The "text/html" type limits the chooser to apps that accept that type.
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@librosoft.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "لیبروسافت:");
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                Html.fromHtml("<b>this is html text in email body.</b>"));
        activity.startActivity(Intent.createChooser(emailIntent, "Email to LibroSoft"));
    }
}
