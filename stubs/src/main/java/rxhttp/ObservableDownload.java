// Stand-in for the RxHttp library (not served by any registry here): only the members this app calls.
package rxhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the reply body to a file and emits the file's path. Progress (0-100) is posted to the
 * main thread as it changes.
 */
public class ObservableDownload extends ObservableCall<String> {

    private final String destPath;
    private volatile Consumer<Progress> progressConsumer;

    ObservableDownload(RxHttp<?> request, String destPath) {
        super(request);
        this.destPath = destPath;
    }

    public ObservableDownload onMainProgress(Consumer<Progress> progressConsumer) {
        this.progressConsumer = progressConsumer;
        return this;
    }

    @Override
    String read(Response response) throws IOException {
        ResponseBody body = response.body();
        long total = body.contentLength();
        File file = new File(destPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Handler main = new Handler(Looper.getMainLooper());
        long done = 0;
        int last = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                if (total > 0) {
                    int progress = (int) (done * 100 / total);
                    if (progress != last) {
                        last = progress;
                        postProgress(main, progress);
                    }
                }
            }
        }
        if (last != 100) {
            postProgress(main, 100);
        }
        return destPath;
    }

    private void postProgress(Handler main, final int progress) {
        final Consumer<Progress> consumer = progressConsumer;
        if (consumer == null) {
            return;
        }
        main.post(() -> {
            try {
                // In this stub, Progress carries only the percent, unlike RxHttp's Progress, which
                // also reports the bytes written so far and the total size.
                consumer.accept(new Progress(progress));
            } catch (Throwable e) {
                RxJavaPlugins.onError(e);
            }
        });
    }
}
