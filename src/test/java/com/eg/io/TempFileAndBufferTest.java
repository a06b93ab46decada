/*
 * Checks that temp file paths asked for in quick succession are distinct, so each file keeps what
 * was written to it. It also checks that appending or putting an empty buffer leaves a buffer's
 * bytes as they were.
 */
package com.eg.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TempFileAndBufferTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void tempFilesNamedInARowEachKeepTheirOwnContent() throws Exception
  {
    new File(folder.getRoot(), "temp").mkdir();
    String base = folder.getRoot().getPath() + File.separator;
    List<String> paths = new ArrayList<>();
    for (int i = 0; i < 20; i++) // named within a millisecond or two
      paths.add(TempFile.getUniqueFilepath(base, "t"));
    for (int i = 0; i < 20; i++)
      TempFile.write(paths.get(i), "content " + i, false);
    for (int i = 0; i < 20; i++) // none was overwritten by a later one
      assertEquals("content " + i, TempFile.read(paths.get(i)));
  }

  @Test
  public void appendingOrPuttingAnEmptyBufferLeavesTheBytes()
  {
    DynamicByteBuffer buffer = new DynamicByteBuffer(new byte[] {1, 2});
    buffer.append(new DynamicByteBuffer());
    buffer.put(new DynamicByteBuffer());
    assertArrayEquals(new byte[] {1, 2}, buffer.array());
  }
}
