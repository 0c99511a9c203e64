/*
 * Appends log messages as encrypted records to a file whose name is built from the package name
 * and the construction time. The file lives under the sdcard path, with fallbacks to the external
 * and then internal app directories when it can't be created or written. Static maps hold one
 * handler thread, one secret key and one IV per resolved file, so every instance targeting that
 * file shares them. When that per-file state is first created, writeKeyHeader queues a header
 * holding the IV and the public-key-encrypted secret key. Each log call then queues a
 * RecordWriteTask on the same serial handler, so records follow the header in posting order.
 */
package com.getui.gtc.base.log.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedFileLogDestination implements ILogDestination{
    public String fileName;
    public File logFile;
    public Context context;
    /**
     * Shared across instances and threads and keyed by the resolved file, so all writers of one
     * file post to a single serial thread.
     */
    private static Map<File,Handler> handlers = new ConcurrentHashMap<File, Handler>();
    private static Map<File,SecretKey> keys = new ConcurrentHashMap<File, SecretKey>();
    private static Map<File,IvParameterSpec> ivs = new ConcurrentHashMap<File, IvParameterSpec>();
    /**
     * These three instance fields are refreshed from the shared maps on every log call.
     */
    private Handler handler;
    private SecretKey secretKey;
    private IvParameterSpec iv;
    public EncryptedFileLogDestination(Context context) {
        this.context = context.getApplicationContext();
        String sep = StringDecoder._se_v1("").intern();
        // The name is fixed at construction, so one instance keeps writing to the same file
        // however long it lives.
        fileName = context.getPackageName() + sep + new SimpleDateFormat(StringDecoder._se_v1("").intern(),Locale.getDefault()).format(new Date()) + StringDecoder._se_v1("").intern();
        String sdcardPath = GtcProvider.getSdcardPath();
        logFile = new File(sdcardPath + StringDecoder._se_v1("").intern(),fileName);
    }
    /**
     * RecordWriteTask reads the key through this accessor when it runs, not when it is posted.
     */
    public static SecretKey getSecretKey(EncryptedFileLogDestination destination){
        return destination.secretKey;
    }
    /**
     * The header layout is a 0 byte, the IV bytes, a 4-byte big-endian length, then the encrypted
     * key. It runs on the handler thread while holding an exclusive lock on the file's channel.
     */
    private void writeKeyHeader(final File keyFile){
        handler.post(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile randomAccessFile = null;
                FileLock lock = null;
                DataOutputStream outputStream = null;
                try {
                    randomAccessFile = new RandomAccessFile(keyFile,StringDecoder._se_v1("").intern());
                    // lock() blocks until this process holds the exclusive file lock, so header
                    // bytes don't interleave with other lock-taking writers.
                    lock = randomAccessFile.getChannel().lock();
                    if (lock != null && lock.isValid()){
                        outputStream = new DataOutputStream(new FileOutputStream(keyFile,true));
                        PublicKey publicKey = CryptTools.parsePublicKey(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern());
                        byte[] secrectKeyData = CryptTools.encrypt(StringDecoder._se_v1("").intern(), publicKey, secretKey.getEncoded());
                        int size = secrectKeyData.length;
                        // A leading 0 here, versus 112 for message records, marks this block as a
                        // key header.
                        outputStream.write(0);
                        outputStream.write(iv.getIV());
                        outputStream.writeInt(size);
                        outputStream.write(secrectKeyData);
                    }
                } catch (Throwable e){
                    // If this fails, no header is written for this setup, but records are still
                    // queued.
                    e.printStackTrace();
                } finally {
                    // The stream is closed before the lock is released, so the appended bytes go
                    // out while the lock is still held.
                    if (outputStream != null){
                        try {
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException e) {
                            // ignoring
                        }
                    }
                    if (lock != null && lock.isValid()){
                        try {
                            lock.release();
                        } catch (IOException e) {
                            // ignoring
                        }
                    }
                    if (randomAccessFile != null){
                        try {
                            randomAccessFile.close();
                        } catch (IOException e) {
                            // ignoring
                        }
                    }
                }
            }
        });
    }
    public static IvParameterSpec getIv(EncryptedFileLogDestination destination){
        return destination.iv;
    }
    @Override
    public void log(int level, String levelTag, String msg) {
            // The file is only re-resolved when the current one is missing or unwritable.
            // Resolution tries the sdcard path first, then the external files dir, then the
            // internal files dir.
            if (!logFile.exists() || !logFile.canWrite()) {
                try {
                    logFile.getParentFile().mkdirs();
                    logFile.createNewFile();
                } catch (Throwable e) {
                    // ignoring
                }
                // if sdcard access forbidden, fall back to app dir
                if (!logFile.exists() || !logFile.canWrite()) {
                    logFile = new File(context.getExternalFilesDir(null), fileName);
                    try {
                        logFile.createNewFile();
                    } catch (Throwable e) {
                        // ignoring
                    }
                }
                if (!logFile.exists() || !logFile.canWrite()) {
                    logFile = new File(context.getFilesDir(), fileName);
                    try {
                        logFile.createNewFile();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // If even the internal directory fails, this message is dropped.
                        return;
                    }
                }
                // If another instance already set up state for this freshly created file, a header
                // is queued now. Otherwise the setup block below queues it.
                handler = handlers.get(logFile);
                if (handler != null){
                    writeKeyHeader(logFile);
                }
            }
            handler = handlers.get(logFile);
            secretKey = keys.get(logFile);
            iv = ivs.get(logFile);
            if (handler == null || secretKey == null || iv == null){
                // The class-level lock plus re-checks keep concurrent callers from creating two
                // threads, keys or IVs for the same file.
                synchronized (EncryptedFileLogDestination.class){
                    if ((handler = handlers.get(logFile)) == null){
                        // Each distinct file gets its own thread, which this class never stops.
                        HandlerThread handlerThread = new HandlerThread(StringDecoder._se_v1("").intern());
                        handlerThread.start();
                        handler = new Handler(handlerThread.getLooper());
                        handlers.put(logFile,handler);
                    }
                    secretKey = keys.get(logFile);
                    if (secretKey == null){
                        try {
                            // On NoSuchAlgorithmException no key is stored, so the next log call
                            // tries again.
                            secretKey = CryptTools.generateKey(StringDecoder._se_v1("").intern(), 128);
                            keys.put(logFile,secretKey);
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    }
                    iv = ivs.get(logFile);
                    if (iv == null){
                        // The IV is 16 random bytes from SecureRandom.
                        byte[] iv = new SecureRandom().generateSeed(16);
                        this.iv = new IvParameterSpec(iv);
                        ivs.put(logFile,this.iv);
                    }
                }
                // The header is posted before the record below, so on the serial handler it is
                // written first.
                writeKeyHeader(logFile);
            }
        handler.post(new RecordWriteTask(this,logFile,msg));
    }
}
