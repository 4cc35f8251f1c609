// Stand-in for the Luban library (not served by any registry here): only the members this app calls.
package top.zibin.luban;

import java.io.File;

/**
 * Called on the main thread: onStart before each file, then onSuccess with the result file or
 * onError.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
