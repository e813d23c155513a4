package ir.evriren.player;

import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.widget.PageLayout;
import ir.evriren.bookfile.SearchIndex;
import ir.evriren.bookfile.TextBlock;
import ir.evriren.doayeArafe.R;

final class PageLoadCallback
  implements PageLoadListener
{

  final BookNavigator controller;
  final int pageNumber;
  final int wordIndex;
  final int pharagraphNumber;


  // Installs the loaded page, updates the navigation controls
  // and shows the starting item.
  @Override
  public void onPageLoaded(SearchIndex page, PageLayout pages) {
    // A page that could not be read leaves the navigator on the page it had, and the user is told.
    if (page == null || pages == null) {
      PlayerApp.showToast(PlayerApp.getAppContext().getString(R.string.err_invalid_file_format));
      return;
    }
    BookNavigator.getInstance().page = page;
    BookNavigator.getInstance().pages = pages;
    BookNavigator.getInstance().setPageIndex(pageNumber);
    try {
      int pageIndex = controller.pageIndex;
      controller.view.updatePageIndicator(pageIndex);
      // Priority: a word index, then a paragraph, then the last item when scrolling back,
      // otherwise the first item; zero means unset.
      TextBlock current = wordIndex != 0 ? controller.pages
          .getItem(wordIndex) : pharagraphNumber != 0 ? controller.pages
          .itemAtParagraph(pharagraphNumber)
          : scrollToLast ? controller.pages.getLastItem() : controller.pages
              .getFirstItem();

      // Unordered pages hide the play, sentence, sync and audio buttons; ordered ones show them.
      if (!controller.page.isOrdered()) {
        controller.view.hidePlayButton();
        controller.view.hideNextSentence();
        controller.view.hidePrevSentence();
        controller.view.hideSyncButton();
		controller.view.hideAudioButton();
      } else {
        controller.view.showNextSentence();
        controller.view.showPrevSentence();

        controller.view.showPlayButton();
        controller.view.showSyncButton();
        controller.view.showAudioButton();
      }
      if (!controller.hasNextPage()) {
        controller.view.disableNextPage();
      } else {
        controller.view.enableNextPage();
      }
      if (!controller.hasPreviousPage()) {
        controller.view.disablePrevPage();
      } else {
        controller.view.enablePrevPage();
      }

      // The layout is bound before showItem so the current item is shown in it.
      controller.view.onPageReady(controller.pages);
      controller.showItem(current, true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  PageLoadCallback(BookNavigator controller, int pageNumber,int wordIndex,
                   int pharagraphNumber,boolean scrollToLast)
  {
    this.controller = controller;
    this.pageNumber = pageNumber;
    this.wordIndex = wordIndex;
    this.pharagraphNumber = pharagraphNumber;
    this.scrollToLast = scrollToLast;
  }
  private boolean scrollToLast;
}
