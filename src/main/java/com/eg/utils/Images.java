package com.eg.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 * Row i of the table names image i. Token 0 is the file name, prefixed with basePath.
 */
public class Images extends TableFile
{
	//**************************************************************************
	// TRANSPARENT_COLOR IS A COLOR CODE FOR TRANSPARENCY.
	//**************************************************************************

	public static final int[] TRANSPARENT_COLOR = {255,255,255,0};

	//**************************************************************************
	// CONSTRUCTOR
	//**************************************************************************

	/**
	 * Images constructor.
	 */
    public Images(String basePath, String path, Component comp, boolean isBuffered, boolean hasTransparency, int capacity)
	{ super(path, capacity);

	  this.basePath = basePath;
	  this.isBuffered = isBuffered;
	  this.hasTransparency = hasTransparency;

      // An empty table leaves both arrays null and numImages at 0.
      if(this.size() > 0)
      { image = new Image[this.size()];

        if(this.isBuffered)
          this.bufimg = new BufferedImage[this.size()];

        numImages = 0;
        while(numImages < this.size())
        { image[numImages] = Toolkit.getDefaultToolkit().getImage(this.basePath + this.getStrToken(numImages, 0));

          numImages++;
        }

        try
        { tracker = new MediaTracker(comp);

          for(int i = 0; i < numImages; i++)
            tracker.addImage(image[i], i);

          // Toolkit.getImage only starts loading, so this blocks until every image finishes or
          // fails. If interrupted, the catch skips the buffered conversion and leaves bufimg
          // entries null.
          tracker.waitForAll();

          //Draw all the images into a buffered image, convert the specified color to transparent
          //then set the original image to null, this is because you really only need the buffered image to draw.
          if(this.isBuffered)
          { for(int i = 0; i < numImages; i++)
            { bufimg[i] = this.toBufferedImage(image[i]);
              // Only the buffered copy is kept, so getImage returns null in buffered mode.
              image[i] = null;
            }
          }
        } catch(Exception ex)
        { ex.printStackTrace();
        }
      }
	}

    //**************************************************************************
    // INTERFACE
    //**************************************************************************

    /**
     * Get image, if buffer image return null.
     */
    public Image getImage(int imageID)
    { Image image = null;

      if(imageID < this.size() && this.isBuffered == false)
          image = this.image[imageID];

      return image;
    }

    /**
     * Get a buffered image, if not buffered return null.
     */
    public BufferedImage getBufImage(int imageID)
    { BufferedImage bufImage = null;

      if(imageID < this.size() && this.isBuffered == true)
          bufImage = this.bufimg[imageID];

      return bufImage;
    }

	//**************************************************************************
	// PRIVATE
	//**************************************************************************

    /**
     * Converts an Image to a BufferedImage and converts white to transparent.
     */
    private BufferedImage toBufferedImage(Image image)
    { BufferedImage bufImage;
      // Only ARGB can store the alpha written below. A size that is still unknown reads as -1 and
      // makes the BufferedImage constructor throw. The caller's catch then leaves this entry and
      // later ones null.
      if(this.hasTransparency)
        bufImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
      else
        bufImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);

      Graphics g = bufImage.createGraphics();

      // Filling white first turns transparent areas of the source white, so in transparency mode
      // they become clear again. Any pure white pixel in the image is also made clear.
      g.setColor(Color.white);
      g.fillRect(0, 0, image.getWidth(null), image.getHeight(null));

      g.drawImage(image, 0, 0, null);
      g.dispose();

      if(this.hasTransparency)
      { WritableRaster raster = bufImage.getRaster();
        int[] pixel = { 0, 0, 0, 0 };
        int height = bufImage.getHeight();
        int width = bufImage.getWidth();
        for(int m = 0; m < height; m++)
        { for(int n = 0; n < width; n++)
          { pixel = raster.getPixel(n, m, pixel);
            // Alpha is ignored in the match. For example, 255,255,255,255 becomes 255,255,255,0.
            if((pixel[0] == TRANSPARENT_COLOR[0]) && (pixel[1] == TRANSPARENT_COLOR[1]) && (pixel[2] == TRANSPARENT_COLOR[2]))
              raster.setPixel(n, m, TRANSPARENT_COLOR);
          }
        }
      }

      return bufImage;
    }

	//**************************************************************************
	// VARIABLES
	//**************************************************************************

	private String basePath = null;

 	private boolean isBuffered = false;

	private boolean hasTransparency = false;

 	private int numImages = 0;

  	private MediaTracker tracker;

    /**
     * This is used if isBuffered is false.
     */
    protected Image[] image;

 	/**
     * This is used if isBuffered is true.
     */
  	protected BufferedImage[] bufimg;
}
