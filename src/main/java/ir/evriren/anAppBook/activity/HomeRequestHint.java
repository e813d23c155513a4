/*
 * Fourth home hint: it reaches HomeActivity through four outer links, hints at aboutBookWrapper
 * and passes HomeAboutHint as the final callback.
 */
package ir.evriren.anAppBook.activity;

final class HomeRequestHint implements Runnable {
    final HomeIndexHint outer;

    HomeRequestHint(HomeIndexHint previous) {
        this.outer = previous;
    }

    public final void run() {
        this.outer.outer.outer.outer.tutorial.showHintWithCallback(this.outer.outer.outer.outer.aboutBookWrapper, "مطالبی ارزشمند درباره کتاب و کتاب خوانی", new HomeAboutHint(this));
    }
}
