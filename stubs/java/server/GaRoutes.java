package server;

/** Stand-in server paths: the GA collector and the ad BI report (issue 3). */
class GaRoutes {

    static void register(StubServer server) {
    }
}
