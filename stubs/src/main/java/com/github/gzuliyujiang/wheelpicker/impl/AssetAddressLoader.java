// Stand-in for the AndroidPicker library (not served by any registry here): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.gzuliyujiang.wheelpicker.contract.AddressReceiver;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.utility.AddressJsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an address JSON file from the assets on a worker thread and hands the parsed tree to the
 * receiver on the main thread. A file that cannot be read or parsed gives an empty list.
 */
public class AssetAddressLoader {

    private final Context context;
    private final String path;

    public AssetAddressLoader(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public void loadJson(final AddressReceiver receiver, final AddressJsonParser parser) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ProvinceEntity> data = new ArrayList<>();
                try (InputStream in = context.getAssets().open(path)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    data = parser.parseData(new String(out.toByteArray(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    Log.e("AssetAddressLoader", "cannot load " + path, e);
                }
                final List<ProvinceEntity> result = data;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onAddressReceived(result);
                    }
                });
            }
        }).start();
    }
}
