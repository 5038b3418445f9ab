/*
 * Lets the user buy one of three tools, chosen by the tool type of the ToolItem passed in the
 * intent. initData reads that item, and initView binds the views and calls loadData, which fetches
 * pricing for the type. On success the response is parsed into the same ToolItem, and setupCards
 * builds the card options, the default quantity and the price. selectCard, the minus and plus
 * buttons and typed quantities all lead into updatePrice, which keeps price, oldPrice and typeName
 * in step with the selected card and buyNum. The buy button sends an order, and its result opens
 * the order detail screen; a 1111 result from that screen is passed back before this screen
 * closes.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.epwk_lib.widget.WkRelativeLayout;
import com.norreza.weikeparttime.android.adapter.ToolGridAdapter;
import com.norreza.weikeparttime.android.parse.TaskJsonParser;
import com.norreza.weikeparttime.android.model.ToolItem;
import com.norreza.weikeparttime.android.device.ActivityUtil;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.service.PushStarter;
import com.norreza.weikeparttime.android.widget.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

public class ToolManagerBuyActivity extends BaseAsyncActivity implements View.OnClickListener{

    private WkRelativeLayout loadView;
    private ImageView imageView;
    private TextView titleTv;
    private TextView contentTv;
    private TextView descTv;

    private ExpandGridView cardGridView;
    private ToolGridAdapter adapter;
    /**
     * Backs the card grid through the adapter. setupCards fills it and selectCard marks one entry
     * selected, and the adapter is notified after each change so the grid redraws.
     */
    private List<ToolItem> dataList = new ArrayList<>();
    private TextView cardDescTv;

    private TextView buyNumTv;
    private LinearLayout buyNumLayout;
    private TextView minusTv;
    private EditText numEditText;
    private TextView addTv;
    private TextView gongjiTv;
    private TextView priceTv;
    private TextView vipTv;
    private TextView oldPriceTv;
    private TextView buyTv;

    /**
     * Tool from the intent extra. Its tool type (1, 2 or 3) picks the request, the cards and the
     * price rules, and the tool-info response is parsed into this same object.
     */
    private ToolItem toolManagerData;

    /**
     * Card type of the selected card, one field per tool type. updatePrice, resetBuyNum and the
     * order request read only the field that matches the current tool type.
     */
    private int selectedTypeOne;
    private int selectedTypeTwo;
    private int selectedTypeThree;
    /**
     * buyNum is the quantity sent with the order. minNum is the floor where the minus button
     * stops. setupCards and resetBuyNum set both for each card.
     */
    private int buyNum;
    private int minNum;
    /**
     * price is the amount shown and ordered. oldPrice is the non-VIP amount shown struck through
     * when tool type 2 has getVipStatus() equal to 1.
     */
    private double price;
    private double oldPrice;
    /**
     * Unit label handed to the detail screen. updatePrice rewrites it whenever the card or the
     * quantity changes.
     */
    private String typeName;


    @Override
    protected void singleLogin() {
        PushStarter.initPush(this,"");
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_tool_manager_buy;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // May be null. In that case loadData shows the no-data state and nothing else loads.
        toolManagerData = getIntent().getParcelableExtra("toolManagerDataBo");

        // Tool type 3 starts with its quarter card selected (see setupCards), so the default label
        // matches that card. The other types start on their count card.
        if (toolManagerData != null && toolManagerData.getToolType() == 3) {
            typeName = "1个季度";
        } else {
            typeName = getString(R.string.ci);
        }
    }

    @Override
    protected void initView() {

        setTitleText(getString(R.string.goumaigongju));
        loadView = (WkRelativeLayout)findViewById(R.id.loadview);
        // Retry returns to the loading state and repeats the same request as the first load.
        loadView.setOnReTryListener(new WkRelativeLayout.OnReTryListener() {
            @Override
            public void onReTryClick() {
                loadView.loadState();
                loadData();
            }
        });
        loadView.loadState();

        imageView = (ImageView)findViewById(R.id.image_iv);
        titleTv = (TextView)findViewById(R.id.title_tv);
        contentTv = (TextView)findViewById(R.id.content_tv);
        descTv = (TextView)findViewById(R.id.desc_tv);

        cardGridView = (ExpandGridView)findViewById(R.id.card_gridview);
        adapter = new ToolGridAdapter(this, dataList);
        cardGridView.setAdapter(adapter);
        cardDescTv = (TextView)findViewById(R.id.card_desc_tv);

        buyNumTv = (TextView)findViewById(R.id.buy_num_tv);
        buyNumLayout = (LinearLayout)findViewById(R.id.buy_num_layout);
        minusTv = (TextView)findViewById(R.id.jian_tv);
        minusTv.setOnClickListener(this);
        numEditText = (EditText)findViewById(R.id.num_tv);
        numEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String num = s.toString();
                // A lone 0 is turned into 1. The delete fires this watcher again with empty text,
                // which is skipped, and then setText("1") fires it once more, setting buyNum to 1
                // and repricing. Any other non-empty text becomes buyNum directly, and empty text
                // keeps the previous buyNum.
                if ("0".equals(num)) {
                    s.delete(num.length()-1, num.length());
                    numEditText.setText("1");
                    numEditText.setSelection(numEditText.length());
                } else {
                    if (!TextUtil.isEmpty(num)) {
                        buyNum = Integer.valueOf(num);
                        updatePrice();
                    }
                }
            }
        });
        addTv =  (TextView)findViewById(R.id.add_tv);
        addTv.setOnClickListener(this);
        gongjiTv = (TextView)findViewById(R.id.gongji_tv);
        priceTv = (TextView)findViewById(R.id.price_tv);
        vipTv = (TextView)findViewById(R.id.vip_tv);
        oldPriceTv = (TextView)findViewById(R.id.old_price_tv);
        buyTv = (TextView)findViewById(R.id.buy_tv);
        buyTv.setOnClickListener(this);

        // The views are bound before the request because the response handlers write into them.
        loadData();
    }

    private void loadData() {
        // Each tool type has its own info request, and each passes 1 as the first argument, the
        // case that onRequestSuccess and onRequestFail handle for this load. A tool type outside 1
        // to 3 sends nothing and leaves the loading state showing.
        if (toolManagerData!=null){
            if (toolManagerData.getToolType() == 1) {
                ServerApi.buyWorkHideTools(1,hashCode());
            } else if (toolManagerData.getToolType() == 2) {
                ServerApi.buyWorkCunnarTools(1,hashCode());
            } else if (toolManagerData.getToolType() == 3) {
                ServerApi.buyMsgTools(1,hashCode());
            }
        } else {
            loadView.loadNoData();
        }

    }

    @Override
    public void onRequestSuccess(int what, String result1, String result2, HttpResult.HttpResultLoadState loadState, String id) {

        // Both cases below treat status 1 as success and toast msg otherwise.
        int status = JsonUtil.getSatus(result1);
        String msg = JsonUtil.getMsg(result1);

        switch (what){
            case 1:
                if (status == 1){

                    // The parser for the tool type copies prices and descriptions from result1
                    // into toolManagerData itself, and setupCards then reads them from there.
                    if (toolManagerData.getToolType() == 1) {
                        TaskJsonParser.applyServiceInfo(result1, toolManagerData);
                    } else if (toolManagerData.getToolType() == 2) {
                        TaskJsonParser.applyVipPrices(result1,toolManagerData);
                    } else if (toolManagerData.getToolType() == 3) {
                        TaskJsonParser.applyPriceDesc(result1, toolManagerData);
                    }

                    loadView.loadSuccess();
                    setupCards();
                }else{
                    loadView.loadNoData();
                    WKToast.show(this,msg);
                }
                break;
            // Case 2 is the order response; the buy button passes 2 to createPayItemOrder. The
            // progress dialog opened there is closed on either outcome.
            case 2:
                dissprogressDialog();
                if (status == 1){

                    ToolItem item = TaskJsonParser.parseOrder(result1);
                    // The tool type and name are copied from the current tool onto the parsed
                    // order so the detail screen receives them with it.
                    item.setToolType(toolManagerData.getToolType());
                    item.setToolName(toolManagerData.getToolName());

                    Intent intent = new Intent(this, ToolManagerBuyDetailActivity.class);
                    intent.putExtra("toolManagerDataBo", item);
                    intent.putExtra("typeName", typeName);
                    // Request code 11 is the value onActivityResult checks.
                    ActivityUtil.startActivityForResult(this, intent, 11);

                }else{
                    WKToast.show(this,msg);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestFail(int what, HttpResult.HttpResultStatus hrs, HttpResult.HttpResultLoadState loadstate, String id) {

                // A failed info load switches the placeholder to its network error view. A failed
                // order only closes the progress dialog. Both show the id string as a toast.
                switch (what){
                    case 1:
                        loadView.loadNetError();
                        WKToast.show(this,id);
                        break;
                    case 2:
                        dissprogressDialog();
                        WKToast.show(this,id);
                        break;
                    default:
                        break;
                }

    }


    /**
     * Builds the cards and defaults for the current tool type once its info has been parsed. Type
     * 1 gets three cards, the count card selected and quantity 1. Type 2 gets four cards, the
     * count card selected and quantity 10, plus VIP pricing with a struck-through original when
     * getVipStatus() is 1. Type 3 gets month and quarter cards with server descriptions, the
     * quarter card selected and a flat quarter price, with the quantity controls hidden.
     */
    private void setupCards() {
        if (toolManagerData.getToolType() == 1) {
            buyNum = 1;
            minNum = 1;
            selectedTypeOne = 1;
            imageView.setImageResource(R.mipmap.hide_gaojian_icon);
            ToolItem item1 = new ToolItem();
            item1.setCardName(getString(R.string.cika));
            item1.setCardType(1);
            item1.setCardDesc("稿件隐藏按次收费,单次最少购买 1 次");
            item1.setSelected(1);
            dataList.add(item1);
            ToolItem item2 = new ToolItem();
            item2.setCardName(getString(R.string.yueka));
            item2.setCardType(2);
            item2.setCardDesc("稿件隐藏按月收费,单次最少购买 1 个月");
            dataList.add(item2);
            ToolItem item3 = new ToolItem();
            item3.setCardName(getString(R.string.nianka));
            item3.setCardType(4);
            item3.setCardDesc("稿件隐藏按年收费,单次最少购买 1 年");
            dataList.add(item3);
            adapter.notifyDataSetChanged();

            // Example: a times price of 3.5 with minNum 1 gives price 3.5, shown as ￥3 because the
            // cast truncates.
            price = minNum * toolManagerData.getTimesPrice();
            priceTv.setText("￥" + (int)price);
            vipTv.setVisibility(View.GONE);
            oldPriceTv.setVisibility(View.GONE);

            cardDescTv.setText(dataList.get(0).getCardDesc());
        } else if (toolManagerData.getToolType() == 2) {
            buyNum = 10;
            minNum = 10;
            selectedTypeTwo = 1;

            imageView.setImageResource(R.mipmap.banquan_protect_icon);
            ToolItem item1 = new ToolItem();
            item1.setSelected(1);
            item1.setCardName(getString(R.string.cika));
            item1.setCardType(1);
            item1.setCardDesc("一品版权卫士按次收费，单次最少购买 10 次");
            dataList.add(item1);
            ToolItem item2 = new ToolItem();
            item2.setCardName(getString(R.string.yueka));
            item2.setCardType(2);
            item2.setCardDesc("一品版权卫士按月收费，单次最少购买 1 个月");
            dataList.add(item2);
            ToolItem item3 = new ToolItem();
            item3.setCardName(getString(R.string.jika));
            item3.setCardType(3);
            item3.setCardDesc("一品版权卫士按季度收费，单次最少购买 1 个季度");
            dataList.add(item3);
            ToolItem item4 = new ToolItem();
            item4.setCardName(getString(R.string.nianka));
            item4.setCardType(4);
            item4.setCardDesc("一品版权卫士按年收费，单次最少购买 1 年");
            dataList.add(item4);
            adapter.notifyDataSetChanged();

            if (toolManagerData.getVipStatus() == 1) {
                gongjiTv.setVisibility(View.GONE);
                vipTv.setVisibility(View.VISIBLE);
                oldPriceTv.setVisibility(View.VISIBLE);
                // Example: a VIP times price of 2 and a times price of 3 with minNum 10 show ￥20,
                // with ￥30 struck through.
                price = toolManagerData.getVipTimesPrice() * minNum;
                priceTv.setText("￥" + (int)price);
                oldPrice = toolManagerData.getTimesPrice() * minNum;
                oldPriceTv.setText(getString(R.string.yuanjia) + "￥" + (int)(oldPrice));
                oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceTv.getPaint().setAntiAlias(true);
            } else {
                gongjiTv.setVisibility(View.VISIBLE);
                vipTv.setVisibility(View.GONE);
                oldPriceTv.setVisibility(View.GONE);
                price = minNum * toolManagerData.getTimesPrice();
                priceTv.setText("￥" + (int)price);
            }
            cardDescTv.setText(dataList.get(0).getCardDesc());

        } else if (toolManagerData.getToolType() == 3) {

            // buyNum is not set for type 3, so it is still 0 when written to the quantity box
            // below. The watcher rewrites that 0 to 1, which sets buyNum to 1 for the order.
            selectedTypeThree = 3;

            imageView.setImageResource(R.mipmap.message_push_icon);
            ToolItem item1 = new ToolItem();
            item1.setCardName(getString(R.string.yueka));
            item1.setCardType(2);
            item1.setCardDesc(toolManagerData.getMonthDesc());
            dataList.add(item1);
            ToolItem item2 = new ToolItem();
            item2.setSelected(1);
            item2.setCardName(getString(R.string.jika));
            item2.setCardType(3);
            item2.setCardDesc(toolManagerData.getQuarterDesc());
            dataList.add(item2);
            adapter.notifyDataSetChanged();

            price = toolManagerData.getQuarterPrice();
            priceTv.setText("￥" + (int)price);

            cardDescTv.setText(dataList.get(1).getCardDesc());

            buyNumTv.setVisibility(View.GONE);
            buyNumLayout.setVisibility(View.GONE);
            gongjiTv.setVisibility(View.GONE);
            vipTv.setVisibility(View.GONE);
            oldPriceTv.setVisibility(View.GONE);

        }

        titleTv.setText(toolManagerData.getToolName());
        contentTv.setText(toolManagerData.getDescription());
        descTv.setText(toolManagerData.getShowDesc());
        // Writing the quantity fires the text watcher, so updatePrice also runs here with the
        // defaults just set. The selection call keeps the cursor after the last digit.
        numEditText.setText("" + buyNum);
        numEditText.setSelection(numEditText.length());
    }

    /**
     * position indexes dataList. All three selected-type fields take the card type because only
     * the one matching the tool type is read later. resetBuyNum must run before updatePrice so the
     * new price uses the card's minimum quantity. For example, moving a type 2 tool from the month
     * card back to the count card first resets buyNum to 10.
     */
    public void selectCard(int position) {
        for (ToolItem item : dataList) {
            item.setSelected(0);
        }

        dataList.get(position).setSelected(1);
        adapter.notifyDataSetChanged();
            cardDescTv.setText(dataList.get(position).getCardDesc());

            selectedTypeOne = dataList.get(position).getCardType();
            selectedTypeTwo = dataList.get(position).getCardType();
            selectedTypeThree = dataList.get(position).getCardType();

        resetBuyNum();

        updatePrice();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.buy_tv:
                if (toolManagerData != null) {
                    // The box is empty if the user cleared it, and buyNum then still holds an
                    // earlier value, so the order is refused instead.
                    if (!TextUtil.isEmpty(numEditText.getText().toString())) {
                        showLoadingProgressDialog();
                        // The card type sent is the selected field for the current tool type. The
                        // price is sent as its truncated integer string, matching what priceTv
                        // shows.
                        ServerApi.createPayItemOrder(toolManagerData.getToolType(), toolManagerData.getToolType()==1? selectedTypeOne : (toolManagerData.getToolType() == 2 ? selectedTypeTwo : selectedTypeThree), buyNum, "" + (int)(price), 2, hashCode());
                    } else {
                        WKToast.show(this, getString(R.string.qingtianxiegoumaishuliang));
                    }
                }
                break;
            case R.id.jian_tv:
                // Stops at the minimum set by setupCards or resetBuyNum: 10 for the type 2 count
                // card and 1 for the other type 1 and type 2 cards.
                if (buyNum > minNum) {
                    buyNum--;
                    numEditText.setText("" + buyNum);
                    numEditText.setSelection(numEditText.length());
                    updatePrice();
                }
                break;
            case R.id.add_tv:
                // Rewriting the box fires the watcher, which reprices, and updatePrice is then
                // called again directly.
                buyNum++;
                numEditText.setText("" + buyNum);
                numEditText.setSelection(numEditText.length());
                updatePrice();
                break;
            default:
                break;
        }

    }

    /**
     * Type 1 always resets to 1, whatever card is chosen. Type 2 resets to 10 on the count card
     * and to 1 on the others. Type 3 keeps its current quantity. The box is rewritten in every
     * case, which fires the watcher.
     */
    private void resetBuyNum() {
        if (toolManagerData != null) {
            if (toolManagerData.getToolType() == 1) {
                minNum = 1;
                buyNum = 1;
            } else if (toolManagerData.getToolType() == 2) {
                if (selectedTypeTwo == 1) {
                    minNum = 10;
                    buyNum = 10;
                } else if (selectedTypeTwo == 2) {
                    minNum = 1;
                    buyNum = 1;
                } else if (selectedTypeTwo == 3) {
                    minNum = 1;
                    buyNum = 1;
                } else if (selectedTypeTwo == 4) {
                    minNum = 1;
                    buyNum = 1;
                }
            }
        }

        numEditText.setText("" + buyNum);
        numEditText.setSelection(numEditText.length());
    }

    /**
     * Sets price to buyNum times the unit price of the selected card and updates typeName to
     * match. Type 2 uses VIP unit prices when getVipStatus() is 1. Type 3 ignores buyNum and takes
     * the flat month or quarter price. A card type with no branch leaves price and typeName
     * unchanged. Example: type 1 on the month card with a month price of 15 and buyNum 2 gives
     * ￥30.
     */
    private void updatePrice() {
        if (toolManagerData != null) {
            if (toolManagerData.getToolType() == 1) {
                if (selectedTypeOne == 1) {
                    price = buyNum * toolManagerData.getTimesPrice();
                    typeName = getString(R.string.ci);
                } else if (selectedTypeOne == 2) {
                    price = buyNum * toolManagerData.getMonthPrice();
                    typeName = getString(R.string.yuefen);
                } else if (selectedTypeOne == 4) {
                    price = buyNum * toolManagerData.getYearPrice();
                    typeName = getString(R.string.nian);
                }

            } else if (toolManagerData.getToolType() == 2) {
                if (selectedTypeTwo == 1) {
                    typeName = getString(R.string.ci);
                    if (toolManagerData.getVipStatus() == 1) {
                        price = buyNum * toolManagerData.getVipTimesPrice();
                        oldPrice = buyNum * toolManagerData.getTimesPrice();
                    } else {
                        price = buyNum * toolManagerData.getTimesPrice();
                    }
                } else if (selectedTypeTwo == 2) {
                    typeName = getString(R.string.yuefen);
                    if (toolManagerData.getVipStatus() == 1) {
                        price = buyNum * toolManagerData.getVipMonthPrice();
                        oldPrice = buyNum * toolManagerData.getMonthPrice();
                    } else {
                        price = buyNum * toolManagerData.getMonthPrice();
                    }
                } else if (selectedTypeTwo == 3) {
                    typeName = getString(R.string.ji);
                    if (toolManagerData.getVipStatus() == 1) {
                        price = buyNum * toolManagerData.getVipQuarterPrice();
                        oldPrice = buyNum * toolManagerData.getQuarterPrice();
                    } else {
                        price = buyNum * toolManagerData.getQuarterPrice();
                    }
                } else if (selectedTypeTwo == 4) {
                    typeName = getString(R.string.nian);
                    if (toolManagerData.getVipStatus() == 1) {
                        price = buyNum * toolManagerData.getVipYearPrice();
                        oldPrice = buyNum * toolManagerData.getYearPrice();
                    } else {
                        price = buyNum * toolManagerData.getYearPrice();
                    }
                }

            } else if (toolManagerData.getToolType() == 3) {
                if (selectedTypeThree == 2) {
                    typeName = "1个月";
                    price = toolManagerData.getMonthPrice();
                } else if (selectedTypeThree == 3) {
                    typeName = "1个季度";
                    price = toolManagerData.getQuarterPrice();
                }
            }
            // Both labels are refreshed. oldPriceTv only appears when setupCards has made it
            // visible.
            priceTv.setText("￥" + (int)price);
            oldPriceTv.setText(getString(R.string.yuanjia) + "￥" + (int)(oldPrice));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A 1111 result from the detail screen is forwarded to the screen that opened this one,
        // which then closes with the shared animation.
        if (requestCode == 11 && resultCode == 1111) {
            setResult(1111);
            ActivityUtil.finishWithAnimation(this);
        }

    }
}
