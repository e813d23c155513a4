/*
 * Holds one shared navigation state for the open book: the BookFile, the current page's
 * SearchIndex and PageLayout, the page index, and cached bookmarks and annotations. openBook loads
 * the book through BookLoadTask and BookLoadCallback, and each page opens through PageLoadTask,
 * whose PageLoadCallback installs page, pages and pageIndex and then calls showItem. showItem
 * seeks the audio to the chosen item. In the other direction, the audio poller calls seekToTime so
 * the current item follows playback. After each change saved through a DAO, the matching cache is
 * reloaded.
 */
package ir.evriren.player;

import android.util.Log;

import ir.evriren.anAppBook.database.Annotation;
import ir.evriren.anAppBook.database.AnnotationDao;
import ir.evriren.anAppBook.database.Book;
import ir.evriren.anAppBook.database.BookDao;
import ir.evriren.anAppBook.database.Bookmark;
import ir.evriren.anAppBook.database.BookmarkDao;
import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.util.EmailPrefs;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.anAppBook.widget.PageLayout;
import ir.evriren.anAppBook.widget.TextSpan;
import ir.evriren.bookfile.BookFile;
import ir.evriren.bookfile.SearchIndex;
import ir.evriren.bookfile.TextBlock;
import ir.evriren.doayeArafe.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A Singleton to manage navigation state for a book.
 */
public final class BookNavigator
{
  /**
   * Null until BookLoadCallback stores a loaded book; close sets it back to null.
   */
  public BookFile bookFile;
  /**
   * Its isOrdered flag decides whether items are timed against the audio.
   */
  SearchIndex page;
  /**
   * Null until the first page loads; hasPages and currentItem test it.
   */
  PageLayout pages;
  private List bookmarks;
  /**
   * Holds notes (type 0) and highlights (type 1) together; the getters filter them by type.
   */
  private List highlights;
  PlaybackView view;
  /**
   * Zero-based; for example, index 4 of a 5-page book is the last page.
   */
  int pageIndex;

  /**
   * Pauses audio and disables all navigation buttons until the page load callback decides which to
   * show again.
   */
  private void openPageInternal(int newPageIndex,
                                final int wordIndex,final int pharagraphIndex,final boolean scrollToLast) {
    // With no book open, opening a page does nothing.
    if (bookFile != null) {
      if (AudioManager.getInstance().isPlaying()) {
        AudioManager.getInstance().pause();
      }
      view.disableNextPage();
      view.disableNextSentence();
      view.disablePrevPage();
      view.disablePrevSentence();
      // A new task is created on each call, because an AsyncTask can execute only once.
      final PageLoadTask task = new PageLoadTask();

      task.configure(bookFile, newPageIndex, view.createLoadListener(),
              new PageLoadCallback(this, newPageIndex, wordIndex, pharagraphIndex, scrollToLast));
      task.execute();
    }
  }

  final void showItem(TextBlock b, boolean fromStart)
  {
    this.pages.setCurrentItem(b);
    // Only ordered pages have timed items, so unordered pages skip both the sentence buttons and
    // the audio seek.
    if (this.page.isOrdered()) {
      if (this.view != null) {
        // Back is disabled only at the first item of the first page; Forward likewise at the last
        // item of the last page.
        if (b == this.pages.getFirstItem() && !hasPreviousPage()) {
          this.view.disablePrevSentence();
        } else {
          view.showPrevSentence();
        }
        if (b == this.pages.getLastItem() && !hasNextPage()) {
          this.view.disableNextSentence();
        } else {
          view.showNextSentence();
        }
      }
      AudioManager.getInstance().seekToItem(b);
    }
    view.onPageTurned(fromStart);
  }

  final boolean hasNextPage()
  {
    // With index 4 and 5 pages, 5 < 5 is false, so there is no next page.
    return pageIndex + 1 < bookFile.getPageCount();
  }

  final boolean hasPreviousPage() {
    return pageIndex > 0;
  }

  public void setPageIndex(int pageIndex) {
    this.pageIndex = pageIndex;
  }
  /**
   * Replaces the cached list with the stored bookmarks for this book.
   */
  final void loadBookmarks() {
    BookmarkDao bookmarkDao = new BookmarkDao();
    bookmarks = bookmarkDao.getBookmarks(bookFile.bookId);


  }
  final void loadHighlights() {
    AnnotationDao annotationDao = new AnnotationDao();
    highlights = annotationDao.getAllAnnotations(bookFile.bookId);


  }
  /**
   * Returns the first cached bookmark on the current page, or null when there is none or the list
   * is not loaded.
   */
  private Bookmark findBookmark() {
    if (this.bookmarks != null) {
      Iterator localIterator = this.bookmarks.iterator();
      while (localIterator.hasNext()) {
        Bookmark vis = (Bookmark) (localIterator.next());
        if (vis.page == pageIndex) {
          return vis;
        }

      }
    }
    return null;

  }
  private TextBlock currentItem()
  {
    return pages != null ? pages.getCurrentItem() : null;
  }
  private boolean hasPages()
  {
    return pages != null;
  }

  /**
   * Saves the span as a state-0 annotation on the current page, then reloads the cache so
   * getHighlights reflects the change.
   */
  public void addHighlight(TextSpan span) {
    Annotation highlight = new Annotation();
    highlight.abn = bookFile.bookId;
    highlight.email = EmailPrefs.getEmail();
    highlight.page = pageIndex;
    highlight.annotStart = span.startOffset;
    highlight.annotEnd = span.endOffset;
    highlight.annotText = span.text;
    highlight.sentence = span.kind;
    highlight.selectionText = span.label;
    highlight.state = 0;
    AnnotationDao annotationDao = new AnnotationDao();
    annotationDao.addHighlight(highlight);
    loadHighlights();
  }
  /**
   * Stored as a note (type 0) through AnnotationDao.addNote.
   */
  public void addNote(TextSpan span){
    Annotation note = new Annotation();
    note.abn = bookFile.bookId;
    note.email = EmailPrefs.getEmail();
    note.page = pageIndex;
    note.annotStart = span.startOffset;
    note.annotEnd = span.endOffset;
    note.annotText = span.text;
    note.sentence = span.kind;
    note.selectionText = span.label;
    note.state = 0;
    AnnotationDao annotationDao = new AnnotationDao();
    annotationDao.addNote(note);
    loadHighlights();

  }
  /**
   * Returns -2 when the range's direction is "ltr" and -1 otherwise, including when no book is
   * open.
   */
  public int getTextDirection(int start, int end){
    return bookFile != null && bookFile.getContent().getTextDirection(start,end).compareTo("ltr") == 0 ? -2 : -1;

  }
  public int getDefaultDirection(){
    return bookFile != null && bookFile.getContent().getDefaultDirection().compareTo("ltr") == 0 ? -2: -1;
  }
  public void setView(PlaybackView view) {
    this.view = view;
  }
  public void goToItem(int itemIndex) {
    // Requires a loaded page layout.
    TextBlock vis = this.pages.getItem(itemIndex);
    showItem(vis, true);
  }
  public static BookNavigator getInstance()
  {
    return instance;
  }
  /**
   * A null key, or one shorter than 16 bytes, only shows the not-activated message.
   */
  public  void openBook(String fileName,String name,byte[] key, int newPageIndex,final int
      wordIndex,final int pharagraphIndex) {
    if (key != null && key.length >= 16) {
      // Loads the book again only when none is open or the name differs from the open book's id;
      // otherwise it just opens the page.
      if (bookFile == null || !name.equals(bookFile.bookId)) {
        final BookLoadTask task = new BookLoadTask();
        task.configure(fileName, key, new BookLoadCallback(this,newPageIndex,wordIndex,
            pharagraphIndex));
        task.execute();
      } else {
        openPage(newPageIndex, wordIndex, pharagraphIndex);
      }
    } else {
      PlayerApp.showToast(FontHelper.getReshapedString(R.string.msg_not_activated));
    }
  }
  public void openPage(int newPageIndex, final int wordIndex, final int pharagraphIndex) {
    openPageInternal(newPageIndex, wordIndex, pharagraphIndex, false);
  }
  public void openPreviousPage(boolean scrollToLast) {
    // On page 0 this reloads page 0.
    int newPageIndex = pageIndex > 0 ? pageIndex - 1 : pageIndex;
    // scrollToLast makes the page callback start at the page's last item, so stepping back lands
    // on the previous sentence.
    openPageInternal(newPageIndex, 0, 0, scrollToLast);

  }
  /**
   * Clears state only when both a book and a page are loaded; of the audio state, only lastSeconds
   * is reset.
   */
  public void close() {
    if (bookFile != null && pages != null) {
      highlights = null;
      bookmarks = null;

      pageIndex = 0;
      bookFile = null;
      pages = null;
      AudioManager.getInstance().resetPosition();
    }

  }
  /**
   * Stores the page index, the current item index and a formatted timestamp in the user's Book
   * row.
   */
  public void saveProgress() {
    if (bookFile != null && pages != null) {
      Date now = new Date();
      String nowString = java.text.SimpleDateFormat.getInstance().format(now);
      String bookId = bookFile.bookId;
      int lastReadPage = pageIndex;
      int lastReadSentence = pages.getCurrentIndex();
      BookDao bookDao = new BookDao();
      Book book = bookDao.getBook(bookId, EmailPrefs.getEmail());
      int oldLastReadPage = book.lastReadPage;
      int oldLastReadSentence = book.lastReadSentence;
      String oldLastReadDate = book.lastReadDate;
      book.lastReadPage = lastReadPage;
      book.lastReadSentence = lastReadSentence;
      book.lastReadDate = nowString;
      int numUpdated = bookDao.updateBook(book);
      Log.e("Borzujs", "book update status: " + numUpdated);
      // When no row was updated, the in-memory Book gets its old values back.
      if (numUpdated <= 0) {
        book.lastReadPage = oldLastReadPage;
        book.lastReadSentence = oldLastReadSentence;
        book.lastReadDate = oldLastReadDate;
      }
    }
  }
  /**
   * Copies only the offsets of type-0 annotations on the current page; returns an empty list when
   * no page or no annotations are loaded.
   */
  public List getNotes() {
    List<TextSpan> spans = new ArrayList<TextSpan>();
    if (this.pages != null && this.highlights != null) {
      Iterator localIterator = this.highlights.iterator();
      while (localIterator.hasNext()) {
        Annotation vis = (Annotation) (localIterator.next());
        if (vis.page == pageIndex && vis.type == 0) {
          TextSpan span = new TextSpan();
          span.startOffset = vis.annotStart;
          span.endOffset = vis.annotEnd;
          spans.add(span);
        }
      }
      return spans;
    } else {
      return spans;
    }
  }
  /**
   * Same as getNotes, for type-1 annotations.
   */
  public List getHighlights() {
    List<TextSpan> spans = new ArrayList<TextSpan>();
    if (this.pages != null && this.highlights != null) {
      Iterator localIterator = this.highlights.iterator();
      while (localIterator.hasNext()) {
        Annotation vis = (Annotation) (localIterator.next());
        if (vis.page == pageIndex && vis.type == 1) {
          TextSpan span = new TextSpan();
          span.startOffset = vis.annotStart;
          span.endOffset = vis.annotEnd;
          spans.add(span);
        }
      }
      return spans;
    } else {
      return spans;
    }
  }

  /**
   * With no bookmark on the page, creates one with action 0 and the first item's text; with action
   * 0, deletes it; with any other action, resets it to 0. Returns whether the page ends up
   * bookmarked.
   */
  public boolean toggleBookmark() {
    BookmarkDao bookmarkDao = new BookmarkDao();
    Bookmark existing = this.findBookmark();
    if (existing == null) {
      existing = new Bookmark();
      existing.bookAbn = bookFile.bookId;
      existing.userEmail = EmailPrefs.getEmail();
      existing.page = pageIndex;
      existing.content = pages.getFirstItem().getShapedText();
      existing.action = 0;
      bookmarkDao.saveBookmark(existing);
    } else if (existing.action == 0) {
      bookmarkDao.deleteBookmark(existing);
      existing = null;
    } else {
      existing.action = 0;
      bookmarkDao.updateBookmark(existing);
    }
    this.loadBookmarks();
    return existing != null;

  }

  /**
   * Only a bookmark whose action is 0 counts.
   */
  public boolean isBookmarked() {
    Bookmark pos = this.findBookmark();
    return pos != null && pos.action == 0;

  }
  /**
   * On the last page this only resets lastSeconds.
   */
  public void nextPage()
  {
    if (hasNextPage()) {
      openPage(pageIndex + 1, 0, 0);
    } else {
      AudioManager.getInstance().resetPosition();
    }
  }

  public void stepBack() {
    if (hasPages()) {
      // A null previous item means the current item is the first on its page, so the previous page
      // opens at its end.
      TextBlock last = pages.findPreviousItem(this.currentItem());
      if (last == null) {
        openPreviousPage(true);
      } else {
        showItem(last, false);
      }
    }
  }

  public void stepForward() {
    if (hasPages()) {
      TextBlock next = pages.findNextItem(this.currentItem());
      if (next == null) {
        nextPage();
      } else {
        showItem(next, false);
      }
    }
  }

  /**
   * Runs on each poll tick. For example, with an item at start 2000 ms and length 1500, a time of
   * 2500 keeps that item and 3600 looks up another.
   */
  public void seekToTime(long millis) {
    if (hasPages()) {
      if (currentItem() != null) {
        long end = currentItem().getStart()+currentItem().getLength();
        long start = currentItem().getStart();
        // The bounds count as outside, so 2000 or 3500 also triggers a lookup.
        if(millis <= start || millis >= end) {
          TextBlock newPage = pages.itemAtTime(millis);
          // When no item covers the time, it moves to the next page only if the current item is
          // the page's last.
          if (newPage == null) {
            if (currentItem().equals(pages.getLastItem())) {
              nextPage();
            }
          } else {
            if( !currentItem().equals(newPage)){
              showItem(newPage,false);
            }
          }
        }
      } else{
        TextBlock newPage = pages.itemAtTime(millis);
        if (newPage != null) {
          showItem(newPage,false);
        }
      }

    } else {
      // With no page loaded, playback is paused.
      AudioManager.getInstance().pause();
    }

  }

  public float getLayoutHeight() {
    return hasPages() ? pages.getLayoutHeight() : 0;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  /**
   * Rewinds the layout, opens an audio stream if none is open, and hands the layout to the view.
   */
  public void startPlayback() {
    if (hasPages()) {
      pages.reset();
      if (!AudioManager.getInstance().isLoaded()) {
        AudioManager.getInstance().loadBook(bookFile);
      }
      view.onPageReady(pages);

    }
  }
  private BookNavigator() { }

  /**
   * Created eagerly; getInstance always returns this object.
   */
  private static BookNavigator instance = new BookNavigator();
}
