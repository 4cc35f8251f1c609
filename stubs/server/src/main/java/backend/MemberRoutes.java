// Stand-in backend's endpoints for member and Mine-tab jobs #77-#85 (not part of the app).
package backend;

final class MemberRoutes {
    private MemberRoutes() {
    }

    static void register(Backend backend) {
    }
}
