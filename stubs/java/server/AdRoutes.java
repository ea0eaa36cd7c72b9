package server;

/** Stand-in server paths: the ad config server (issue 4). */
class AdRoutes {

    static void register(StubServer server) {
    }
}
