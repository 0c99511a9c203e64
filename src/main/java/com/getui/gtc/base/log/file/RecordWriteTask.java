/*
 * A Runnable, run on a destination's handler thread, that appends one encrypted message record to
 * the log file under an exclusive file lock. A record is the byte 112, a digest of the secret key,
 * a 4-byte big-endian ciphertext length, and the ciphertext. The key and IV are fetched from the
 * destination when the task runs. On any failure, the plain message is printed to standard output
 * with a constant prefix, along with the stack trace.
 */
package com.getui.gtc.base.log.file;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

final class RecordWriteTask implements Runnable{
    public final File logFile ;
    public final String msg ;
    public final EncryptedFileLogDestination destination;
    public RecordWriteTask(EncryptedFileLogDestination destination,final File logFile, final String msg) {
        this.destination = destination;
        this.logFile = logFile;
        this.msg = msg;
    }
    @Override
    public final void run() {
        RandomAccessFile randomAccessFile = null;
        FileLock lock = null;
        DataOutputStream outputStream = null;
        try {
            randomAccessFile = new RandomAccessFile(logFile,StringDecoder._se_v1("").intern());
            lock = randomAccessFile.getChannel().lock();
            if (lock != null && lock.isValid()) {
                outputStream = new DataOutputStream(new FileOutputStream(logFile, true));
                // Only a digest of the encoded key goes into the record, not the key itself. A
                // null key throws here and is handled by the catch below.
                byte[] keyMD5 = CryptTools.digest(StringDecoder._se_v1("").intern(), EncryptedFileLogDestination.getSecretKey(destination).getEncoded());
                // getBytes() uses the platform default charset to turn the message into bytes.
                byte[] chiperData = CryptTools.encrypt(StringDecoder._se_v1("").intern(),EncryptedFileLogDestination.getSecretKey(destination),EncryptedFileLogDestination.getIv(destination), msg.getBytes());

                int size = chiperData.length;
                // The byte 112 marks a message record, as opposed to the 0 byte that starts a key
                // header.
                outputStream.write(112);
                outputStream.write(keyMD5);
                outputStream.writeInt(size);
                outputStream.write(chiperData);
            }
        } catch (Throwable e) {
            System.out.println(StringDecoder._se_v1("").intern() + msg);
            e.printStackTrace();
        } finally {
            // The stream is closed before the lock is released, so the record is written entirely
            // under the lock.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    // ignoring
                }
            }
            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (IOException e) {
                    // ignoring
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    // ignoring
                }
            }
        }
    }
}
