// Stand-in for the renderscript support library's Element, as util/BlurHelper calls it.
package android.support.v8.renderscript;

/**
 * The type of an allocation's cells; only four 8-bit channels (a bitmap's pixels) are made.
 */
public class Element {

    private Element() {
    }

    /** Four unsigned 8-bit channels. */
    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
