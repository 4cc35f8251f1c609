// Stand-in backend's endpoints for mall jobs #57-#62 (not part of the app).
package backend;

final class MallRoutes {
    private MallRoutes() {
    }

    static void register(Backend backend) {
    }
}
