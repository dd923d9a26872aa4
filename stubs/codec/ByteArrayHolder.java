package codec;

/**
 * Stand-in for the base of the byte holders in com.google.android.gms.common: it keeps the bytes
 * it is given; each method its subclasses override returns an empty array here.
 */
public abstract class ByteArrayHolder {

    final byte[] bytes;

    protected ByteArrayHolder(byte[] bytes) {
        this.bytes = bytes;
    }

    protected byte[] b() {
        return new byte[0];
    }

    protected byte[] computeBytes() {
        return new byte[0];
    }

    protected byte[] getDefaultBytes() {
        return new byte[0];
    }
}
