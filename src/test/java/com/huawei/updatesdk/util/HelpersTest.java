/*
 * Unit tests for small helpers used by the update code: percentage rounding and capping, hex
 * conversion, reading generic element types by reflection, recursive deletion and a byte buffer
 * pool. The three fields are never assigned; they exist only to be read by reflection in
 * elementClassOfListsAndMaps.
 */
package com.huawei.updatesdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.updatesdk.text.mapping.ByteArrayBuffer;
import com.huawei.updatesdk.text.mapping.FileUtils;
import com.huawei.updatesdk.text.mapping.ReflectionUtils;
import com.huawei.updatesdk.text.mapping.StringUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class HelpersTest {
    private Map<String, Integer> sizes;
    private List<Long> times;
    private String name;

    @Test
    public void percentIsRoundedAndCapped() {
        // 50 of 200 gives 25. 300 of 200 is capped at 100. A zero total gives 0 instead of
        // dividing by zero.
        assertEquals(25, FormatUtils.getPercent(50, 200));
        assertEquals(100, FormatUtils.getPercent(300, 200));
        assertEquals(0, FormatUtils.getPercent(5, 0));
    }

    @Test
    public void hexRoundTrips() {
        // Covers both sign boundaries: 7f is 127, 80 wraps to -128 and ff to -1. toHexString
        // writes upper-case digits.
        byte[] bytes = StringUtils.hexToBytes("007f80ff");
        assertArrayEquals(new byte[] {0, 127, -128, -1}, bytes);
        assertEquals("007F80FF", ByteArrayBuffer.toHexString(bytes));
    }

    @Test
    public void elementClassOfListsAndMaps() throws Exception {
        // For a Map the value type (Integer) is reported, and for a List the element type. A
        // non-generic String field gives null.
        assertEquals(Integer.class, ReflectionUtils.getElementClass(getClass().getDeclaredField("sizes")));
        assertEquals(Long.class, ReflectionUtils.getElementClass(getClass().getDeclaredField("times")));
        assertNull(ReflectionUtils.getElementClass(getClass().getDeclaredField("name")));
    }

    @Test
    public void folderTreeIsDeleted() throws Exception {
        File root = Files.createTempDirectory("tree").toFile();
        File sub = new File(root, "a/b");
        assertTrue(sub.mkdirs());
        Files.write(new File(sub, "f").toPath(), new byte[] {1});
        // The tree holds a nested file, so deletion must empty the subfolders before removing them
        // and the root.
        assertTrue(FileUtils.deleteRecursively(root));
        assertFalse(root.exists());
    }

    @Test
    public void bufferPoolReusesFullSizeBuffers() {
        com.huawei.updatesdk.a.a.b.BufferPool pool = com.huawei.updatesdk.a.a.b.BufferPool.getInstance();
        byte[] buffer = pool.obtain();
        // The pool hands out 65536-byte buffers, and a recycled one comes back on the next obtain.
        // A recycled 10-byte buffer is not handed out again, so obtain still returns full size.
        assertEquals(65536, buffer.length);
        pool.recycle(buffer);
        assertSame(buffer, pool.obtain());
        pool.recycle(new byte[10]);
        assertEquals(65536, pool.obtain().length);
    }
}
