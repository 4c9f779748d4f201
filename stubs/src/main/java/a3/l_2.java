// Stand-in for the mobile ads SDK's entry point: initialisation only records that it happened.
package a3;

import android.content.Context;

/**
 * SDK initialisation.
 */
public class l_2 {

    public static boolean initialized;

    public static void a(Context context) {
        initialized = true;
    }
}
