/*
 * Downloads one Track's file over HTTP into a folder, copies it to an .mp3 under the
 * PlaybackLoader external path, fills in a missing duration from the audio header, and saves a
 * 100x100 JPEG thumbnail under the PlaybackLoader files path. download blocks its calling thread,
 * while each listener callback is posted through the Handler. The call field is shared with
 * cancel, which may run on another thread; the read loop polls it, and notifyFinished uses its
 * cancelled state to choose between onError and onCancelled. fileInside checks each output path
 * against names that escape their folder.
 */
package com.telnetro.getsoundcloud.presenters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.bumptech.glide.Glide;
import com.telnetro.api.request.client.HttpClientFactory;
import com.telnetro.getsoundcloud.playback.PlaybackLoader;
import com.telnetro.getsoundcloud.retrofits.models.Track;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TrackDownloader {
    private final DownloadListener listener;
    private Call call;
    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * this object; construct it on the thread that should receive listener callbacks.
     */
    private final Handler handler = new Handler();

    public TrackDownloader(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * id is passed back unchanged in every callback so the listener can tell downloads apart. A
     * successful run posts onDownloaded; an unsuccessful response or an IOException goes to
     * notifyFinished instead.
     */
    public void download(Context context, int id, File dir, Track track) {
        String fileName = track.getFileName();
        String url = track.getFileDownloadLink();

        // Replaces any earlier call, so cancel() only affects the most recent download.
        call = HttpClientFactory.createPlainClient().newCall(
                new Request.Builder().url(url).build());
        InputStream inputStream = null;
        OutputStream out = null;
        InputStream smallInputStream = null;
        OutputStream smallOut = null;
        OutputStream thumbFos = null;
        Response response = null;
        try {
            response = call.execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                ResponseBody body = response.body();

                File file = fileInside(String.valueOf(dir), fileName);
                file.getParentFile().mkdirs();

                final byte[] buffer = new byte[4096];
                assert body != null;
                // Progress totals come from the Track's reported size, not from the response's
                // Content-Length.
                final long contentLength = track.getFileSize();

                long total = 0;
                inputStream = body.byteStream();
                out = new FileOutputStream(file);
                while (true) {
                    // a cancelled call is reported through the IOException handler below
                    if (call.isCanceled()) {
                        throw new IOException("cancelled");
                    }
                    int n = inputStream.read(buffer);

                    if (n == -1) {
                        break;
                    }

                    out.write(buffer, 0, n);
                    total += n;
                    // The lambda needs an effectively final copy of total. Example: if reads
                    // return 4096, 4096 and 1808 bytes, progress is posted as 4096, 8192, then
                    // 10000.
                    long finalTotal = total;
                    handler.post(() -> {
                        listener.onProgress(id, finalTotal, contentLength);
                    });
                }
                out.flush();
                // Closing and nulling out here makes sure the file is complete before it is
                // reopened for the copy, and that the finally block does not close it a second
                // time.
                out.close();
                out = null;

                // copy the downloaded file to the mp3 location
                smallInputStream = new FileInputStream(file);
                String filePaths = PlaybackLoader.getInstance().getExternalPath();
                File mp3 = fileInside(filePaths, fileName + ".mp3");
                mp3.getParentFile().mkdirs();
                smallOut = new FileOutputStream(mp3);
                byte[] buffer2 = new byte[4096];
                while (true) {
                    int n = smallInputStream.read(buffer2);
                    if (n == -1) {
                        break;
                    }
                    smallOut.write(buffer2, 0, n);
                }
                smallOut.flush();

                // The duration is only computed when absent and is stored as milliseconds in a
                // string: a 215-second header gives "215000". If jaudiotagger throws for any
                // reason, eight minutes ("480000") is used.
                if (track.getDuration() == null) {
                    try {
                        AudioFile audioFile = AudioFileIO.read(mp3);
                        AudioHeader header = audioFile.getAudioHeader();
                        int trackLength = header.getTrackLength();
                        track.setDuration(String.valueOf(TimeUnit.SECONDS.toMillis(trackLength)));
                    } catch (Exception e) {
                        track.setDuration(String.valueOf(TimeUnit.MINUTES.toMillis(8)));
                    }
                }
                Bitmap bitmap = null;
                // submit(...).get() blocks until the 100x100 bitmap loads. Interruption or a load
                // failure is only printed, so the download still reports success without a
                // thumbnail, but an IOException while writing the JPEG falls through to the outer
                // handler and becomes onError or onCancelled.
                try {
                    bitmap = Glide.with(context)
                            .asBitmap()
                            .load(track.getThumbnail())
                            .submit(100, 100)
                            .get();

                    //Save the bitmap
                    File thumbFile = fileInside(PlaybackLoader.getInstance().getFilesPath(),
                            track.getFileName() + ".jpg");
                    thumbFile.getParentFile().mkdirs();
                    thumbFos = new FileOutputStream(thumbFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, thumbFos);
                    thumbFos.flush();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                handler.post(() -> {
                    listener.onDownloaded(id, track);
                });
                // Returning here skips notifyFinished; the finally block still closes everything.
                return;
            }
            // Reached when the response is null, unsuccessful or has no body.
            notifyFinished(id, track);
        } catch (IOException e) {
            // Covers network failures, cancellation (the "cancelled" thrown above or OkHttp's own
            // failure after cancel), fileInside rejections and local file errors.
            notifyFinished(id, track);
        } finally {
            // Closing the response releases its connection. Each stream is then closed separately,
            // and a failing close is only printed so the remaining ones still get closed.
            if (response != null && response.body() != null) {
                response.close();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (smallInputStream != null) {
                try {
                    smallInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (smallOut != null) {
                try {
                    smallOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (thumbFos != null) {
                try {
                    thumbFos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resolves name under base and throws IOException if its canonical path leaves base. Example:
     * base /data/music with name ../x resolves to /data/x, which lacks the prefix /data/music/ and
     * is rejected. The trailing separator stops a sibling such as /data/musicx from matching.
     * getCanonicalPath drops a trailing separator except at the root, hence the endsWith check.
     */
    private static File fileInside(String base, String name) throws IOException {
        File target = new File(base + File.separator + name);
        String basePath = new File(base + File.separator).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("file name outside of folder: " + name);
        }
        return target;
    }

    private void notifyFinished(int id, Track track) {
        // Chooses by call state, so any failure after cancel() is reported as onCancelled,
        // whatever the error's cause.
        if (!call.isCanceled()) {
            handler.post(() -> {
                listener.onError(id, track);
            });
        } else {
            handler.post(() -> {
                listener.onCancelled(id);
            });
        }
    }

    /**
     * Does nothing before the first download. During a download it cancels the current call, which
     * makes the read loop or OkHttp's stream throw and ends in onCancelled.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
