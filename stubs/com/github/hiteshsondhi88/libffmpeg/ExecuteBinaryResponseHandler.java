// Stand-in for the FFmpeg wrapper's run handler (the wrapper's Android binaries cannot run here).
// FFmpeg calls these on the main looper, in order: onStart(), onProgress(line)..., then
// onSuccess(output) or onFailure(output), then onFinish().
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Abstract here, so all five must be overridden; the library's class has empty bodies.
 */
public abstract class ExecuteBinaryResponseHandler {

  /** Finished (after success or failure). */
  public abstract void onFinish();

  /** Failed: ffmpeg exited with a non-zero code; all its output. */
  public abstract void onFailure(String output);

  /** One output line. */
  public abstract void onProgress(String line);

  /** Succeeded: ffmpeg exited with 0; all its output. */
  public abstract void onSuccess(String output);

  /** Started. */
  public abstract void onStart();
}
