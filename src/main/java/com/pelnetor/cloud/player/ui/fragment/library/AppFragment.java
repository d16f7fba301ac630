package com.pelnetor.cloud.player.ui.fragment.library;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.afollestad.materialcab.MaterialCab;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;

/**
 * Base of the library tabs. The content layout comes from getLayoutRes(); cab is the contextual
 * bar of a multi-selection, shown in the host's cab_stub by startCab and closed by cabHost.
 */
public abstract class AppFragment extends BaseMediaFragment implements MaterialCab.Callback {

    protected MaterialCab cab;

    /** Closes the contextual bar when it is open. */
    protected final CabHost cabHost = () -> {
        if (cab != null) cab.finish();
    };

    protected abstract int getLayoutRes();

    @Override
    public final int getLayoutResId() {
        return getLayoutRes();
    }

    protected final void startCab(int menuRes) {
        if (cab == null) {
            cab = new MaterialCab((AppCompatActivity) getActivity(), R.id.cab_stub);
        }
        if (!cab.isActive()) {
            cab.start(menuRes, this);
        }
    }

    protected final boolean isSelecting() {
        return cab != null && cab.isActive();
    }

    @Override
    public boolean onCabItemClicked(MenuItem item) {
        return false;
    }

    @Override
    public boolean onCabFinished(MaterialCab mode) {
        return true;
    }

    public interface CabHost {
        void finishCab();
    }
}
