/*
 * Streams a book's audio through BASS, reading the bytes from the BookFile through a BassFileProcs
 * object that reads from and advances the shared position field. loadBook must run before any
 * other playback call. seekSeconds turns seconds into a byte offset, starts the channel if idle,
 * and on its first call starts a ProgressPoster thread. That thread keeps posting a PositionPoller
 * to the UI Handler, which records lastSeconds and drives BookNavigator.seekToTime.
 */
package ir.evriren.player;

import android.os.Handler;
import android.util.Log;

import com.un4seen.bass.BASS;

import ir.evriren.bookfile.BookFile;
import ir.evriren.bookfile.TextBlock;

/**
 * Singleton to manage BASS audio streaming.
 */
public final class AudioManager
{

  /**
   * Byte offset in the book's audio where the next read starts; each read advances it and each
   * BASS seek replaces it.
   */
  public long position = 0L;

  private Thread thread;
  private static AudioManager instance = new AudioManager();

  /**
   * Zero means no stream is open, which is what isLoaded tests.
   */
  int channelHandle = 0;

  private PlaybackView listener;

  public static AudioManager getInstance() {
    return instance;
  }

  public static boolean isVolumeOn() {
    return BASS.BASS_GetVolume() > 0.0f;
  }

  public static void mute() {
    BASS.BASS_SetVolume(0.0f);
  }

  public static void unmute() {
    BASS.BASS_SetVolume(1.0f);
  }

  public void setListener(PlaybackView listener) {
    this.listener = listener;
  }

  public void loadBook(BookFile bookFile) {
    Log.e("Borzujs","loadBookAudio "+bookFile.getAudioLength());
    try {
      Log.e("Borzujs","current audio position "+position);
      position = 0L;

      // Device -1 is the default output device, at 44100 Hz; this runs again on every load,
      // including after stop has freed BASS.
      BASS.BASS_Init(-1, 44100, 0);
      BASS.BASS_FILEPROCS procs = new BassFileProcs(this, bookFile);
      // Frees the previous book's stream before the new one replaces the handle.
      BASS.BASS_StreamFree(channelHandle);
      channelHandle = BASS.BASS_StreamCreateFileUser(
          BASS.STREAMFILE_NOBUFFER,
          0,
          procs,
          new Object());
      Log.e("Borzujs", "audioHandle: " + channelHandle);
    } catch (Exception e) {
      Log.e("Borzujs","Error in AudioManager.loadBookAudio()" + e.getMessage());
    }
  }

  public void seekToItem(TextBlock textBlock) {
    // Block starts are in milliseconds, so a start of 12500 seeks to 12.5 seconds.
    seekSeconds(textBlock.getStart() / 1000.0);
  }

  public boolean isLoaded() {
    return channelHandle != 0;
  }

  public boolean isPlaying() {
    int active = BASS.BASS_ChannelIsActive(channelHandle);
    // A stalled stream still counts as playing, so seekSeconds does not restart it.
    return active == BASS.BASS_ACTIVE_PLAYING
        || active == BASS.BASS_ACTIVE_STALLED;
  }

  /**
   * Last channel time, in seconds, that the poller saw; resume seeks back to it.
   */
  double lastSeconds = 0;

  public void pause() {
    BASS.BASS_ChannelPause(channelHandle);
    Log.e("Borzujs","paused at : "+ (lastSeconds*1000));
    listener.showPlayIcon();
  }

  public void resetPosition() {
    lastSeconds = 0;
  }

  public void stop() {
    BASS.BASS_Stop();
    BASS.BASS_Free();
    channelHandle = 0;
    lastSeconds = 0;
    Log.e("BorzuJS","Avaa stopped");
  }

  public void resume() {
    Log.e("Borzujs","lastTimePositionSecond: "+lastSeconds);
    // Seeking also restarts playback, because seekSeconds plays an idle channel.
    seekSeconds(lastSeconds);
  }

  private void seekSeconds(double pos) {
    try {
      long seekPos = BASS.BASS_ChannelSeconds2Bytes(channelHandle, pos);
      BASS.BASS_ChannelSetPosition(channelHandle, seekPos, 0);
      if (!isPlaying()) {
        BASS.BASS_ChannelPlay(channelHandle, false);
      }
      // The Handler binds to the calling thread's Looper, so PositionPoller runs on that thread.
      Handler uiHandler = new Handler();
      Runnable update = new PositionPoller(this);
      // Only the first seek starts the poster thread; later seeks reuse it.
      if (thread == null) {
        thread = new Thread(new ProgressPoster(this, uiHandler, update));
        thread.start();
      }
      listener.showPauseIcon();
    } catch (Exception e) {
      Log.e("Borzujs", "E:" + BASS.BASS_ErrorGetCode() + "\n" + e.getMessage());
    }

  }
}
