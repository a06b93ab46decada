/*
 * Checks that a volume setting reaches the clip's master gain, kept inside that control's range,
 * and that start picks the clip by its position in the list file. Each test writes file names to a
 * temporary list, builds an instance from it, then reads back the gain control or the name of the
 * last started file.
 */
package com.eg.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The machine has no audio device, so the clips are stand-ins that keep their gain and the last one started. */
public class SoundsTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Static, so every instance and test shares it; each test starts a clip before reading it.
   */
  static String started;

  static class FakeSounds extends Sounds
  {
    FloatControl gain;

    FakeSounds(String path, String fileName)
    { super(path, fileName, 0);
    }

    /**
     * The anonymous subclass is needed because FloatControl's constructors are protected. gain
     * ends up holding the control of the last clip loaded. Every Clip call except getControl and
     * start returns null.
     */
    public Clip loadSound(String filename)
    { FloatControl control = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6.0206f, 0.01f, -1, 0f, "dB") {};
      gain = control;
      return (Clip)Proxy.newProxyInstance(Clip.class.getClassLoader(), new Class[] { Clip.class }, (p, m, args) -> {
        if (m.getName().equals("getControl"))
          return control;
        if (m.getName().equals("start"))
          started = filename;
        return null;
      });
    }
  }

  /**
   * Names go one per line, and the root gets a trailing slash so the expected path is the root, a
   * slash, then the name.
   */
  FakeSounds sounds(String... names) throws Exception
  {
    File list = tmp.newFile();
    Files.write(list.toPath(), String.join("\n", names).getBytes());
    return new FakeSounds(tmp.getRoot() + "/", list.getPath());
  }

  @Test
  public void aVolumeOfZeroMutesAndALoudOneIsClampedToTheGainRange() throws Exception
  {
    FakeSounds s = sounds("a.wav");
    s.setVolume(0);
    s.start(0);
    assertEquals(s.gain.getMinimum(), s.gain.getValue(), 0f);
    s.stop(0);
    // 20·log10(4) ≈ 12.04 dB, above the 6.0206 dB maximum, so the value must be clamped to it.
    s.setVolume(4.0); // +12 dB
    s.start(0);
    assertEquals(s.gain.getMaximum(), s.gain.getValue(), 0f);
    s.stop(0);
  }

  @Test
  public void eachInstancePlaysItsOwnClips() throws Exception
  {
    FakeSounds first = sounds("a.wav", "b.wav");
    // Loading c.wav here must not change which clips the first instance starts.
    sounds("c.wav");
    first.setVolume(1.0);
    first.start(1);
    first.stop(1);
    assertEquals(tmp.getRoot() + "/b.wav", started);
    first.start(0);
    first.stop(0);
    assertEquals(tmp.getRoot() + "/a.wav", started);
  }
}
