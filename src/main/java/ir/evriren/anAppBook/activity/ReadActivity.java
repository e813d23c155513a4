/*
 * Shows one page of a book at a time inside a scroll view and drives the shared BookNavigator and
 * AudioManager singletons, which call back through PlaybackView to swap pages, move the seek bar
 * and enable or hide navigator buttons. The static setBook and setStartPosition choose what the
 * next onCreate opens; with no book set, onCreate goes to HomeActivity instead. toggleNavigation
 * shows and hides the action bar, navigator and seek bar panels, sharing the inactiveSeconds
 * countdown with a HideControlsTask thread. In-book search runs through BookSearcher, and its
 * matches are kept in resultList so every new page view gets them. A guide mode walks through
 * HintOverlay hints.
 */
package ir.evriren.anAppBook.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.evriren.player.AudioManager;
import ir.evriren.player.BookNavigator;
import ir.evriren.player.PlaybackView;
import ir.evriren.anAppBook.database.Book;
import ir.evriren.anAppBook.main.AppSettings;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.anAppBook.util.KeyCipher;
import ir.evriren.anAppBook.util.KeyDecoder;
import ir.evriren.anAppBook.util.LoadListener;
import ir.evriren.anAppBook.widget.PageLayout;
import ir.evriren.doayeArafe.R;
import ir.evriren.selection.SelectionView;

import java.util.List;

public class ReadActivity extends AvaaActivity implements PlaybackView, SeekBar.OnSeekBarChangeListener,
                                                          View.OnTouchListener, View.OnLongClickListener
{
    /**
     * Static, so it outlives any one activity instance; onCreate opens it and the info button
     * opens its detail screen.
     */
    private static Book currentBook;

    /**
     * Does nothing unless delay is true or sync mode is on. With animate, the distance from the
     * current scroll position to the page view's offset goes to an AutoScrollTask on a new thread;
     * for example, offset 1200 and scrollY 400 give a distance of 800. Without animate,
     * ScrollToSavedPosition is posted to the scroll view's queue instead of run at once.
     */
    private void scrollToCurrent(boolean delay, boolean animate)
    {
        if (delay || syncMode) {
            if (animate) {
                float offset = pageView.getOffset();
                // Set true before the thread starts; onAutoScrollStart, given this activity, sets
                // it back to false.
                autoScrolling = true;
                int distance = (int)offset - scrollView.getScrollY();
                AutoScrollTask task = new AutoScrollTask(this, distance);
                if (scrollThread != null) {
                    scrollThread = null;
                }
                scrollThread = new Thread(task);
                scrollThread.start();
            } else {
                scrollView.post(new ScrollToSavedPosition(this));
            }
        }
    }

    /**
     * Reads the bookmark state of the current position from the navigator. Bookmarked shows a red
     * background with the light icon, otherwise the normal selector and icon. The action bar is
     * invalidated so the change is redrawn.
     */
    private void updateBookmarkIcon()
    {
        if (BookNavigator.getInstance().isBookmarked()) {
            bookmarkButton.setBackgroundResource(R.color.RedDark);
            bookmarkButton.setImageResource(R.drawable.bookmark_light);
        } else {
            bookmarkButton.setBackgroundResource(R.drawable.selector_read_page_item);
            bookmarkButton.setImageResource(R.drawable.bookmark);
        }
        actionBarLayout.invalidate();
    }

    /**
     * Acts only while searchMode is 0, so it does nothing while a search bar is open. Hiding runs
     * the fade-out on all three panels, marks them GONE and zeroes the countdown. Showing makes
     * them visible, sets the countdown to five and starts a new HideControlsTask thread. Each show
     * starts a fresh thread.
     */
    final void toggleNavigation()
    {
        Animation hideAnimation = AnimationUtils.loadAnimation(this, R.anim.invisible_view);
        Animation showAnimation = AnimationUtils.loadAnimation(this, R.anim.visible_view);
        // The Handler is created here, on the calling thread, so it is bound to that thread's
        // looper and the hide task can post back to it.
        Handler handler = new Handler();
        HideControlsTask hideTask = new HideControlsTask(this, hideAnimation, handler);
        if (searchMode == 0) {
            if (navigatorVisible) {
                actionBarLayout.startAnimation(hideAnimation);
                navigatorPanel.startAnimation(hideAnimation);
                seekBarPanel.startAnimation(hideAnimation);

                actionBarLayout.setVisibility(View.GONE);
                navigatorPanel.setVisibility(View.GONE);
                seekBarPanel.setVisibility(View.GONE);
                navigatorVisible = false;
                inactiveSeconds = 0;
            } else {
                actionBarLayout.startAnimation(showAnimation);
                navigatorPanel.startAnimation(showAnimation);
                seekBarPanel.startAnimation(showAnimation);

                actionBarLayout.setVisibility(View.VISIBLE);
                navigatorPanel.setVisibility(View.VISIBLE);
                seekBarPanel.setVisibility(View.VISIBLE);
                navigatorVisible = true;
                inactiveSeconds = 5;
                new Thread(hideTask).start();
            }
        }
    }

    /**
     * Refills the countdown only while the panels are visible; a touch while they are hidden
     * leaves it at zero. Every control click, scroll-view touch, seek-bar move and guide step
     * calls this.
     */
    final void resetInactivityTimer()
    {
        if (navigatorVisible) inactiveSeconds = 5;
        Log.e("ReadDebug", "inActiveSecond " + inactiveSeconds);
    }

    /**
     * toggleNavigation must run before searchMode becomes 1, because it does nothing once
     * searchMode is nonzero and the panels would stay on screen under the search bar.
     */
    private void showSearchBar()
    {
        toggleNavigation();
        searchMode = 1;
        View lytSearch = findViewById(R.id.lytSearchBar);
        lytSearch.setVisibility(View.VISIBLE);
        searchEditText.requestFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the soft keyboard without forcing it. The request is made after
        // requestFocus so the keyboard is tied to the search field.
        manager.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Returns the trimmed query, or an empty string when the layout has no search field. For
     * example, "  ab " becomes "ab", which passes the two-character minimum in onClick.
     */
    private String getSearchQuery()
    {
        if (searchEditText != null)
            return searchEditText.getText().toString().trim();
        else return "";
    }

    /**
     * Forces the three panels visible without setting navigatorVisible. performClick toggles
     * playback through onClick, so a playing book pauses for the guide, and onBackPressed clicks
     * it again to undo this. The overlay opens its info view over the main layout and continues
     * with ShowReadModeHint.
     */
    final void startGuide()
    {
        actionBarLayout.setVisibility(View.VISIBLE);
        navigatorPanel.setVisibility(View.VISIBLE);
        seekBarPanel.setVisibility(View.VISIBLE);
        guideActive = true;
        playPauseButton.performClick();
        hintOverlay.disableHighlight();
        hintOverlay.showInfo(findViewById(R.id.mainLayout), new ShowReadModeHint(this));
    }

    /**
     * Same as startGuide, except the overlay continues with ShowFontHint; onClick picks between
     * the two.
     */
    final void startGuideAlt()
    {
        actionBarLayout.setVisibility(View.VISIBLE);
        navigatorPanel.setVisibility(View.VISIBLE);
        seekBarPanel.setVisibility(View.VISIBLE);
        guideActive = true;
        playPauseButton.performClick();
        hintOverlay.disableHighlight();
        hintOverlay.showInfo(findViewById(R.id.mainLayout), new ShowFontHint(this));
    }



    @Override
    public final void showPlayIcon()
    {
        playPauseButton.setImageResource(R.drawable.navigator_play);
        playPauseButton.invalidate();
    }

    /**
     * The page number is zero-based, so the seek bar runs from 0 to count - 1 and the label is
     * one-based. For example, page 0 of 120 gives max 119 and the label "1 / 120". setProgress can
     * fire onProgressChanged, which calls back here with the same value; that second setProgress
     * leaves the progress unchanged.
     */
    @Override
    public final void updatePageIndicator(int page)
    {
        int totalPages = BookNavigator.getInstance().bookFile.getPageCount();
        pageSeekBar.setMax(totalPages - 1);
        pageSeekBar.setProgress(page);
        String pageStr = String.valueOf(page + 1) + " / " + String.valueOf(totalPages);
        pageIndexText.setText(pageStr);
    }

    /**
     * Replaces the page view with a new one for the loaded page. The old view is cleared first,
     * and the current search matches are applied again so they survive page turns.
     */
    @Override
    public final void onPageReady(PageLayout page)
    {
        scrollView.removeAllViews();
        // pageView is null before the first page arrives.
        if (pageView != null) pageView.clear();
        pageView = new SelectionView(this, page);
        pageView.setSearchMatches(resultList);
        scrollView.addView(pageView);
        // Both listeners are this activity: a long click starts a text selection, and a click
        // toggles the panels and forwards the tap.
        pageView.setOnLongClickListener(this);
        pageView.setOnClickListener(this);
        scrollView.invalidate();
        // The new page may differ in bookmark state from the old one.
        updateBookmarkIcon();
    }

    @Override
    public final void onSearchResults(List matches)
    {
        // Kept so that onPageReady applies the same matches to later pages, as well as to the page
        // shown now.
        resultList = matches;
        pageView.setSearchMatches(matches);
    }

    @Override
    public final void onPageTurned(boolean fromStart)
    {
        // A page shown from its start (fromStart) jumps to the saved
        // position; a step to another sentence scrolls smoothly, and only in sync mode.
        scrollToCurrent(fromStart, !fromStart);
        pageView.invalidate();
    }

    @Override
    public final void showPauseIcon()
    {
        playPauseButton.setImageResource(R.drawable.navigator_pause);
        playPauseButton.invalidate();
    }

    @Override
    public final LoadListener createLoadListener()
    {
        return new LoadingListener(this);
    }

    @Override
    public final void showPlayButton()
    {
        playPauseButton.setVisibility(View.VISIBLE);
        playPauseButton.setImageResource(R.drawable.navigator_play);
        playPauseButton.setClickable(true);
    }

    @Override
    public final void hidePlayButton()
    {
        playPauseButton.setVisibility(View.GONE);
    }

    /**
     * Each enable/disable pair swaps between the normal and the "_light" drawable, so a disabled
     * button also looks dimmed.
     */
    @Override
    public final void enablePrevPage()
    {
        prevPageButton.setImageResource(R.drawable.navigator_prev_page);
        prevPageButton.setEnabled(true);
    }

    @Override
    public final void disablePrevPage()
    {
        prevPageButton.setImageResource(R.drawable.navigator_prev_page_light);
        prevPageButton.setEnabled(false);
    }

    @Override
    public final void enableNextPage()
    {
        nextPageButton.setImageResource(R.drawable.navigator_next_page);
        nextPageButton.setEnabled(true);
    }

    @Override
    public final void disableNextPage()
    {
        nextPageButton.setImageResource(R.drawable.navigator_next_page_light);
        nextPageButton.setEnabled(false);
    }

    /**
     * Only the show methods set VISIBLE; the disable methods leave visibility alone, so a hidden
     * button stays hidden when it is disabled.
     */
    @Override
    public final void showPrevSentence()
    {
        prevSentenceButton.setImageResource(R.drawable.navigator_prev_sentence);
        prevSentenceButton.setEnabled(true);
        prevSentenceButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void disablePrevSentence()
    {
        prevSentenceButton.setImageResource(R.drawable.navigator_prev_sentence_light);
        prevSentenceButton.setEnabled(false);
    }

    @Override
    public final void hidePrevSentence()
    {
        prevSentenceButton.setVisibility(View.GONE);
    }

    @Override
    public final void showNextSentence()
    {
        nextSentenceButton.setImageResource(R.drawable.navigator_next_sentence);
        nextSentenceButton.setEnabled(true);
        nextSentenceButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void disableNextSentence()
    {
        nextSentenceButton.setImageResource(R.drawable.navigator_next_sentence_light);
        nextSentenceButton.setEnabled(false);
    }

    @Override
    public final void hideNextSentence()
    {
        nextSentenceButton.setVisibility(View.GONE);
    }

    /**
     * Closes one layer at a time. The result bar goes back to the search entry bar and cancels the
     * running search. The entry bar closes and brings the panels back, with searchMode reset first
     * so toggleNavigation acts. An open guide resumes playback and closes the overlay. Otherwise
     * reading progress is saved and the activity ends.
     */
    @Override
    public void onBackPressed()
    {
        if (findViewById(R.id.lytNavigationSearchBar).getVisibility() == View.VISIBLE) {
            findViewById(R.id.lytNavigationSearchBar).setVisibility(View.GONE);
            // When searchMode is still 1, the toggleNavigation call inside showSearchBar does
            // nothing, so only the bar, focus and keyboard change.
            showSearchBar();
            searchController.cancel();
        } else if (findViewById(R.id.lytSearchBar).getVisibility() == View.VISIBLE) {
            findViewById(R.id.lytSearchBar).setVisibility(View.GONE);
            searchMode = 0;
            toggleNavigation();
        } else if (hintOverlay.isShowing()) {
            guideActive = false;
            playPauseButton.performClick();
            hintOverlay.dismiss();
        } else {
            BookNavigator.getInstance().saveProgress();
            finish();
        }
    }

    /**
     * Dispatches by comparing the clicked view with each stored view. Navigator actions reset the
     * inactivity timer first, so the panels stay up while they are in use.
     */
    @Override
    public void onClick(View view)
    {
        super.onClick(view);

        if (view == pageView) {
            toggleNavigation();
            pageView.handleTap();
        } else if (view == audioButton) {
            resetInactivityTimer();
            // Mute is toggled from the audio manager's current volume state, not from a local
            // flag, so the icon follows the player.
            if (AudioManager.getInstance().isVolumeOn()) {
                audioButton.setImageResource(R.drawable.navigator_audio_off);
                audioButton.setClickable(true);
                audioButton.invalidate();
                AudioManager.getInstance().mute();
            } else {
                audioButton.setVisibility(View.VISIBLE);
                audioButton.setImageResource(R.drawable.navigator_audio_on);
                audioButton.setClickable(true);
                audioButton.invalidate();
                AudioManager.getInstance().unmute();
            }
        } else if (view == nextPageButton) {
            resetInactivityTimer();
            BookNavigator.getInstance().nextPage();
        } else if (view == nextSentenceButton) {
            resetInactivityTimer();
            BookNavigator.getInstance().stepForward();
        } else if (view == prevSentenceButton) {
            resetInactivityTimer();
            BookNavigator.getInstance().stepBack();
        } else if (view == playPauseButton) {
            resetInactivityTimer();
            if (AudioManager.getInstance().isPlaying())
                AudioManager.getInstance().pause();
            else
                AudioManager.getInstance().resume();
        } else if (view == prevPageButton) {
            resetInactivityTimer();
            BookNavigator.getInstance().openPreviousPage(false);
        } else if (view == syncButton) {
            resetInactivityTimer();
            if (syncMode) {
                syncMode = false;
                syncButton.setImageResource(R.drawable.navigator_audio_sync);
                syncButton.setVisibility(View.VISIBLE);
            } else {
                syncMode = true;
                syncButton.setImageResource(R.drawable.navigator_audio_async);
                syncButton.setClickable(true);
            }
            // With sync now on, this posts a jump to the saved position; with sync now off,
            // scrollToCurrent does nothing.
            scrollToCurrent(false, false);
        } else if (view == bookmarkButton) {
            resetInactivityTimer();
            BookNavigator.getInstance().toggleBookmark();
            updateBookmarkIcon();
        } else if (view == guideButton) {
            // The number 30 is compared with the book file's audio length to choose between the two
            // guide entries.
            if (BookNavigator.getInstance().bookFile.getAudioLength() > 30L) {
                startGuide();
            } else {
                startGuideAlt();
            }
        } else if (view == infoButton) {
            currentBook.openDetail(this, 4);
        } else if (view == configButton) {
            Intent preferencesIntent = new Intent(this, PreferencesActivity.class);
            startActivity(preferencesIntent);
        } else if (view == showSearchButton) {
            showSearchBar();
        } else if (view == searchButton) {
            // Needs at least two characters after trimming; "a " trims to "a" and is ignored. A
            // new BookSearcher replaces any earlier one, and onBackPressed cancels it.
            if (getSearchQuery().length() >= 2) {
                findViewById(R.id.lytSearchBar).setVisibility(View.GONE);
                findViewById(R.id.lytNavigationSearchBar).setVisibility(View.VISIBLE);
                searchResultText.setText(getSearchQuery());
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
                searchController = new BookSearcher(this, createLoadListener(), getSearchQuery());
                searchController.start();
            }
        } else if (view == nextResultButton) {
            // searchController exists only after a search has started from the search button.
            searchController.next();
        } else if (view == prevResultButton) {
            searchController.previous();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, the navigator is asked to start playback again.
        BookNavigator.getInstance().startPlayback();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        setContentView(R.layout.read_book);
        // FLAG_KEEP_SCREEN_ON stops the display from sleeping while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        scrollView = (ScrollView) findViewById(R.id.svMain);
        // Every touch on the scroll view goes through onTouch, which feeds the pinch detector and
        // can block hand scrolling.
        scrollView.setOnTouchListener(this);

        scaleDetector = new ScaleGestureDetector(this, new FontScaleListener(this, (byte) 0));

        pageLoadingView = (ImageView)findViewById(R.id.imgPageLoading);

        hintOverlay = new ir.evriren.anAppBook.util.HintOverlay(this);

        actionBarLayout = (RelativeLayout)findViewById(R.id.lytActionBar);
        // All three panels start GONE, matching navigatorVisible's initial false.
        actionBarLayout.setVisibility(View.GONE);

        navigatorPanel = (LinearLayout)findViewById(R.id.lytNavigator);
        navigatorPanel.setVisibility(View.GONE);

        seekBarPanel = (LinearLayout)findViewById(R.id.lytSeekBar);
        seekBarPanel.setVisibility(View.GONE);

        fontResizingPanel = (LinearLayout)findViewById(R.id.lytShowFontResizing);
        fontResizingPanel.setVisibility(View.GONE);

        bookmarkButton = (ImageView) actionBarLayout.findViewById(R.id.btnBookmark);
        showSearchButton = (ImageView) actionBarLayout.findViewById(R.id.btnShowSearch);
        guideButton = (ImageView)actionBarLayout.findViewById(R.id.btnGuide);
        infoButton = (ImageView)actionBarLayout.findViewById(R.id.btnInfo);
        configButton = (ImageView)actionBarLayout.findViewById(R.id.btnConfigRead);

        searchButton = (ImageView) findViewById(R.id.btnSearch);
        searchEditText = (EditText) findViewById(R.id.edtSearch);
        nextResultButton = (ImageView) findViewById(R.id.btnNextResult);
        prevResultButton = (ImageView) findViewById(R.id.btnPrevResult);
        searchResultText = (TextView) findViewById(R.id.tvSearchText);

        nextPageButton = (ImageView)navigatorPanel.findViewById(R.id.imgNextPage);
        prevPageButton = (ImageView)navigatorPanel.findViewById(R.id.imgPrevPage);
        prevSentenceButton = (ImageView)navigatorPanel.findViewById(R.id.imgPrevSentence);
        nextSentenceButton = (ImageView)navigatorPanel.findViewById(R.id.imgNextSentence);
        playPauseButton = (ImageView)navigatorPanel.findViewById(R.id.imgPlayPause);
        audioButton = (ImageView)navigatorPanel.findViewById(R.id.imgAudio);
        syncButton = (ImageView)navigatorPanel.findViewById(R.id.imgSync);
        pageSeekBar = (SeekBar)seekBarPanel.findViewById(R.id.sbPageNavigation);
        pageIndexText = (TextView)seekBarPanel.findViewById(R.id.tvPageIndexer);
        FontHelper.applyFont(pageIndexText, "royaBold");

        bookmarkButton.setOnClickListener(this);
        showSearchButton.setOnClickListener(this);
        // Only the search button and, later, the page view get a long-click listener.
        showSearchButton.setOnLongClickListener(this);
        guideButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        configButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        nextResultButton.setOnClickListener(this);
        prevResultButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);
        prevPageButton.setOnClickListener(this);
        nextSentenceButton.setOnClickListener(this);
        prevSentenceButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        pageSeekBar.setOnSeekBarChangeListener(this);

        if (currentBook != null) {
            // This activity registers as the navigator's view and the audio listener before
            // openBook, so the first page and audio callbacks arrive here.
            BookNavigator.getInstance().setView(this);
            AudioManager.getInstance().setListener(this);
            // The stored key is used only when it has at least 32 characters: it is decoded and
            // unwrapped, otherwise null is passed as the key. The start page, section and offset
            // come from the static fields.
            BookNavigator.getInstance().openBook(currentBook.bookPath, currentBook.title,
                    (currentBook.encryptionKey != null && (currentBook.encryptionKey.length() >= 32)) ? KeyCipher.unwrap(KeyDecoder.decode(currentBook.encryptionKey)) : null,
                    startPage, startSection, startOffset);
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        }

        // Clears any query left in the search field.
        if (searchEditText != null) searchEditText.setText("");
    }

    @Override
    protected void onDestroy()
    {
        // Stops audio and closes the navigator, because the shared singletons outlive this
        // activity. The start page and section go back to zero.
        super.onDestroy();
        startPage = 0;
        startSection = 0;
        AudioManager.getInstance().stop();
        BookNavigator.getInstance().close();
    }

    /**
     * The HOME key is always consumed. Progress is saved and the activity finished only when the
     * continue-reading setting is off; other keys get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean retval;
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                if (!AppSettings.getInstance().isContinueReading()) {
                    BookNavigator.getInstance().saveProgress();
                    finish();
                }
                retval = true;
                break;
            default:
                retval = super.onKeyDown(keyCode, event);
        }

        return retval;
    }

    /**
     * A long press on the search button opens the full-book search screen; any other long-pressed
     * view starts a selection in the page view. Returning true consumes the long press, so no
     * click follows.
     */
    @Override
    public boolean onLongClick(View view)
    {
        if (view == showSearchButton) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        }
        pageView.startSelection();
        return true;
    }

    /**
     * Fires for both drags and programmatic setProgress, and only updates the label; the page
     * opens in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch)
    {
        updatePageIndicator(progress);
        resetInactivityTimer();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        updateBookmarkIcon();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Opens the page the drag ended on, at its first sentence and offset 0.
        BookNavigator.getInstance().openPage(seekBar.getProgress(), 0, 0);
    }

    /**
     * Every event goes to the pinch detector. The result is true only for the scroll view in sync
     * mode, which stops its own scroll handling so the view follows the sentence instead of the
     * finger.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        scaleDetector.onTouchEvent(event);
        resetInactivityTimer();
        return v == scrollView && syncMode;
    }

    /**
     * Static, so it can be set before the activity starts; the next onCreate passes these values
     * to openBook.
     */
    public static void setStartPosition(int page, int section, int offset)
    {
        ReadActivity.startPage = page;
        ReadActivity.startSection = section;
        ReadActivity.startOffset = offset;
    }

    /**
     * Reading resumes at the book's last read page and sentence, from the top of that sentence.
     */
    public static void setBook(Book book)
    {
        ReadActivity.currentBook = book;
        setStartPosition(book.lastReadPage, book.lastReadSentence, 0);
    }

    private static int startPage = 0;
    private static int startSection = 0;
    private static int startOffset = 0;

    /**
     * Called by a scroll task as it starts; a later scrollToCurrent sets the flag true again to
     * stop this task.
     */
    static void onAutoScrollStart(ReadActivity activity)
    {
        activity.autoScrolling = false;
    }

    /**
     * Drops the reference to the finished scroll thread.
     */
    static void onAutoScrollEnd(ReadActivity activity)
    {
        activity.scrollThread = null;
    }

    /**
     * The state half of toggleNavigation's hide branch, for a hide made by HideControlsStep.
     */
    static void onControlsHidden(ReadActivity activity)
    {
        activity.navigatorVisible = false;
    }

    /**
     * Zeroes the countdown, as toggleNavigation's hide branch does.
     */
    static void resetControls(ReadActivity activity)
    {
        activity.inactiveSeconds = 0;
    }

    /**
     * Ends the guide: the hide task may hide the panels again.
     */
    static void dismissHints(ReadActivity activity)
    {
        activity.guideActive = false;
        activity.hintOverlay.dismiss();
    }

    private ImageView prevResultButton;
    private TextView searchResultText;
    LinearLayout seekBarPanel;
    private SeekBar pageSeekBar;
    private TextView pageIndexText;

    ScrollView scrollView;
    LinearLayout navigatorPanel;
    ImageView nextPageButton;
    ImageView prevPageButton;
    ImageView prevSentenceButton;
    ImageView nextSentenceButton;
    ImageView playPauseButton;
    ImageView audioButton;
    ImageView syncButton;
    LinearLayout fontResizingPanel;

    private BookSearcher searchController;
    /**
     * Matches from the last BookSearcher callback, reapplied to each new page view.
     */
    private List resultList;
    ir.evriren.anAppBook.util.HintOverlay hintOverlay;

    public ImageView pageLoadingView;

    SelectionView pageView;
    private ScaleGestureDetector scaleDetector;
    boolean autoScrolling;
    Thread scrollThread;
    RelativeLayout actionBarLayout;
    ImageView bookmarkButton;
    ImageView showSearchButton;
    ImageView guideButton;
    ImageView infoButton;
    ImageView configButton;
    private ImageView searchButton;
    private EditText searchEditText;
    private ImageView nextResultButton;
    /**
     * Starts at the saved font size, read from AppSettings when the activity object is
     * constructed.
     */
    float zoomScale = AppSettings.getInstance().getFontSize();

    private int searchMode = 0;
    // 0 nothing
    // 1 searching
    private boolean syncMode = false;
    boolean navigatorVisible = false;
    /**
     * volatile because toggleNavigation hands this activity to a HideControlsTask running on its
     * own thread, while the UI thread keeps writing the countdown.
     */
    volatile int inactiveSeconds = 5;
    /**
     * Set while the guide runs; onBackPressed and dismissHints clear it.
     */
    boolean guideActive = false;

    /**
     * The navigator calls these through PlaybackView to show or hide the sync and audio buttons.
     */
    @Override
    public final void hideSyncButton()
    {
        syncButton.setVisibility(View.GONE);
    }

    @Override
    public final void showSyncButton()
    {
        syncButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideAudioButton()
    {
        audioButton.setVisibility(View.GONE);
    }

    @Override
    public final void showAudioButton()
    {
        audioButton.setVisibility(View.VISIBLE);
    }



}
