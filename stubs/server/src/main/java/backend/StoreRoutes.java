// Stand-in backend's endpoints for store workspace jobs #63-#76 (not part of the app).
package backend;

final class StoreRoutes {
    private StoreRoutes() {
    }

    static void register(Backend backend) {
    }
}
