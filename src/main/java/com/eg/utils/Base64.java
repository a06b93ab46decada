/*
 * An instance wrapper over java.util.Base64. Encoding uses the basic encoder without line breaks,
 * and decoding uses the MIME decoder, which ignores line separators and other characters outside
 * the alphabet.
 */
package com.eg.utils;

public class Base64
{
  //**************************************************************************
  // INTERFACE
  //**************************************************************************

  /**
   * Encode.
   */
  public String encode(byte[] data)
  { return base64Encoder.encodeToString(data);
  }

  /**
   * Decode.
   */
  public byte[] decode(String b64String)
  { byte[] decodedBuffer = null;

    try
    { decodedBuffer = base64Decoder.decode(b64String);
    } catch (IllegalArgumentException ex)
    { ex.printStackTrace();
    }

    // Input the decoder rejects has its stack trace printed and returns null, so callers need to
    // check for null.
    return decodedBuffer;
  }

  //**************************************************************************
  // VARIABLES
  //**************************************************************************

  private java.util.Base64.Encoder base64Encoder = java.util.Base64.getEncoder();
  private java.util.Base64.Decoder base64Decoder = java.util.Base64.getMimeDecoder();
}
