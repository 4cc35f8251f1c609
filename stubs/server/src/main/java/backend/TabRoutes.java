// Stand-in backend's endpoints for the start and the five tabs (issue 4) (not part of the app).
package backend;

final class TabRoutes {
    private TabRoutes() {
    }

    static void register(Backend backend) {
    }
}
