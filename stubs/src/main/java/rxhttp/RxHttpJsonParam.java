// Stand-in for the RxHttp library (not served by any registry here): only the members this app calls.
package rxhttp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A request whose add() params form a JSON object body (an empty object when none is added).
 */
public class RxHttpJsonParam extends RxHttp<RxHttpJsonParam> {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final JsonObject body = new JsonObject();

    RxHttpJsonParam(String method, String url) {
        super(method, url);
    }

    @Override
    public RxHttpJsonParam add(String key, Object value) {
        body.add(key, GSON.toJsonTree(value));
        return this;
    }

    /** Merges the members of a JSON object string into the body. */
    public RxHttpJsonParam addAll(String jsonObject) {
        JsonObject object = GSON.fromJson(jsonObject, JsonObject.class);
        if (object != null) {
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    @Override
    RequestBody buildBody() {
        return RequestBody.create(GSON.toJson(body), JSON);
    }
}
