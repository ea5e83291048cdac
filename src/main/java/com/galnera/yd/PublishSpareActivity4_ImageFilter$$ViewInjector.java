/*
 * Binds the ten view fields of the publish screen to their layout views and lets go of them again.
 * inject looks up each id through the Butter Knife finder against the given source, casts the view
 * to the field's widget type and stores it on the target; reset sets the same fields back to null.
 */
package com.galnera.yd;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnera.yd.viewmine.tagview.TagView;

// Generated code from Butter Knife. Do not modify!
public class PublishSpareActivity4_ImageFilter$$ViewInjector {
  /**
   * Each findRequiredView call throws, quoting the field description, if the id is missing from
   * the layout the target inflated. A widget of a different type under that id shows up as a
   * ClassCastException at the cast that follows.
   */
  public static void inject(ButterKnife.Finder finder, final PublishSpareActivity4_ImageFilter target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (TextView) view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.publish_button, "field 'publishButton'");
    target.publishButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.desc_edit, "field 'descEdit'");
    target.descEdit = (EditText) view;
    // The custom TagView is cast like the platform widgets, so the layout must declare that exact
    // class under hot_tagview.
    view = finder.findRequiredView(source, R.id.hot_tagview, "field 'hot_tagview'");
    target.hot_tagview = (TagView) view;
    view = finder.findRequiredView(source, R.id.product_relativelayout, "field 'product_relativelayout'");
    target.product_relativelayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.text_name, "field 'text_name'");
    target.text_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.weixin_rb, "field 'weixin_rb'");
    target.weixin_rb = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.pengyou_rb, "field 'pengyou_rb'");
    target.pengyou_rb = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.weibo_rb, "field 'weibo_rb'");
    target.weibo_rb = (RadioButton) view;
  }

  /**
   * Clears exactly the fields that inject assigns, so a field added to inject needs a matching
   * line here.
   */
  public static void reset(PublishSpareActivity4_ImageFilter target) {
    target.back = null;
    target.recycler = null;
    target.publishButton = null;
    target.descEdit = null;
    target.hot_tagview = null;
    target.product_relativelayout = null;
    target.text_name = null;
    target.weixin_rb = null;
    target.pengyou_rb = null;
    target.weibo_rb = null;
  }
}
