package unnamed;

/** Cosine and sine of whole degrees, scaled by 1,000,000. */
public final class Trig {

    public static long cos(int degrees) {
        // Rounds half up: cos(60) is 500000, and cos(90) is 0, not a tiny float.
        return (long) Math.floor(Math.cos(Math.toRadians(degrees)) * 1000000.0 + 0.5);
    }

    public static long sin(int degrees) {
        return (long) Math.floor(Math.sin(Math.toRadians(degrees)) * 1000000.0 + 0.5);
    }
}
