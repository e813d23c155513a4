/*
 * Shows the table of contents of the book open in LocalBookDetailActivity and starts reading at
 * the page of a tapped entry. Unlike the annotation tabs, this tab reads its rows once in
 * onCreateView from the BookFile reader and does not reload them on resume.
 */
package ir.evriren.anAppBook.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ir.evriren.anAppBook.activity.LocalBookDetailActivity;
import ir.evriren.anAppBook.activity.ReadActivity;
import ir.evriren.anAppBook.adapter.TocAdapter;
import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.bookfile.BookFile;
import ir.evriren.bookfile.WordRecord;
import ir.evriren.doayeArafe.R;

import java.util.List;

public class TocTabFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Toc records from the reader, kept so that onItemClick can map a position back to its record.
     */
    private List tocItems;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = null;
        if (container == null) {
            // Returning null when there is no container leaves the tab without a view.
            return null;
        }
        rootView = inflater.inflate(R.layout.local_book_toc_tab,
                container, false);

        BookFile reader = LocalBookDetailActivity.getReader();
        // The list rows come from the content toc records of the file reader.
        tocItems = reader.getContent().toc;

        TocAdapter adapter = new TocAdapter(getActivity(), tocItems);
        listView = (ListView) rootView.findViewById(R.id.lstToc);
        listView.setCacheColorHint(0x00000000);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        TextView empty = (TextView) rootView.findViewById(R.id.tvEmpty);
        // When the record list is empty, the tvEmpty text is shown in place of the list.
        listView.setEmptyView(empty);

        FontHelper.applyFont(empty, "irsans");
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Reading needs the book's encryption key; without one, only a not-activated toast is
        // shown.
        if (LocalBookDetailActivity.getBook().encryptionKey != null) {
            // The cast assumes every toc entry is a WordRecord.
            WordRecord record = (WordRecord) tocItems.get(position);

            ReadActivity.setBook(LocalBookDetailActivity.getBook());
            // record.pageNumber is one-based and the start page is zero-based, so number 5 opens
            // page 4. The record's length is passed as the third argument.
            ReadActivity.setStartPosition(record.pageNumber - 1, 0,
                    record.length);
            Intent in = new Intent(getActivity(), ReadActivity.class);
            startActivity(in);
        } else
            PlayerApp.showToast(getString(R.string.msg_not_activated));

    }
}
