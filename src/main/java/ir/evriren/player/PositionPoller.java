package ir.evriren.player;

import com.un4seen.bass.BASS;

/**
 * A runnable which checks the current playback position and
 * updates the book in response.
 */
final class PositionPoller
   implements Runnable
{
  final AudioManager manager;

  /**
   * Runs on the UI handler; it only moves the book when the audio time changed since the last
   * poll.
   */
  @Override
  public void run() {
    if (manager.isPlaying()) {
      long pos = BASS.BASS_ChannelGetPosition(manager.channelHandle, 0);
      double currentSeconds = BASS.BASS_ChannelBytes2Seconds(
          manager.channelHandle, pos);
      
      if (currentSeconds != manager.lastSeconds) {
        // BookNavigator works in milliseconds, so 1.25 seconds becomes 1250.
        BookNavigator.getInstance().seekToTime((long)(1000*currentSeconds));
        manager.lastSeconds = currentSeconds;
      }
    }

  }

  PositionPoller(AudioManager manager)
  {
    this.manager = manager;
  }
}
