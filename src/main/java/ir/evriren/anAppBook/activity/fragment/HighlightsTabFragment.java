/*
 * Lists the stored highlights of the book open in LocalBookDetailActivity and opens or deletes
 * them, with the same flow as the bookmarks tab. AnnotationDao reloads the rows by book title on
 * every onResume. A tap opens a highlight. A long press saves the row in selectedPosition and
 * shows a popup whose delete and view buttons are handled by onClick for that row.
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
import ir.evriren.anAppBook.adapter.AnnotateAdapter;
import ir.evriren.anAppBook.database.Annotation;
import ir.evriren.anAppBook.database.AnnotationDao;
import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.anAppBook.widget.AnnotationPopup;
import ir.evriren.doayeArafe.R;

import java.util.List;

public class HighlightsTabFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private ListView listView;
    /**
     * Highlight rows from the last onResume; changed in place on delete.
     */
    private List items;
    private AnnotateAdapter adapter;
    /**
     * Row of the last long press, read by onClick once a popup button is chosen.
     */
    private int selectedPosition;

    private void openItem(int pos) {
        // Without an encryption key the book is not opened and a not-activated toast is shown
        // instead.
        if (LocalBookDetailActivity.getBook().encryptionKey != null) {
            Annotation highlight = (Annotation) items.get(pos);
            ReadActivity.setBook(LocalBookDetailActivity.getBook());
            // A highlight opens at its page and sentence, with a length of 0.
            ReadActivity.setStartPosition(highlight.page, highlight.sentence, 0);
            Intent in = new Intent(getActivity(), ReadActivity.class);
            startActivity(in);
        } else
            PlayerApp.showToast(getString(R.string.msg_not_activated));
    }


    @Override
    public void onClick(View view) {
        // Delete uses List.remove(Object), so the row is dropped by equality rather than by
        // position; the stored annotation is then deleted by its id and the adapter redraws.
        if (view.getId() == R.id.btnDelete || view.getId() == R.id.tvDelete) {
            Annotation annotation = (Annotation) items.get(selectedPosition);
            items.remove(annotation);
            AnnotationDao annotationData = new AnnotationDao();
            annotationData.deleteAnnotation(annotation.id);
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
        if (container == null) {
            // No container means no view to attach, so null is returned.
            return null;
        }
        rootView = inflater.inflate(R.layout.local_book_highlights_tab,
                container, false);
        listView = (ListView) rootView.findViewById(R.id.lstHighlights);
        listView.setCacheColorHint(0x00000000);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        TextView empty = (TextView) rootView.findViewById(R.id.tvEmpty);
        listView.setEmptyView(empty);

        FontHelper.applyFont(empty, "irsans");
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
        this.selectedPosition = pos;
        AnnotationPopup popup = new AnnotationPopup(v);

        popup.inflateContent(new int[]{R.id.tvDelete, R.id.tvView});
        popup.setClickListener(this);
        popup.bindClickIds(R.id.btnDelete, R.id.btnView, R.id.tvDelete,
                R.id.tvView);

        popup.show(0, -5);

        // True marks the long press as handled, so no item click follows it.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnnotationDao annotationData = new AnnotationDao();
        // Highlights are looked up by the book's title.
        items = annotationData.getHighlights(LocalBookDetailActivity.getBook().title);
        // The adapter's third argument is 0 here and 1 in the notes tab, the only difference
        // between how the two tabs build their adapters.
        adapter = new AnnotateAdapter(getActivity(), items, 0);
        listView.setAdapter(adapter);
    }
}
