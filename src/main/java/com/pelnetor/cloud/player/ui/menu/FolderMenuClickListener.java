package com.pelnetor.cloud.player.ui.menu;

import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;

/**
 * Header button listener of the folder menu sheet: closes the sheet.
 */
public final class FolderMenuClickListener implements View.OnClickListener {
    final BottomSheetLayout layout;

    public FolderMenuClickListener(BottomSheetLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        if (layout.b()) {
            layout.a((Runnable) null);
        }
    }
}
