// Stand-in for the SoundCipher library, which no registry serves: only the members that OSSUAIRE151
// calls, playing MIDI files through the JDK's javax.sound.midi.
package arb.soundcipher;

import java.io.InputStream;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Synthesizer;

import processing.core.PApplet;

public class SoundCipher {

  public SCScore score = new SCScore();
  PApplet parent;
  Synthesizer synth;

  public SoundCipher(PApplet parent) {
    this.parent = parent;
  }

  // Plays a MIDI file found as the sketch finds its data (createInput() searches data/) at tempo
  // beats a minute, on the default synthesizer, or silently where the machine has no sound output.
  public void playMidiFile(String fileName, double tempo) {
    try (InputStream input = parent.createInput(fileName)) {
      if (input == null) {
        throw new IllegalArgumentException("MIDI file not found: " + fileName);
      }
      if (score.sequencer == null) {
        score.sequencer = MidiSystem.getSequencer(false);
        score.sequencer.open();
        try {
          synth = MidiSystem.getSynthesizer();
          synth.open();
          score.sequencer.getTransmitter().setReceiver(synth.getReceiver());
        } catch (MidiUnavailableException e) {
          synth = null;
        }
      }
      score.sequencer.setSequence(MidiSystem.getSequence(input));
      score.sequencer.setTempoInBPM((float) tempo);
      score.sequencer.start();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public void stop() {
    if (score.sequencer != null) {
      score.sequencer.stop();
      score.sequencer.close();
      score.sequencer = null;
    }
    if (synth != null) {
      synth.close();
      synth = null;
    }
  }
}
