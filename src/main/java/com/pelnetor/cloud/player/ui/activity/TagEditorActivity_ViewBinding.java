/*
 * Connects the tag editor's views to its fields and its save button to onClickSaveButton. The
 * constructor looks up each view by id in the source view, failing if a required one is absent,
 * and keeps the save button so unbind can later remove its click listener. unbind clears every
 * bound field and the target, and throws if called a second time.
 */
package com.pelnetor.cloud.player.ui.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class TagEditorActivity_ViewBinding<T extends TagEditorActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener from the same view it was set on.
   */
  private View saveButtonView;

  public TagEditorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.edit_tag_title, "field 'etTitle'", MaterialEditText.class);
    target.etAlbum = Utils.findRequiredViewAsType(source, R.id.edit_tag_album, "field 'etAlbum'", MaterialEditText.class);
    target.etArtist = Utils.findRequiredViewAsType(source, R.id.edit_tag_artist, "field 'etArtist'", MaterialEditText.class);
    target.etGenre = Utils.findRequiredViewAsType(source, R.id.edit_tag_genre, "field 'etGenre'", MaterialEditText.class);
    target.etYear = Utils.findRequiredViewAsType(source, R.id.edit_tag_year, "field 'etYear'", MaterialEditText.class);
    target.etTrack = Utils.findRequiredViewAsType(source, R.id.edit_tag_track, "field 'etTrack'", MaterialEditText.class);
    target.etCd = Utils.findRequiredViewAsType(source, R.id.edit_tag_cd, "field 'etCd'", MaterialEditText.class);
    target.etComposer = Utils.findRequiredViewAsType(source, R.id.edit_tag_composer, "field 'etComposer'", MaterialEditText.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.edit_tag_comment, "field 'etComment'", MaterialEditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The save button is looked up once as a plain View, then cast for the btnSave field and also
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClickSaveButton'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", FloatingActionButton.class);
    saveButtonView = view;
    // ButterKnife's debouncing listener drops repeated clicks that arrive together, so a quick
    // double tap starts onClickSaveButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSaveButton();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.etTitle = null;
    target.etAlbum = null;
    target.etArtist = null;
    target.etGenre = null;
    target.etYear = null;
    target.etTrack = null;
    target.etCd = null;
    target.etComposer = null;
    target.etComment = null;
    target.toolbar = null;
    target.btnSave = null;

    // Removing the listener stops a later click from calling into the activity after its view
    // fields have been nulled.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;

    this.target = null;
  }
}
