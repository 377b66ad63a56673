package unnamed;

import java.util.Random;

/**
 * Shared source of random numbers.
 */
public final class RandomUtil {
    private static final Random random = new Random();

    /**
     * Returns a uniform value with lo <= r < hi; hi must be greater than lo.
     */
    public static int nextInt(final int lo, final int hi) {
        return lo + random.nextInt(hi - lo);
    }
}
