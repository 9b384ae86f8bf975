/*
 * Reacts to the system's download-complete broadcast by looking the finished download up in
 * DownloadManager and, when it succeeded with a local file, launching a viewer for it. onReceive
 * filters on the action and passes the id to openCompletedDownload, which reads status, local URI
 * and MIME type from the cursor and calls openFile. openFile turns file URIs into FileProvider
 * content URIs and starts an ACTION_VIEW intent.
 */
package app.receiver;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver
{
    private void openCompletedDownload(Context context, long downloadId)
    {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        Cursor cursor = manager.query(query);
        if (cursor.moveToFirst())
        {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String mimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            // Failed or pending downloads, and those without a local URI, are ignored with no
            // message.
            if (status == DownloadManager.STATUS_SUCCESSFUL && localUri != null)
            {
                openFile(context, Uri.parse(localUri), mimeType);
            }
        }
        cursor.close();
    }

    private void openFile(Context context, Uri uri, String mimeType)
    {
        if (uri == null)
            return;

        Uri viewUri =uri;

        // file:// URIs cannot be shared with other apps, so wrap them in a content URI
        if("file".equals(uri.getScheme()))
        {
            // FileProvider.getUriForFile throws IllegalArgumentException unless the authority
            // matches a declared provider and the file lies under one of its configured paths.
            viewUri = FileProvider.getUriForFile(context, "com.britevan.health_portal.provider", new File(uri.getPath()));

        }



        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(viewUri, mimeType);
        // The read grant lets the viewer open the content URI; NEW_TASK is required because a
        // receiver's context is not an Activity.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // Reached when no installed app handles this URI and MIME type.
            Toast.makeText(context, "Unable to open file", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action))
        {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            openCompletedDownload(context, downloadId);
        }
    }

}
