/*
 * Dialog choice handler for PreferencesActivity: the chosen index picks the font family value to
 * store on the activity and the label to display.
 */
package ir.evriren.anAppBook.activity;

import android.content.DialogInterface;

final class ValueChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesActivity activity;
    final String[] values;
    final String[] labels;

    ValueChoiceListener(PreferencesActivity activity, String[] values, String[] labels) {
        this.activity = activity;
        this.values = values;
        this.labels = labels;
    }

    /**
     * values and labels are read at the same index, so both arrays must be at least i+1 long.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.fontFamily = values[i];
        this.activity.fontFamilyView.setText(this.labels[i]);
    }
}
