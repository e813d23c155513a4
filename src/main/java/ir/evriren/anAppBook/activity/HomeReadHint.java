/*
 * Second home hint: it reaches HomeActivity through two outer links, hints at readWrapper and
 * passes HomeIndexHint as the next callback.
 */
package ir.evriren.anAppBook.activity;

final class HomeReadHint implements Runnable {
    final HomeBookInfoHint outer;

    HomeReadHint(HomeBookInfoHint previous) {
        this.outer = previous;
    }

    public final void run() {
        this.outer.outer.tutorial.showHintWithCallback(this.outer.outer.readWrapper, "شروع به مطالعه", new HomeIndexHint(this));
    }
}
