// Stand-in for the support library's AnimatorCompatHelper (support-compat 25; gone from 28.0.0),
// which advrecyclerview 0.10.2's item animator calls.
package android.support.v4.animation;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animator helpers of the older support library.
 */
public final class AnimatorCompatHelper {

    private AnimatorCompatHelper() {
    }

    /** Gives the view's property animator back its default interpolator. */
    public static void clearInterpolator(View view) {
        view.animate().setInterpolator(new ValueAnimator().getInterpolator());
    }
}
