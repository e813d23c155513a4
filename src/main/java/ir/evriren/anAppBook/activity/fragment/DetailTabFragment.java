/*
 * Fills the details tab of the book open in LocalBookDetailActivity with its cover, content-type
 * icon, title, text and a block of credits, all built once in onCreateView. The cover, type and
 * authors come from the book record, while the title, text and credits come from the BookFile
 * reader. Both static getters must return non-null objects before this view is made.
 */
package ir.evriren.anAppBook.activity.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.evriren.anAppBook.activity.LocalBookDetailActivity;
import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.bookfile.BookData;
import ir.evriren.bookfile.BookFile;
import ir.evriren.bookfile.ContentType;
import ir.evriren.doayeArafe.R;

public class DetailTabFragment extends Fragment implements View.OnClickListener {

    private ImageView coverImage;
    private TextView titleView;
    private TextView authorView;
    private TextView metaView;
    private TextView authorsView;
    private TextView pathLabelView;
    private TextView likeCountView;
    private ImageView btnLike;
    private ImageView imgType;


    @Override
    public void onClick(View v) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = null;
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.local_book_detail_tab,
                container, false);

        coverImage = (ImageView) rootView.findViewById(R.id.imgBookCover);
        imgType = (ImageView) rootView.findViewById(R.id.imgContentType);
        titleView = (TextView) rootView.findViewById(R.id.tvBookName);
        authorView = (TextView) rootView.findViewById(R.id.tvAuthor);
        metaView = (TextView) rootView.findViewById(R.id.tvMeta);
        authorsView = (TextView) rootView.findViewById(R.id.tvPath);
        pathLabelView = (TextView) rootView.findViewById(R.id.tvPathLabel);
        likeCountView = (TextView) rootView.findViewById(R.id.tvLikeCount);
        btnLike = (ImageView) rootView.findViewById(R.id.btnLikeSign);
        // The title and like count use the bold face, the author line the regular one, and the
        // meta text FontHelper's default.
        FontHelper.applyFont(titleView, "royaBold");
        FontHelper.applyFont(likeCountView, "royaBold");
        FontHelper.applyFont(authorView, "roya");
        FontHelper.applyFont(metaView);
        FontHelper.applyFont(pathLabelView, "irsans");
        btnLike.setOnClickListener(this);

        Bitmap image = LocalBookDetailActivity.getBook().getCover();
        // A book without a cover bitmap falls back to the bundled cover drawable.
        if (image != null) {
            coverImage.setImageBitmap(image);
        } else
            coverImage.setImageResource(R.drawable.cover);

        // This is the same BookFile that the table of contents tab reads its entries from.
        BookFile reader = LocalBookDetailActivity.getReader();
        imgType.setImageResource(ContentType
                .iconForType(LocalBookDetailActivity.getBook().type));

        titleView.setText(reader.getTitle());
        // The author line is filled from the reader's content text, not from an author list.
        authorView.setText(reader.getContent().getText());

        BookData bookData = reader.getContent();
        // Each credit line is a label and " :" followed by the names, joined by a space and then
        // an Arabic comma. Narrators A and B therefore read A, space, Arabic comma, B.
        StringBuilder sb = new StringBuilder();
        if (bookData.narrators.size() > 0) {
            sb.append(PlayerApp.getAppContext().getString(R.string.narrators)+" :");
            sb.append(TextUtils.join(" \u060c", bookData.narrators));
        }
        // Every section after the narrators starts with a newline, so when there are no narrators
        // the block begins with an empty line.
        if (bookData.translators.size() > 0) {
            sb.append("\n");
            sb.append(PlayerApp.getAppContext().getString(R.string.translator)+" :");
            sb.append(TextUtils.join(" \u060c", bookData.translators));
        }

        // The production manager is written only when its text is longer than one character, so an empty or
        // one-character value is left out.
        if (bookData.productionManager.toString().length() > 1) {
            sb.append("\n");
            sb.append(PlayerApp.getAppContext().getString(R.string.production_manager)+" :");
            sb.append(bookData.productionManager.toString());
        }
        if (bookData.studios.size() > 0) {
            sb.append("\n");
            sb.append(PlayerApp.getAppContext().getString(R.string.studios)+" :");
            sb.append(TextUtils.join(" \u060c", bookData.studios));
        }
        if (bookData.authors.size() > 0) {
            sb.append("\n");
            sb.append(PlayerApp.getAppContext().getString(R.string.publisher)+" :");
            sb.append(TextUtils.join(" \u060c", bookData.authors));
        }
        // Empty lists add nothing, so a book with no credits at all shows an empty meta view.
        String meta = sb.toString();
        metaView.setText(meta);

        // The authors come from the book record, not from the file reader.
        authorsView.setText(LocalBookDetailActivity.getBook().authors);
        return rootView;
    }

}
