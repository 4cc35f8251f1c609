// Stand-in backend's endpoints for sleep reports, light, alarms, bedside jobs #35-#42, #86 (not part of the app).
package backend;

final class SleepRoutes {
    private SleepRoutes() {
    }

    static void register(Backend backend) {
    }
}
