/*
 * Builds file paths inside one folder on shared external storage, checks and deletes files, and
 * streams an OkHttp response body to disk. The static path builders all resolve names under the
 * same data folder, so a file saved to one of those built paths can later be found with
 * getFileByName or checkExistFile. A download listener, set on the instance before
 * writeResponseBodyToDisk is called, receives the running byte count from the copy loop.
 */
package jp.or.zensavik.komeiofficial.helper;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import okhttp3.ResponseBody;

import timber.log.Timber;

public class FileHelper {
    /**
     * java.io.File drops the trailing slash when it joins this child name to the storage root.
     */
    private static final String DATA_FOLDER = "Zensavik/";
    /**
     * current is the number of bytes written so far. total is the body's declared content length,
     * which OkHttp reports as -1 when it is unknown, so listeners must not assume total > 0 or
     * current <= total.
     */
    public interface DownloadListener {
        void OnUpdate(long current, long total);
    }

    /**
     * Read only inside the copy loop; when it is null, no progress is reported.
     */
    private DownloadListener mListener;

    /**
     * The data folder on the device's shared storage (the place "/sdcard" links to).
     */
    private static File dataFolder() {
        return new File(Environment.getExternalStorageDirectory(), DATA_FOLDER);
    }

    public static boolean checkExistFile(String path) {
        if (path == null)
            return false;
        File file = new File(path);
        return file.exists();
    }

    public void setSaveListener(DownloadListener listener) {
        this.mListener = listener;
    }

    /**
     * Copies the body to path in 4096-byte chunks and returns true only after end of stream is
     * reached and the output is flushed. Any IOException while reading, writing or closing is
     * logged and returns false. The bytes already written stay at path in that case.
     */
    public boolean writeResponseBodyToDisk(ResponseBody body, String path) {
        try {
            File folder;
            folder = dataFolder();
            File targetFile = new File(path);
            // mkdir creates only the last folder level and its result is ignored, so opening the
            // target file relies on the target's parent directory already existing.
            folder.mkdir();
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] buffer = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(targetFile);

                while (true) {
                    // read returns -1 at end of stream, otherwise the count actually read, which
                    // can be less than 4096. Example: a 10000-byte body reads 4096, 4096 and 1808
                    // bytes, and the listener sees 4096, 8192 and 10000.
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                    fileSizeDownloaded += read;
                    if (mListener != null)
                        mListener.OnUpdate(fileSizeDownloaded, fileSize);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                Timber.e(e, "IOException");
                return false;
            } finally {
                // The nested finally closes the output even if closing the input throws. A close
                // failure replaces the pending true and reaches the outer catch, which returns
                // false.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }
        } catch (IOException e) {
            Timber.e(e, "IOException");
            return false;
        }
    }

    /**
     * Returns false for null; otherwise returns File.delete's result, which is also false when
     * nothing exists at the path.
     */
    public static boolean deleteFileByAbsolutePath(String filePath) {
        if (filePath == null)
            return false;
        File file = new File(filePath);
        return file.delete();
    }

    public static File getFileByName(String fileName) {
        File folder = dataFolder();
        return new File(folder, fileName);
    }

    /**
     * %02d pads to at least two digits: id 3 with "png" gives TopMenuImage03.png, and id 123 gives
     * TopMenuImage123.png. Locale.JAPAN keeps the digit formatting the same whatever the device
     * locale is.
     */
    public static File buildMenuImagePath(int id, String ext) {
        return new File(dataFolder(), String.format(Locale.JAPAN, "TopMenuImage%02d.%s", id, ext));
    }

    public static File buildMenuIconPath(int id, String ext) {
        return new File(dataFolder(), String.format(Locale.JAPAN, "TopMenuIcon%02d.%s", id, ext));
    }

    /**
     * Example: id 7, title "intro" and ext "mp4" give Video_7_intro.mp4 in the data folder.
     */
    public static File buildDataVideoPath(int id, String title, String ext) {
        return new File(dataFolder(), String.format(Locale.JAPAN, "Video_%d_%s.%s", id, title, ext));
    }

    /**
     * Uses the same "Video_<id>_<text>.<ext>" pattern as buildDataVideoPath, so a link and a title
     * with equal text, id and extension resolve to the same file.
     */
    public static File buildThumbVideoPath(int id, String link, String ext) {
        return new File(dataFolder(), String.format(Locale.JAPAN, "Video_%d_%s.%s", id, link, ext));
    }
}
