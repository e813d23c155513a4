/*
 * First home hint: it shows a hint on the lytBook view and passes a HomeReadHint as the callback
 * that continues the chain.
 */
package ir.evriren.anAppBook.activity;

import ir.evriren.doayeArafe.R;

final class HomeBookInfoHint implements Runnable {
    final HomeActivity outer;

    HomeBookInfoHint(HomeActivity activity) {
        this.outer = activity;
    }

    public final void run() {
        this.outer.tutorial.showHintWithCallback(this.outer.findViewById(R.id.lytBook), "مشخصات کتاب", new HomeReadHint(this));
    }
}
