/*
 * Loads a list of audio files into in-memory Clips at construction, forming each path by prefixing
 * the base path to a name from the inherited list, and plays them by index. Playback is gated by a
 * static busy flag shared by every Sounds instance. start() sets the flag, and stop() or a STOP
 * event delivered to update() clears it, so only one clip across all instances can be started at a
 * time. Volume is also static: setVolume() stores it and each start() applies it.
 */
package com.eg.utils;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

public class Sounds extends ListFile implements LineListener
{
    private String  basePath	=  null;
    private int		numSounds 	=  0;
    /**
     * Holds one entry per list name, in list order; an entry is null when its file failed to load.
     */
    private Clip[]    clips;
    private static boolean busy = false;
    private static double   clipVolume = 1.0d;

    public Sounds(String path, String fileName, int maxSounds)
    {
        super(fileName,maxSounds);
        
        basePath = path;

        if(this.size()>0)
        {
            clips = new Clip[this.size()];
            // numSounds ends equal to size(); with an empty list clips stays null and numSounds
            // stays 0, so start() and stop() do nothing.
            for(numSounds = 0;numSounds<this.size();numSounds++)
            {
            	clips[numSounds] = loadSound(basePath+this.getStr(numSounds));
            }
        }
    }
    /**
     * Returns null on any failure, after printing the stack trace, so callers must tolerate null
     * entries.
     */
    public Clip loadSound(String filename)
    {

        AudioFormat format;
        AudioInputStream ain = null;

    	Clip clip = null;
        try
        {
            ain = AudioSystem.getAudioInputStream(new File(filename));

            format = ain.getFormat();

            // convert u-law / a-law encoded audio to signed PCM
            if ((format.getEncoding() == AudioFormat.Encoding.ULAW)
                            || (format.getEncoding() == AudioFormat.Encoding.ALAW))
            {

                    AudioFormat tmp = new AudioFormat(
                                            AudioFormat.Encoding.PCM_SIGNED, format.getSampleRate(),
                                            format.getSampleSizeInBits() * 2, format.getChannels(),
                                            format.getFrameSize() * 2, format.getFrameRate(), true);

                    ain = AudioSystem.getAudioInputStream(tmp, ain);
                    format = tmp;
            }

            DataLine.Info info = new DataLine.Info(Clip.class,
                                                ain.getFormat(), (int) ain.getFrameLength()*format.getFrameSize());

           clip = (Clip) AudioSystem.getLine(info);

            // Registered before open so that update() receives this clip's events.
            clip.addLineListener(this);
            clip.open(ain);
        } catch (Exception e)
        {
            e.printStackTrace();
            clip = null;
        } finally
        {
            try
            {
                // Clip.open has already read the audio into memory, so closing the stream here
                // does not affect playback.
                if (ain != null)
                    ain.close();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

       return clip;
    }

    public void start(int soundIndex)
    {
    	// Indices at or above numSounds are ignored.
    	if(soundIndex < numSounds)
    	{
    		// While busy is set by any instance, the request is dropped rather than queued.
    		if(clips[soundIndex] != null && !busy)
    		{
           	  // Rewinds so every start plays from the beginning.
           	  clips[soundIndex].setMicrosecondPosition(0);
           	  FloatControl gainControl = (FloatControl)
           	            clips[soundIndex].getControl(FloatControl.Type.MASTER_GAIN);
              double gain = clipVolume;// linear volume, converted to decibels within the control's range below
              // Applies 20·log10 to the linear level: 1.0 gives 0 dB and 0.5 gives about -6.02 dB,
              // while 0 gives negative infinity, which the clamp turns into the control's minimum.
              float dB = (float)(Math.log(gain)/Math.log(10.0)*20.0);
              gainControl.setValue(Math.max(gainControl.getMinimum(), Math.min(gainControl.getMaximum(), dB)));
           	  busy = true;
           	  clips[soundIndex].start();
    		}
    	}
    }
    public void stop(int soundIndex)
    {
    	if(soundIndex < numSounds)
    	{
    		if(clips[soundIndex] != null)
    		{
           	  clips[soundIndex].stop();
           	  busy = false;
    		}
    	}
    }

    public void setVolume(double level)
    {
    	clipVolume = level;
    }
    
    /**
     * A STOP event fires both when a clip reaches its end and when it is stopped, which releases
     * busy for the next start().
     */
    public void update(LineEvent event)
    {
  	  LineEvent.Type type = event.getType();
      if(type == LineEvent.Type.STOP)
    	  busy = false;
    	
    }

}
