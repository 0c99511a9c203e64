/*
 * Singleton pool of 65536-byte buffers: obtain reuses a queued buffer or allocates a new one, and
 * recycle queues one back.
 */
package com.huawei.updatesdk.a.a.b;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Pool of reusable 64 KB byte buffers.
 */
public final class BufferPool {
    private static final BufferPool INSTANCE = new BufferPool();
    /**
     * Guarded by synchronizing on the queue itself, and holds at most 32 idle buffers.
     */
    private final Queue<byte[]> a_4;

    private BufferPool() {
        this.a_4 = new ArrayDeque<>(0);
    }

    public static BufferPool getInstance() {
        return INSTANCE;
    }

    public byte[] obtain() {
        byte[] buffer;
        synchronized (this.a_4) {
            buffer = this.a_4.poll();
        }
        return buffer == null ? new byte[65536] : buffer;
    }

    public void recycle(byte[] buffer) {
        // Buffers of any other length are dropped, so obtain only ever returns 65536-byte arrays.
        if (buffer.length == 65536) {
            synchronized (this.a_4) {
                // When 32 buffers are already idle, the buffer is simply left for the garbage
                // collector.
                if (this.a_4.size() < 32 && !this.a_4.offer(buffer)) {
                    com.huawei.updatesdk.a.a.SdkLog.error(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                }
            }
        }
    }
}
