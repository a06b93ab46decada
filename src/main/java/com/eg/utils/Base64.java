package com.eg.utils;

import java.io.IOException;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class Base64
{
  //**************************************************************************
  // INTERFACE
  //**************************************************************************

  /**
   * Encode.
   */
  public String encode(byte[] data)
  { return base64Encoder.encode(data);
  }

  /**
   * Decode.
   */
  public byte[] decode(String b64String)
  { byte[] decodedBuffer = null;

    try
    { decodedBuffer = base64Decoder.decodeBuffer(b64String);
    } catch (IOException ex)
    { ex.printStackTrace();
    }

    return decodedBuffer;
  }

  //**************************************************************************
  // VARIABLES
  //**************************************************************************

  private BASE64Encoder base64Encoder = new BASE64Encoder();
  private BASE64Decoder base64Decoder = new BASE64Decoder();
}
