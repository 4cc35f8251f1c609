// Stand-in backend's endpoints for travel jobs #54-#56 (not part of the app).
package backend;

final class TravelRoutes {
    private TravelRoutes() {
    }

    static void register(Backend backend) {
    }
}
