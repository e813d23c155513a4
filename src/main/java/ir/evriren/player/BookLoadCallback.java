package ir.evriren.player;

import ir.evriren.bookfile.BookFile;

final class BookLoadCallback
  implements BookLoadListener
{
  final BookNavigator controller;
  final int pageNumber;
  final int wordIndex;
  final int pharagraphNumber;

  /**
   * The book is stored before loading audio, positions and highlights, since each of them reads
   * controller.bookFile. The audio is always loaded, as a channel still open is another book's.
   */
  @Override
  public void onBookLoaded(BookFile book) {
    controller.bookFile = book;
    AudioManager.getInstance().loadBook(controller.bookFile);
    controller.loadBookmarks();
    controller.loadHighlights();
    controller.openPage(pageNumber,wordIndex,pharagraphNumber);
  }

  BookLoadCallback(BookNavigator controller, int pageNumber,int wordIndex,
                   int pharagraphNumber)
  {
    this.controller = controller;
    this.pageNumber = pageNumber;
    this.wordIndex = wordIndex;
    this.pharagraphNumber = pharagraphNumber;
  }
}
