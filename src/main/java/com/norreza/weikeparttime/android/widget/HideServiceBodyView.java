/*
 * Lets the user pick one of three plans and works out the price and the payment channel. Each plan
 * is a row with a radio button, minus and plus buttons and a count field. checkedMode holds the
 * chosen row (0, 1 or 2) and times holds its count. Row 0 is priced with timesPrice and an
 * optional discount, row 1 with monthPrice and row 2 with yearPrice. setData loads prices and
 * balance, and setCount preselects a row. After that, clicks and radio changes refresh the money
 * text through calculatePayAmount, and the channel through updatePayMode, which compares the
 * balance with that amount. Callers read the result with getModeValue, getTimes, getPayMoney and
 * getPayChange.
 */
package com.norreza.weikeparttime.android.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norreza.epwk_lib.popup.PayChangePopupWindow;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.HideServiceData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class HideServiceBodyView extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PayChangePopupWindow.OnPayChangeListener {

    private RadioButton modeRadio1;
    private RadioButton modeRadio2;
    private RadioButton modeRadio3;
    private Button subtractButton1;
    private Button subtractButton2;
    private Button subtractButton3;
    private Button addButton1;
    private Button addButton2;
    private Button addButton3;
    private EditText countEdit1;
    private EditText countEdit2;
    private EditText countEdit3;
    private TextView explainText1;
    private TextView explainText2;
    private TextView explainText3;
    private TextView moneyText;
    private View contentView;
    private Context context;

    /**
     * Holds 0, 1 or 2 for the selected row; calculatePayAmount returns 0 for any other value.
     */
    private int checkedMode = 0;

    /**
     * Any value above -1 turns on the row 0 discount used by calculatePayAmount and
     * updateMoneyText.
     */
    private double discountPrice;
    private double timesPrice;
    private double monthPrice;
    private double yearPrice;
    private int securityCodeFlag = 0;//支付通道类型
    private String balance;//用户余额
    /**
     * Codes follow onPayChange and the popup: 0 selects the pay_uppay label, 1 pay_zfb and 2
     * pay_ye.
     */
    private int payMode = 2;//默认支付方式
    private int times = 1;//默认次数
    private int freeCount = 0;//折扣份数
    private PayChangePopupWindow payChangePopup;
    private TextView payModeText;
    private LinearLayout payChangeLayout;
    private TextView leaveOverText;

    public HideServiceBodyView(Context context) {
        this(context, null);
    }

    public HideServiceBodyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HideServiceBodyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public HideServiceBodyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated without a parent, so the XML root's layout params are dropped. setOrientation
        // runs before addView, so the default params the content gets are the vertical ones: full
        // width and wrapped height.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_hideservice_body, null, false);
        setOrientation(VERTICAL);
        addView(contentView);
        findViews();
    }

    private void findViews() {
        modeRadio1 = (RadioButton) contentView.findViewById(R.id.hideservice_ch1);
        modeRadio2 = (RadioButton) contentView.findViewById(R.id.hideservice_ch2);
        modeRadio3 = (RadioButton) contentView.findViewById(R.id.hideservice_ch3);
        subtractButton1 = (Button) contentView.findViewById(R.id.hideservice_subtractBtn1);
        subtractButton2 = (Button) contentView.findViewById(R.id.hideservice_subtractBtn2);
        subtractButton3 = (Button) contentView.findViewById(R.id.hideservice_subtractBtn3);
        addButton1 = (Button) contentView.findViewById(R.id.hideservice_addBtn1);
        addButton2 = (Button) contentView.findViewById(R.id.hideservice_addBtn2);
        addButton3 = (Button) contentView.findViewById(R.id.hideservice_addBtn3);
        payChangeLayout = (LinearLayout) contentView.findViewById(R.id.hideservice_payChangeBtn);
        countEdit1 = (EditText) contentView.findViewById(R.id.hideservice_edit1);
        countEdit2 = (EditText) contentView.findViewById(R.id.hideservice_edit2);
        countEdit3 = (EditText) contentView.findViewById(R.id.hideservice_edit3);
        explainText1 = (TextView) contentView.findViewById(R.id.hideservice_explain1);
        explainText2 = (TextView) contentView.findViewById(R.id.hideservice_explain2);
        explainText3 = (TextView) contentView.findViewById(R.id.hideservice_explain3);
        moneyText = (TextView) contentView.findViewById(R.id.hideservice_money);
        payModeText = (TextView) contentView.findViewById(R.id.hideservice_payModeTV);
        leaveOverText = (TextView) contentView.findViewById(R.id.hideservice_leaveoverTV);

        modeRadio1.setOnCheckedChangeListener(this);
        modeRadio2.setOnCheckedChangeListener(this);
        modeRadio3.setOnCheckedChangeListener(this);
        subtractButton1.setOnClickListener(this);
        subtractButton2.setOnClickListener(this);
        subtractButton3.setOnClickListener(this);
        addButton1.setOnClickListener(this);
        addButton2.setOnClickListener(this);
        addButton3.setOnClickListener(this);
        // Every button and radio, and the pay-change row, report to this view, and onClick and
        // onCheckedChanged tell them apart by id.
        payChangeLayout.setOnClickListener(this);
    }

    /**
     * Until this runs, all prices are 0 and balance is null, so the balance never counts as
     * sufficient. The popup does not exist yet unless updatePayMode created it. The count fields
     * must already hold whole numbers, since updateMoneyText parses them.
     */
    public void setData(HideServiceData data) {
        discountPrice = data.getDiscountPrice();
        timesPrice = data.getTimesPrice();
        monthPrice = data.getMonthPrice();
        yearPrice = data.getYearPrice();
        securityCodeFlag = data.getSecurityCodeFlag();
        balance = data.getBalance();
        freeCount = data.getFreeCount();
        explainText1.setText(Html.fromHtml(context.getString(R.string.hideservice_body_explain1, formatPrice(timesPrice))));
        explainText2.setText(Html.fromHtml(context.getString(R.string.hideservice_body_explain2, formatPrice(monthPrice))));
        explainText3.setText(Html.fromHtml(context.getString(R.string.hideservice_body_explain3, formatPrice(yearPrice))));
        // The balance string is expected to contain a decimal point; for example 12.5 is shown as
        // 12.50.
        leaveOverText.setText(Html.fromHtml(context.getString(R.string.hideservice_leaveover, formatTwoDecimals(data.getBalance()))));
        if (payChangePopup == null) {
            // The popup needs an Activity, so this view must be created with an Activity context.
            payChangePopup = new PayChangePopupWindow((Activity) context, this);
        }
        updateMoneyText();
        updatePayMode();
    }

    public void setDefaultCheck(int hideMode) {
        setCount(hideMode, 1);
    }

    /**
     * setChecked fires onCheckedChanged when it changes the radio's state. That handler rereads
     * times from the same field and refreshes both texts, so the two updates below may repeat that
     * work. A hideMode outside 0 to 2 only changes checkedMode.
     */
    public void setCount(int hideMode, int count) {
        checkedMode = hideMode;
        switch (hideMode) {
            case 0:
                countEdit1.setText(String.valueOf(count));
                times = count;
                modeRadio1.setChecked(true);
                break;
            case 1:
                countEdit2.setText(String.valueOf(count));
                times = count;
                modeRadio2.setChecked(true);
                break;
            case 2:
                countEdit3.setText(String.valueOf(count));
                times = count;
                modeRadio3.setChecked(true);
                break;
        }
        updatePayMode();
        updateMoneyText();
    }

    public int getTimes() {
        return times;
    }

    public int getModeValue() {
        return checkedMode;
    }

    /**
     * The amount is already rounded to two places, and formatMoney pads it, so 20.0 becomes 20.00.
     */
    public String getPayMoney() {
        return formatMoney(calculatePayAmount());
    }

    public int getPayChange() {
        return payMode;
    }


    @Override
    public void onClick(View view) {
        // A minus or plus click also selects its row. If that row was not checked, setChecked
        // triggers onCheckedChanged, which reparses the count.
        switch (view.getId()) {
            case R.id.hideservice_subtractBtn1:
                decreaseCount(countEdit1);
                modeRadio1.setChecked(true);
                break;
            case R.id.hideservice_addBtn1:
                increaseCount(countEdit1);
                modeRadio1.setChecked(true);
                break;
            case R.id.hideservice_subtractBtn2:
                decreaseCount(countEdit2);
                modeRadio2.setChecked(true);
                break;
            case R.id.hideservice_addBtn2:
                increaseCount(countEdit2);
                modeRadio2.setChecked(true);
                break;
            case R.id.hideservice_subtractBtn3:
                decreaseCount(countEdit3);
                modeRadio3.setChecked(true);
                break;
            case R.id.hideservice_addBtn3:
                increaseCount(countEdit3);
                modeRadio3.setChecked(true);
                break;
            case R.id.hideservice_payChangeBtn:
                // The popup gets 0 when securityCodeFlag is 1 and the balance covers the amount, 1 when
                // securityCodeFlag is 1 and it does not, and 2 for any other securityCodeFlag.
                if (securityCodeFlag == 1 && isBalanceSufficient()) {
                    payChangePopup.showPopupWindow(0);
                } else if (securityCodeFlag == 1 && !isBalanceSufficient()) {
                    payChangePopup.showPopupWindow(1);
                } else if (securityCodeFlag != 1) {
                    payChangePopup.showPopupWindow(2);
                }
                break;
        }
        // Runs after every click, including the pay-change one, because decreaseCount and
        // increaseCount refresh only the pay mode.
        updateMoneyText();
    }

    /**
     * Drops the fraction only when it is all zeros: 10.0 gives 10, while 10.5 stays 10.5.
     */
    private String formatPrice(double price) {
        String tempPrice = String.valueOf(price);
        String[] s = tempPrice.split("\\.");
        if (s.length > 0) {
            if (s[1].matches("0+")) {
                tempPrice = s[0];
            }
        }
        return tempPrice;
    }

    private String formatMoney(double money) {
        String tempMoney = String.valueOf(money);
        return formatTwoDecimals(tempMoney);
    }

    /**
     * Cuts to two fraction digits without rounding, or pads a single digit: 3.456 gives 3.45 and
     * 3.5 gives 3.50. The input is expected to contain a decimal point.
     */
    private String formatTwoDecimals(String money) {
        String[] s = money.split("\\.");
        if (s.length > 0) {
            String d = String.valueOf(s[1]);
            if (d.length() > 1) {
                d = d.substring(0, 2);
                money = s[0] + "." + d;
            } else {
                money = money + "0";
            }
        } else {
            money = money + ".00";
        }
        return money;
    }

    /**
     * The count never drops below 1. times changes only when a step is actually taken or the text
     * is reset. Text that is not an integer is reset to 1.
     */
    private void decreaseCount(EditText edit) {
        String editCountStr = edit.getText().toString();
        int editCount;
        try {
            editCount = Integer.valueOf(editCountStr);
        } catch (NumberFormatException e) {
            // After the reset editCount is 1, so the step below is skipped and the field stays at
            // 1.
            editCount = 1;
            edit.setText("1");
            times = 1;
        }
        if (editCount > 1) {
            editCount--;
            edit.setText(String.valueOf(editCount));
            times = editCount;
        }
        // Only the pay mode is refreshed here; onClick updates the money text afterwards.
        updatePayMode();
    }

    /**
     * Adds one with no upper limit. Text that is not an integer counts as 0, so the field becomes
     * 1.
     */
    private void increaseCount(EditText edit) {
        String editCountStr = edit.getText().toString();
        int editCount;
        try {
            editCount = Integer.valueOf(editCountStr);
        } catch (NumberFormatException e) {
            editCount = 0;
        }
        editCount++;
        edit.setText(String.valueOf(editCount));
        times = editCount;
        updatePayMode();
    }

    /**
     * Compares the balance string with the pay amount digit by digit instead of as doubles: whole
     * parts first, then fraction digits. Each fraction gets a leading 1 so its leading zeros
     * survive parsing; for example 05 becomes 105 and 5 becomes 15. balance must contain a decimal
     * point, and a null balance gives false.
     */
    private boolean isBalanceSufficient() {
        boolean bSufficient = false;
        if (balance != null) {
            String[] oldNumber = balance.split("\\.");
            String[] newNumber = String.valueOf(calculatePayAmount()).split("\\.");
            int oldInt = Integer.parseInt(oldNumber[0]);
            int oldDecimal = Integer.parseInt("1" + oldNumber[1]);
            int newInt = Integer.parseInt(newNumber[0]);
            int newDecimal = Integer.parseInt("1" + newNumber[1]);
            if (oldInt > newInt) {
                bSufficient = true;
            } else if (oldInt == newInt) {
                int oldDecimalLength = String.valueOf(oldDecimal).length();
                int newDecimalLength = String.valueOf(newDecimal).length();
                // Fractions of the same length compare correctly as plain numbers, for example 125
                // (.25) against 130 (.30).
                if (oldDecimalLength == newDecimalLength) {
                    if (oldDecimal >= newDecimal) {
                        bSufficient = true;
                    }
                } else if (oldDecimalLength > newDecimalLength) {
                    // The balance has more fraction digits. Example: balance 10.05 against amount
                    // 10.5 gives 105 and 15. The first two digits of 105 are 10, which is less
                    // than 15, so the result stays false.
                    int tempOldInt = Integer.parseInt(String.valueOf(oldDecimal)
                            .substring(0, newDecimalLength));
                    int tempOldDecimal = Integer.parseInt(String.valueOf(oldDecimal)
                            .substring(newDecimalLength, oldDecimalLength));
                    if (tempOldInt > newDecimal) {
                        bSufficient = true;
                    } else if (tempOldInt == newDecimal && tempOldDecimal >= 0) {
                        bSufficient = true;
                    }
                } else {
                    // Example: balance 10.5 against amount 10.05 gives 15 and 105. The first two
                    // digits of 105 are 10, below 15, so the balance is enough.
                    int tempNewInt = Integer.parseInt(String.valueOf(newDecimal)
                            .substring(0, oldDecimalLength));
                    int tempNewDecimal = Integer.parseInt(String.valueOf(newDecimal)
                            .substring(oldDecimalLength, newDecimalLength));
                    // 余额小数位较短：支付金额的前几位小于余额，或相等且其余位为0时余额才足够
                    if (tempNewInt < oldDecimal) {
                        bSufficient = true;
                    } else if (tempNewInt == oldDecimal && tempNewDecimal == 0) {
                        bSufficient = true;
                    }
                }

            }
        }
        return bSufficient;
    }

    private void updatePayMode() {
        // The balance channel is chosen only when it covers the amount and securityCodeFlag is not 0.
        // Each recount replaces a choice made in the popup.
        if (isBalanceSufficient() && securityCodeFlag != 0) {
            payMode = 2;
            payModeText.setText(R.string.pay_ye);
        } else {
            payMode = 1;
            payModeText.setText(R.string.pay_zfb);
        }
        // Created here as well as in setData, so updatePayMode works when setCount runs before
        // setData.
        if (payChangePopup == null) {
            payChangePopup = new PayChangePopupWindow((Activity) context, this);
        }
        // Keeps the popup's preselected entry in step with payMode.
        payChangePopup.setDefauleType(payMode);
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Only the check event is handled. Unchecking the other two radios calls back here with
        // checked false, which is ignored, so just one row stays selected.
        if (checked) {
            switch (compoundButton.getId()) {
                case R.id.hideservice_ch1:
                    checkedMode = 0;
                    modeRadio2.setChecked(false);
                    modeRadio3.setChecked(false);
                    // Integer.parseInt throws NumberFormatException if the field holds no whole
                    // number, for example when it was cleared.
                    times = Integer.parseInt(countEdit1.getText().toString());
                    break;
                case R.id.hideservice_ch2:
                    checkedMode = 1;
                    modeRadio1.setChecked(false);
                    modeRadio3.setChecked(false);
                    times = Integer.parseInt(countEdit2.getText().toString());
                    break;
                case R.id.hideservice_ch3:
                    checkedMode = 2;
                    modeRadio1.setChecked(false);
                    modeRadio2.setChecked(false);
                    times = Integer.parseInt(countEdit3.getText().toString());
                    break;
            }
            updateMoneyText();
            updatePayMode();
        }
    }

    /**
     * Example: freeCount 2, discount 5, timesPrice 10. A count of 3 gives 2*5 + 1*10 = 20 and a count
     * of 1 gives 5. A discountPrice of -1 or less means no discount. Modes 1 and 2 are never
     * discounted.
     */
    private double calculatePayAmount() {//折扣计算：超出折扣份数的部分按原价计算
        double amountPrice = 0;
        switch (checkedMode) {
            case 0:
                // The row's field is parsed again here rather than read from times, so it has to
                // hold a whole number.
                int count = Integer.valueOf(countEdit1.getText().toString());
                if (discountPrice > -1) {
                    if (count >= freeCount) {
                        amountPrice = freeCount * discountPrice + (count - freeCount) * timesPrice;
                    } else {
                        amountPrice = count * discountPrice;
                    }
                } else {
                    amountPrice = count * timesPrice;
                }
                break;
            case 1:
                amountPrice = Integer.valueOf(countEdit2.getText().toString()) * monthPrice;
                break;
            case 2:
                amountPrice = Integer.valueOf(countEdit3.getText().toString()) * yearPrice;
                break;
        }
        // US symbols make the separator a point, so Double.valueOf can parse the text on any
        // device locale. The pattern rounds to two places, e.g. 3 x 3.333 = 9.999 becomes 10.00.
        DecimalFormat decimalFormat = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
        return Double.valueOf(decimalFormat.format(amountPrice));
    }

    private void updateMoneyText() {
        // The grey original price follows only for the discounted row 0.
        if (discountPrice > -1 && checkedMode == 0) {
            moneyText.setText(Html.fromHtml("¥" + formatMoney(calculatePayAmount()) + getOriginalPriceHtml()));
        } else {
            moneyText.setText("¥" + formatMoney(calculatePayAmount()));
        }
    }

    private String getOriginalPriceHtml() {
        // Example: a count of 3 and timesPrice 10 give (原价¥30), since formatPrice drops the .0.
        int count = Integer.valueOf(countEdit1.getText().toString());
        // Always uses the full timesPrice for the row 1 count, without any discount.
        return "<font color='#cacaca'>(原价¥" + formatPrice(count * timesPrice) + ")</font>";
    }

    @Override
    public void onPayChange(int index) {
        payMode = index;
        switch (index) {
            case 0:
                payModeText.setText(R.string.pay_uppay);
                break;
            case 1:
                payModeText.setText(R.string.pay_zfb);
                break;
            case 2:
                payModeText.setText(R.string.pay_ye);
                break;
        }

    }
}
