// Stand-in for the SoundCipher library's score: only isPlaying(), which OSSUAIRE151 calls.
package arb.soundcipher;

import javax.sound.midi.Sequencer;

public class SCScore {

  Sequencer sequencer;

  public boolean isPlaying() {
    return sequencer != null && sequencer.isRunning();
  }
}
