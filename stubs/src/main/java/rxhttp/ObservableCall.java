// Stand-in for the RxHttp library (not served by any registry here): only the members this app calls.
package rxhttp;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableConverter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Runs the request on Schedulers.io() for each subscriber and emits what read() makes of the
 * reply. A non-2xx status, an IO error or a parse error goes to onError; disposing cancels the call.
 */
public abstract class ObservableCall<T> extends Observable<T> {

    private final RxHttp<?> request;

    ObservableCall(RxHttp<?> request) {
        this.request = request;
    }

    /** Turns a successful reply into the emitted value; runs on the io thread. */
    abstract T read(Response response) throws IOException;

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        Observable.<T>create(emitter -> {
            try {
                Call call = request.newCall();
                emitter.setCancellable(call::cancel);
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " from " + response.request().url());
                    }
                    T value = read(response);
                    emitter.onNext(value);
                    emitter.onComplete();
                }
            } catch (Throwable e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    public <R> R as(ObservableConverter<T, ? extends R> converter) {
        return converter.apply(this);
    }
}
