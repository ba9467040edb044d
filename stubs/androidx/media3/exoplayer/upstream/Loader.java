// Stand-in for androidx.media3.exoplayer.upstream.Loader (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.upstream;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs one Loadable at a time on its own thread and reports back on the caller's looper. */
public final class Loader {

  public interface Loadable {
    void cancelLoad();

    void load() throws IOException;
  }

  public interface Callback<T extends Loadable> {
    default void onLoadStarted(T loadable, long elapsedRealtimeMs, long loadDurationMs,
        int retryCount) {}

    void onLoadCompleted(T loadable, long elapsedRealtimeMs, long loadDurationMs);

    void onLoadCanceled(T loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released);

    LoadErrorAction onLoadError(T loadable, long elapsedRealtimeMs, long loadDurationMs,
        IOException error, int errorCount);
  }

  public static final class UnexpectedLoaderException extends IOException {
    public UnexpectedLoaderException(Throwable cause) {
      super("Unexpected " + cause.getClass().getSimpleName() + ": " + cause.getMessage(), cause);
    }
  }

  private static final int ACTION_TYPE_RETRY = 0;
  private static final int ACTION_TYPE_RETRY_AND_RESET_ERROR_COUNT = 1;
  private static final int ACTION_TYPE_DONT_RETRY = 2;
  private static final int ACTION_TYPE_DONT_RETRY_FATAL = 3;

  public static final LoadErrorAction DONT_RETRY =
      new LoadErrorAction(ACTION_TYPE_DONT_RETRY, -9223372036854775807L, false);
  public static final LoadErrorAction DONT_RETRY_FATAL =
      new LoadErrorAction(ACTION_TYPE_DONT_RETRY_FATAL, -9223372036854775807L, false);

  public static final class LoadErrorAction {
    private final int type;
    private final long retryDelayMs;

    public LoadErrorAction(int type, long retryDelayMs, boolean resetErrorCount) {
      this.type = type == ACTION_TYPE_RETRY && resetErrorCount ? ACTION_TYPE_RETRY_AND_RESET_ERROR_COUNT : type;
      this.retryDelayMs = retryDelayMs;
    }

    public boolean isRetry() {
      return type == ACTION_TYPE_RETRY || type == ACTION_TYPE_RETRY_AND_RESET_ERROR_COUNT;
    }
  }

  private final ExecutorService executor;
  private LoadTask<? extends Loadable> currentTask;
  private IOException fatalError;

  public Loader(String threadNameSuffix) {
    executor = Executors.newSingleThreadExecutor(r -> {
      Thread thread = new Thread(r, "ExoPlayer:Loader:" + threadNameSuffix);
      thread.setDaemon(true);
      return thread;
    });
  }

  public boolean isLoading() {
    return currentTask != null;
  }

  public <T extends Loadable> long startLoading(T loadable, Callback<T> callback,
      int defaultMinRetryCount) {
    Looper looper = Looper.myLooper();
    if (looper == null) {
      throw new IllegalStateException("Loader needs a Looper on the calling thread");
    }
    fatalError = null;
    long startTimeMs = SystemClock.elapsedRealtime();
    LoadTask<T> task = new LoadTask<>(new Handler(looper), loadable, callback, defaultMinRetryCount, startTimeMs);
    task.start(0);
    return startTimeMs;
  }

  public void maybeThrowError() throws IOException {
    if (fatalError != null) {
      throw fatalError;
    }
    LoadTask<? extends Loadable> task = currentTask;
    if (task != null && task.currentError != null && task.errorCount > task.defaultMinRetryCount) {
      throw task.currentError;
    }
  }

  public void release() {
    if (currentTask != null) {
      currentTask.cancel(true);
    }
    executor.shutdown();
  }

  private final class LoadTask<T extends Loadable> implements Runnable {
    private final Handler handler;
    private final T loadable;
    private final Callback<T> callback;
    final int defaultMinRetryCount;
    private final long startTimeMs;
    IOException currentError;
    int errorCount;
    private volatile boolean canceled;
    private volatile boolean released;

    LoadTask(Handler handler, T loadable, Callback<T> callback, int defaultMinRetryCount, long startTimeMs) {
      this.handler = handler;
      this.loadable = loadable;
      this.callback = callback;
      this.defaultMinRetryCount = defaultMinRetryCount;
      this.startTimeMs = startTimeMs;
    }

    void start(long delayMs) {
      // Media3 checks here that no other load is running; this stub just replaces currentTask.
      currentTask = this;
      long nowMs = SystemClock.elapsedRealtime();
      callback.onLoadStarted(loadable, nowMs, nowMs - startTimeMs, errorCount);
      if (delayMs > 0) {
        handler.postDelayed(() -> executor.execute(this), delayMs);
      } else {
        executor.execute(this);
      }
    }

    void cancel(boolean released) {
      this.released = released;
      canceled = true;
      loadable.cancelLoad();
      handler.removeCallbacksAndMessages(null);
      currentTask = null;
      long nowMs = SystemClock.elapsedRealtime();
      callback.onLoadCanceled(loadable, nowMs, nowMs - startTimeMs, true);
    }

    @Override
    public void run() {
      IOException error = null;
      try {
        if (!canceled) {
          loadable.load();
        }
      } catch (IOException e) {
        error = e;
      } catch (RuntimeException | OutOfMemoryError e) {
        error = new UnexpectedLoaderException(e);
      }
      IOException loadError = error;
      handler.post(() -> finish(loadError));
    }

    private void finish(IOException error) {
      if (released || canceled) {
        return;
      }
      long nowMs = SystemClock.elapsedRealtime();
      long durationMs = nowMs - startTimeMs;
      if (error == null) {
        currentTask = null;
        callback.onLoadCompleted(loadable, nowMs, durationMs);
        return;
      }
      currentError = error;
      errorCount++;
      LoadErrorAction action = callback.onLoadError(loadable, nowMs, durationMs, error, errorCount);
      if (action.type == ACTION_TYPE_DONT_RETRY_FATAL) {
        fatalError = error;
      } else if (action.isRetry()) {
        if (action.type == ACTION_TYPE_RETRY_AND_RESET_ERROR_COUNT) {
          errorCount = 1;
        }
        start(action.retryDelayMs == -9223372036854775807L
            ? Math.min((errorCount - 1) * 1000L, 5000L) : action.retryDelayMs);
      } else {
        currentTask = null;
      }
    }
  }
}
