/*
 * Lets the user pick industries and then skills, and submits both. initView builds a grid whose
 * header shows the industry limit and whose footer holds the chosen skill labels and an add
 * button, then requests the catalogue with code 1. The reply fills industryInfo and then the
 * industry list read from the requirement.txt asset. Checking industries enables the add button,
 * which opens the skill chooser with request 201; its result replaces the labels. The title bar's
 * right button sends both selections with code 2. On success it stores the primary skill and
 * finishes with result 122.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.AssetManagerUtil;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.epwk_lib.widget.LinearGrid;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.adapter.IndustryRecyclerAdapter;
import com.norreza.weikeparttime.android.adapter.SkillLabelAdapter;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.model.IndustryInfo;
import com.norreza.weikeparttime.android.model.IndustryItem;
import com.norreza.weikeparttime.android.model.IndustryNode;
import com.norreza.weikeparttime.android.parse.SkillSelectionParser;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillLabelActivity extends BaseAsyncActivity implements View.OnClickListener, WkRelativeLayout.OnReTryListener, SkillLabelAdapter.SkillLabelListener{
    private LinearGrid selectedGrid;
    private SkillLabelAdapter labelAdapter;
    private ImageButton addButton;

    /**
     * Holds the primary skill before the chooser opens, so its flag can be restored on the
     * returned list. It starts as an empty node.
     */
    private IndustryNode pendingLabel;//当前选中的技能
    private IndustryInfo industryInfo;//接口返回的需要缓存的信息
    private WkRelativeLayout loadLayout;
    private RecyclerView recyclerView;
    private IndustryRecyclerAdapter industryAdapter;
    private ArrayList<IndustryItem> industryList;
    private HeaderAndFooterWrapper wrapper;
    private View footView;
    private View headView;
    /**
     * Icons by asset order: index k belongs to entry k+1 of requirement.txt, and drawableSelect
     * holds the checked variant at the same index.
     */
    private int[] drawableNormal={R.mipmap.industry_sz_big,R.mipmap.industry_kf_big,
            R.mipmap.industry_wa_big,R.mipmap.industry_zx_big,R.mipmap.industry_yx_big,
            R.mipmap.industry_sw_big,R.mipmap.industry_sh_big};
    private int[] drawableSelect={R.mipmap.industry_sz_big_select,R.mipmap.industry_kf_big_select,
            R.mipmap.industry_wa_big_select,R.mipmap.industry_zx_big_select,R.mipmap.industry_yx_big_select,
            R.mipmap.industry_sw_big_select,R.mipmap.industry_sh_big_select};
    private TextView headNumText;
    private TextView footNumText;
    /**
     * Number of checked industries. It is compared against the industry limit before another
     * industry may be checked.
     */
    private int selectedNum =0;/*选择的个数*/

    /**
     * Set in onR2BtnClick from the skill flagged "1"; stored only after the submit request
     * succeeds.
     */
    private String indus_id;
    private String indus_name;
    @Override
    protected void singleLogin() {
        PushStarter.initPush(this,"");

    }

    @Override
    protected int setContentView() {
        return R.layout.layout_skill_label;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        pendingLabel=new IndustryNode();
    }
    /**
     * 加载技能的清单
     */
    public void loadIndustryData(){
        // Code 1 routes the reply to the catalogue branches of onRequestSuccess and onRequestFail.
        ServerApi.skillCatalog(1,hashCode());

    }
    @Override
    protected void initView() {
        setTitleText(getString(R.string.industry));
        // Header and footer are inflated without a parent because they are handed to the
        // HeaderAndFooterWrapper later, once the catalogue has arrived.
        footView=getLayoutInflater().inflate(R.layout.layout_skill_foot,null);
        headView=getLayoutInflater().inflate(R.layout.layout_skill_head,null);
        recyclerView=(RecyclerView) findViewById(R.id.id_recyclerView);
        industryAdapter=new IndustryRecyclerAdapter(this);
        loadLayout=(WkRelativeLayout)findViewById(R.id.load_layout);/*加载页面背景*/

        addButton=(ImageButton)footView.findViewById(R.id.label_three_add);
        selectedGrid=(LinearGrid)footView.findViewById(R.id.label_three_LG);
        footNumText=(TextView)footView.findViewById(R.id.label_three_set_num_text);
        headNumText=(TextView)headView.findViewById(R.id.label_first_set_num_text);
        addButton.setOnClickListener(SkillLabelActivity.this);

        loadLayout.setOnReTryListener(SkillLabelActivity.this);

        // The label grid shows the skills held by labelAdapter; the divider sizes are given in dp
        // and converted to pixels.
        selectedGrid.setLine(3);
        selectedGrid.setDividerWidth(DensityUtil.dp2px(this, 1));
        selectedGrid.setDividerHeight(DensityUtil.dp2px(this, 3));
        labelAdapter=new SkillLabelAdapter(this,selectedGrid);
        selectedGrid.setAdapter(labelAdapter, 0);


        labelAdapter.setListener(SkillLabelActivity.this);



        loadLayout.loadState();
        loadIndustryData();
        industryAdapter.setListener(new IndustryRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The wrapper puts one header view in front of the industries, so adapter position
                // 1 is industry 0.
                position-=1;
                if(industryAdapter.getItemAt(position).isChecked()){
                    // 取消
                    industryAdapter.setItemChecked(position, false);
                    selectedNum--;
                    wrapper.notifyDataSetChanged();
                    // Unchecking passes that industry's id to labelAdapter.removeSkill, so its
                    // skills leave the label grid.
                    labelAdapter.removeSkill(industryAdapter.getItemAt(position).getId());
                }else {
                    // 选中
                    if(selectedNum>= industryInfo.getIndustryLimit()){
                        // At the limit the tap is refused with a toast and returns before the
                        // button and grid refresh. For example, with a limit of 2 and two
                        // industries checked, a third tap does nothing else.
                        WKToast.show(SkillLabelActivity.this,getString(R.string.industry_error1));
                        return;
                    }

                    selectedNum++;
                    industryAdapter.setItemChecked(position, true);
                    wrapper.notifyDataSetChanged();

                }
                // updateAddButton runs first and refreshLabelGrid may override it: when the skills
                // are at the skill limit, the button ends up disabled even though industries are
                // checked.
                updateAddButton();
                refreshLabelGrid();
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });


    }

    @Override
    public void onRequestSuccess(int requestCode, String data, String s2, HttpResult.HttpResultLoadState httpResultLoadState, String responseJson) {
        dissprogressDialog();
        int status= JsonUtil.getSatus(data);
        String msg=JsonUtil.getMsg(data);
        switch (requestCode){
            case 1:
                // Any status other than 1 changes nothing here, so the layout stays in its loading
                // state.
                if(status==1){
                    loadLayout.loadSuccess();
                    // industryInfo must be set before loadRequirementList, which reads its saved
                    // industries, and before the click handlers use its limits.
                    industryInfo= SkillSelectionParser.parseSkillSelection(data);
                    setR2BtnImage(R.mipmap.skill_dagou);
                    headNumText.setText(Html.fromHtml(getString(R.string.industry_first_title) + "<font color=\"#53c36f\">" + industryInfo.getIndustryLimit() +
                            "</font>"));
                    footNumText.setText(Html.fromHtml(getString(R.string.industry) + "<font color=\"#53c36f\">" +
                            industryInfo.getSkillLimit() + "</font>"));
                    loadRequirementList();
                    industryAdapter.addItems(industryList);
                    recyclerView.setLayoutManager(new GridLayoutManager(SkillLabelActivity.this,3));
                    // The wrapper is created only here, so the item click handler's wrapper
                    // refresh depends on the catalogue having loaded.
                    wrapper=new HeaderAndFooterWrapper(industryAdapter);
                    wrapper.addFootView(footView);
                    wrapper.addHeaderView(headView);


                    recyclerView.setAdapter(wrapper);
                    wrapper.notifyDataSetChanged();
                    // Skills saved on the server fill the label grid; refreshLabelGrid then sets
                    // the add button and picks a primary skill if none is flagged.
                    if(industryInfo.getSkills()==null||industryInfo.getSkills().size()==0){
                        selectedGrid.setVisibility(View.GONE);
                    }
                    else {
                        selectedGrid.setVisibility(View.VISIBLE);
                        labelAdapter.setSkills(industryInfo.getSkills());
                        refreshLabelGrid();
                    }
                }


                break;
            case 2:
                WKToast.show(SkillLabelActivity.this,msg);
                // Only a successful submit stores the primary skill's industry id and name and
                // closes the screen with result 122. A failure keeps the screen open after the
                // toast.
                if(status==1){

                    SharedManager.getInstance(this).setIndusId(indus_id);
                    SharedManager.getInstance(this).setIndusIdName(indus_name);

                    setResult(122);
                    finish();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode, HttpResult.HttpResultStatus httpResultStatus, HttpResult.HttpResultLoadState httpResultLoadState, String data) {
        dissprogressDialog();
        switch (requestCode){
            case 1:
                // A failed catalogue request shows the network error state, whose retry tap calls
                // onReTryClick. A failed submit only closes the progress dialog.
                loadLayout.loadNetError();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onR2BtnClick() {
        // Submitting needs at least one checked industry and at least one skill label; each
        // missing part gets its own toast.
        if(industryAdapter.getCheckedItems().size()<=0){
            WKToast.show(SkillLabelActivity.this,getString(R.string.industry_error3));
        }else if(labelAdapter.getCount()<=0){
            WKToast.show(SkillLabelActivity.this,getString(R.string.industry_error4));
        }else {
            JSONArray industryArray=new JSONArray();
            // Each checked industry becomes an object holding only its g_id.
            for (IndustryItem item:industryAdapter.getCheckedItems()){
                JSONObject object=new JSONObject();
                try {
                    object.put("g_id",item.getId());

                    industryArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            JSONArray skillArray=new JSONArray();
            for (IndustryNode item: labelAdapter.getSkills()){
                // The skill flagged "1" is the primary one. If several carry the flag, the last
                // one in the list sets indus_id and indus_name.
                if(item.getFlag().equals("1")){
                    indus_id=item.getIndusId();
                    indus_name=item.getIndusName();
                }
                // Each skill becomes an object with its group id, parent industry id, industry id
                // and flag.
                JSONObject skillObject=new JSONObject();
                try {
                    skillObject.put("g_id",item.getGroupId());
                    skillObject.put("indus_pid",item.getIndusPid());
                    skillObject.put("indus_id",item.getIndusId());
                    skillObject.put("flag",item.getFlag());
                    skillArray.put(skillObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            showLoadingProgressDialog();
            ServerApi.addSkill(industryArray.toString(), skillArray.toString(), 2, hashCode());

        }
    }

    @Override
    public void onClick(View v) {
        Intent mIntent=new Intent();
        switch (v.getId()){
            case R.id.label_three_add/*已经选择了专业技能的按钮添加*/:
                if(labelAdapter.getCount() > 0) {
                    // The current primary skill is saved so it can be flagged again in the list
                    // the chooser sends back. With no labels, pendingLabel keeps its earlier
                    // value.
                    pendingLabel = labelAdapter.getSelected();
                }
                mIntent.setClass(SkillLabelActivity.this,ChooseIndustryThirdActivity.class);
                mIntent.putExtra("skill_select",industryAdapter.getCheckedItems());
                mIntent.putExtra("skill",labelAdapter.getSkills());
                // The chooser receives the checked industries, the current skills and the skill
                // limit. onActivityResult handles only its result code 101.
                mIntent.putExtra("select_num",industryInfo.getSkillLimit());
                startActivityForResult(mIntent,201);
                break;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 201:
                if(resultCode==101){
                    ArrayList<IndustryNode> arrayList=data.getExtras().getParcelableArrayList("arrayList");
                    // The primary flag is restored only when the returned list is non-empty and
                    // pendingLabel has all three ids. A match needs the group, parent and industry
                    // ids all to be equal.
                    if(arrayList.size()>0&&pendingLabel.getGroupId()!=null&&pendingLabel.getIndusPid()!=null&&pendingLabel.getIndusId()!=null){
                        for (IndustryNode node:arrayList){
                            if(pendingLabel.getGroupId().equals(node.getGroupId())&&pendingLabel.getIndusPid().equals(node.getIndusPid())
                                    &&pendingLabel.getIndusId().equals(node.getIndusId())){
                                node.setFlag("1");
                            }
                        }
                    }
                    // The returned list replaces the old labels; refreshLabelGrid then selects the
                    // first skill if the restore found no match.
                    labelAdapter.setSkills(arrayList);
                    refreshLabelGrid();
                }


                break;
        }
    }

    @Override
    public void onReTryClick() {

        loadLayout.loadState();
        loadIndustryData();
    }

    public void updateAddButton(){

        // The add button is usable exactly when at least one industry is checked.
        if(industryAdapter.getCheckedItems().size()>0){
            addButton.setImageResource(R.mipmap.add_red);
            addButton.setEnabled(true);
        }else {

            addButton.setImageResource(R.mipmap.industry_add_gray);
            addButton.setEnabled(false);
        }
    }

    /**
     * 选择添加之后刷新界面
     */
    public void refreshLabelGrid(){


        if(labelAdapter.getCount()>0){
            // With a skill limit of 5, five labels grey out and disable the add button, while four
            // leave it red and enabled.
            if(labelAdapter.getCount()==industryInfo.getSkillLimit()){
                addButton.setImageResource(R.mipmap.industry_add_gray);
                addButton.setEnabled(false);
            }else {
                addButton.setImageResource(R.mipmap.add_red);
                addButton.setEnabled(true);
            }

            selectedGrid.setVisibility(View.VISIBLE);

            // When no label has flag "1", the first label is passed to selectSkill so that one
            // becomes primary.
            boolean selected=false;
            for (IndustryNode node:labelAdapter.getSkills()){
                if(node.getFlag().equals("1")){
                    selected=true;
                }
            }
            if(!selected){
                labelAdapter.selectSkill(0);
            }
        }else {
            // With no labels, the button is disabled only when no industry is checked, so it stays
            // enabled while industries remain checked.
            if(industryAdapter.getCheckedItems().size()==0){
                addButton.setImageResource(R.mipmap.industry_add_gray);
                addButton.setEnabled(false);
            }

            selectedGrid.setVisibility(View.GONE);
        }
    }
    @Override
    public void onDelete(int position) {
        // Refreshing after removal re-runs the primary check, so deleting the primary label passes
        // the first remaining one to selectSkill.
        labelAdapter.removeAt(position);
        refreshLabelGrid();
    }

    @Override
    public void onSelect(int position) {
        labelAdapter.selectSkill(position);
    }

    /**
     * 加载行业列表
     */
    private void loadRequirementList(){
        industryList=new ArrayList<>();
        String requirement=AssetManagerUtil.getInstance(this).openFile("requirement.txt");
        try {
            JSONArray jsonArray=new JSONArray(requirement);
            int length=jsonArray.length();
            for (int i=0;i<length;i++){
                // Entry 0 of requirement.txt is skipped; entries 1 to 7 are paired with the seven
                // icon pairs at index i-1.
                if(i==0){
                }else {
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    IndustryItem item=new IndustryItem();
                    item.setId(jsonObject.getString("g_id"));
                    item.setName(jsonObject.getString("g_name"));
                    item.setNormalIcon(drawableNormal[i-1]);
                    item.setSelectIcon(drawableSelect[i-1]);
                    industryList.add(item);
                }
            }
            // Two blank items follow the real industries. They are given no id, so the
            // saved-industry match below cannot select them.
            industryList.add(new IndustryItem());
            industryList.add(new IndustryItem());
            // Industries saved on the server start checked, and each match is added to selectedNum
            // so the limit check in the click listener counts them.
            if(industryInfo.getIndustries()!=null&&industryInfo.getIndustries().size()>0){
                for (IndustryItem requirementItem:industryInfo.getIndustries()){
                    for (IndustryItem item:industryList){
                        if(requirementItem.getId().equals(item.getId())){
                            item.setChecked(true);
                            selectedNum++;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
