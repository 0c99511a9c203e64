/*
 * Checks DataRegion, a URI with a start position and a length. subrange moves the start forward
 * and shrinks the length, and a region built without a length keeps -1 after subrange.
 */
package com.google.android.exoplayer2.upstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataRegionTest {

  @Test
  public void subrangeMovesThePositionAndKeepsAnUnsetLengthUnset() {
    DataRegion region = new DataRegion(Uri.parse("file:///media"), 10, 100);
    // Worked numbers: position 10 + 30 = 40 and length 100 - 30 = 70.
    DataRegion moved = region.subrange(30);
    assertEquals(40, moved.position);
    assertEquals(70, moved.length);
    // A subrange from offset 0 that covers the whole length gives back the same instance, not a
    // new region.
    assertSame(region, region.subrange(0, 100));
    assertEquals(-1, new DataRegion(Uri.parse("file:///media")).subrange(5).length);
  }

  @Test(expected = IllegalArgumentException.class)
  public void zeroLengthIsRejected() {
    new DataRegion(Uri.parse("file:///media"), 0, 0);
  }
}
