/*
 * Connects SmallAidesActivity's annotated view fields and click handlers to the views found in
 * source. bind looks up each id with findRequiredView, casts the view to its field's type where
 * needed, and stores it on target. The five task-type checkboxes all send their clicks to
 * onViewClicked with the clicked view, and go_todo sends its clicks to the no-argument onClick.
 * unbind clears only the fields that bind set, and it leaves the click listeners attached to the
 * views.
 */
package com.norreza.weikeparttime.android;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SmallAidesActivity$$ViewBinder<T extends SmallAidesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes this description if the layout has no view
    // with the id, so every id below must exist in the layout used as source.
    view = finder.findRequiredView(source, R.id.nav_title, "field 'navTitle'");
    target.navTitle = finder.castView(view, R.id.nav_title, "field 'navTitle'");
    view = finder.findRequiredView(source, R.id.nav_back, "field 'navBack'");
    target.navBack = finder.castView(view, R.id.nav_back, "field 'navBack'");
    view = finder.findRequiredView(source, R.id.nav_right1, "field 'navRight1'");
    target.navRight1 = finder.castView(view, R.id.nav_right1, "field 'navRight1'");
    view = finder.findRequiredView(source, R.id.nav_right2, "field 'navRight2'");
    target.navRight2 = finder.castView(view, R.id.nav_right2, "field 'navRight2'");
    view = finder.findRequiredView(source, R.id.nav_right3, "field 'navRight3'");
    target.navRight3 = finder.castView(view, R.id.nav_right3, "field 'navRight3'");
    view = finder.findRequiredView(source, R.id.layout_top, "field 'layoutTop'");
    target.layoutTop = finder.castView(view, R.id.layout_top, "field 'layoutTop'");
    view = finder.findRequiredView(source, R.id.nav_b_line, "field 'navBLine'");
    // navBLine is declared as a plain View, so the found view is stored without a cast.
    target.navBLine = view;
    // The description names both the field and the method because this one view supplies the field
    // and also fires onViewClicked.
    view = finder.findRequiredView(source, R.id.btn_reward, "field 'btnReward' and method 'onViewClicked'");
    target.btnReward = finder.castView(view, R.id.btn_reward, "field 'btnReward'");
    // The debounced listener filters out rapid repeat clicks and passes the clicked view on, so
    // onViewClicked can switch on its id to tell the five checkboxes apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_piecework, "field 'btnPiecework' and method 'onViewClicked'");
    target.btnPiecework = finder.castView(view, R.id.btn_piecework, "field 'btnPiecework'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_tender, "field 'btnTender' and method 'onViewClicked'");
    target.btnTender = finder.castView(view, R.id.btn_tender, "field 'btnTender'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_hiring, "field 'btnHiring' and method 'onViewClicked'");
    target.btnHiring = finder.castView(view, R.id.btn_hiring, "field 'btnHiring'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_dir_hiring, "field 'btnDirHiring' and method 'onViewClicked'");
    target.btnDirHiring = finder.castView(view, R.id.btn_dir_hiring, "field 'btnDirHiring'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.task_desc, "field 'taskDesc'");
    target.taskDesc = finder.castView(view, R.id.task_desc, "field 'taskDesc'");
    // go_todo has no field, only a click handler. onClick takes no argument, so the clicked view
    // is dropped.
    view = finder.findRequiredView(source, R.id.go_todo, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Nulls the 13 fields assigned in bind. go_todo has no field to clear, and none of the click
   * listeners is removed here.
   */
  @Override public void unbind(T target) {
    target.navTitle = null;
    target.navBack = null;
    target.navRight1 = null;
    target.navRight2 = null;
    target.navRight3 = null;
    target.layoutTop = null;
    target.navBLine = null;
    target.btnReward = null;
    target.btnPiecework = null;
    target.btnTender = null;
    target.btnHiring = null;
    target.btnDirHiring = null;
    target.taskDesc = null;
  }
}
