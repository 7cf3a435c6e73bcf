/*
 * Shows an order panel: store details, order number, state, time, amount and notes, consumption
 * lines, a delivery time and fee row, a countdown timer, a remark field and a two-button bar. The
 * layout is inflated straight into this view, and every child is cached once in initViews. After
 * that, callers use setters that fill in text, change visibility or attach click handlers. Each
 * click setter ignores a null listener. setTextOrderInfo builds the displayed lines by putting a
 * localized label in front of each value, and it maps the state code to a payment-type string.
 */
package com.torbelor.microbusiness.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.Anticlockwise;
import com.torbelor.gwtkey.uitl.OnTimeCompleteListener;

/**
 * 订单信息主面板
 */
public class SkuHeadView extends RelativeLayout {

    /**
     * A countdown widget; setServerTimeShow makes it visible and loads a value into it.
     */
    private Anticlockwise serverTimer; // 倒计时

    private LinearLayout mainInfoLayout; // 店的基本信息
    private LinearLayout orderLayout; // 订单信息布局
    private LinearLayout consumeLayout; // 消费信息布局
    private RelativeLayout timeLayout; // 送达/就餐时间信息布局
    private LinearLayout deliveryInfoLayout; //配送地址信息布局
    /**
     * The container for the left button; it takes the left background and the left click handler,
     * while the right button's background and click go on its text view.
     */
    private LinearLayout btnLeftLayout;
    private LinearLayout buttonBar; // 按钮面板
    private LinearLayout deliveryFeeLayout;

    private TextView storeName; // 店名
    private TextView storeAddress; // 店地址
    private TextView storePhone; // 店电话

    private TextView orderNumber; // 订单单号
    private TextView orderState; // 订单状态
    private TextView orderTime; // 订单时间
    private TextView orderAmount; // 订单金额
    private TextView orderNote; // 订单注意事项

    private TextView consumeInfo1; // 消费信息1
    private TextView consumeInfo2; // 消费信息2
    private TextView consumeInfo3; // 消费信息3

    private TextView timeText; // 送达/等餐时间
    private TextView timeLabel; // 送达/等餐时间标签
    private TextView addButton; // 新增
    private TextView rightButtonText;
    private TextView leftButtonText;

    private ImageView consumeIcon; // 订餐信息的箭头

    public EditText etRemark; // 订餐信息的备注

    private View divider;

    private Context context;

    private TextView deliveryMoneyText;

    public SkuHeadView(Context context) {
        super(context);

        this.context = context;
        initViews();
    }

    public SkuHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
    }

    /**
     * Maps "2" to the online-payment string. "1", null and any other value all map to the
     * pay-on-arrival string, because TextUtils.equals also accepts null.
     */
    private String typeText(String type) {
        if (TextUtils.equals("1", type))
            return context.getString(R.string.dialog_pay_on_arrival);
        else if (TextUtils.equals("2", type))
            return context.getString(R.string.dialog_pay_on_line);
        else
            return context.getString(R.string.dialog_pay_on_arrival);
    }

    private void initViews() {
        // Inflating with this as the root attaches the children directly, so the findViewById
        // calls below search this view.
        LayoutInflater.from(context).inflate(R.layout.ui2_widget_sku_head_view, this);

        storeName = (TextView) findViewById(R.id.tv_store_name);
        storeAddress = (TextView) findViewById(R.id.tv_store_address);
        storePhone = (TextView) findViewById(R.id.tv_store_phone);
        consumeInfo1 = (TextView) findViewById(R.id.tv_consume_info1);
        consumeInfo2 = (TextView) findViewById(R.id.tv_consume_info2);
        consumeInfo3 = (TextView) findViewById(R.id.tv_consume_info3);
        orderNumber = (TextView) findViewById(R.id.tv_order_number);
        orderState = (TextView) findViewById(R.id.tv_order_state);
        orderTime = (TextView) findViewById(R.id.tv_order_time);
        orderNote = (TextView) findViewById(R.id.tv_order_note);
        orderAmount = (TextView) findViewById(R.id.tv_order_amount);

        divider = (View) findViewById(R.id.divider);
        addButton = (TextView) findViewById(R.id.tv_add);

        leftButtonText = (TextView) findViewById(R.id.ui2_btn_left);
        rightButtonText = (TextView) findViewById(R.id.ui2_btn_right);
        consumeIcon = (ImageView) findViewById(R.id.iv_arrow);

        timeLabel = (TextView) findViewById(R.id.tv_time_label);
        timeText = (TextView) findViewById(R.id.tv_time);
        etRemark = (EditText) findViewById(R.id.et_remark);

        deliveryMoneyText = (TextView) findViewById(R.id.tv_delivery_money);

        mainInfoLayout = (LinearLayout) findViewById(R.id.ll_store_info);
        buttonBar = (LinearLayout) findViewById(R.id.ll_btnbar);
        orderLayout = (LinearLayout) findViewById(R.id.ll_order_info);
        consumeLayout = (LinearLayout) findViewById(R.id.rl_consume_info);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
        deliveryInfoLayout = (LinearLayout) findViewById(R.id.ll_address_info);
        deliveryFeeLayout = (LinearLayout) findViewById(R.id.ll_address_fee);
        btnLeftLayout = (LinearLayout) findViewById(R.id.ui2_btnlayout_left);
        serverTimer = (Anticlockwise) findViewById(R.id.anticlockwise);
    }

    public String getTimeValue() {
        // The returned time and remark are trimmed, so text made only of spaces comes back empty.
        return timeText.getText().toString().trim();
    }

    public String getRemarkText() {
        return etRemark.getText().toString().trim();
    }

    public void setBtnArrowClick(View.OnClickListener listener) {

        // A null listener is ignored, so these setters cannot clear a handler that is already set;
        // the same holds for every click setter here.
        if (listener != null) {
            consumeLayout.setOnClickListener(listener);
        }
    }

    public void setBtnLeftBg(int res) {
        // The left background goes on the whole left container, but setBtnRightBg sets the
        // background on the right text view only.
        btnLeftLayout.setBackground(context.getResources().getDrawable(res));
    }

    public void setBtnLeftClick(View.OnClickListener listener) {
        if (listener != null) {
            btnLeftLayout.setOnClickListener(listener);
        }
    }

    public void setBtnRightBg(int res) {
        rightButtonText.setBackground(context.getResources().getDrawable(res));
    }

    public void setBtnRightClick(View.OnClickListener listener) {
        if (listener != null) {
            rightButtonText.setOnClickListener(listener);
        }
    }

    public void setDeliveryMoney(String value) {
        deliveryMoneyText.setText(value);
    }

    public void setEtRemarkClick(View.OnClickListener listener) {
        if (listener != null) {
            etRemark.setOnClickListener(listener);
        }
    }

    public void setLeftBtn(String value) {
        leftButtonText.setText(value);
    }

    public void setRightBtn(int res) {
        rightButtonText.setText(res);
    }

    public void setServerTimeListener(OnTimeCompleteListener listener) {
        if (listener != null) {
            serverTimer.setOnTimeCompleteListener(listener);
        }
    }

    public void setServerTimeShow(long value) {
        // The timer is shown first, then given the value, then reset, in that order.
        serverTimer.setVisibility(VISIBLE);
        serverTimer.showTime(value);
        serverTimer.reset();
    }

    public void setTextConsumeInfo(String consume, String member, String order) {
        consumeInfo1.setText(consume);
        consumeInfo2.setText(member);
        consumeInfo3.setText(order);
    }

    public void setTextOrderInfo(String number, String state, String sate1, String time, String amount, String note, String note1) {
        orderNumber.setText(context.getString(R.string.ui_sku_info_order_number) + number);
        // The state line is the payment-type text from typeText followed directly by sate1, with
        // no separator.
        orderState.setText(typeText(state) + sate1);
        orderTime.setText(context.getString(R.string.ui_sku_info_order_time) + time);
        orderAmount.setText(context.getString(R.string.ui_sku_info_order_amount) + amount);

        // note and note1 must be non-null, since isEmpty is called on both. Only note1 filled
        // gives "label + note1", both filled gives "label + note + newline + note1", and when
        // note1 is empty the result is "label + note", which may be just the label.
        if (!note1.isEmpty() && note.isEmpty()) {
            orderNote.setText(context.getString(R.string.ui_sku_info_order_note) + note1);
        } else if (!note.isEmpty() && !note1.isEmpty()) {
            orderNote.setText(context.getString(R.string.ui_sku_info_order_note) + note + '\n' + note1);
        } else {
            orderNote.setText(context.getString(R.string.ui_sku_info_order_note) + note);
        }
    }

    public void setTextStoreInfo(String tvName, String tvAddress, String tvPhone) {
        storeName.setText(tvName);
        storeAddress.setText(tvAddress);
        storePhone.setText(tvPhone);
    }

    public void setTimeClick(View.OnClickListener listener) {
        if (listener != null) {
            timeLayout.setOnClickListener(listener);
        }
    }

    public void setTimeTv(String label, String data) {
        // A null or empty label keeps the label already shown, while the time text is always
        // replaced, even with null.
        if (label != null && !"".equals(label)) {
            timeLabel.setText(label);
        }
        timeText.setText(data);
    }

    public void setVisibleAddVisi(int visibility) {
        addButton.setVisibility(visibility);
    }

    public void setVisibleBtnLinearLayout(int layoutBtn, int dividerView) {
        // The bar and its divider take separate visibility values.
        buttonBar.setVisibility(layoutBtn);
        divider.setVisibility(dividerView);
    }

    /**
     * 消费信息面板的显示与隐藏
     */
    public void setVisibleConsumeInfo(int visible1, int visible2) {
        // The first value sets the whole consumption row; the second sets only its arrow icon.
        consumeLayout.setVisibility(visible1);
        consumeIcon.setVisibility(visible2);
    }

    public void setVisibleDeliveryInfo(int deliveryTime, int deliveryFee1, int deliveryFee2) {
        // In order: the time row, the address row, and the fee row.
        timeLayout.setVisibility(deliveryTime);
        deliveryInfoLayout.setVisibility(deliveryFee1);
        deliveryFeeLayout.setVisibility(deliveryFee2);
    }

    /**
     * 基础信息显示与隐藏
     */
    public void setVisibleMainInfo(int visibility) {
        mainInfoLayout.setVisibility(visibility);
    }

    public void setVisibleOrderInfo(int visible1, int visible2, int visible3, int visible4, int visible5, int visible6) {
        // The first value sets the whole order block. The rest go to amount, number, state, time
        // and note, an order that differs from the field order.
        orderLayout.setVisibility(visible1);
        orderAmount.setVisibility(visible2);
        orderNumber.setVisibility(visible3);
        orderState.setVisibility(visible4);
        orderTime.setVisibility(visible5);
        orderNote.setVisibility(visible6);
    }

    public void setVisibleServerTime(int visibility) {
        serverTimer.setVisibility(visibility);
    }

}
