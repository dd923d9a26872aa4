package g;

/**
 * Stand-in for a helper the byte holders in com.google.android.gms.common call; no decoder: it
 * returns an empty array.
 */
public final class a_2 {

    public static byte[] a(String s) {
        return new byte[0];
    }
}
