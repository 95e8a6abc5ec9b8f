/*
 * downloadLanguage builds the address and resolves the target folder on the caller's thread;
 * download then runs on a new thread. There it checks the network and fetches the zip over HTTP.
 * It writes the zip's files into a sibling "<name>.part" folder and swaps that folder in for the
 * old one. Results reach the listener on that background thread.
 */
package com.dradatro.android.voicefeedback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradatro.android.pushup.contentProvider.VoiceFeedbackLanguageStore;
import com.dradatro.android.pushup.util.PushUpUtils;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackLanguageInfo;
import com.dradatro.android.webservice.Webservice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.codec.DownloadListener;

/**
 * Downloads a voice feedback language package (a zip of sound files) from the server on its own thread and unpacks
 * it into the language's folder (PushUpUtils.getVoiceFeedbackDir), replacing an older package only once the new one
 * is complete. The listener hears the folder, or -1 (no network), -2 (download failed), -4 (storage not writable).
 */
public class VoiceFeedbackDownloadManager {

    private final Context context;
    private final DownloadListener listener;

    public VoiceFeedbackDownloadManager(Context context, DownloadListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * url: where the package is; null for the server's package of the language (systemName).
     */
    public void downloadLanguage(String locale, String version, int gender, String appKey, String url, String systemName) {
        // With no url given, the address is the base URL plus voice/<systemName>, with version and
        // app key as query parameters.
        final String address = url != null ? url
                : Webservice.baseUrl.get() + "voice/" + systemName + "?version=" + version + "&app=" + appKey;
        // Resolved before the thread starts, so an unknown language throws
        // IllegalArgumentException to the caller instead of reaching the listener.
        final File dir = languageDir(systemName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(address, dir);
            }
        }).start();
    }

    private File languageDir(String systemName) {
        for (VoiceFeedbackLanguageInfo languageInfo : VoiceFeedbackLanguageStore.getInstance(context).getAllLanguageInfos()) {
            if (languageInfo.getSystemName().equals(systemName)) {
                return PushUpUtils.getVoiceFeedbackDir(context, languageInfo);
            }
        }
        throw new IllegalArgumentException("unknown voice language " + systemName);
    }

    private void download(String address, File dir) {
        // getActiveNetworkInfo gives null with no network; both that and a network that is not
        // connected give -1.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.onDownloadError(-1, null, "no network");
            return;
        }
        File parent = dir.getParentFile();
        // The package is unpacked beside the target folder first, so an interrupted download
        // leaves the installed language untouched.
        File part = new File(parent, dir.getName() + ".part");
        if (!(parent.isDirectory() || parent.mkdirs()) || !(part.isDirectory() || part.mkdir())) {
            listener.onDownloadError(-4, null, "cannot write " + parent);
            return;
        }
        HttpURLConnection connection;
        int status;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // A failure before a response code arrives is reported as -1, the same as no network.
            status = connection.getResponseCode();
        } catch (IOException e) {
            listener.onDownloadError(-1, e, e.getMessage());
            return;
        }
        try {
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            int files = 0;
            try (ZipInputStream zip = new ZipInputStream(connection.getInputStream())) {
                byte[] buffer = new byte[8192];
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    if (entry.isDirectory()) {
                        continue;
                    }
                    // Each entry is written under its base name only. Paths inside the zip are
                    // flattened into one folder, and entries with the same file name overwrite
                    // each other.
                    try (OutputStream out = new FileOutputStream(new File(part, new File(entry.getName()).getName()))) {
                        for (int n; (n = zip.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    files++;
                }
            }
            // An archive with only folders, or with no entries, counts as failed, so an empty
            // package never replaces an installed one.
            if (files == 0) {
                throw new IOException("empty package");
            }
            // The old package is removed just before the rename. If the rename then fails, the old
            // files are already gone, and the catch removes the .part folder as well.
            delete(dir);
            if (!part.renameTo(dir)) {
                throw new IOException("cannot move the package to " + dir);
            }
        } catch (IOException e) {
            delete(part);
            listener.onDownloadError(-2, e, e.getMessage());
            return;
        } finally {
            // Runs after the catch, so on failure the listener is called before the connection
            // closes; on success it is called after.
            connection.disconnect();
        }
        listener.onDownloadSuccess(0, dir);
    }

    /**
     * Removes only the files directly inside, then the folder itself. The unpacking writes only
     * plain files, so one level covers the folders it filled.
     */
    private static void delete(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }
}
