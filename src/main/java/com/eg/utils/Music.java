/*
 * Plays MIDI files named one per line in the underlying list file and loops the current one. The
 * constructor loads the list and opens the default sequencer. start stops any running track, loads
 * basePath plus the chosen entry, starts it and applies the stored volume again. When the
 * end-of-track meta event (type 47) arrives, meta restarts the same track. stop clears curMusic
 * first, which ends the loop.
 */
package com.eg.utils;

import java.io.File;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;

public class Music extends ListFile implements MetaEventListener
{
	//**************************************************************************
	// CONSTRUCTOR
	//**************************************************************************

	/**
	 * Music constructor.
    * @param basePath - The path of the mids
     * @param path- The path of the file
     * @param col - The initial capacity of the list
	 */
    public Music(String basePath, String path, int col)
	{ super(path, col);

      this.basePath = basePath;

      this.init();
	}

	//**************************************************************************
	// INTERFACE
	//**************************************************************************
    public void init()
	{ try
      { sequencer = MidiSystem.getSequencer();
        sequencer.open();
      }catch(Exception ex)
      { ex.printStackTrace();
      }
	}

	public void start(int whichMusic)
	{ synchronized(this)
      { try
        { if(this.sequencer == null)
            this.init();
          else if(this.curMusic != -1)
            this.stop();

  	      // The list entry is appended to basePath exactly as written. An index outside the list
  	      // throws, and the exception is caught and printed below.
  	      Sequence sequence = MidiSystem.getSequence(new File(basePath + elementAt(whichMusic)));

    	    sequencer.setSequence(sequence);
    	    sequencer.addMetaEventListener(this);
    	    sequencer.start();
            this.curMusic = whichMusic;
            // The volume is applied again after each start, so a level set earlier carries over to
            // new tracks and restarts.
            this.setVolume(synthVolume);
        }catch(Exception ex)
        { ex.printStackTrace();
        }
      }
	}

    public synchronized void stop()
	{ this.curMusic = -1;
      if(this.sequencer != null)
      { sequencer.removeMetaEventListener(this);
  	    // Calls stop and sleeps 100 ms in a loop until the sequencer reports it is no longer
  	    // running. The calling thread is blocked meanwhile.
  	    while(sequencer.isRunning())
	    { sequencer.stop();
          try
          { Thread.sleep(100);
          }catch(Exception ex)
          { ex.printStackTrace();
          }
        }
      }
	}

    public void setVolume(double volume)
    { this.synthVolume = volume;

      // Volume only reaches the channels when the sequencer is also a Synthesizer. Each channel
      // gets controller 7, MIDI channel volume, scaled from 0.0–1.0 to 0–127: for example, 0.5
      // gives (int)63.5 = 63.
      if(this.sequencer instanceof Synthesizer)
      { MidiChannel channels[] = ((Synthesizer)sequencer).getChannels();
    	for(int i = 0; i < channels.length; i++)
    	  channels[i].controlChange(7, (int)(this.synthVolume*127));
      }
    }

	/**
	 * Restarts the current music when the end-of-track meta event arrives.
	 */
	public synchronized void meta(MetaMessage meta)
	{ if(meta.getType() == 47 && this.curMusic >= 0)
      { int whichMusic = this.curMusic;
        // curMusic is cleared before restarting so that start skips stop. Calling stop would
        // remove this listener and wait on the sequencer from inside its own callback.
        this.curMusic = -1;
        this.start(whichMusic);
      }
	}

	//**************************************************************************
	// VARIABLES
	//**************************************************************************

    private String basePath = null;
	/**
	 * -1 means no track is playing, and it is also what ends looping in meta.
	 */
	private int curMusic = -1;
	private Sequencer sequencer = null;
    private double synthVolume = 1.0;
}
