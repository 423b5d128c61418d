/*
 * Fills SearchActivity's two view fields by id from the window's decor view or from a given root,
 * failing if either view is missing or has another type, and clears them on unbind.
 */
package com.melsator.yigejiejing.ui.home;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.widget.search.SearchLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchLayout'", SearchLayout.class);
    target.showList = Utils.findRequiredViewAsType(source, R.id.show_list, "field 'showList'", ListView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // Unbinding is allowed once; the cleared target makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchLayout = null;
    target.showList = null;
  }
}
