// Stand-in for the RxHttp library (not served by any registry here): only the members this app calls.
package rxhttp;

/**
 * Download progress in percent.
 */
public class Progress {

    private final int progress;

    Progress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
