package server;

/** Stand-in server paths: profile, friends, rank and LBS (issue 9). */
class SocialRoutes {

    static void register(StubServer server) {
    }
}
