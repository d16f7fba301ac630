// Stand-in for the renderscript support library's ScriptIntrinsicBlur, as util/BlurHelper calls
// it: a Gaussian blur of the input allocation, done in two passes (rows, then columns).
package android.support.v8.renderscript;

/**
 * Blurs an allocation's pixels into another of the same size.
 */
public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    /** Sets the blur radius in pixels. */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** Frees the script; the plain Java blur holds nothing to free. */
    public void destroy() {
    }

    /** Writes the blurred input into the output. */
    public void forEach(Allocation output) {
        int reach = Math.max(1, Math.round(radius));
        float sigma = Math.max(0.5f, radius / 2f);
        float[] kernel = new float[2 * reach + 1];
        float sum = 0f;
        for (int i = -reach; i <= reach; i++) {
            kernel[i + reach] = (float) Math.exp(-(i * i) / (2f * sigma * sigma));
            sum += kernel[i + reach];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int[] rows = new int[input.pixels.length];
        pass(input.pixels, rows, input.width, input.height, kernel, reach, 1, 0);
        pass(rows, output.pixels, input.width, input.height, kernel, reach, 0, 1);
    }

    // One direction of the blur; pixels past the edge repeat the edge pixel.
    private static void pass(int[] src, int[] dst, int width, int height, float[] kernel, int reach,
                             int dx, int dy) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float a = 0f, r = 0f, g = 0f, b = 0f;
                for (int i = -reach; i <= reach; i++) {
                    int sx = Math.min(width - 1, Math.max(0, x + i * dx));
                    int sy = Math.min(height - 1, Math.max(0, y + i * dy));
                    int c = src[sy * width + sx];
                    float k = kernel[i + reach];
                    a += k * (c >>> 24);
                    r += k * ((c >> 16) & 0xFF);
                    g += k * ((c >> 8) & 0xFF);
                    b += k * (c & 0xFF);
                }
                dst[y * width + x] = (Math.round(a) << 24) | (Math.round(r) << 16)
                        | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }
}
