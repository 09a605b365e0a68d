/*
 * Confirms an order for the one shop item passed in by the caller. The item is either bought with
 * money or 天玉, or exchanged for 灵豆, and the screen collects buyer details, birthday data and a
 * delivery address before submitting. Startup reads the intent extras, lays out the single-person,
 * couple or goods form, and fetches the default address; when buying, it also fetches the usable
 * coupon count. Every request goes through the inherited mNetUtil with an integer tag, and
 * onResponse branches on that tag. Placing an order runs validation, then the BuyDialog
 * confirmation, then the submit call, whose response leads to payment selection or to the success
 * dialog that opens the order list.
 */
package com.app.tianqi.zwtj.ui.activities.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.apliaykit.PayResult;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.AbleUseCarsdEntry;
import com.app.tianqi.zwtj.models.BuySuccessEntry;
import com.app.tianqi.zwtj.models.CalculateEntry;
import com.app.tianqi.zwtj.models.DefaultAddressEntry;
import com.app.tianqi.zwtj.models.ShopListEntry;
import com.app.tianqi.zwtj.models.UserAddressListEntry;
import com.app.tianqi.zwtj.models.ZhifuBaoEntry;
import com.app.tianqi.zwtj.ui.activities.common.ChoosePayWayActivity;
import com.app.tianqi.zwtj.ui.activities.common.RechargeActivity;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.activities.me.ChangeAddressAvtivity;
import com.app.tianqi.zwtj.ui.activities.me.DateActivity;
import com.app.tianqi.zwtj.ui.activities.me.ShopOrderActivity;
import com.app.tianqi.zwtj.ui.activities.me.sharemoney.AbleUseCardActivity;
import com.app.tianqi.zwtj.ui.activities.me.sharemoney.ExChangeSuccessActivity;
import com.app.tianqi.zwtj.ui.activities.me.sharemoney.FateShopDetailActivity;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.ui.dialogs.SimpleDialog;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 确定订单
 */

public class OrderSureActivity extends BaseActivity implements View.OnClickListener, BuyDialog.CustomBuyDialogLisTener, SimpleDialog.SimpleDialogListener {
    /**
     * style_line2 is shown only for type 12 goods orders. order_line1 holds the single-person form
     * and order_line2 the couple form; which one is visible follows the item's bucket_type.
     */
    private LinearLayout style_line2, order_line1, order_line2, choose_card_line;//贵宝样式
    private EditText boy_name_edit;//男方姓名
    private TextView boy_birth_edit;//男方生日
    private EditText girl_name_edit;//女方姓名
    private TextView girl_birth_edit;//女方生日
    private EditText connect_phone_edit;//联系电话
    private LinearLayout ordersure_line1, ordersure_line2;//订单样式
    private TextView product_name1, product_name2;//商品名称
    private TextView date_num;//天数
    private TextView price1, price2;//价格
    private TextView use1_text1, use1_text2;//填写说明
    private EditText name_edit;//姓名
    private EditText phone_edit;//手机号
    private TextView birth_edit;//生日
    private LinearLayout sex_boy_line, sex_girl_line;//性别
    private TextView number, add, release, center;//数量
    private LinearLayout choose_card_all_line;
    private TextView price_name, desc_name;//优惠卡券
    private LinearLayout add_address_line, change_address_line;//添加和修改地址
    private LinearLayout address_line, address1;//添加的地址
    private RelativeLayout address2;//地址
    private TextView user_name, user_phone, address_text;//地址
    private EditText remark_edit;//备注
    private LinearLayout agree_line;//同意协议
    private TextView check_agree;//服务协议
    private TextView total_price;//总金额
    private TextView create_order;//下单
    /**
     * The item being ordered, taken from the "bean" extra. Its first cat entry supplies the price,
     * shop id and price id for every request, and buynum on it is overwritten as the quantity
     * changes.
     */
    private ShopListEntry.ContentBean.ShoplistBean myChildShopBean;
    private BuyDialog mBuyDialog;
    private SimpleDialog mSimpleDialog;
    /**
     * Calendar flag per birthday slot: index 0 is the single person, 1 the male and 2 the female.
     * A slot holds "1" for lunar or "2" for solar once a date is picked or preset for type 19, and
     * stays "0" otherwise.
     */
    private String[] yangli = {"0", "0", "0"};
    /**
     * Leap-month flag per birthday slot, indexed like yangli: "1" leap, "2" not leap. It starts at
     * "1" in every slot until a picker result or the type 19 preset overwrites it.
     */
    private String[] runyue = {"1", "1", "1"};
    /**
     * "1" once an address is known, from the default-address response or the address screen
     * result, and "0" until then; create_order refuses to proceed while it is "0".
     */
    private String is_address = "0";
    /**
     * Id of the chosen address, passed to ChangeAddressAvtivity. It stays "-1" until the default
     * address or a picked address replaces it.
     */
    private String address_id = "-1";
    private DefaultAddressEntry mDefaultAddressEntry;
    private BuySuccessEntry mBuySuccessEntry;
    /**
     * Selects what a confirmed BuyDialog does in onClick(int): "1" submits the order or exchange,
     * and "2" opens RechargeActivity. create_order sets it back to "1" before showing the dialog.
     */
    private String action = "1";
    /**
     * totalPriceStr is the amount quoted in the BuyDialog text and passed to ChoosePayWayActivity.
     * The quantity buttons set it to unit price times quantity, and a coupon price response (tag
     * 7) replaces it with the server's figure.
     */
    private String nameStr = "", phoneStr = "", detailAddressStr = "", totalPriceStr = "";
    private String everyOne_Price;
    private String solarBirthday;
    private String lunarBirthday;
    private String birthdayString;
    private String birthdayType;
    private String isleap;
    /**
     * Service type string from the intent. It picks the layout, the submit endpoint (12 goes to
     * the goods endpoint), whether member pricing applies (17), and the order-list tab opened on
     * success.
     */
    private String type;
    /**
     * Mode from the intent: "1" buys the item and "2" exchanges it for 灵豆. It decides coupon
     * visibility, button text, price display, dialog text and which submit method runs.
     */
    private String info;
    /**
     * Result of the coupon-count request (tag 6), kept only to read how many coupons can be used.
     */
    private AbleUseCarsdEntry ableUseCarsdEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sure_layout);
        initView();
        initListener();
        loadData();
    }

    /**
     * Posts an empty parameter map to the default-address endpoint with tag 0. The response fills
     * the address block or leaves the add-address prompt visible.
     */
    private void loadData() {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlDefaultAddress, params, 0), this);
    }

    /**
     * Reads the "info", "type" and "bean" extras and binds every view. It then shows the form
     * variant for the type and bucket_type and sets up buy or exchange mode. A missing extra makes
     * the first equals or getter call on it throw NullPointerException.
     */
    private void initView() {
        setTitle("确认订单");
        mBuyDialog = new BuyDialog(this);
        mBuyDialog.setVipDescVisible(mUserSharedper.isVip());
        mBuyDialog.setmDialogLisTener(this);
        mSimpleDialog = new SimpleDialog(this, this);
        mSimpleDialog.setDialogBack(R.drawable.round_white_big);
        info = getIntent().getStringExtra("info");
        type = getIntent().getStringExtra("type");
        myChildShopBean = (ShopListEntry.ContentBean.ShoplistBean) getIntent().getSerializableExtra("bean");
        style_line2 = (LinearLayout) findViewById(R.id.style_line2);
        order_line1 = (LinearLayout) findViewById(R.id.order_line1);
        order_line2 = (LinearLayout) findViewById(R.id.order_line2);
        boy_name_edit = (EditText) findViewById(R.id.boy_name_edit);
        boy_birth_edit = (TextView) findViewById(R.id.boy_birth_edit);
        girl_name_edit = (EditText) findViewById(R.id.girl_name_edit);
        girl_birth_edit = (TextView) findViewById(R.id.girl_birth_edit);
        connect_phone_edit = (EditText) findViewById(R.id.connect_phone_edit);
        ordersure_line1 = (LinearLayout) findViewById(R.id.ordersure_line1);
        ordersure_line2 = (LinearLayout) findViewById(R.id.ordersure_line2);
        product_name1 = (TextView) findViewById(R.id.product_name1);
        product_name2 = (TextView) findViewById(R.id.product_name2);
        date_num = (TextView) findViewById(R.id.date_num);
        price1 = (TextView) findViewById(R.id.price1);
        price2 = (TextView) findViewById(R.id.price2);
        use1_text1 = (TextView) findViewById(R.id.use1_text1);
        use1_text2 = (TextView) findViewById(R.id.use1_text2);
        name_edit = (EditText) findViewById(R.id.name_edit);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        birth_edit = (TextView) findViewById(R.id.birth_edit);
        sex_boy_line = (LinearLayout) findViewById(R.id.sex_boy_line);
        sex_girl_line = (LinearLayout) findViewById(R.id.sex_girl_line);
        number = (TextView) findViewById(R.id.number);
        add_address_line = (LinearLayout) findViewById(R.id.add_address_line);
        change_address_line = (LinearLayout) findViewById(R.id.change_address_line);
        address_line = (LinearLayout) findViewById(R.id.address_line);
        address1 = (LinearLayout) findViewById(R.id.address1);
        address2 = (RelativeLayout) findViewById(R.id.address2);
        user_name = (TextView) findViewById(R.id.user_name);
        user_phone = (TextView) findViewById(R.id.user_phone);
        address_text = (TextView) findViewById(R.id.address_text);
        remark_edit = (EditText) findViewById(R.id.remark_edit);
        agree_line = (LinearLayout) findViewById(R.id.agree_line);
        check_agree = (TextView) findViewById(R.id.check_agree);
        total_price = (TextView) findViewById(R.id.total_price);
        create_order = (TextView) findViewById(R.id.create_order);
        release = (TextView) findViewById(R.id.release);
        add = (TextView) findViewById(R.id.add);
        center = (TextView) findViewById(R.id.center);
        tianyu_icon1 = (ImageView) findViewById(R.id.tianyu_icon1);
        tianyu_icon2 = (ImageView) findViewById(R.id.tianyu_icon2);
        tianyu_icon3 = (ImageView) findViewById(R.id.tianyu_icon3);
        choose_card_all_line = (LinearLayout) findViewById(R.id.choose_card_all_line);
        choose_card_line = (LinearLayout) findViewById(R.id.choose_card_line);
        price_name = (TextView) findViewById(R.id.price_name);
        desc_name = (TextView) findViewById(R.id.desc_name);

        // The male option and the agreement start selected, so selectSex returns "1" and the
        // agreement check passes unless the user changes them.
        sex_boy_line.setSelected(true);
        agree_line.setSelected(true);

        // Both product-name views and both description views get the same values, because only one
        // of ordersure_line1 and ordersure_line2 is shown below.
        product_name1.setText(myChildShopBean.getShop_name());
        product_name2.setText(myChildShopBean.getShop_name());
        use1_text1.setText(myChildShopBean.getDesc());
        use1_text2.setText(myChildShopBean.getDesc());


        // For type 19 the caller has already collected a birthday. It is preloaded into the
        // single-person slot: the text goes to both text and tag, because submission reads the
        // tag.
        if (type.equals("19")) {
            solarBirthday = getIntent().getStringExtra("solarBirthday");
            lunarBirthday = getIntent().getStringExtra("lunarBirthday");
            birthdayString = getIntent().getStringExtra("birthdayString");
            birthdayType = getIntent().getStringExtra("birthdayType");
            isleap = getIntent().getStringExtra("isleap");

            birth_edit.setText(birthdayString);
            birth_edit.setTag(birthdayString);
            // Maps the caller's flags onto slot 0. For example, isleap "1" gives runyue[0] "1",
            // and birthdayType "2" gives yangli[0] "1" (lunar). Any other birthdayType gives "2".
            if (isleap.equals("1")) {
                runyue[0] = "1";
            } else {
                runyue[0] = "2";
            }
            if (birthdayType.equals("2")) {
                yangli[0] = "1";
            } else {
                yangli[0] = "2";
            }
        }


        // Types 10, 13 and 14 use ordersure_line1 with the single or couple form chosen by
        // bucket_type. A bucket_type other than "1" or "2" leaves both form visibilities as the
        // layout defines them.
        if (type.equals("10") || type.equals("14") || type.equals("13")) {
            ordersure_line1.setVisibility(View.VISIBLE);
            ordersure_line2.setVisibility(View.GONE);
            if (myChildShopBean.getBucket_type().equals("1")) {
                order_line1.setVisibility(View.VISIBLE);
                order_line2.setVisibility(View.GONE);
            } else if (myChildShopBean.getBucket_type().equals("2")) {
                order_line1.setVisibility(View.GONE);
                order_line2.setVisibility(View.VISIBLE);
            }


        } else if (type.equals("11") || type.equals("17") || type.equals("18") || type.equals("19") || type.equals("24")) {
            // Types 11, 17, 18, 19 and 24 use ordersure_line2 with the quantity view and the same
            // bucket_type form choice, and hide the goods block.
            ordersure_line1.setVisibility(View.GONE);
            ordersure_line2.setVisibility(View.VISIBLE);
            number.setVisibility(View.VISIBLE);
            style_line2.setVisibility(View.GONE);
            if (myChildShopBean.getBucket_type().equals("1")) {
                order_line1.setVisibility(View.VISIBLE);
                order_line2.setVisibility(View.GONE);
            } else if (myChildShopBean.getBucket_type().equals("2")) {
                order_line1.setVisibility(View.GONE);
                order_line2.setVisibility(View.VISIBLE);
            }

        } else if (type.equals("12")) {
            // Type 12 is a goods order with no birthday form: both person forms are hidden and
            // only the address and remark are needed.
            order_line1.setVisibility(View.GONE);
            order_line2.setVisibility(View.GONE);
            ordersure_line1.setVisibility(View.GONE);
            ordersure_line2.setVisibility(View.VISIBLE);
            number.setVisibility(View.GONE);
            style_line2.setVisibility(View.VISIBLE);
        }

        // Buy mode: it requests the coupon count (tag 6), enables the quantity buttons and fills
        // prices from getSimplePrice for a quantity of one.
        if (info.equals("1")) {//购买
            postAbleUseCardData();
            choose_card_all_line.setVisibility(View.VISIBLE);
            release.setClickable(true);
            add.setClickable(true);
            create_order.setText("下单");
            tianyu_icon1.setImageResource(R.drawable.find_icon);
            tianyu_icon2.setImageResource(R.drawable.find_icon);
            tianyu_icon3.setImageResource(R.drawable.find_icon);
            // The first price option's duration is turned into whole days by integer division:
            // 43200 / 60 / 24 = 30 gives "30天", and 2000 gives "1天".
            date_num.setText((Integer.valueOf(myChildShopBean.getCat().get(0).getDuration()) / 60 / 24) + "天");
            setMoney(String.valueOf(getSimplePrice()), String.valueOf(getSimplePrice()));
            totalPriceStr = String.valueOf(getSimplePrice());
        } else if (info.equals("2")) {//兑换
            // Exchange mode hides coupons and disables the quantity buttons, so the quantity stays
            // fixed. Every price view shows fate_price as plain text with the bean icon.
            choose_card_all_line.setVisibility(View.GONE);
            release.setClickable(false);
            add.setClickable(false);
            create_order.setText("兑换");
            tianyu_icon1.setImageResource(R.drawable.bean);
            tianyu_icon2.setImageResource(R.drawable.bean);
            tianyu_icon3.setImageResource(R.drawable.bean);
            price1.setText(myChildShopBean.getFate_price());
            price2.setText(myChildShopBean.getFate_price());
            total_price.setText(myChildShopBean.getFate_price());
        }

    }

    /**
     * Registers this activity as the click handler for the form controls, the quantity buttons,
     * the address rows, the agreement and the coupon row. All of them are dispatched by view id in
     * onClick(View).
     */
    private void initListener() {
        sex_boy_line.setOnClickListener(this);
        sex_girl_line.setOnClickListener(this);
        agree_line.setOnClickListener(this);
        check_agree.setOnClickListener(this);
        create_order.setOnClickListener(this);
        add_address_line.setOnClickListener(this);
        change_address_line.setOnClickListener(this);
        birth_edit.setOnClickListener(this);
        boy_birth_edit.setOnClickListener(this);
        girl_birth_edit.setOnClickListener(this);
        release.setOnClickListener(this);
        add.setOnClickListener(this);
        choose_card_line.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Current quantity, starting at 1. It stays within 1 and num minus sur_num of the item and is
     * mirrored into buynum on the bean.
     */
    private int num = 1;
    /**
     * Coupon id sent with price and order requests. It starts at "0", is set from the coupon
     * screen's result, and returns to "0" whenever the quantity changes.
     */
    private String card_id = "0";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:

                // The upper limit is num minus sur_num from the item. With num "10" and sur_num
                // "3", the count rises from 1 up to 7 and then stays at 7. At or above the limit,
                // only the count is clamped and the price views are left as they were.
                if (num == Integer.valueOf(myChildShopBean.getNum()) - Integer.valueOf(myChildShopBean.getSur_num())) {
                    num = Integer.valueOf(myChildShopBean.getNum()) - Integer.valueOf(myChildShopBean.getSur_num());
                    center.setText("" + num);
                    myChildShopBean.setBuynum("" + num);
                } else if (num > Integer.valueOf(myChildShopBean.getNum()) - Integer.valueOf(myChildShopBean.getSur_num())) {
                    num = Integer.valueOf(myChildShopBean.getNum()) - Integer.valueOf(myChildShopBean.getSur_num());
                    center.setText("" + num);
                    myChildShopBean.setBuynum("" + num);
                } else {
                    // A real increment re-prices from the unit price. For example, unit 99 and a
                    // new count of 3 show 99 and a total of 297, and totalPriceStr becomes "297".
                    num++;
                    center.setText("" + num);
                    myChildShopBean.setBuynum("" + num);
                    setMoney(String.valueOf(getSimplePrice()), "" + (num * getSimplePrice()));
                    totalPriceStr = "" + (getSimplePrice() * Integer.valueOf(myChildShopBean.getBuynum()));
                    // The coupon label and card_id are reset because the server's deduction was
                    // computed for the previous quantity; the user must pick a coupon again.
                    price_name.setText("代金券");
                    card_id = "0";
                }
                break;
            case R.id.birth_edit://生日
                setBirth("1");
                break;
            case R.id.sex_boy_line:
                sex_boy_line.setSelected(true);
                sex_girl_line.setSelected(false);
                break;
            case R.id.sex_girl_line:
                sex_boy_line.setSelected(false);
                sex_girl_line.setSelected(true);
                break;
            case R.id.boy_birth_edit://男方生日
                setBirth("2");
                break;
            case R.id.girl_birth_edit://女方生日
                setBirth("3");
                break;
            case R.id.choose_card_line://选择优惠卡
                // Sends the item id and current buynum with type "1" and waits for request code 2,
                // whose result carries the chosen card_id.
                Intent chooseIntent = new Intent(this, AbleUseCardActivity.class);
                chooseIntent.putExtra("id", myChildShopBean.getId());
                chooseIntent.putExtra("num", myChildShopBean.getBuynum());
                chooseIntent.putExtra("type", "1");
                startActivityForResult(chooseIntent, 2);
                break;
            case R.id.add_address_line: //添加地址
                // Adding and changing an address open the same screen with the current address_id
                // ("-1" if none). Both use request code 1, handled in onActivityResult.
                Intent cIntent = new Intent(this, ChangeAddressAvtivity.class);
                cIntent.putExtra("id", address_id);
                startActivityForResult(cIntent, 1);
                break;
            case R.id.change_address_line:      //修改地址
                Intent chIntent = new Intent(this, ChangeAddressAvtivity.class);
                chIntent.putExtra("id", address_id);
                startActivityForResult(chIntent, 1);
                break;
            case R.id.agree_line:
                if (agree_line.isSelected()) {
                    agree_line.setSelected(false);
                } else {
                    agree_line.setSelected(true);
                }
                break;
            case R.id.check_agree://用户协议
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("title", "服务协议");
                intent.putExtra("url", Config.Url.UrlXieyi);
                startActivity(intent);
                break;
            case R.id.create_order://下单
                // Goods orders (type 12) only need an address and the agreement before the
                // confirmation dialog. They return early so the birthday-form checks below never
                // run for them.
                if (type.equals("12")) {
                    if (is_address.equals("0")) {
                        showShortToast("请填写收获地址");
                        return;
                    }
                    if (!agree_line.isSelected()) {
                        showShortToast("请同意服务协议");
                        return;
                    }
                    action = "1";
                    setShowDialog();
                    return;
                }

                // For bucket_type "1", name, phone and birthday text must be non-blank. Any other
                // bucket_type falls to the couple checks, even though postData sends person fields
                // only for "1" and "2".
                if (myChildShopBean.getBucket_type().equals("1")) {//单人命盘
                    if (TextUtils.isEmpty(name_edit.getText().toString().trim())) {
                        showShortToast("请输入缘主姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(phone_edit.getText().toString().trim())) {
                        showShortToast("请输入联系电话");
                        return;
                    }
                    if (TextUtils.isEmpty(birth_edit.getText().toString().trim())) {
                        showShortToast("请输入您的生辰");
                        return;
                    }

                } else {//双人命盘
                    // The couple form needs both names, both birthdays and a contact phone.
                    // Birthday text is checked because postData later reads the matching view tag,
                    // which setBirth fills together with the text.
                    if (TextUtils.isEmpty(boy_name_edit.getText().toString().trim())) {
                        showShortToast("请输入男方姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(boy_birth_edit.getText().toString().trim())) {
                        showShortToast("请输入男方生辰");
                        return;
                    }
                    if (TextUtils.isEmpty(girl_name_edit.getText().toString().trim())) {
                        showShortToast("请输入女方姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(girl_birth_edit.getText().toString().trim())) {
                        showShortToast("请输入女方生辰");
                        return;
                    }
                    if (TextUtils.isEmpty(connect_phone_edit.getText().toString().trim())) {
                        showShortToast("请输入联系电话");
                        return;
                    }

                }
                // The address and agreement checks come last, so form errors are reported first.
                // Passing all checks opens the BuyDialog; nothing is sent until the user confirms
                // there.
                if (is_address.equals("0")) {
                    showShortToast("请填写收获地址");
                    return;
                }
                if (!agree_line.isSelected()) {
                    showShortToast("请同意服务协议");
                    return;
                }
                action = "1";
                setShowDialog();
                break;
            case R.id.release:
                // The count never goes below 1: pressing at 1 rewrites 1 without re-pricing. Above
                // 1 it decrements and re-prices like the add button, for example 3 to 2 at unit 99
                // giving 198.
                if (num <= 1) {
                    num = 1;
                    center.setText("" + num);
                    myChildShopBean.setBuynum("" + num);
                } else {
                    num--;
                    center.setText("" + num);
                    myChildShopBean.setBuynum("" + num);
                    setMoney(String.valueOf(getSimplePrice()), "" + (num * getSimplePrice()));
                    totalPriceStr = "" + (getSimplePrice() * Integer.valueOf(myChildShopBean.getBuynum()));
                    price_name.setText("代金券");
                    card_id = "0";
                }
                break;
        }
    }

    /**
     * Opens DateActivity with hour and lunar options and registers a callback through
     * DateActivity's static setter. The action captured by the callback decides which slot is
     * filled: "1" single, "2" male, "3" female.
     */
    public void setBirth(final String action) {
        Intent intent2 = new Intent(OrderSureActivity.this, DateActivity.class);
        intent2.putExtra("isShowHour", true);
        intent2.putExtra("isShowChina", true);
        skipActivity(DateActivity.class, intent2);
        DateActivity.setmChinaDateChooseListener(new DateActivity.ChinaDateChooseListener1() {
            @Override
            public void onUpdata(int mYear, int mMonth, int mDay, int mHour, boolean isChina, boolean isRunMonth, String txt) {
                // Each branch stores the picked text as both text and tag of its view. It sets the
                // matching yangli slot from isChina ("1" lunar, "2" solar) and the matching runyue
                // slot from isRunMonth ("1" leap, "2" not).
                if (action.equals("1")) {
                    birth_edit.setText(txt);
                    birth_edit.setTag(txt);
                    if (isChina) {
                        yangli[0] = "1";
                    } else {
                        yangli[0] = "2";
                    }
                    if (isRunMonth) {
                        runyue[0] = "1";
                    } else {
                        runyue[0] = "2";
                    }
                } else if (action.equals("2")) {
                    boy_birth_edit.setText(txt);
                    boy_birth_edit.setTag(txt);
                    if (isChina) {
                        yangli[1] = "1";
                    } else {
                        yangli[1] = "2";
                    }
                    if (isRunMonth) {
                        runyue[1] = "1";
                    } else {
                        runyue[1] = "2";
                    }
                } else if (action.equals("3")) {
                    girl_birth_edit.setText(txt);
                    girl_birth_edit.setTag(txt);
                    if (isChina) {
                        yangli[2] = "1";
                    } else {
                        yangli[2] = "2";
                    }
                    if (isRunMonth) {
                        runyue[2] = "1";
                    } else {
                        runyue[2] = "2";
                    }
                }


            }
        });

    }


    /**
     * 购买提交订单
     */
    private void postData() {
        // Purchase submission runs after the BuyDialog is confirmed with info "1". Type 12 posts
        // address fields to the goods endpoint with tag 3; all other types post to the
        // birthday-service endpoint with tag 1.
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        // Both kinds send the chosen quantity from buynum, the count the totals and the confirm
        // text were computed for.
        if (type.equals("12")) {
            // Goods orders send the delivery name, address and phone from the displayed address
            // views as name, address and phone. These differ from the keys the other types use.
            params.put("shopid", myChildShopBean.getCat().get(0).getShopid());
            params.put("priceid", myChildShopBean.getCat().get(0).getId());
            params.put("name", user_name.getText().toString().trim());
            params.put("address", address_text.getText().toString().trim());
            params.put("phone", user_phone.getText().toString().trim());
            params.put("remark", remark_edit.getText().toString().trim());
            params.put("num", myChildShopBean.getBuynum());
            params.put("coupon_id", card_id);
            mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlYuyShop, params, 3), this);
        } else {
            // Birthday-service orders always send the delivery address under username, userphone
            // and address. They then add the person's fields under name, birth and phone.
            params.put("shopid", myChildShopBean.getCat().get(0).getShopid());
            params.put("priceid", myChildShopBean.getCat().get(0).getId());
            params.put("remark", remark_edit.getText().toString().trim());
            params.put("num", myChildShopBean.getBuynum());
            params.put("username", user_name.getText().toString().trim());
            params.put("userphone", user_phone.getText().toString().trim());
            params.put("address", address_text.getText().toString().trim());
            params.put("coupon_id", card_id);
            // The single form sends slot 0 of the flag arrays and the chosen sex. Birth comes from
            // the view tag, which the create_order check ensures has been set.
            if (myChildShopBean.getBucket_type().equals("1")) {
                params.put("name", name_edit.getText().toString().trim());
                params.put("birth", birth_edit.getTag().toString().trim());
                params.put("phone", phone_edit.getText().toString().trim());
                params.put("sex", selectSex());
                params.put("is_lunar", yangli[0]);  //1 农历 2 阳历
                params.put("is_leap", runyue[0]); //1 闰月 2 不闰月
            } else if (myChildShopBean.getBucket_type().equals("2")) {
                params.put("name", boy_name_edit.getText().toString().trim());
                params.put("birth", boy_birth_edit.getTag().toString().trim());
                params.put("both_name", girl_name_edit.getText().toString().trim());
                params.put("both_birth", girl_birth_edit.getTag().toString().trim());
                params.put("phone", connect_phone_edit.getText().toString().trim());
                // In the couple form the first person is always sent as sex "1" with slot 1 flags
                // and the second as othersex "2" with slot 2 flags, matching the male and female
                // fields.
                params.put("sex", "1");
                params.put("othersex", "2");
                params.put("is_lunar", yangli[1]);  //1 农历 2 阳历
                params.put("is_leap", runyue[1]); //1 闰月 2 不闰月
                params.put("two_lunar", yangli[2]);  //1 农历 2 阳历
                params.put("two_leap", runyue[2]); //1 闰月 2 不闰月
            }
            mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlDipper, params, 1), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // A successful address pick replaces the id, marks the address as present and
                // shows its name, mobile and text. These displayed values are what postData and
                // postExchangeData later send.
                UserAddressListEntry.ContentBean bean = (UserAddressListEntry.ContentBean) data.getSerializableExtra("bean");
                address_id = bean.getId();
                is_address = "1";
                address1.setVisibility(View.GONE);
                address2.setVisibility(View.VISIBLE);
                user_name.setText(bean.getName());
                user_phone.setText(bean.getMobile());
                address_text.setText(bean.getAddress());
            } else {
                // On cancel the address block returns to whichever view matches is_address, so a
                // previously known address stays displayed.
                if (is_address.equals("1")) {
                    address1.setVisibility(View.GONE);
                    address2.setVisibility(View.VISIBLE);
                } else {
                    address1.setVisibility(View.VISIBLE);
                    address2.setVisibility(View.GONE);
                }
            }
        }
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // A chosen coupon triggers a price recalculation (tag 7); the displayed total and
                // totalPriceStr change only when that response arrives.
                card_id = data.getStringExtra("card_id");
                postPriceData();
            }
        }
    }


    /**
     * 获取数量对应的价格
     */
    private void postPriceData() {
        // Asks the server for the price of the current quantity with the chosen coupon (id, shop
        // id, buynum) under tag 7.
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", card_id);
        params.put("shopid", myChildShopBean.getId());
        params.put("num", myChildShopBean.getBuynum());
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlCalculateprice, params, 7), this);
    }

    /**
     * Last coupon price response; its deduction and final money are shown, and money also becomes
     * totalPriceStr.
     */
    private CalculateEntry calculateEntry;

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideLoadDialog();
        LogUtil.e(packageParams.getUrlFull());
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else {
            if (packageParams.getmTag() == 0) {
                mDefaultAddressEntry = JsonUtil.fromJson(result, DefaultAddressEntry.class);
                // Tag 0: if the server has a chosen default address, it fills the address block
                // and records its id, name, mobile and text. Otherwise the add-address prompt
                // stays visible and is_address is "0".
                if (mDefaultAddressEntry.getContent().getIs_choose().equals("1")) {
                    is_address = "1";
                    address_id = mDefaultAddressEntry.getContent().getAddress().getId();
                    address1.setVisibility(View.GONE);
                    address2.setVisibility(View.VISIBLE);
                    user_name.setText(mDefaultAddressEntry.getContent().getAddress().getName());
                    user_phone.setText(mDefaultAddressEntry.getContent().getAddress().getMobile());
                    address_text.setText(mDefaultAddressEntry.getContent().getAddress().getAddress());
                    nameStr = mDefaultAddressEntry.getContent().getAddress().getName();
                    phoneStr = mDefaultAddressEntry.getContent().getAddress().getMobile();
                    detailAddressStr = mDefaultAddressEntry.getContent().getAddress().getAddress();
                } else {
                    is_address = "0";
                    address1.setVisibility(View.VISIBLE);
                    address2.setVisibility(View.GONE);
                }
            }
            // Tags 1 to 3 are order-placement responses. The returned code decides in payWay
            // whether payment selection or the success dialog follows.
            if (packageParams.getmTag() == 1 || packageParams.getmTag() == 2 || packageParams.getmTag() == 3) {
                mBuySuccessEntry = JsonUtil.fromJson(result, BuySuccessEntry.class);
                payWay(mBuySuccessEntry.getContent().getCode());
            }
            if (packageParams.getmTag() == 4) {
                // Tag 4 carries Alipay pay info. PayTask.payV2 blocks until the payment flow ends,
                // so it runs on a new thread, and its result map is handed to mHandler as an
                // SDK_PAY_FLAG message.
                final ZhifuBaoEntry zhifuBaoEntry = JsonUtil.fromJson(result, ZhifuBaoEntry.class);
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(OrderSureActivity.this);
                        Map<String, String> result = alipay.payV2(zhifuBaoEntry.getContent().getPayinfo(), true);
                        Log.i("msp", result.toString());
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
            // Tag 5 means the exchange went through. It opens ExChangeSuccessActivity with the
            // item and finishes this screen and FateShopDetailActivity through the application's
            // activity tracking.
            if (packageParams.getmTag() == 5) {
                Intent intent = new Intent(this, ExChangeSuccessActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("bean", myChildShopBean);
                startActivity(intent);
                TJApplication tjApplication = (TJApplication) getApplication();
                tjApplication.FinishActivityByClass(OrderSureActivity.class);
                tjApplication.FinishActivityByClass(FateShopDetailActivity.class);
            }
            // Tag 6 shows the usable coupon count, such as "3张", or "暂无可用" when the count is zero
            // or less.
            if (packageParams.getmTag() == 6) { //卡券个数
                ableUseCarsdEntry = JsonUtil.fromJson(result, AbleUseCarsdEntry.class);
                if (ableUseCarsdEntry.getContent().getCouponnum() > 0) {
                    desc_name.setText(ableUseCarsdEntry.getContent().getCouponnum() + "张");
                } else {
                    desc_name.setText("暂无可用");
                }
            }

            // Tag 7 shows the deduction as a negative amount and the final money as the total.
            // Storing money in totalPriceStr makes the confirmation dialog and payment screen use
            // the discounted figure.
            if (packageParams.getmTag() == 7) { //优惠卡计算价格
                calculateEntry = JsonUtil.fromJson(result, CalculateEntry.class);
                price_name.setText("-" + calculateEntry.getContent().getDeduction_money());
                total_price.setText("￥" + calculateEntry.getContent().getMoney());
                totalPriceStr = calculateEntry.getContent().getMoney();
            }
        }
    }


    /**
     * Requests Alipay order info for an order number with type "1" under tag 4; the tag 4 branch
     * of onResponse then starts the payment.
     */
    private void zhifubaoData(String orderNum) {
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("ordernum", orderNum);
        params.put("type", "1");
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.Urlzhifubao, params, 4), this);
    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created while the activity is constructed, so it handles messages on the main thread. That
     * lets the payment result from the worker thread safely show the dialog or toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only resultStatus 9000 opens the success dialog; every other status shows 支付失败.
                case SDK_PAY_FLAG:
                    // PayResult wraps the map returned by payV2; only its status is checked, and
                    // resultInfo is read without being used further.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        mSimpleDialog.setContent("下单成功，请前往我的订单中查看您的订单！");
                        mSimpleDialog.showDialog();
                    } else {
                        Toast.makeText(OrderSureActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Code 21000 opens ChoosePayWayActivity with the service type, buy mode, total, shop name and
     * order number, so payment continues there. Any other code shows the success dialog straight
     * away.
     */
    public void payWay(int code) {
        if (code == 21000) {
            Intent intent = new Intent(this, ChoosePayWayActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("info", "1");
            intent.putExtra("totalPrice", totalPriceStr);
            intent.putExtra("shop_name", myChildShopBean.getShop_name());
            intent.putExtra("orderNum", mBuySuccessEntry.getContent().getOrdernum());
            startActivity(intent);
        } else {
            mSimpleDialog.setContent("下单成功，请前往我的订单中查看您的订单！");
            mSimpleDialog.showDialog();
        }
    }

    @Override
    public void onClick(int type) {
        mBuyDialog.dismiss();
        if (type == 1) {
            // With action "1" the confirmed dialog submits a purchase (info "1") or an exchange
            // (info "2"). Action "2" opens the recharge screen instead.
            if (action.equals("1")) {
                if (info.equals("1")) {
                    postData();
                } else if (info.equals("2")) {
                    postExchangeData();
                }
            } else if (action.equals("2")) {
                Intent intent = new Intent(this, RechargeActivity.class);
                startActivity(intent);
            }
        }
    }


    /**
     * 兑换提交订单
     */
    private void postExchangeData() {
        // Runs when the BuyDialog is confirmed in exchange mode. Every variant posts to the
        // exchange endpoint under tag 5, whose success branch opens ExChangeSuccessActivity.
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        // Exchanges identify the item by fate_id and the service by type. They use different keys
        // than purchases: birthday, othername and otherbirthday. Goods (type 12) are exchanged at the
        // same endpoint as the rest.
        params.put("servertype", type);
        if (type.equals("12")) {
            params.put("id", myChildShopBean.getFate_id());
            params.put("username", user_name.getText().toString().trim());
            params.put("address", address_text.getText().toString().trim());
            params.put("userphone", user_phone.getText().toString().trim());
            params.put("remark", remark_edit.getText().toString().trim());
            mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlConvertshop, params, 5), this);
        } else {
            params.put("id", myChildShopBean.getFate_id());
            params.put("remark", remark_edit.getText().toString().trim());
            params.put("username", user_name.getText().toString().trim());
            params.put("userphone", user_phone.getText().toString().trim());
            params.put("address", address_text.getText().toString().trim());
            // The single form sends the sex from selectSex but no calendar or leap flags; the
            // couple form sends no sex fields. In both, birthdays come from the view tags set by
            // setBirth.
            if (myChildShopBean.getBucket_type().equals("1")) {
                params.put("name", name_edit.getText().toString().trim());
                params.put("birthday", birth_edit.getTag().toString().trim());
                params.put("phone", phone_edit.getText().toString().trim());
                params.put("sex", selectSex());

            } else if (myChildShopBean.getBucket_type().equals("2")) {
                params.put("name", boy_name_edit.getText().toString().trim());
                params.put("birthday", boy_birth_edit.getTag().toString().trim());
                params.put("othername", girl_name_edit.getText().toString().trim());
                params.put("otherbirthday", girl_birth_edit.getTag().toString().trim());
                params.put("phone", connect_phone_edit.getText().toString().trim());
            }
            mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlConvertshop, params, 5), this);
        }
    }


    @Override
    public void onSure() {
        mSimpleDialog.dismiss();
        Intent intent = new Intent(this, ShopOrderActivity.class);
        // Goods orders (type 12) open the order list at index 0, and types 10, 11, 13, 14, 17 and
        // 24 at index 1. Types 18 and 19 pass no index extra.
        if (type.equals("10") || type.equals("11") || type.equals("13") || type.equals("14") || type.equals("17") || type.equals("24")) {
            intent.putExtra("index", 1);
        } else if (type.equals("12")) {
            intent.putExtra("index", 0);
        }
        startActivity(intent);
        TJApplication tjApplication = (TJApplication) getApplication();
        tjApplication.FinishActivityByClass(OrderSureActivity.class);
        tjApplication.FinishActivityByClass(ShopDetailActivity.class);
        tjApplication.FinishActivityByClass(LuckShopActivity.class);

    }


    /**
     * Returns "1" when the male option is selected and "2" otherwise. The two sex rows are toggled
     * so that exactly one is selected.
     */
    public String selectSex() {
        return sex_boy_line.isSelected() ? "1" : "2";
    }

    /**
     * Unit price from the first price option, truncated to an int. Type 17 always uses the regular
     * price. For other types, is_active "1" gives the VIP price to members and the regular price
     * to others, is_active "2" always gives the VIP price, and any other value leaves 0.
     */
    private int getSimplePrice() {
        String sinplePrice = "0";
        if (type.equals("17")) {
            sinplePrice = myChildShopBean.getCat().get(0).getPrice();
        } else {
            if (myChildShopBean.getIs_active().equals("1")) {
                if (mUserSharedper.isVipApp() || mUserSharedper.isVip()) {
                    sinplePrice = myChildShopBean.getCat().get(0).getVip_price();
                } else {
                    sinplePrice = myChildShopBean.getCat().get(0).getPrice();
                }
            } else if (myChildShopBean.getIs_active().equals("2")) {//vip
                sinplePrice = myChildShopBean.getCat().get(0).getVip_price();
            }
        }
        // Parsing as double before casting drops the fraction: "99.9" becomes 99, so totals are
        // computed from whole units.
        double dprice = Double.valueOf(sinplePrice);
        return (int) dprice;
    }

    /**
     * Currency icons beside the unit prices and the total; setMoney hides them for money prices
     * and shows them for 天玉 prices.
     */
    private ImageView tianyu_icon1, tianyu_icon2, tianyu_icon3;


    /**
     * currency_type "1" shows money with a ￥ prefix and hides the currency icons. Any other
     * currency shows the bare numbers with the icons visible, for example "99" and "297".
     */
    public void setMoney(String priceStr, String totalPriceStr) {
        if (myChildShopBean.getCurrency_type().equals("1")) {//人民币
            tianyu_icon1.setVisibility(View.GONE);
            tianyu_icon2.setVisibility(View.GONE);
            tianyu_icon3.setVisibility(View.GONE);
            price1.setText("￥" + priceStr);
            price2.setText("￥" + priceStr);
            total_price.setText("￥" + totalPriceStr);
        } else {//天玉
            price1.setText(priceStr);
            price2.setText(priceStr);
            total_price.setText(totalPriceStr);
            tianyu_icon1.setVisibility(View.VISIBLE);
            tianyu_icon2.setVisibility(View.VISIBLE);
            tianyu_icon3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds and shows the confirmation dialog. Buy mode quotes totalPriceStr in 元 or 天玉 depending
     * on currency_type; exchange mode quotes fate_price in 灵豆 and hides the VIP note.
     */
    public void setShowDialog() {
        mBuyDialog.setLeftBtnText("取消");
        mBuyDialog.setRightBtnText("确定");
        mBuyDialog.setVipDescVisible(mUserSharedper.isVip());
        if (info.equals("1")) {
            if (myChildShopBean.getCurrency_type().equals("1")) {//人民币
                // Only for type 17 are non-members shown the extra line about upgrading to VIP.
                // For example, a non-member with totalPriceStr "198" in money sees the upgrade
                // line followed by "您确定花费198元完成购买吗？".
                if (type.equals("17")) {
                    if (mUserSharedper.isVipApp() || mUserSharedper.isVip()) {
                        mBuyDialog.setContent("您确定花费" + totalPriceStr + "元完成购买吗？");
                    } else {
                        mBuyDialog.setContent("购买该商城任意商品可升级为VIP\n" + "您确定花费" + totalPriceStr + "元完成购买吗？");
                    }
                } else {
                    mBuyDialog.setContent("您确定花费" + totalPriceStr + "元完成购买吗？");
                }
            } else {//天玉
                if (type.equals("17")) {
                    if (mUserSharedper.isVipApp() || mUserSharedper.isVip()) {
                        mBuyDialog.setContent("您确定花费" + totalPriceStr + "天玉完成购买吗？");
                    } else {
                        mBuyDialog.setContent("购买该商城任意商品可升级为VIP\n" + "您确定花费" + totalPriceStr + "天玉完成购买吗？");
                    }
                } else {
                    mBuyDialog.setContent("您确定花费" + totalPriceStr + "天玉完成购买吗？");
                }
            }
        } else if (info.equals("2")) {
            mBuyDialog.setVipGone();
            mBuyDialog.setContent("您确定花费" + myChildShopBean.getFate_price() + "灵豆完成兑换吗？");
        }
        mBuyDialog.showDialog();
    }


    /**
     * 请求可用卡券
     */
    private void postAbleUseCardData() {
        // Called only in buy mode from initView. It requests the number of usable coupons for this
        // item id with type "1", and the tag 6 branch writes the count into desc_name.
        showLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", myChildShopBean.getId());
        params.put("type", "1");
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlGetusablecoupon, params, 6), this);
    }
}
