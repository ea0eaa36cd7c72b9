package nicai;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for the native game's side of the bridge (libgame/libnicai): stubs/nicai hands every
 * call that the Java code makes into the game over to this class. Each call is printed as one line
 * on System.out, with the base64 payload of callNativeFunction decoded, and kept in order so that
 * the launcher and the tests can read the calls back.
 */
public final class GameCalls {

    private static final List<String> calls = new ArrayList<>();

    private GameCalls() {
    }

    /** Called from libnicai with the native method's name and its arguments as text. */
    public static void received(String method, String[] args) {
        StringBuilder line = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if ("callNativeFunction".equals(method) && arg != null) {
                arg = new String(Base64.getMimeDecoder().decode(arg), StandardCharsets.UTF_8);
            }
            line.append(i == 0 ? "" : ", ").append(arg);
        }
        line.append(')');
        synchronized (calls) {
            calls.add(line.toString());
        }
        System.out.println("[game] " + line);
    }

    /** Every call so far, oldest first. */
    public static List<String> all() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** Forgets the calls so far. */
    public static void clear() {
        synchronized (calls) {
            calls.clear();
        }
    }

    /** True when a call whose line contains the given text has been received. */
    public static boolean has(String part) {
        for (String call : all()) {
            if (call.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
