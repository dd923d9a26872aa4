package bytes;

/**
 * Stand-in for a helper the byte holders in com.google.android.gms.common call; no decoder: it
 * returns an empty array.
 */
public final class ByteArrayConverter {

    public static byte[] convert(String s) {
        return new byte[0];
    }
}
