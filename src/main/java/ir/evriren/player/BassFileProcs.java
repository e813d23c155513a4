package ir.evriren.player;

import android.util.Log;

import com.un4seen.bass.BASS;

import ir.evriren.bookfile.BookFile;

import java.nio.ByteBuffer;

/**
 * Callbacks to let BASS load data from the BookFile.
 */
final class BassFileProcs
  implements BASS.BASS_FILEPROCS
{
   final AudioManager manager;
   private final BookFile book;

  @Override
public void FILECLOSEPROC(Object user) {
    Log.i("bass droid", "close");
  }

  @Override
public long FILELENPROC(Object user) {
    // The stream length reported to BASS is the book's audio length.
    return book.getAudioLength();
  }

  @Override
public int FILEREADPROC(ByteBuffer buffer, int length, Object user) {
    // Reads continue from the manager's shared position and advance it by the bytes actually read.
    int read = book.readDecrypted(buffer, manager.position, length);
    manager.position += read;
    return read;
  }

  @Override
public boolean FILESEEKPROC(long offset, Object user) {
    // Seeking only moves the shared position; it always reports success.
    manager.position = offset;
    return true;
  }

  public BassFileProcs(AudioManager manager, BookFile book)
  {
    this.manager = manager;
    this.book = book;
  }
}
