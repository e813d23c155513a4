package ir.evriren.selection;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets a viewer app read a page image that SelectionView wrote to the cache folder; the viewer is
 * given read access through the intent that opens it.
 */
public final class ImageProvider extends ContentProvider {

    static final String AUTHORITY = "ir.evriren.doayeArafe.images";

    @Override
    public boolean onCreate() {
        // Nothing to set up; true tells the platform the provider loaded.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the file name is taken from the address, so the file is always in the cache folder.
        File file = new File(getContext().getCacheDir(), new File(uri.getPath()).getName());
        // Opened read-only whatever mode the caller asks for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // The same type for every address; the viewer finds the exact format from the file.
        return "image/*";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Rows are not offered; only openFile serves files.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
