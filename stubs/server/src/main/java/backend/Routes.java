// Stand-in backend's endpoints (not part of the app): each area's paths of Url, doing the work on the Store.
package backend;

final class Routes {
    private Routes() {
    }

    static void register(Backend backend) {
        backend.store.seed("tabs");
        TabRoutes.register(backend);
        backend.store.seed("account");
        AccountRoutes.register(backend);
        backend.store.seed("device");
        DeviceRoutes.register(backend);
        backend.store.seed("health");
        HealthRoutes.register(backend);
        backend.store.seed("sleep");
        SleepRoutes.register(backend);
        backend.store.seed("feed");
        FeedRoutes.register(backend);
        backend.store.seed("travel");
        TravelRoutes.register(backend);
        backend.store.seed("mall");
        MallRoutes.register(backend);
        backend.store.seed("store");
        StoreRoutes.register(backend);
        backend.store.seed("member");
        MemberRoutes.register(backend);
    }
}
