/*
 * Binds and unbinds the views of IntegralExplainActivity: inject looks up the back button, title
 * and web view by id, failing if any is missing, and casts each into the activity's field, while
 * reset sets those fields back to null.
 */
package com.galnera.yd;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class IntegralExplainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, IntegralExplainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = (WebView) view;
  }

  public static void reset(IntegralExplainActivity target) {
    target.back = null;
    target.title = null;
    target.webView = null;
  }
}
