// Stand-in backend's endpoints for health-record jobs #27-#34 (not part of the app).
package backend;

final class HealthRoutes {
    private HealthRoutes() {
    }

    static void register(Backend backend) {
    }
}
