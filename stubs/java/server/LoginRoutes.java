package server;

/** Stand-in server paths: the account paths (issue 7). */
class LoginRoutes {

    static void register(StubServer server) {
    }
}
