package com.pelnetor.cloud.player.ui.fragment.search;

/**
 * A page of the search screen that runs a query typed in the search field.
 */
public interface SearchFragment {

    void search(String query);
}
