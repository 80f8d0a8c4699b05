package unnamed;

import java.util.UUID;

/**
 * Unique ids for one verification.
 */
public class IdGenerator {
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
