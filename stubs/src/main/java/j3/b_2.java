// Stand-in for the mobile ads SDK's interstitial load callback: callers override what they need.
package j3;

/**
 * Interstitial load result: {@link #a} failed, {@link #b} loaded.
 */
public class b_2 {

    public void a(a3.j_2 error) {
    }

    public void b(a_2 ad) {
    }
}
