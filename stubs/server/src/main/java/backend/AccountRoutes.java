// Stand-in backend's endpoints for account jobs #4-#14 (not part of the app).
package backend;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(Backend backend) {
    }
}
