package a.a;

/**
 * Stand-in for the SVG library's parse exception, which no registry serves here. It carries
 * AndroidSVG's parse error.
 */
public class c extends Exception {
    public c(Throwable cause) {
        super(cause);
    }
}
