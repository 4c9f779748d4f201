// Stand-in for the mobile ads SDK's interstitial ad: loads at once, and showing it reports
// shown then dismissed without drawing anything.
package j3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. {@link #a} loads one; {@link #d} shows it.
 */
public class a_2 {

    private a3.i_2 callback;

    /**
     * Posts "loaded" with a new ad on the main looper.
     */
    public static void a(Context context, String adUnitId, a3.e_2 request, final b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.b(new a_2());
            }
        });
    }

    public void b(a3.i_2 callback) {
        this.callback = callback;
    }

    /**
     * Reports shown, then dismissed, synchronously; does nothing without a callback.
     */
    public void d(Activity activity) {
        if (callback == null) {
            return;
        }
        callback.e();
        callback.b();
    }
}
