/*
 * Drives one running OSSUAIRE151 sketch through ordered JUnit tests that share its state, from the
 * title screen through to dispose. The test thread polls the sketch's frameCount and fields every
 * 20 ms. It posts a synthetic mouse release and samples offScreen's matrix through a registered
 * post hook. Because the last test disposes the sketch, no test can follow it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import processing.core.PApplet;
import processing.core.PMatrix3D;
import processing.event.MouseEvent;

// One sketch, started as main() starts it, serves every test in order: title screen, music,
// animation after a mouse release, then the end of the sketch.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OSSUAIRE151Test {

  static final OSSUAIRE151 sketch = new OSSUAIRE151();

  static {
    // The sketch is launched once, when the class loads, so every test sees frames already
    // advancing.
    PApplet.runSketch(new String[] { "--present", "--window-color=#666666", "--stop-color=#cccccc", "OSSUAIRE151" }, sketch);
  }

  static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 90_000;
    while (!condition.getAsBoolean()) {
      // The deadline is checked before each sleep, so a condition that is already true returns at
      // once, and a stalled sketch fails after 90 seconds instead of hanging.
      assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
      Thread.sleep(20);
    }
  }

  static void waitFrames(int frames) throws InterruptedException {
    // The target is fixed at call time, so waitFrames(2) called at frame 10 returns once
    // frameCount reaches 12.
    int target = sketch.frameCount + frames;
    waitFor("frame " + target, () -> sketch.frameCount >= target);
  }

  static void assertScoreRestarts() throws InterruptedException {
    waitFor("the score to play", () -> sketch.sc.score.isPlaying());
    sketch.sc.stop();
    // stop() nulls the sequencer, so isPlaying() stays false until draw() calls playMidiFile again
    // within these three frames.
    waitFrames(3);
    assertTrue(sketch.sc.score.isPlaying(), "draw() restarts the stopped score");
  }

  @Test
  @Order(1)
  void startsOnTheTitleScreen() throws Exception {
    waitFrames(2);
    assertEquals(1024, sketch.width);
    assertEquals(768, sketch.height);
    assertEquals(PApplet.P3D, sketch.sketchRenderer());
    assertTrue(sketch.premiere);
    String headlines = new String(OSSUAIRE151.class.getResourceAsStream("/data/nouvelles.txt").readAllBytes(), StandardCharsets.UTF_8);
    assertArrayEquals(headlines.split("\n"), sketch.TEXTE);
  }

  @Test
  @Order(2)
  void musicRestartsOnTheTitleScreen() throws InterruptedException {
    assertScoreRestarts();
    assertTrue(sketch.premiere);
  }

  // Registered as a "post" method: keeps offScreen's matrix as the cubes of a frame leave it.
  public static class CubesProbe {
    static volatile PMatrix3D afterCubes;

    public void post() {
      // Six frames always include a multiple of three, so afterCubes is set before the test reads
      // it.
      if (sketch.frameCount % 3 == 0) {
        afterCubes = (PMatrix3D) sketch.offScreen.getMatrix();
      }
    }
  }

  @Test
  @Order(3)
  void mouseReleaseStartsTheAnimation() throws InterruptedException {
    OSSUAIRE151.Cube first = sketch.cubes[0];
    PMatrix3D origin = (PMatrix3D) sketch.offScreen.getMatrix();
    assertEquals(1, Arrays.stream(sketch.img.pixels).distinct().count());
    sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), MouseEvent.RELEASE, 0, 512, 384, PApplet.LEFT, 1));
    waitFor("premiere to end", () -> !sketch.premiere);

    // At frame 437, 437/200 is 2, plus 1 gives 3, times 200 gives 600, so the wait ends past frame
    // 600.
    int renewal = (sketch.frameCount / 200 + 1) * 200;
    waitFor("frame " + renewal, () -> sketch.frameCount > renewal);
    assertNotSame(first, sketch.cubes[0], "cubes are renewed every 200 frames");
    assertTrue(Arrays.stream(sketch.img.pixels).distinct().count() > 1, "text reaches img");

    float ang = sketch.ang, inc = sketch.inc;
    waitFrames(2);
    // Both values must rise within two frames; by now frameCount is past 200, which is beyond
    // frame 150.
    assertTrue(sketch.ang > ang && sketch.inc > inc, "the spin speeds up after frame 150");

    sketch.registerMethod("post", new CubesProbe());
    waitFrames(6);
    float[] moved = { CubesProbe.afterCubes.m03 - origin.m03, CubesProbe.afterCubes.m13 - origin.m13, CubesProbe.afterCubes.m23 - origin.m23 };
    // Only the translation column (m03, m13, m23) is compared, to within 0.01 of the matrix read
    // before the release.
    assertArrayEquals(new float[3], moved, 0.01F, "each block of words starts from offScreen's origin");
  }

  @Test
  @Order(4)
  void musicRestartsDuringTheAnimation() throws InterruptedException {
    assertScoreRestarts();
    assertFalse(sketch.premiere);
  }

  @Test
  @Order(5)
  void disposeStopsTheMusic() throws InterruptedException {
    waitFor("the score to play", () -> sketch.sc.score.isPlaying());
    sketch.dispose();
    // Half a second gives dispose time to stop playback before isPlaying() is checked.
    Thread.sleep(500);
    assertFalse(sketch.sc.score.isPlaying());
  }
}
