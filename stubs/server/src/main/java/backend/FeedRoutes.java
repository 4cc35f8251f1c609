// Stand-in backend's endpoints for home feed, news, videos, campaigns, comments, registration jobs #43-#53 (not part of the app).
package backend;

final class FeedRoutes {
    private FeedRoutes() {
    }

    static void register(Backend backend) {
    }
}
