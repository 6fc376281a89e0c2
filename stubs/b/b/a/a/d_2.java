// Stand-in for the FFmpeg wrapper's run handler (the wrapper's Android binaries cannot run here).
// f calls these on the main looper, in order: m(), c(line)..., then d(output) or b(output), then a().
package b.b.a.a;

public abstract class d_2 {

  /** Finished (after success or failure). */
  public abstract void a();

  /** Failed: ffmpeg exited with a non-zero code; all its output. */
  public abstract void b(String output);

  /** One output line. */
  public abstract void c(String line);

  /** Succeeded: ffmpeg exited with 0; all its output. */
  public abstract void d(String output);

  /** Started. */
  public abstract void m();
}
