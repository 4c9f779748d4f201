// Stand-in for the mobile ads SDK's ad request: carries nothing, as no network is used.
package a3;

/**
 * An ad request, made with its builder {@link a_2}.
 */
public class e_2 {

    /**
     * Builder of the request.
     */
    public static class a_2 {

        public e_2 c() {
            return new e_2();
        }
    }
}
