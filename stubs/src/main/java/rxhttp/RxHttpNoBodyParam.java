// Stand-in for the RxHttp library (not served by any registry here): only the members this app calls.
package rxhttp;

import okhttp3.RequestBody;

/**
 * A GET request: add() params go to the query string.
 */
public class RxHttpNoBodyParam extends RxHttp<RxHttpNoBodyParam> {

    RxHttpNoBodyParam(String url) {
        super("GET", url);
    }

    @Override
    public RxHttpNoBodyParam add(String key, Object value) {
        return addQuery(key, value);
    }

    @Override
    RequestBody buildBody() {
        return null;
    }
}
