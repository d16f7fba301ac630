/*
 * Connects the four chart buttons in the layout to the fragment's Button fields and sends clicks
 * on all of them to onClickButton. Each view is also kept in a private field, so unbind can remove
 * its click listener after clearing the fragment's fields. The layout bound here must contain all
 * four ids, and unbind may run only once per binding.
 */
package com.pelnetor.cloud.player.ui.fragment.topcharts;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;

public class TopChartsSuggestionFragment_ViewBinding<T extends TopChartsSuggestionFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the listener set on this view; the other three view fields
   * serve the same purpose.
   */
  private View topChartsByCountryView;

  private View viralByCountryView;

  private View topChartsByGenreView;

  private View newAndHotByGenreView;

  public TopChartsSuggestionFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and castView fails when the view is not a
    // Button, so a layout change shows up at bind time.
    view = Utils.findRequiredView(source, R.id.btn_top_charts_by_country, "field 'btnTopCharByCountry' and method 'onClickButton'");
    target.btnTopCharByCountry = Utils.castView(view, R.id.btn_top_charts_by_country, "field 'btnTopCharByCountry'", Button.class);
    topChartsByCountryView = view;
    // The debouncing listener drops rapid repeat clicks that come in before the first one has been
    // handled, so a quick double tap does not normally open the chart screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All four listeners call the same method, which tells the buttons apart by clickedView's
        // id.
        target.onClickButton(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_viral_by_country, "field 'btnViralByCountry' and method 'onClickButton'");
    target.btnViralByCountry = Utils.castView(view, R.id.btn_viral_by_country, "field 'btnViralByCountry'", Button.class);
    viralByCountryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickButton(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_top_charts_by_genres, "field 'btnTopChartsByGenre' and method 'onClickButton'");
    target.btnTopChartsByGenre = Utils.castView(view, R.id.btn_top_charts_by_genres, "field 'btnTopChartsByGenre'", Button.class);
    topChartsByGenreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickButton(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_new_and_hot_by_genres, "field 'btnNewAndHotByGenres' and method 'onClickButton'");
    target.btnNewAndHotByGenres = Utils.castView(view, R.id.btn_new_and_hot_by_genres, "field 'btnNewAndHotByGenres'", Button.class);
    newAndHotByGenreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickButton(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws if unbind already ran, because target is set to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnTopCharByCountry = null;
    target.btnViralByCountry = null;
    target.btnTopChartsByGenre = null;
    target.btnNewAndHotByGenres = null;

    // The listeners are removed so the views no longer hold a reference to the fragment through
    // target.
    topChartsByCountryView.setOnClickListener(null);
    topChartsByCountryView = null;
    viralByCountryView.setOnClickListener(null);
    viralByCountryView = null;
    topChartsByGenreView.setOnClickListener(null);
    topChartsByGenreView = null;
    newAndHotByGenreView.setOnClickListener(null);
    newAndHotByGenreView = null;

    this.target = null;
  }
}
