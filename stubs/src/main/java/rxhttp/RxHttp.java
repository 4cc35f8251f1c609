// Stand-in for the RxHttp library (not served by any registry here): only the members this app calls.
package rxhttp;

import com.google.gson.Gson;
import com.jalrator.yjstar.utils.Url;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.functions.Consumer;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request under construction. Paths without a host go to Url.BASE_URL, or to Url.update after
 * setDomainToUpdateIfAbsent(); both are read when the request is sent. Unless assembly is disabled,
 * the callback set through RxHttpPlugins runs on the request just before it is sent.
 */
public abstract class RxHttp<R extends RxHttp<R>> {

    static final Gson GSON = new Gson();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String method;
    private final String url;
    private final List<String[]> headers = new ArrayList<>();
    private final List<String[]> queries = new ArrayList<>();
    private boolean domainToUpdate;
    private boolean assemblyEnabled = true;

    RxHttp(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public static RxHttpJsonParam postJson(String url) {
        return new RxHttpJsonParam("POST", url);
    }

    public static RxHttpJsonParam deleteJson(String url) {
        return new RxHttpJsonParam("DELETE", url);
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(url);
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    public R setDomainToUpdateIfAbsent() {
        domainToUpdate = true;
        return self();
    }

    public R setAssemblyEnabled(boolean enabled) {
        assemblyEnabled = enabled;
        return self();
    }

    public R addHeader(String key, String value) {
        headers.add(new String[]{key, value});
        return self();
    }

    public R addQuery(String key, Object value) {
        queries.add(new String[]{key, value == null ? null : String.valueOf(value)});
        return self();
    }

    public abstract R add(String key, Object value);

    /** The request body, or null for a request without one. */
    abstract RequestBody buildBody();

    /** Sends the request on an io thread and parses the reply with Gson into type. */
    public <T> ObservableCall<T> toObservable(final Class<T> type) {
        return new ObservableCall<T>(this) {
            @Override
            T read(Response response) throws IOException {
                T bean = GSON.fromJson(response.body().string(), type);
                if (bean == null) {
                    throw new IOException("Empty reply from " + response.request().url());
                }
                return bean;
            }
        };
    }

    /** Downloads the reply into destPath; emits destPath when the file is complete. */
    public ObservableDownload toDownloadObservable(String destPath) {
        return new ObservableDownload(this, destPath);
    }

    Call newCall() throws Throwable {
        Consumer<? super RxHttp<?>> assembly = RxHttpPlugins.onParamAssembly;
        if (assemblyEnabled && assembly != null) {
            assembly.accept(this);
        }
        HttpUrl.Builder urlBuilder = HttpUrl.get(resolveUrl()).newBuilder();
        for (String[] query : queries) {
            urlBuilder.addQueryParameter(query[0], query[1]);
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        for (String[] header : headers) {
            builder.addHeader(header[0], header[1]);
        }
        builder.method(method, buildBody());
        return CLIENT.newCall(builder.build());
    }

    private String resolveUrl() {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = domainToUpdate ? Url.update : Url.BASE_URL;
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        if (!base.endsWith("/") && !url.startsWith("/")) {
            return base + "/" + url;
        }
        return base + url;
    }

    @SuppressWarnings("unchecked")
    final R self() {
        return (R) this;
    }
}
