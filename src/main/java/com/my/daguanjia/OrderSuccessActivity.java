/*
 * Shows the number and contact name of a just-placed order and stores the number in
 * Constant.ORDER_NUM for later screens. The name's title comes from the "ren" extra. The back
 * arrow returns to Main_Activity with showState 1, while the submit button and the back key return
 * with showState 2.
 */
package com.my.daguanjia;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.daguanjia.config.Constant;

/**
 * 增加提交结果并返回首页
 *
 */
public class OrderSuccessActivity extends Activity {

    private Button btn_Submit_Order;

    private ImageView ivBack;

    private String num;// 订单号

    private String name;
    private String ren;
    private String XingBie;

    private TextView tvOrderNum, tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BJApp.getApp().addActivity(this);
        setContentView(R.layout.ac_ordersuccess);
        Intent intent = getIntent();
        num = intent.getStringExtra("order_num");
        name = intent.getStringExtra("name");
        ren = intent.getStringExtra("ren");

        // The intent must carry "ren", since calling equals on a null value throws. "1" gives 先生
        // and "2" gives 女士; any other value leaves XingBie null.
        if (ren.equals("1")) {
            XingBie = "先生";
        } else if (ren.equals("2")) {
            XingBie = "女士";
        }
        initView();
        initListener();
        Constant.ORDER_NUM = num;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.my.daguanjia.TYPE");
        flag = true;
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(OrderSuccessActivity.this,
                        Main_Activity.class));
                // This tab state differs from the 2 used by the submit button and the back key.
                Main_Activity.showState = 1;
                finish();
                overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_right_out);
            }
        });
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBackSucc);
        tvOrderNum = (TextView) findViewById(R.id.tvSusNum);
        tvName = (TextView) findViewById(R.id.tv_Name);
        // The label is replaced only for a non-empty name; otherwise the layout's own text stays.
        if (name != null && !name.equals("")) {
            tvName.setText(name + "(" + XingBie + "):");
        }

        tvOrderNum.setText(num);
        btn_Submit_Order = (Button) findViewById(R.id.fl_Submit_Order);
        btn_Submit_Order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderSuccessActivity.this, Main_Activity.class);
                Main_Activity.showState = 2;
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });
    }

    private boolean flag;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(OrderSuccessActivity.this,
                Main_Activity.class);
        // Same destination and tab state as the submit button, so the back key never returns to
        // the order form.
        Main_Activity.showState = 2;
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        super.onBackPressed();
    }
}
