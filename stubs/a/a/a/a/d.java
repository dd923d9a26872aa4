package a.a.a.a;

import android.content.Context;

/**
 * Stand-in for the crash-reporting kit's entry point: initialising it records nothing and sends
 * nothing.
 */
public final class d {

    public static d a(Context context, Object... kits) {
        return new d();
    }
}
