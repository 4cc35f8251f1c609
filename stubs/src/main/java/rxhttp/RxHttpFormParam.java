// Stand-in for the RxHttp library (not served by any registry here): only the members this app calls.
package rxhttp;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A POST form: url-encoded, or multipart once a file is added.
 */
public class RxHttpFormParam extends RxHttp<RxHttpFormParam> {

    private final List<String[]> params = new ArrayList<>();
    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    RxHttpFormParam(String url) {
        super("POST", url);
    }

    @Override
    public RxHttpFormParam add(String key, Object value) {
        params.add(new String[]{key, String.valueOf(value)});
        return this;
    }

    public RxHttpFormParam addFile(String key, File file) {
        fileKeys.add(key);
        files.add(file);
        return this;
    }

    @Override
    RequestBody buildBody() {
        if (files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (String[] param : params) {
                builder.add(param[0], param[1]);
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] param : params) {
            builder.addFormDataPart(param[0], param[1]);
        }
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.get(type != null ? type : "application/octet-stream");
            builder.addFormDataPart(fileKeys.get(i), file.getName(), RequestBody.create(file, mediaType));
        }
        return builder.build();
    }
}
