/*
 * Holds a class reference and a builder factory that never returns normally.
 */
package drawee;

public abstract class DraweeSupport {
    public static final Class holderClass = DraweeSupport.class;

    // Always throws a NullPointerException.
    public static DraweeBuilder newBuilder() {
        throw null;
    }
}
