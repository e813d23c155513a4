/*
 * Runs the home dashboard for the app's main book. onCreate binds and styles the views, hooks four
 * dashboard tiles to both click and touch handling, starts the book cache load and may show a
 * first-run hint. onFinish, the LoadListener method, looks up the main book for the saved email,
 * opens or reuses its book file, and fills in title, author, publisher, narrators, sound length
 * and cover. The loaded book and its opened file sit in static fields, so they outlive this screen
 * and are seen by later instances in the process. onTouch turns a release inside a tile into its
 * click and drives the tiles' pressed look.
 */
package ir.evriren.anAppBook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.evriren.anAppBook.database.Book;
import ir.evriren.anAppBook.database.BookDao;
import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.util.BookCache;
import ir.evriren.anAppBook.util.EmailPrefs;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.anAppBook.util.HintOverlay;
import ir.evriren.anAppBook.util.ImageLoadTask;
import ir.evriren.anAppBook.util.LoadListener;
import ir.evriren.bookfile.BookFile;
import ir.evriren.doayeArafe.R;

import java.io.File;
import java.util.ArrayList;

public class HomeActivity extends AvaaActivity implements
		View.OnTouchListener, LoadListener
{
	//region Views

	RelativeLayout readWrapper,
			tocWrapper,
			aboutBookWrapper,
			aboutUsWrapper;

	private ImageView bookImage;
	private TextView headerTitle,
			versionText,
			bookTitle,
			bookAuthor,
			narrators,
			timeText,
			publisher;

	//endregion

	//region Fields

	private static Book currentBook;
	/**
	 * Opened file of the current book, kept across screens; onFinish replaces it only when it is
	 * null or its bookId differs from the loaded book's title.
	 */
	private static BookFile bookCache;
	/**
	 * Created in onCreate; also used on taps to turn the about-book name into an id.
	 */
	BookCache helper;
	/**
	 * First-run hint; while it is showing, back closes it instead of leaving the screen.
	 */
	HintOverlay tutorial;

	//endregion

	@Override
	public final void onStart()
	{
		// Also the activity's own start: the wait dialog is only for the first load, as nothing
		// dismisses it on a later start.
		super.onStart();
		// currentBook is static, so a screen created after the first load finds it already set and
		// shows no wait dialog.
		if (currentBook == null)
		{
			PlayerApp.showWaitDialog(this);
		}
	}

	/**
	 * Fills the screen from the loaded book: the app book name from BookCache becomes an id, and
	 * the book is fetched for the saved email before any view is set.
	 */
	@Override
	public final void onFinish()
	{

		String mainBookName = helper.getBookId(BookCache.getAppBookName());
		Log.e("BookLoader", "abn: "+mainBookName+" email: "+EmailPrefs.getEmail());
		BookDao bookDao = new BookDao();
		currentBook = bookDao.getBook(mainBookName, EmailPrefs.getEmail());

		// reuse the opened book file unless a different book was loaded
		if (bookCache == null || !bookCache.bookId.equals(currentBook.title))
		{
			bookCache = new BookFile(currentBook.bookPath, null);
		}

		headerTitle.setText(currentBook.bookName);
		bookTitle.setText(currentBook.bookName);

		// matches("") is true only for an empty string, so an empty author hides the line instead
		// of showing a bare label; otherwise the text is the author label, ": " and the authors.
		if (!currentBook.authors.matches("")) 
		{
			StringBuilder authorText = new StringBuilder();
			authorText.append(PlayerApp.getAppContext().getString(R.string.author))
					.append(": ")
					.append(currentBook.authors);
			bookAuthor.setText(authorText);
		}
		else 
		{
			bookAuthor.setVisibility(View.GONE);
		}
		
		// publisher is shown under the publisher label.
		if (!currentBook.publisher.matches("")) 
		{
			StringBuilder publisherText = new StringBuilder();
			publisherText.append(PlayerApp.getAppContext().getString(R.string.publisher))
					.append(": ")
					.append(currentBook.publisher);
			publisher.setText(publisherText);
		}
		else 
		{
			publisher.setVisibility(View.GONE);
		}

		// Narrators come from the opened book file, not from the database row, and are joined with
		// a separator string between names.
		if (bookCache.getContent().narrators.size() > 0)
		{
			StringBuilder narratorText = new StringBuilder();
			narratorText.append(PlayerApp.getAppContext().getString(R.string.narrators))
					.append(": ")
					.append(TextUtils.join(" \u060c", bookCache.getContent().narrators));
			narrators.setText(narratorText);
		}
		else {
			narrators.setVisibility(View.GONE);
		}

		// The sound length in minutes is a string resource; an empty value or "0" hides the line,
		// and a value that is not a whole number makes parseInt throw.
		String lengthInMinuteStr = PlayerApp.getAppContext().getString(R.string.book_sound_length_value);
		if (!lengthInMinuteStr.matches("") && !lengthInMinuteStr.matches("0")) 
		{
			StringBuilder timeDes = new StringBuilder();
			timeDes.append(PlayerApp.getAppContext().getString(R.string.book_sound_length))
					.append(": ");
				
			int length = Integer.parseInt(lengthInMinuteStr);
			
			String time = "";
			if (length == 0) 
			{
				time = "0 \u062f\u0642\u06cc\u0642\u0647";
			}
			else
			{
				// Example: 135 minutes gives hour "2" and minute "15", so both parts are written;
				// 45 gives hour "0", which is skipped, leaving only the minute part.
				String hour = String.valueOf(length / 60);
				String min = String.valueOf(length % 60);
				StringBuilder strBld = new StringBuilder();
				if (!hour.matches("0")) 
				{
					strBld.append(hour).append(" \u0633\u0627\u0639\u062a \u0648 ");
				}
				strBld.append(min).append(" \u062f\u0642\u06cc\u0642\u0647");
				time = strBld.toString();
			}
			timeDes.append(time);
			timeText.setText(timeDes);
		}
		else 
		{
			timeText.setVisibility(View.GONE);
		}
		
		// With no stored cover, a placeholder drawable is shown at once and ImageLoadTask is run
		// with the image view and the book.
		Bitmap cover = currentBook.getCover();
		if (cover != null)
		{
			bookImage.setImageBitmap(cover);
		}
		else
		{
			bookImage.setImageResource(R.drawable.cover);
			new ImageLoadTask().execute(bookImage, currentBook);
		}

		// Closes the wait dialog that onStart opened for the first load.
		PlayerApp.dismissWaitDialog();
	}

	@Override
	protected void onDestroy()
	{
		// The wait dialog goes with this screen; a screen made again shows its own on start.
		PlayerApp.dismissWaitDialog();
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		if (tutorial != null && tutorial.isShowing())
		{
			tutorial.dismiss();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view)
	{
		// The base class first checks the view against its shared buttons, then the tiles are
		// checked here.
		super.onClick(view);
		if (view == readWrapper)
		{
			// The read tile uses currentBook, which onFinish sets; a book with a null encryption
			// key does not open, so the tap does nothing.
			if (currentBook.encryptionKey != null)
			{
				currentBook.openReader(this);
			}
		}
		else if (view == tocWrapper)
		{
			currentBook.openDetail(this, 3);
		}
		else if (view == aboutBookWrapper)
		{
			// The about book is not kept in a field; each tap turns its name into an id and
			// fetches it again for the saved email, and it opens only when it has an encryption
			// key.
			String aboutBookName = helper.getBookId(BookCache.getAboutBookName());
			
			Log.e("BookLoader", "abn: "+aboutBookName+" email: "+EmailPrefs.getEmail());
			BookDao bookDao = new BookDao();
			Book aboutBook = bookDao.getBook(aboutBookName, EmailPrefs.getEmail());
            if (aboutBook.encryptionKey != null)
            {
                aboutBook.openReader(HomeActivity.this);
            }
		}
		else if (view == aboutUsWrapper)
		{
			startActivity(new Intent(this, AboutUsActivity.class));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		bookImage = (ImageView) findViewById(R.id.imgBook);
		headerTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		versionText = (TextView) findViewById(R.id.tvVersion);
		bookTitle = (TextView) findViewById(R.id.tvBookTitle);
		bookAuthor = (TextView) findViewById(R.id.tvBookAuthor);
		narrators = (TextView) findViewById(R.id.tvNarrators);
		timeText = (TextView) findViewById(R.id.tvTime);
		publisher = (TextView) findViewById(R.id.tvBookPublisher);

		FontHelper.applyFont(headerTitle,"royaBold");
		FontHelper.applyFont(versionText);
		FontHelper.applyFont(bookTitle);
		FontHelper.applyFont(bookAuthor);
		FontHelper.applyFont(narrators);
		FontHelper.applyFont(timeText);
		FontHelper.applyFont(publisher);

		FontHelper.applyFont(findViewById(R.id.tvDashboardRead),"royaBold");
		FontHelper.applyFont(findViewById(R.id.tvDashboardTOC));
		FontHelper.applyFont(findViewById(R.id.tvDashboardAboutUs));
		FontHelper.applyFont(findViewById(R.id.tvDashboardAboutBook));

		this.readWrapper = (RelativeLayout) findViewById(R.id.lytReadWrapper);
		this.tocWrapper = (RelativeLayout) findViewById(R.id.lytTOCWrapper);
		this.aboutUsWrapper = (RelativeLayout) findViewById(R.id.lytAboutUsWrapper);
		this.aboutBookWrapper = (RelativeLayout) findViewById(R.id.lytAboutBookWrapper);

		readWrapper.setOnClickListener(this);
		aboutUsWrapper.setOnClickListener(this);
		tocWrapper.setOnClickListener(this);
		aboutBookWrapper.setOnClickListener(this);

		// Each tile also has this screen as its touch listener: onTouch sets the pressed look and
		// fires the click itself on release.
		this.readWrapper.setOnTouchListener(this);
		this.aboutUsWrapper.setOnTouchListener(this);
		this.tocWrapper.setOnTouchListener(this);
		this.aboutBookWrapper.setOnTouchListener(this);

		// onFinish reads the text views bound above, so they are bound before load() starts.
		helper = new BookCache(this, this);
		helper.load();

		tutorial = new HintOverlay(this);
		// The hint is keyed by this screen's class name and is shown only while HintOverlay
		// reports that name as not yet shown.
		if (!HintOverlay.hasBeenShown(this.getLocalClassName())) 
		{
			tutorial.setInfoText("\u0628\u0647 \u0631\u0627\u0647\u0646\u0645\u0627\u06cc AppBook \u062e\u0648\u0634 \u0622\u0645\u062f\u06cc\u062f. \u0628\u0631\u0627\u06cc \u0627\u062f\u0627\u0645\u0647 \u0635\u0641\u062d\u0647 \u0631\u0627 \u0644\u0645\u0633 \u06a9\u0646\u06cc\u062f.");
			tutorial.disableHighlight();
			tutorial.showInfo(findViewById(R.id.mainLayout), new HomeBookInfoHint(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.home, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		Intent intent = new Intent();
		switch (item.getItemId())
		{
			case R.id.mnuSendApplication:
			{
				// share the installed APK file
				intent.setAction(Intent.ACTION_SEND_MULTIPLE);
				intent.setType("application/vnd.android.package-archive");
				ArrayList<Uri> uris = new ArrayList<Uri>();
				
				// getPackageCodePath gives the path of this app's installed APK, which is sent as
				// the only file URI in the stream list.
				File apkFile = new File(this.getPackageCodePath());
				uris.add(Uri.fromFile(apkFile));

				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				startActivity(intent);
				break;
			}
		}
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Clears the pressed look on all four tiles each time the screen comes back to the front,
		// whatever state onTouch left them in.
		readWrapper.setSelected(false);
		tocWrapper.setSelected(false);
		aboutBookWrapper.setSelected(false);
		aboutUsWrapper.setSelected(false);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		// Finds the touched tile and its icon; for any other view the icon stays null and the
		// event is left unhandled.
		RelativeLayout mainWrapper = null;
		ImageView icon = null;
		
		if (view == tocWrapper)
		{
			icon = (ImageView) tocWrapper.findViewById(R.id.btnDashboardToc);
			mainWrapper = tocWrapper;
		}
		else if (view == readWrapper)
		{
			icon = (ImageView) readWrapper.findViewById(R.id.btnDashboardRead);
			mainWrapper = readWrapper;
		}
		else if (view == aboutUsWrapper)
		{
			icon = (ImageView) aboutUsWrapper.findViewById(R.id.btnDashboardAboutUs);
			mainWrapper  = aboutUsWrapper;
		}
		else if (view == aboutBookWrapper)
		{
			icon = (ImageView) aboutBookWrapper.findViewById(R.id.btnDashboardAboutBook);
			mainWrapper  = aboutBookWrapper;
		}

		boolean result = false;
		if (icon != null) 
		{
			switch (motionEvent.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					// result stays false, so the view's own touch handling also gets the down
					// event and the rest of the gesture.
					mainWrapper.setSelected(true);
					icon.setSelected(true);
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					mainWrapper.setSelected(false);
					icon.setSelected(false);
	
					// click only if the finger was released inside the wrapper
					Rect rect = new Rect();
					view = mainWrapper;

					int[] location = new int[2];
					// Both sides use screen coordinates: getLocationOnScreen for the tile and
					// getRawX/getRawY for the finger. Example: a tile at (100, 400) that is 300 by
					// 120 gives rect (100, 400, 400, 520); a release at (250, 450) is inside and
					// clicks, and one at (250, 530) is outside and does not.
					view.getLocationOnScreen(location);

					int x = location[0];
					int y = location[1];
					rect.set(x, y, x + view.getWidth(), y + view.getHeight());
					int mx = (int) motionEvent.getRawX(), my = (int) motionEvent.getRawY();
					
					if (rect.contains(mx, my)) 
					{
						// Returning true after this keeps the view's own click handling from
						// receiving the up event, so the click fires only once.
						mainWrapper.performClick();
						result = true;
					}
					break;
				}
			}
		}
		return result;
	}
	
	
}
