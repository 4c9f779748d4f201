// Stand-in for the mobile ads SDK's load error: a code and a message.
package a3;

/**
 * Why an ad failed to load.
 */
public class j_2 {

    public final int code;
    public final String message;

    public j_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
