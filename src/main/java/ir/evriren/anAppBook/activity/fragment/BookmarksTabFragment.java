/*
 * Lists the stored bookmarks of the book open in LocalBookDetailActivity and lets the user open or
 * delete one. The list and its adapter are rebuilt from BookmarkDao on every onResume, after
 * onCreateView has set up the ListView. A tap opens a bookmark at once. A long press saves the row
 * in selectedPosition and shows a popup; its delete and view buttons call back into onClick, which
 * acts on that saved row.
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
import ir.evriren.anAppBook.adapter.BookmarkAdapter;
import ir.evriren.anAppBook.database.Bookmark;
import ir.evriren.anAppBook.database.BookmarkDao;
import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.anAppBook.widget.AnnotationPopup;
import ir.evriren.doayeArafe.R;

import java.util.List;

public class BookmarksTabFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private ListView listView;
    /**
     * Bookmark rows loaded in onResume; null until then, and changed in place when a bookmark is
     * deleted.
     */
    private List items;
    private BookmarkAdapter adapter;
    /**
     * Row of the last long press; onClick relies on it because the popup's click carries no list
     * position.
     */
    private int selectedPosition;

    /**
     * Reading is allowed only when the book has an encryption key; otherwise a not-activated toast
     * is shown and nothing opens.
     */
    private void openItem(int pos) {
        if (LocalBookDetailActivity.getBook().encryptionKey != null) {
            Bookmark bookmark = (Bookmark) items.get(pos);
            ReadActivity.setBook(LocalBookDetailActivity.getBook());
            // A bookmark holds only a page, so reading starts at that page with sentence and
            // length both 0.
            ReadActivity.setStartPosition(bookmark.page, 0, 0);
            Intent in = new Intent(getActivity(), ReadActivity.class);
            startActivity(in);
        } else
            PlayerApp.showToast(getString(R.string.msg_not_activated));
    }

    @Override
    public void onClick(View view) {
        // Delete drops the row from the shown list, deletes the stored bookmark, then asks the
        // adapter to redraw.
        if (view.getId() == R.id.btnDelete || view.getId() == R.id.tvDelete) {
            Bookmark bookmark = (Bookmark) items.get(selectedPosition);
            items.remove(bookmark);
            BookmarkDao bookmarkData = new BookmarkDao();
            bookmarkData.deleteBookmark(bookmark);
            adapter.notifyDataSetChanged();
        }
        if (view.getId() == R.id.btnView || view.getId() == R.id.tvView) {
            openItem(selectedPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = null;
        // With no parent container there is nothing to attach to, so no view is made.
        if (container == null) {
            return null;
        }

        rootView = inflater.inflate(R.layout.local_book_bookmarks_tab,
                container, false);
        listView = (ListView) rootView.findViewById(R.id.lstBookmarks);
        listView.setCacheColorHint(0x00000000);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        TextView empty = (TextView) rootView.findViewById(R.id.tvEmpty);
        listView.setEmptyView(empty);

        TextView tv = (TextView) rootView.findViewById(R.id.tvEmpty);
        FontHelper.applyFont(tv, "irsans");
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        openItem(position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int pos,
                                   long id) {
        selectedPosition = pos;
        AnnotationPopup popup = new AnnotationPopup(v);

        popup.inflateContent(new int[]{R.id.tvDelete, R.id.tvView});
        popup.setClickListener(this);
        popup.bindClickIds(R.id.btnDelete, R.id.btnView, R.id.tvDelete,
                R.id.tvView);

        popup.show(0, -5);

        // Returning true consumes the long press, so onItemClick does not also open the row.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume makes the tab show the stored bookmarks every time it comes
        // back to the front; a new adapter replaces the old one.
        BookmarkDao bookmarkData = new BookmarkDao();
        items = bookmarkData.getActiveBookmarks(LocalBookDetailActivity
                .getBook().title);
        adapter = new BookmarkAdapter(getActivity(), items);
        listView.setAdapter(adapter);
    }
}
