/*
 * Shows five task-type checkboxes that act like a radio group whose current choice can also be
 * turned off. selectedIndex records the choice, from 0 for none to 5, and it decides both which
 * detail image taskDesc shows and whether taskDesc is visible. Each click clears every box, runs
 * the handler for the clicked id, and then sets taskDesc visibility from the new index. The
 * go_todo button moves on to SmallAidesTwoActivity. The network callbacks and singleLogin do
 * nothing.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.net.HttpResult;

public class SmallAidesActivity extends BaseAsyncActivity {

    @Bind(R.id.nav_title)
    TextView navTitle;
    @Bind(R.id.nav_back)
    ImageButton navBack;
    @Bind(R.id.nav_right1)
    ImageButton navRight1;
    @Bind(R.id.nav_right2)
    ImageButton navRight2;
    @Bind(R.id.nav_right3)
    Button navRight3;
    @Bind(R.id.layout_top)
    RelativeLayout layoutTop;
    @Bind(R.id.nav_b_line)
    View navBLine;
    @Bind(R.id.btn_reward)
    CheckBox btnReward;
    @Bind(R.id.btn_piecework)
    CheckBox btnPiecework;
    @Bind(R.id.btn_tender)
    CheckBox btnTender;
    @Bind(R.id.btn_hiring)
    CheckBox btnHiring;
    @Bind(R.id.btn_dir_hiring)
    CheckBox btnDirHiring;
    @Bind(R.id.task_desc)
    ImageView taskDesc;


    /**
     * 0 means nothing is selected; 1 to 5 stand for reward, piecework, tender, hiring and direct
     * hiring in that order. It starts at 0, the int default, so taskDesc is hidden after the first
     * deselect.
     */
    private int selectedIndex;

    @Override
    protected void singleLogin() {

    }

    @Override
    public void onRequestSuccess(int code, String jsonStr, String s1,
                                 HttpResult.HttpResultLoadState resultLoadState, String reqUrl) {

    }

    @Override
    public void onRequestFail(int code, HttpResult.HttpResultStatus status,
                              HttpResult.HttpResultLoadState resultLoadState, String s1) {

    }

    @Override
    protected int setContentView() {
        return R.layout.layout_small_aides;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @Bind fields stay null until this call, and onViewClicked and every handle method
        // dereference them.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.xzs_title));
    }

    /**
     * Worked cases: with selectedIndex 2, clicking piecework clears all boxes, sets the index to 0
     * and hides taskDesc. With index 2, clicking reward checks only reward, sets the index to 1,
     * loads the reward image and keeps taskDesc visible.
     */
    @OnClick({R.id.btn_reward, R.id.btn_piecework, R.id.btn_tender, R.id.btn_hiring, R.id.btn_dir_hiring})
    public void onViewClicked(View view) {
        // A CheckBox has already toggled itself by the time this runs, so the state is reset here
        // and each handler then sets it explicitly. Without this, an earlier choice would stay
        // checked next to the new one.
        clearCheckedButtons();
        switch (view.getId()) {
            case R.id.btn_reward:
                handleRewardSelection();
                break;
            case R.id.btn_piecework:
                handlePieceworkSelection();
                break;
            case R.id.btn_tender:
                handleTenderSelection();
                break;
            case R.id.btn_hiring:
                handleHiringSelection();
                break;
            case R.id.btn_dir_hiring:
                handleDirHiringSelection();
                break;
        }
        // Runs after the switch so visibility follows the index the handler just set.
        if (selectedIndex == 0) {
            taskDesc.setVisibility(View.GONE);
        } else {
            taskDesc.setVisibility(View.VISIBLE);
        }
    }

    private void clearCheckedButtons() {
        btnReward.setChecked(false);
        btnPiecework.setChecked(false);
        btnTender.setChecked(false);
        btnHiring.setChecked(false);
        btnDirHiring.setChecked(false);
    }

    /**
     * Each handle method follows the same rule: if its index is already selected, it turns the
     * selection off by setting the index to 0; otherwise it checks its box, takes its index and
     * loads its image.
     */
    private void handleRewardSelection() {
        if (selectedIndex == 1) {
            selectedIndex = 0;
            // The box was already cleared above, so this only confirms it stays unchecked. The
            // previous image is kept but hidden, because the index is now 0.
            btnReward.setChecked(false);
        } else {
            btnReward.setChecked(true);
            selectedIndex = 1;
            // The image is changed only on selection, so a deselect does not need a replacement
            // image.
            taskDesc.setImageResource(R.mipmap.image_reward_detail);
        }
    }

    private void handlePieceworkSelection() {
        if (selectedIndex == 2) {
            selectedIndex = 0;
            btnPiecework.setChecked(false);
        } else {
            btnPiecework.setChecked(true);
            selectedIndex = 2;
            taskDesc.setImageResource(R.mipmap.image_piecework_detail);
        }
    }

    private void handleTenderSelection() {
        if (selectedIndex == 3) {
            selectedIndex = 0;
            btnTender.setChecked(false);
        } else {
            btnTender.setChecked(true);
            selectedIndex = 3;
            taskDesc.setImageResource(R.mipmap.image_tender_detail);
        }
    }

    private void handleHiringSelection() {
        if (selectedIndex == 4) {
            selectedIndex = 0;
            btnHiring.setChecked(false);
        } else {
            btnHiring.setChecked(true);
            selectedIndex = 4;
            taskDesc.setImageResource(R.mipmap.image_hiring_detail);
        }
    }

    private void handleDirHiringSelection() {
        if (selectedIndex == 5) {
            // The order is swapped relative to the other handlers, with no effect on the result,
            // since nothing reads the index between these two lines.
            btnDirHiring.setChecked(false);
            selectedIndex = 0;
        } else {
            btnDirHiring.setChecked(true);
            selectedIndex = 5;
            taskDesc.setImageResource(R.mipmap.image_dir_hiring_detail);
        }
    }

    @OnClick(R.id.go_todo)
    public void onClick() {
        // finish removes this screen from the back stack, so pressing back on the next screen does
        // not return here.
        startActivity(new Intent(SmallAidesActivity.this,SmallAidesTwoActivity.class));
        finish();
    }
}
