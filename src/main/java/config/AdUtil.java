package config;

import java.util.Random;

/**
 * Where the cross-promotion list and its images are fetched from, and a random helper.
 */
public class AdUtil {
    public static String adsUrl = "http://localhost:8321/ads.json";
    public static String imageBaseUrl = "http://localhost:8321/images/";

    private static final Random random = new Random();

    /** A random int from min to max, both included. */
    public static int randomBetween(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
