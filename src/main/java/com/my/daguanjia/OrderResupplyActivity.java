/*
 * Lets the user resupply an existing order by choosing one of two vehicle types and submitting it.
 * On creation, LoadAsyn posts a "car_type" request and shows the returned intro text. It keeps the
 * returned type ids in car, attaches the radio group listener, and sets budanId from the checked
 * button. Submitting runs LoadResu, which posts "augment_order" with the order number and budanId.
 * Both tasks and the dialog share state through this activity's fields and the static
 * Constant.ORDER_NUM.
 */
package com.my.daguanjia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.OrderDataCar;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.entity.SelectCarInfo;
import com.my.daguanjia.net.HttpCon;
import com.my.daguanjia.util.CustomDialog;
import com.my.daguanjia.util.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderResupplyActivity extends Activity implements View.OnClickListener {

    private ImageView ivBack, ivKeFu;// 返回订单列表，客服电话

    private Button budan_submit;// 提交按钮

    private RadioGroup rgp;
    private RadioButton budan_san, budan_sier;

    private TextView tv_shuoming;

    /**
     * Built by LoadAsyn after a successful load; the listener and the post-load lookup read its id
     * list.
     */
    private OrderDataCar car;
    /**
     * Scratch field: it holds the last entry parsed in the load loop, then the entry picked by the
     * listener.
     */
    private SelectCarInfo carInfo;
    /**
     * Car type id sent with the resupply. It stays "" until the car type list has loaded; then it
     * follows the checked button.
     */
    private String budanId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The load started by RefreshView does not send the order number, so storing it after
        // starting the load is enough; LoadResu reads it only when the user submits.
        super.onCreate(savedInstanceState);
        BJApp.getApp().addActivity(this);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.fr_order_resupply);
        initView();
        RefreshView();
        Constant.ORDER_NUM = getIntent().getStringExtra("order_num");
    }

    private void initView() {
        ivBack = (ImageView) this.findViewById(R.id.back_order_budan);
        ivKeFu = (ImageView) this.findViewById(R.id.kefu_call_budan);
        tv_shuoming = (TextView) this.findViewById(R.id.fr_resu_budan_shuoming);
        budan_san = (RadioButton) this.findViewById(R.id.fr_resu_budan_rbt_3);
        // Checked before LoadAsyn attaches the group listener, so this default selection never
        // runs that listener; LoadAsyn sets budanId for it.
        budan_san.setChecked(true);
        budan_sier = (RadioButton) this.findViewById(R.id.fr_resu_budan_rbt_4_2);
        rgp = (RadioGroup) this.findViewById(R.id.fr_resu_budan_rg);
        budan_submit = (Button) this.findViewById(R.id.fr_resu_budan_submit);
        budan_submit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivKeFu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_order_budan:
                this.finish();
                overridePendingTransition(R.anim.slide_right_out,
                        R.anim.slide_right_out);
                break;
            case R.id.kefu_call_budan:
                Intent intent = new Intent(OrderResupplyActivity.this,
                        OrderKeFuActivity.class);
                startActivity(intent);
                break;
            case R.id.fr_resu_budan_submit:
                // Both buttons start the same task because the choice travels in budanId. If
                // neither button is checked, nothing is sent. If the list never loaded, the empty
                // budanId is sent.
                if (budan_san.isChecked()) {
                    new LoadResu().execute();
                } else if (budan_sier.isChecked()) {
                    new LoadResu().execute();
                }
                break;
        }
    }

    /**
     * Shown only after a successful submit. Confirming returns to Main_Activity and closes this
     * screen. Cancelling only dismisses the dialog, so the user stays here and can submit again.
     */
    private void popDialog(String... str) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder
                .setTitle("补单提交成功")
                .setMessage("请前往订单列表查看")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(
                                        OrderResupplyActivity.this,
                                        Main_Activity.class);
                                // Set before startActivity so Main_Activity can read the tab state
                                // when it starts.
                                Main_Activity.showState = 2;
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.slide_left_in,
                                        R.anim.slide_left_out);
                            }
                        })
                .setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Static flag on Main_Activity, cleared when the user stays on
                                // this screen.
                                Main_Activity.isLoadAnim = false;
                                dialog.dismiss();
                            }
                        });
        customBuilder.create().show();
    }

    private void RefreshView() {
        new LoadAsyn().execute();
    }


    /**
     * Fetches the car type ids and intro text once, from onCreate. The request parameters are
     * built inside doInBackground instead of being passed to execute().
     */
    class LoadAsyn extends AsyncTask<Parmas, Void, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, but only while the activity is
         * not finishing. Touches outside do not close it, while the back key still can.
         */
        ProgressDialog dialog;// 加载中

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(OrderResupplyActivity.this);
            dialog.setMessage("数据加载中...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Parmas... arg0) {
            // 这个方法的执行条件是放在onPreExecute()之后，这个方法在使用的时候是之间执行
            try {
                // Short delay before the request; an interruption is swallowed and the request
                // still goes out.
                Thread.sleep(200);
            } catch (Exception e) {
            }
            // Runs on the background thread. It sends the user's phone, city and an empty id, and
            // returns the raw response string for onPostExecute.
            return new HttpCon()
                    .getHttpPostReponse(Constant
                                    .updateConStant(Constant.ORDER_PHP), new Parmas("Apitype",
                                    "car_type"), new Parmas("username", BJApp.tel),
                            new Parmas("cityid", BJApp.cityId), new Parmas("id", ""));
        }

        @Override
        protected void onPostExecute(String mapData) {
            /**
             * 这个方法是在UI线程里执行，是在doinBackGround()执行后执行的，doinBackGround()是在后台线程执行的。
             * 他可以把doInBackGround()中返回的值接收并且显示给UI界面。
             */
            if (!OrderResupplyActivity.this.isFinishing() && dialog.isShowing())
                dialog.dismiss();
            // When Tools.isNotNull rejects the response, the load ends with no message, and
            // budanId stays empty.
            if (Tools.isNotNull(mapData)) {
                mapData = Tools.getValiateJson(mapData);// 验证后的json
                if (mapData != null) {
                    try {
                        JSONObject json = new JSONObject(mapData);
                        // An empty errorcode means success; any other value shows the server's
                        // "error" text. A missing key makes getString throw, which lands in the
                        // catch below.
                        if ("".equals(json.getString("errorcode"))) {
                            car = new OrderDataCar();
                            String shuoMing = json.getString("augment_intro");
                            tv_shuoming.setText(shuoMing);
                            JSONArray jay = json.getJSONArray("cartype");
                            // A new list is set only when the array has entries; the null checks
                            // further down skip the id lookup when no list was set.
                            if (jay.length() > 0) {
                                car.setCarInfoList(new ArrayList<SelectCarInfo>());
                            }
                            for (int i = 0; i < jay.length(); i++) {
                                carInfo = new SelectCarInfo();
                                // A non-object element fails this cast and lands in the catch
                                // below, with the ids parsed so far kept in the list.
                                JSONObject obj = (JSONObject) jay.get(i);
                                carInfo.setId(obj.getString("id"));
                                car.getCarInfoList().add(carInfo);
                            }
                            // Attached only after a successful load; a selection made before
                            // that is read just after.
                            rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group,
                                                             int checkedId) {
                                    // The first button takes entry 0 and the second takes entry 2
                                    // of the server list, so the server's ordering decides which
                                    // ids are sent. With fewer than three entries there is no
                                    // entry 2, and the second button keeps the id already set.
                                    if (checkedId == budan_san.getId()) {
                                        budan_san.setChecked(true);
                                        if (car.getCarInfoList() != null) {
                                            carInfo = car.getCarInfoList().get(0);
                                            budanId = carInfo.getId().toString();
                                            Log.i("car_type", "Id====" + budanId);
                                        }
                                        // The toast appears even when no list was set and budanId
                                        // did not change.
                                        Toast.makeText(OrderResupplyActivity.this, "已选择金杯车", Toast.LENGTH_SHORT).show();
                                    } else if (checkedId == budan_sier.getId()) {
                                        // Example: with ids [a, b, c], choosing this button sends
                                        // c; with [a, b], budanId keeps its earlier value.
                                        if (car.getCarInfoList() != null && car.getCarInfoList().size() > 2) {
                                            carInfo = car.getCarInfoList().get(2);
                                            budanId = carInfo.getId().toString();
                                            Log.i("car_type", "Id====" + budanId);
                                        }
                                        Toast.makeText(OrderResupplyActivity.this, "已选择4.2米厢车", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // The listener sees only later changes: the button already checked (the
                            // default, or one tapped while loading) takes its id here, by the same rule.
                            if (car.getCarInfoList() != null) {
                                // Example: with ids [a, b, c] and the second button checked, index
                                // 2 gives c. With [a, b], or with the first button checked, index
                                // 0 gives a.
                                budanId = car.getCarInfoList().get(budan_sier.isChecked()
                                        && car.getCarInfoList().size() > 2 ? 2 : 0).getId();
                            }
                        } else {
                            Toast.makeText(OrderResupplyActivity.this,
                                    json.getString("error"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Missing keys or wrong types end here.
                        e.printStackTrace();
                        // Also reached by JSON parse failures in the response itself.
                        Toast.makeText(OrderResupplyActivity.this, "获取数据有误，请稍后再试!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(OrderResupplyActivity.this, "获取数据有误，请稍后再试!", Toast.LENGTH_SHORT).show();
                }
            }
            super.onPostExecute(mapData);
        }
    }

    /**
     * Sends the resupply for the order in Constant.ORDER_NUM with the chosen type. Its dialog and
     * result follow the same pattern as LoadAsyn.
     */
    class LoadResu extends AsyncTask<Parmas, Void, String> {

        ProgressDialog dialog;// 加载中

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(OrderResupplyActivity.this);
            dialog.setMessage("数据加载中...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Parmas... arg0) {
            // 这个方法的执行条件是放在onPreExecute()之后，这个方法在使用的时候是之间执行
            try {
                // Same short delay as the load task.
                Thread.sleep(200);
            } catch (Exception e) {
            }
            // budanId is read here, on the background thread, so a selection changed while the
            // dialog is up may or may not be sent.
            return new HttpCon()
                    .getHttpPostReponse(Constant
                                    .updateConStant(Constant.ORDER_PHP), new Parmas("Apitype",
                                    "augment_order"), new Parmas("username", BJApp.tel),
                            new Parmas("order_num", Constant.ORDER_NUM),
                            new Parmas("car_type", budanId));
        }

        @Override
        protected void onPostExecute(String mapData) {
            /**
             * 这个方法是在UI线程里执行，是在doinBackGround()执行后执行的，doinBackGround()是在后台线程执行的。
             * 他可以把doInBackGround()中返回的值接收并且显示给UI界面。
             */
            if (!OrderResupplyActivity.this.isFinishing() && dialog.isShowing())
                dialog.dismiss();
            // Once the user has left the screen, no dialog or message is shown on it.
            if (!OrderResupplyActivity.this.isFinishing() && Tools.isNotNull(mapData)) {
                // A null result from validation falls to the generic error toast below.
                mapData = Tools.getValiateJson(mapData);// 验证后的json
                if (mapData != null) {
                    try {
                        JSONObject json = new JSONObject(mapData);
                        // Same success rule as the load: an empty errorcode opens the success
                        // dialog.
                        if ("".equals(json.getString("errorcode"))) {
                            popDialog();
                        } else {
                            Toast.makeText(OrderResupplyActivity.this, json.getString("error"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(OrderResupplyActivity.this, "获取数据有误，请稍后再试!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(OrderResupplyActivity.this, "获取数据有误，请稍后再试!", Toast.LENGTH_SHORT).show();
                }
            }
            super.onPostExecute(mapData);
        }
    }
}
