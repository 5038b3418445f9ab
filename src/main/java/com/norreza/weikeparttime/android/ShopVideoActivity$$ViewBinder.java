/*
 * Binds the two views ShopVideoActivity uses. bind looks up the required recorded button and text
 * view in the source, stores them on the target's fields and routes button clicks to
 * target.onClick(); unbind sets both fields back to null.
 */
package com.norreza.weikeparttime.android;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ShopVideoActivity$$ViewBinder<T extends ShopVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recorded, "field 'recorded' and method 'onClick'");
    target.recorded = finder.castView(view, R.id.recorded, "field 'recorded'");
    // Clicks pass through a debouncing listener, so a tap that follows too closely on the last one
    // is dropped before it reaches onClick().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
  }

  @Override public void unbind(T target) {
    target.recorded = null;
    target.text = null;
  }
}
