// Stand-in for the FFmpeg wrapper's "command refused" exception (the wrapper's Android binaries
// cannot run here). Thrown when a run is already going on or ffmpeg cannot be started.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

  public FFmpegCommandAlreadyRunningException(String message) {
    super(message);
  }

  public FFmpegCommandAlreadyRunningException(String message, Throwable cause) {
    super(message, cause);
  }
}
