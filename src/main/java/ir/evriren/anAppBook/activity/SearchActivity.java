/*
 * Searches the whole book on a background SearchTask and collects the matches in a static list, so
 * a reopened screen shows the last results. The task reports each searched page to
 * onSearchProgress, which appends matches and updates the percentage. searchMode switches the
 * search button between start and cancel. Tapping a match sets ReadActivity's start position to
 * that page and layer and opens it.
 */
package ir.evriren.anAppBook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.evriren.player.BookNavigator;
import ir.evriren.anAppBook.adapter.SearchAdapter;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.bookfile.Match;
import ir.evriren.doayeArafe.R;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AvaaActivity implements AdapterView.OnItemClickListener
{

    /**
     * Static, so results survive this activity; getResults creates the list on first use.
     */
    private static List results;

    private static List getResults()
    {
        if (results == null) results = new ArrayList();
        return results;
    }

    private void setSearchMode(int mode)
    {
        searchMode = mode;
        if (searchMode == 0) {
            searchButton.setImageResource(R.drawable.action_bar_search);
            searchButton.invalidate();
        } else {
            searchButton.setImageResource(R.drawable.cancel);
            searchButton.invalidate();
        }
    }

    /**
     * A started task is only flagged as cancelled and the collected matches stay; the list is
     * cleared only when no task exists.
     */
    private void resetSearch()
    {
        if (searchTask != null)
            searchTask.cancelled = true;
        else
            getResults().clear();
        resultListView.setEnabled(true);
        waitPanel.setVisibility(View.GONE);
        setSearchMode(0);
    }

    /**
     * Called once per searched page. The percentage is pages done over the page count times 100;
     * for example, 30 of 120 shows "25 %". It reaches exactly 100 when every page is done, because
     * n / n is exactly 1.0, and the screen then returns to idle.
     */
    final void onSearchProgress(List pageResults)
    {
        loadedCount = loadedCount + 1;
        float perc = (float) loadedCount / BookNavigator.getInstance().bookFile.getPageCount() * 100;
        progressText.setText((int) perc + " %");
        getResults().addAll(pageResults);
        resultAdapter.notifyDataSetChanged();
        if (perc == 100) {
            resultListView.setEnabled(true);
            waitPanel.setVisibility(View.GONE);
            setSearchMode(0);
        }
    }

    @Override
    public void onBackPressed()
    {
        resetSearch();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        // The query needs at least three untrimmed characters. The list, counter and label are
        // reset before the new task starts, and a second press while searching cancels.
        if ((view == searchButton) && (searchMode == 0)) {
            String searchQuery = queryEditText.getText().toString();
            if (searchQuery.length() >= 3) {
                resultListView.setEnabled(false);
                waitPanel.setVisibility(View.VISIBLE);
                getResults().clear();
                resultAdapter.notifyDataSetChanged();
                loadedCount = 0;
                progressText.setText("0 %");
                setSearchMode(1);
                searchTask = new SearchTask(this);
                searchTask.execute(new String[]{ searchQuery });
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), 0);
            }
        } else if ((view == searchButton) && (searchMode == 1)){
            resetSearch();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);


        playerButton = (ImageView)findViewById(R.id.btnLogo);
        searchButton = (ImageView) findViewById(R.id.btnSearch);
        queryEditText = (EditText) findViewById(R.id.edtSearch);
        playerButton.setOnClickListener(this);
        queryEditText.setOnKeyListener(new SearchKeyListener(this));
        resultListView = (ListView) findViewById(R.id.lstResult);

        TextView emptyView = (TextView) findViewById(R.id.tvEmpty);
        progressText = (TextView) findViewById(R.id.tvProgress);
        waitPanel = (RelativeLayout) findViewById(R.id.panelWait);

        searchButton.setOnClickListener(this);
        resultListView.setCacheColorHint(0);

        resultAdapter = new SearchAdapter(this, getResults());
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(this);
        resultListView.setEmptyView(emptyView);

        FontHelper.applyFont(emptyView, "irsans");
        FontHelper.applyFont(queryEditText);
        FontHelper.applyFont(progressText, "yekan");

        // Results left from an earlier search put the button in cancel mode.
        if (getResults().size() > 0) setSearchMode(1);
    }

    @Override
    public void onItemClick(AdapterView listview, View tappedView, int itemPosition, long itemId)
    {
        // The match's page and layer ordinal become the reader's start page and section at offset
        // 0. ReadActivity's static book is not changed.
        Match match = (Match)getResults().get(itemPosition);
        ReadActivity.setStartPosition(match.pageIndex, match.layerOrdinal, 0);
        Intent readIntent = new Intent(this, ReadActivity.class);
        startActivity(readIntent);
    }

    private RelativeLayout waitPanel;
    private SearchAdapter resultAdapter;
    private TextView progressText;
    private ListView resultListView;
    private EditText queryEditText;

    private int loadedCount;
    private SearchTask searchTask;
    private int searchMode = 0;


    ImageView searchButton;
}
