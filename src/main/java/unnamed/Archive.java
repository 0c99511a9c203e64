package unnamed;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/** The metadata entries of an image file (its EXIF tags), read and written through ExifInterface. */
public class Archive {
    public final ExifInterface exif;

    public Archive(String pathname) throws IOException {
        exif = new ExifInterface(pathname);
    }

    public Archive(InputStream in) throws IOException {
        exif = new ExifInterface(in);
    }

    public String getEntry(String name) {
        return exif.getAttribute(name);
    }

    public void setEntry(String name, String value) {
        exif.setAttribute(name, value);
    }

    public void save() throws IOException {
        exif.saveAttributes();
    }
}
