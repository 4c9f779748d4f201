// Stand-in for the mobile ads SDK's full-screen content callback: callers override what they need.
package a3;

/**
 * Full-screen ad events: {@link #b} dismissed, {@link #c} failed to show, {@link #e} shown.
 */
public class i_2 {

    public void b() {
    }

    public void c(a_2 error) {
    }

    public void e() {
    }
}
