/*
 * Opens a local PDF in an external viewer through a FileProvider content URI that carries
 * temporary read permission.
 */
package jp.or.zensavik.komeiofficial.helper.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

import jp.or.zensavik.komeiofficial.R;

public class PreviewFileHelper {
    private static final String FILE_FORMAT = "file://%s";

    /**
     * Does nothing when the file is missing or no installed app handles PDFs. The toast shows only
     * if startActivity throws ActivityNotFoundException. The file must lie under a path configured
     * for the provider, because getUriForFile throws otherwise and that exception is not caught.
     */
    public static void previewPdfFile(final Context context, String filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String.format(FILE_FORMAT, filePath);
            File file = new File(filePath);
            if (file.exists()) {
                // The authority must match the FileProvider declared in the app manifest.
                intent.setDataAndType(FileProvider.getUriForFile(
                        context,
                        "jp.or.zensavik.komeiofficial",
                        file), "application/pdf");
                // This flag lets the viewer read the content URI without any storage permission of
                // its own.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(Intent.ACTION_VIEW);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.pdf_download_error_message), Toast.LENGTH_LONG).show();
        }
    }
}
