/*
 * Output stream over a RandomAccessFile whose length is set to the expected size when it is
 * constructed. Callers can then seek to any offset and write bytes there. Failures while opening
 * or sizing the file are only logged, never thrown.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.updatesdk.text.mapping.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class PreallocatedFileStream extends OutputStream {
    public RandomAccessFile file;

    /**
     * If the file cannot be opened, file stays null, and seek, write and close then do nothing
     * instead of throwing.
     */
    public PreallocatedFileStream(File target, int targetLen) {
        String mf = StringDecoder.decodeString("").intern();
        String tag = StringDecoder.decodeString("").intern();
        try {
            file = new RandomAccessFile(target, StringDecoder.decodeString("").intern());
            // setLength truncates or extends any existing file to exactly targetLen bytes. Because
            // targetLen is an int, the size is capped at Integer.MAX_VALUE.
            file.setLength(targetLen);
        } catch (FileNotFoundException e) {
            HMSLog.e(tag, mf);
        } catch (IOException e) {
            FileUtils.closeQuietly(file);
            HMSLog.e(tag, mf);
        }
    }

    public void seek(long position) throws IOException {
        if (file != null) {
            file.seek(position);
        }
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        // The single byte is routed through the array overload, so the null check lives in one
        // place.
        write(new byte[]{(byte) oneByte}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int len) throws IOException {
        if (file != null) {
            file.write(buffer, offset, len);
        }
    }
}
