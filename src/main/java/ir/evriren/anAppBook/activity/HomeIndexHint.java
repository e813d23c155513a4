/*
 * Third home hint: it reaches HomeActivity through three outer links, hints at tocWrapper and
 * passes HomeRequestHint as the next callback.
 */
package ir.evriren.anAppBook.activity;

final class HomeIndexHint implements Runnable {
    final HomeReadHint outer;

    HomeIndexHint(HomeReadHint previous) {
        this.outer = previous;
    }

    public final void run() {
        this.outer.outer.outer.tutorial.showHintWithCallback(this.outer.outer.outer.tocWrapper, "مشاهده فهرست و عملیات کتاب", new HomeRequestHint(this));
    }
}
