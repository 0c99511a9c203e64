/*
 * Copies a fixed set of named entries from one archive into another and returns the result as
 * bytes. The host archive is opened from a path or byte array at construction; rewriteArchive
 * writes the guest bytes to a cache file, opens that as an Archive, lets mergeArchives copy each
 * listed entry the host has and save, then reads the file back into a new stream.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ArchiveMerger
{
    public final Archive archive;
    /**
     * Fixed-size list of eighteen entry names decoded at class load; only these names are ever
     * copied.
     */
    public static final List<String> entryNames = Arrays.asList(
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern()
    );

    public ArchiveMerger(String pathname) throws IOException {
        archive = new Archive(pathname);
    }

    public ArchiveMerger(byte[] bytes) throws IOException {
        archive = new Archive(new ByteArrayInputStream(bytes));
    }

    public static void mergeArchives(Archive arHost, Archive arGuest) {
        for (String name : entryNames) {
            copyEntry(arHost, arGuest, name);
        }
        try {
            arGuest.save();
        } catch (IOException e) {
            // Failure to save is ignored.
        }
    }

    public static void copyEntry(Archive arHost, Archive arGuest, String name) {
        // Names absent from the host are skipped, so the guest keeps whatever it had under them.
        if (arHost.getEntry(name) != null)
            arGuest.setEntry(name, arHost.getEntry(name));
    }

    public ByteArrayOutputStream rewriteArchive(Context context, ByteArrayOutputStream out) {
        File file = null;
        FileInputStream fIn = null;
        FileOutputStream fOut = null;

        try {
            // A random UUID name keeps concurrent calls from writing to the same cache file.
            file = new File(context.getCacheDir(),
                    UUID.randomUUID().toString() + StringDecoder._se_v1("").intern());
            fOut = new FileOutputStream(file);
            Streams.write(out.toByteArray(), fOut);
            // Closing before the archive opens the path means it reads a completely written file.
            fOut.close();
            Archive arGuest = new Archive(file.getAbsolutePath());
            mergeArchives(this.archive, arGuest);
            arGuest.save();
            fOut.close();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            fIn = new FileInputStream(file);
            Streams.copy(fIn, result);
            fIn.close();
            return result;
        } catch (Exception e) {
            // Any exception on the way is only logged with its text; control then reaches the
            // return of out below.
            String s = StringDecoder._se_v1("").intern() + e;
            Log.e(StringDecoder._se_v1("").intern(), s);
        } finally {
            // Closing here covers paths that threw before the explicit close; closing an already
            // closed file stream has no effect.
            if (fIn != null) try {
                fIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fOut != null) try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On failure the original stream is returned unchanged.
        return out;
    }
}
