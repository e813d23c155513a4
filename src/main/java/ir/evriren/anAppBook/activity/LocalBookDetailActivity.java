/*
 * Shows one locally stored book as a five-page pager (notes, highlights, bookmarks, table of
 * contents, details) with a row of tab icons and a read button. The book, the starting tab and the
 * opened BookFile are static, so callers set them through the static setters before the activity
 * starts, and the fragments can read them back through the static getters. onCreate builds the
 * pager and selects the starting tab. onResume reloads the book's record and labels the read
 * button from whether an encryption key is present.
 */
package ir.evriren.anAppBook.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.evriren.anAppBook.activity.fragment.BookmarksTabFragment;
import ir.evriren.anAppBook.activity.fragment.DetailTabFragment;
import ir.evriren.anAppBook.activity.fragment.HighlightsTabFragment;
import ir.evriren.anAppBook.activity.fragment.NotesTabFragment;
import ir.evriren.anAppBook.activity.fragment.TocTabFragment;
import ir.evriren.anAppBook.adapter.FragmentAdapter;
import ir.evriren.anAppBook.database.Book;
import ir.evriren.anAppBook.database.BookDao;
import ir.evriren.anAppBook.util.EmailPrefs;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.bookfile.BookFile;
import ir.evriren.doayeArafe.R;

import java.util.List;
import java.util.Vector;

public class LocalBookDetailActivity extends FragmentActivity implements View.OnClickListener {

  /**
   * Page index to show on creation; 4 is the details page. It is static and nothing here resets
   * it, so a value given to setInitialTab also applies to every later launch until it is set
   * again.
   */
  private static int initialTab = 4; 
  /**
   * Must be set through setBook before onCreate, which reads its title and bookPath without a null
   * check.
   */
  private static Book book;
  private Button readButton;
  private Button syncButton;
  private ImageView commentTab;
  private ImageView noteTab;
  private ImageView highlightTab;
  private ImageView bookmarkTab;
  private ImageView tocTab;
  private ImageView bookInfoTab;
  /**
   * Cached across activity instances; onCreate replaces it only when a different book is shown.
   */
  private static BookFile reader;
  private ViewPager pager;
  private TextView titleView;
  
  public static BookFile getReader() {
    return reader;
  }
  
  public static void setInitialTab(int tab) {
    initialTab = tab;
  }
  
  public static void setBook(Book _book) {
    book =_book;
  }
  
  public static Book getBook() {
    return book;
  }

  /**
   * Moves the pager to the page and marks only the matching icon as selected, keeping the title in
   * step. Any value other than 0 to 3 falls to the details case, so 7 shows details while the
   * pager is asked for page 7. The comment icon has no page and is always cleared.
   */
  final void selectTab(int tab) {
    pager.setCurrentItem(tab, true);
    if (tab == 0) {
      commentTab.setSelected(false);
      noteTab.setSelected(true);
      highlightTab.setSelected(false);
      bookmarkTab.setSelected(false);
      tocTab.setSelected(false);
      bookInfoTab.setSelected(false);
      titleView.setText(getResources().getString(R.string.notes));
    }
    else if (tab == 1) {
      commentTab.setSelected(false);
      noteTab.setSelected(false);
      highlightTab.setSelected(true);
      bookmarkTab.setSelected(false);
      tocTab.setSelected(false);
      bookInfoTab.setSelected(false);
      titleView.setText(getResources().getString(R.string.highlights));
    }
    else if (tab == 2) {
      commentTab.setSelected(false);
      noteTab.setSelected(false);
      highlightTab.setSelected(false);
      bookmarkTab.setSelected(true);
      tocTab.setSelected(false);
      bookInfoTab.setSelected(false);
      titleView.setText(getResources().getString(R.string.bookmark));
    }
    else if (tab == 3) {
      commentTab.setSelected(false);
      noteTab.setSelected(false);
      highlightTab.setSelected(false);
      bookmarkTab.setSelected(false);
      tocTab.setSelected(true);
      bookInfoTab.setSelected(false);
      titleView.setText(getResources().getString(R.string.toc));
    }
    else {
      commentTab.setSelected(false);
      noteTab.setSelected(false);
      highlightTab.setSelected(false);
      bookmarkTab.setSelected(false);
      tocTab.setSelected(false);
      bookInfoTab.setSelected(true);
      titleView.setText(getResources().getString(R.string.details));
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  public void onClick(View v) {
    if (v == noteTab)
      selectTab(0);
    else if (v == highlightTab)
      selectTab(1);
    else if (v == bookmarkTab)
      selectTab(2);
    else if (v == tocTab)
      selectTab(3);
    else if (v == bookInfoTab)
      selectTab(4);
    else if (v == readButton) {
      // Without an encryption key the read button does nothing here; onResume labels it as an
      // activation button in that case.
      if (book.encryptionKey != null)
        book.openReader(this);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.setContentView(R.layout.book_detail_layout);
    // Reuses the cached reader only when its bookId equals this book's title; otherwise a new
    // BookFile is opened from the book's path.
    if (reader == null || !reader.bookId.equals(book.title))
      reader = new BookFile(book.bookPath, null);
    pager = (ViewPager) super.findViewById(R.id.vpShopBookPager);

    titleView = (TextView) findViewById(R.id.tvPageTitle);
    readButton = (Button) findViewById(R.id.btnRead);
    syncButton = (Button) findViewById(R.id.btnSync);
    readButton.setOnClickListener(this);
    syncButton.setOnClickListener(this);

    FontHelper.applyFont(titleView, "royaBold");
    FontHelper.applyFont(readButton, "irsans");
    FontHelper.applyFont(syncButton, "irsans");

    commentTab = (ImageView) findViewById(R.id.btnComment);
    noteTab = (ImageView) findViewById(R.id.btnNote);
    highlightTab = (ImageView) findViewById(R.id.btnHighLight);
    bookmarkTab = (ImageView) findViewById(R.id.btnBookmark);
    tocTab = (ImageView) findViewById(R.id.btnToc);
    bookInfoTab = (ImageView) findViewById(R.id.btnBookInfo);
    // Preselects details to match the default tab; selectTab below sets every icon's state anyway.
    bookInfoTab.setSelected(true);

    commentTab.setOnClickListener(this);
    noteTab.setOnClickListener(this);
    highlightTab.setOnClickListener(this);
    bookmarkTab.setOnClickListener(this);
    tocTab.setOnClickListener(this);
    bookInfoTab.setOnClickListener(this);

    // The order of this list fixes the page indices that selectTab and onClick use: 0 notes, 1
    // highlights, 2 bookmarks, 3 TOC, 4 details.
    List<Fragment> fragments = new Vector<Fragment>();
    fragments.add(Fragment.instantiate(this, NotesTabFragment.class.getName()));
    fragments.add(Fragment.instantiate(this, HighlightsTabFragment.class.getName()));
    fragments.add(Fragment.instantiate(this, BookmarksTabFragment.class.getName()));
    fragments.add(Fragment.instantiate(this, TocTabFragment.class.getName()));
    fragments.add(Fragment.instantiate(this, DetailTabFragment.class.getName()));

    FragmentAdapter adapter = new FragmentAdapter(super.getSupportFragmentManager(), fragments);
    pager.setAdapter(adapter);

    selectTab(initialTab);
    // Attached after the first selectTab, so the page change made during creation is not reported
    // to it.
    pager.setOnPageChangeListener(new PageChangeListener(this));
  }

  @Override
  public void onResume() {
    super.onResume();
    // Updates the shared Book object in place, so any code holding the same reference sees the
    // reloaded title, key and authors.
    Book tmpBook = book;
    new BookDao();
    // Reloads by the current title for the saved email, then copies the fields into the shared
    // object rather than replacing it.
    final Book obj = BookDao.loadBook(tmpBook.title, EmailPrefs.getEmail(), true);
    tmpBook.title = obj.title;
    tmpBook.encryptionKey = obj.encryptionKey;
    tmpBook.authors = obj.authors;

    // Decides the button label from the reloaded key, so a book activated elsewhere shows "read"
    // on returning here.
    if (book.encryptionKey == null)
      readButton.setText(getResources().getString(R.string.activate));
    else
      readButton.setText(getResources().getString(R.string.read_book));
  }
}
