/*
 * Last home hint: it walks five outer links back to HomeActivity and shows a plain hint on
 * aboutUsWrapper, starting no further hint.
 */
package ir.evriren.anAppBook.activity;

final class HomeAboutHint implements Runnable {
    final HomeRequestHint outer;

    HomeAboutHint(HomeRequestHint previous) {
        this.outer = previous;
    }

    public final void run() {
        this.outer.outer.outer.outer.outer.tutorial.showHintText(this.outer.outer.outer.outer.outer.aboutUsWrapper, "توضیحاتی پیرامون پروژه Lumora و هدف ما");
    }
}
