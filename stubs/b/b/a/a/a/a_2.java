// Stand-in for the FFmpeg wrapper's "command refused" exception (the wrapper's Android binaries
// cannot run here). Thrown when a run is already going on or ffmpeg cannot be started.
package b.b.a.a.a;

public class a_2 extends Exception {

  public a_2(String message) {
    super(message);
  }

  public a_2(String message, Throwable cause) {
    super(message, cause);
  }
}
