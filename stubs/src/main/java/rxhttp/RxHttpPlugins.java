// Stand-in for the RxHttp library (not served by any registry here): only the members this app calls.
package rxhttp;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Global settings: the param assembly callback runs on every request whose assembly is enabled,
 * just before it is sent (e.g. to add the login headers).
 */
public final class RxHttpPlugins {

    static volatile Consumer<? super RxHttp<?>> onParamAssembly;

    private RxHttpPlugins() {
    }

    public static void setOnParamAssembly(Consumer<? super RxHttp<?>> assembly) {
        onParamAssembly = assembly;
    }
}
