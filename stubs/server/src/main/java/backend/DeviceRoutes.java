// Stand-in backend's endpoints for device jobs #15-#26 (not part of the app).
package backend;

final class DeviceRoutes {
    private DeviceRoutes() {
    }

    static void register(Backend backend) {
    }
}
