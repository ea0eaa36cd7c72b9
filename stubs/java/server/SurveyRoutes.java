package server;

/** Stand-in server paths: the anti-addiction API and its BI log (issue 5). */
class SurveyRoutes {

    static void register(StubServer server) {
    }
}
