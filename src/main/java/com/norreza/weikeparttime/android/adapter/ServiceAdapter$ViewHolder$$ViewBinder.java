/*
 * Binds the four ServiceAdapter.ViewHolder fields to their views inside a row through
 * ButterKnife's Finder, and clears them again on unbind. Each required lookup fails with the
 * quoted field name when the id is missing from the row, and each typed field is cast to the
 * declared widget type.
 */
package com.norreza.weikeparttime.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norreza.weikeparttime.android.R;

public class ServiceAdapter$ViewHolder$$ViewBinder<T extends ServiceAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_service_home, "field 'ivServiceHome'");
    target.ivServiceHome = (ImageView) finder.castView(view, R.id.iv_service_home, "field 'ivServiceHome'");
    view = finder.findRequiredView(source, R.id.tv_service_home, "field 'tvServiceHome'");
    target.tvServiceHome = (TextView) finder.castView(view, R.id.tv_service_home, "field 'tvServiceHome'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.name_tv, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.layout_1, "field 'layout1'");
    // layout1 is a plain View, so it is stored without a cast.
    target.layout1 = view;
  }

  @Override public void unbind(T target) {
    target.ivServiceHome = null;
    target.tvServiceHome = null;
    target.tvName = null;
    target.layout1 = null;
  }
}
