// Stand-in for the FFmpeg wrapper's runner (its Android binaries cannot run here). It runs the
// machine's ffmpeg (/usr/bin/ffmpeg; the "ffmpeg.path" system property or the FFMPEG_PATH
// environment variable overrides it) with the given arguments, stdin from /dev/null and stderr
// merged into stdout, one run at a time, on a background thread, and reports to the handler on
// the main looper: onStart(), onProgress(line) for each line (split on \r and \n), onSuccess(output)
// on exit code 0 or onFailure(output) otherwise, then onFinish().
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
  private static FFmpeg instance;

  private Process process;

  private FFmpeg() {
  }

  /** The shared instance. */
  public static synchronized FFmpeg getInstance(Context context) {
    if (instance == null) {
      instance = new FFmpeg();
    }
    return instance;
  }

  /** Whether a run is going on. */
  public synchronized boolean isFFmpegCommandRunning() {
    return process != null;
  }

  /** Ends the running command, if any. */
  public synchronized void killRunningProcesses() {
    if (process != null) {
      process.destroy();
    }
  }

  /** Starts ffmpeg with the given arguments; refused while another run is going on. */
  public synchronized void execute(String[] command, ExecuteBinaryResponseHandler handler)
      throws FFmpegCommandAlreadyRunningException {
    if (process != null) {
      throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
    }
    List<String> args = new ArrayList<>();
    args.add(ffmpegPath());
    args.addAll(Arrays.asList(command));
    ProcessBuilder builder = new ProcessBuilder(args)
        .redirectErrorStream(true)
        .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
    final Process started;
    try {
      started = builder.start();
    } catch (IOException e) {
      throw new FFmpegCommandAlreadyRunningException("Cannot start " + args.get(0) + ": " + e.getMessage(), e);
    }
    process = started;
    final Handler main = new Handler(Looper.getMainLooper());
    main.post(handler::onStart);
    Thread reader = new Thread(() -> run(started, handler, main), "ffmpeg");
    reader.setDaemon(true);
    reader.start();
  }

  private void run(Process started, ExecuteBinaryResponseHandler handler, Handler main) {
    StringBuilder output = new StringBuilder();
    StringBuilder line = new StringBuilder();
    try (Reader in = new InputStreamReader(started.getInputStream(), StandardCharsets.UTF_8)) {
      int ch;
      while ((ch = in.read()) != -1) {
        if (ch == '\r' || ch == '\n') {
          emit(line, output, handler, main);
        } else {
          line.append((char) ch);
        }
      }
    } catch (IOException ignored) {
      // The stream closes when the process is destroyed; the exit code tells the rest.
    }
    emit(line, output, handler, main);
    int exitCode;
    try {
      exitCode = started.waitFor();
    } catch (InterruptedException e) {
      started.destroy();
      exitCode = -1;
      Thread.currentThread().interrupt();
    }
    synchronized (this) {
      if (process == started) {
        process = null;
      }
    }
    final String all = output.toString();
    if (exitCode == 0) {
      main.post(() -> handler.onSuccess(all));
    } else {
      main.post(() -> handler.onFailure(all));
    }
    main.post(handler::onFinish);
  }

  private static void emit(StringBuilder line, StringBuilder output,
      ExecuteBinaryResponseHandler handler, Handler main) {
    if (line.length() == 0) {
      return;
    }
    final String text = line.toString();
    line.setLength(0);
    if (output.length() > 0) {
      output.append('\n');
    }
    output.append(text);
    main.post(() -> handler.onProgress(text));
  }

  private static String ffmpegPath() {
    String path = System.getProperty("ffmpeg.path");
    if (path == null || path.isEmpty()) {
      path = System.getenv("FFMPEG_PATH");
    }
    return path == null || path.isEmpty() ? "/usr/bin/ffmpeg" : path;
  }
}
