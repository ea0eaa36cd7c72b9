package server;

/** Stand-in server paths: the pay paths (issue 8). */
class PayRoutes {

    static void register(StubServer server) {
    }
}
