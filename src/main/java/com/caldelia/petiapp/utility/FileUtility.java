/*
 * Hands a file address to the system DownloadManager, which saves it under the public Downloads
 * folder with a notification, then tells the user the download began.
 */
package com.caldelia.petiapp.utility;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

public class FileUtility {
    public static void downloadFile(Context context, String fileUrl) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
        // The name is guessed from the URL alone, since null content-disposition and MIME type are
        // passed.
        String filename = URLUtil.guessFileName(fileUrl, null, null);

        request.setTitle(filename);
        request.setDescription("Downloading file please wait.....");

        String cookie = CookieManager.getInstance().getCookie(fileUrl);
        // Forwards any WebView cookie held for this address, so the server receives the same
        // cookie the WebView would send.
        request.addRequestHeader("cookie", cookie);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);

        // The toast appears on enqueueing, before any bytes arrive; the id returned by enqueue is
        // not kept.
        CustomToast.show(context, "Download started...");
    }
}
