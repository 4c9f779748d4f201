// Stand-in for the mobile ads SDK's banner listener: callers override what they need.
package a3;

/**
 * Banner events: {@link #n} failed to load, {@link #p} loaded. Both do nothing here.
 */
public class b_2 {

    public void n(j_2 error) {
    }

    public void p() {
    }
}
