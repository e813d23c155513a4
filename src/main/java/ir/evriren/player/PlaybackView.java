package ir.evriren.player;

import ir.evriren.anAppBook.util.LoadListener;
import ir.evriren.anAppBook.widget.PageLayout;

import java.util.List;

/**
 * The reading screen as the navigator, the audio player and the searcher drive it: the page
 * shown, the page and sentence buttons and the play/pause button.
 */
public interface PlaybackView
{
  /**
   * Called on the UI thread; the play/pause button shows play while the audio is paused.
   */
  void showPlayIcon();

  /**
   * Called on the UI thread, like showPlayIcon; the button shows pause while the audio plays.
   */
  void showPauseIcon();

  /**
   * The page index is zero-based.
   */
  void updatePageIndicator(int page);

  /**
   * Shows the newly loaded page in place of the current one.
   */
  void onPageReady(PageLayout page);

  /**
   * The highlights of the current search, kept across page turns.
   */
  void onSearchResults(List hilites);

  /**
   * Brings the current item into view after a page turn or a sentence step.
   */
  void onPageTurned(boolean fromStart);

  /**
   * The listener told when a page load starts and ends.
   */
  LoadListener createLoadListener();

  void showPlayButton();

  void hidePlayButton();

  void enablePrevPage();

  void disablePrevPage();

  void enableNextPage();

  void disableNextPage();

  void showPrevSentence();

  void disablePrevSentence();

  void hidePrevSentence();

  void showNextSentence();

  void disableNextSentence();

  void hideNextSentence();

  void hideSyncButton();

  void showSyncButton();

  void hideAudioButton();

  void showAudioButton();
}
