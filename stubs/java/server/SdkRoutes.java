package server;

/** Stand-in server paths: the game SDK's boot, push and BI paths (issue 6). */
class SdkRoutes {

    static void register(StubServer server) {
    }
}
