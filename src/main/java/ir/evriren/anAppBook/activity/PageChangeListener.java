/*
 * Forwards each page selection of a ViewPager to LocalBookDetailActivity.selectTab, passing the
 * position unchanged; scroll events and scroll state changes are ignored.
 */
package ir.evriren.anAppBook.activity;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final LocalBookDetailActivity activity;

    PageChangeListener(LocalBookDetailActivity activity) {
        this.activity = activity;
    }

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageSelected(int position) {
        this.activity.selectTab(position);
    }
}
