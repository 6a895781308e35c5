package randomness;

import java.util.Random;

public final class Randoms {
    /**
     * The one source of randomness the game screens share.
     */
    public static final Random shared = new Random();

    private Randoms() {
    }
}
