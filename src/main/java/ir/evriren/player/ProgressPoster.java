/*
 * On its own thread, posts the task to the handler every 50 ms, about 20 times a second, until
 * interrupted. The task then runs on the handler's thread, not this one.
 */
package ir.evriren.player;

import android.os.Handler;
import android.util.Log;

/**
 * A runnable which posts a task to a handler every 50 milliseconds.
 */
final class ProgressPoster
    implements Runnable
{

  final AudioManager manager;
  final Handler handler;
  final Runnable task;

 public void run() {
    try {
      while (true) {
        handler.post(task);
        Thread.sleep(50);
      }
    } catch (InterruptedException e) {
      Log.e("Borzujs","error in ");
    }

  }

  ProgressPoster(AudioManager manager, Handler handler, Runnable task)
  {
    this.manager = manager;
    this.handler = handler;
    this.task = task;
  }
}
