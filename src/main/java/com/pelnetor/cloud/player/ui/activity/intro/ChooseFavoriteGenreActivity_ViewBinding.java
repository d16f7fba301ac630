/*
 * Looks up the toolbar, grid, blur image, gradient view and floating button under the given root
 * view and assigns them to the activity's fields. Clicks on the button are routed to onClickFab.
 * unbind nulls every field and detaches the click listener, and it may run only once per binding.
 */
package com.pelnetor.cloud.player.ui.activity.intro;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.musicapps.musicplayer.hd.R;

public class ChooseFavoriteGenreActivity_ViewBinding<T extends ChooseFavoriteGenreActivity> implements Unbinder {
    protected T target;

    /**
     * The button view is kept so that unbind can remove the listener after the target's field has
     * been nulled.
     */
    private View fabView;

    public ChooseFavoriteGenreActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The lookup throws if the id is missing or has another type, and names the field in the
        // message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", ObservableRecyclerView.class);
        target.ivBlurImage = Utils.findRequiredViewAsType(source, R.id.blur_image, "field 'ivBlurImage'", ImageView.class);
        target.gradientBackground = Utils.findRequiredView(source, R.id.gradient_layout, "field 'gradientBackground'");
        view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onClickFab'");
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
        fabView = view;
        // ButterKnife's debouncing listener drops clicks that arrive before the previous one has
        // been handled, so a double tap saves and navigates once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickFab();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A cleared target marks the binding as released, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.mRecyclerView = null;
        target.ivBlurImage = null;
        target.gradientBackground = null;
        target.fab = null;

        // Removing the listener stops the button from keeping a reference to the activity after
        // unbinding.
        fabView.setOnClickListener(null);
        fabView = null;

        this.target = null;
    }
}
