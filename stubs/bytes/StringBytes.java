package bytes;

/**
 * Stand-in for a helper the byte holders in com.google.android.gms.common call; no decoder: it
 * returns an empty array.
 */
public final class StringBytes {

    public static byte[] encode(String s) {
        return new byte[0];
    }

    public static byte[] toBytes(String s) {
        return new byte[0];
    }
}
