// Stand-in for the renderscript support library's RenderScript context, as util/BlurHelper calls
// it: the scripts run in plain Java on the calling thread.
package android.support.v8.renderscript;

import android.content.Context;

/**
 * The context that allocations and scripts are made in.
 */
public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Frees the context; the plain Java scripts hold no thread or native memory. */
    public void destroy() {
    }
}
