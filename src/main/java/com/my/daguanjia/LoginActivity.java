/*
 * A two-step phone login screen. The verify button posts Apitype send_verify_code with the typed
 * number to Constant.SEND_VERIFY. On an empty errorcode, the returned username and verify_list are
 * stored in the static BJApp fields and a CountDownButtonHelper starts on the button. Submit
 * copies the number and code into BJApp.tel and BJApp.pwd, then posts user_login to the same URL
 * with those values and the verify_list kept from the first step. On success it saves the user
 * info through Tools, sets Main_Activity.showState to 1, opens Main_Activity and finishes. Both
 * tasks share the one dialog field.
 */
package com.my.daguanjia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.net.HttpCon;
import com.my.daguanjia.util.CountDownButtonHelper;
import com.my.daguanjia.util.Tools;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

    private ImageView ivBack;
    private EditText editTextTel, editTextVerify;
    private Button btnYzm, btnGo;
    private ProgressDialog dialog;
    /**
     * Holds the latest phone text; the text watcher and the verify button refresh it before the
     * send task reads it off the main thread.
     */
    private String telStr;

    private CountDownButtonHelper helper;

    private void initView() {
        ivBack = findViewById(R.id.order_back);
        editTextTel = findViewById(R.id.editTextTel);
        // The soft keyboard shows a phone keypad for both fields.
        editTextTel.setInputType(InputType.TYPE_CLASS_PHONE);
        editTextVerify = findViewById(R.id.editTextVerify);
        editTextVerify.setInputType(InputType.TYPE_CLASS_PHONE);
        btnYzm = findViewById(R.id.btnYzm);
        btnGo = findViewById(R.id.btnSubmit);
        editTextTel.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the verify button's background tracks whether the phone
                // field is empty: shape_lv for any text, shape when cleared.
                telStr = editTextTel.getText().toString();
                if (!telStr.equals("")) {
                    btnYzm.setBackgroundResource(R.drawable.shape_lv);
                } else {
                    btnYzm.setBackgroundResource(R.drawable.shape);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editTextVerify.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the phone watcher, this check trims, so a code of only spaces keeps the
                // submit button on the plain shape.
                if (!editTextVerify.getText().toString().trim().equals("")) {
                    btnGo.setBackgroundResource(R.drawable.shape_lv);
                } else {
                    btnGo.setBackgroundResource(R.drawable.shape);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void iniListener() {
        ivBack.setOnClickListener(this);
        btnYzm.setOnClickListener(this);
        btnGo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // The check uses the untrimmed text but stores the trimmed one. Either failing
                // branch shows a toast and the break skips the login request.
                if (BJApp.tel != null && !"".equals(editTextTel.getText().toString())) {
                    BJApp.tel = editTextTel.getText().toString().trim();
                } else {
                    Toast.makeText(LoginActivity.this, "填写手机号有误,请重新填写！", Toast.LENGTH_LONG).show();
                    break;
                }
                // The code is stored as typed, without trimming, and is sent as verify_code.
                if (BJApp.pwd != null && !"".equals(editTextVerify.getText().toString())) {
                    BJApp.pwd = editTextVerify.getText().toString();
                } else {
                    Toast.makeText(LoginActivity.this, "填写验证码有误,请重新填写！", Toast.LENGTH_LONG).show();
                    break;
                }
                UserLoginAsync();
                break;
            case R.id.order_back:
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            case R.id.btnYzm:
                // Focus moves to the code field before the send, so the user can type the code as
                // soon as it arrives.
                editTextVerify.requestFocus();
                telStr = editTextTel.getText().toString();
                if (!telStr.equals("")) {
                    btnYzm.setBackgroundResource(R.drawable.shape);
                }
                // Only a non-empty number starts the send task; otherwise a short toast is shown
                // and nothing is posted.
                if (telStr != null && !telStr.equals("")) {
                    new LoginAsync().execute();
                } else {
                    Toast.makeText(LoginActivity.this, "请输入电话号码~", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login);
        initView();
        iniListener();
    }

    /**
     * Sends the verification code request for telStr and, on success, records the server's
     * username and verify_list for the later login request.
     */
    class LoginAsync extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(LoginActivity.this);
            dialog.setMessage("正在发送...");
            dialog.setCanceledOnTouchOutside(false); // 点击Dialog外不取消
            dialog.show();
        }

        @Override
        protected String doInBackground(Integer... params) {
            Parmas apiType = new Parmas("Apitype", "send_verify_code");
            Parmas username = new Parmas("username", telStr);
            HttpCon con = new HttpCon();
            String url = Constant.SEND_VERIFY;
            return con.getHttpPostReponse(url, apiType, username);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed only while the activity is not finishing and the dialog is
            // still showing.
            if (!LoginActivity.this.isFinishing() && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result != null) {
                try {
                    JSONObject o = new JSONObject(result);
                    // An empty errorcode means success. A missing key makes getString throw, and
                    // the catch below only prints it, so no toast appears.
                    if ("".equals(o.getString("errorcode"))) {
                        BJApp.tel = o.getString("username");
                        BJApp.verify_list = o.getString("verify_list");
                        Toast.makeText(LoginActivity.this, "发送成功", Toast.LENGTH_LONG).show();
                        // A new helper is made on each successful send, and it drives btnYzm's
                        // countdown display.
                        helper = new CountDownButtonHelper(btnYzm, "验证", 60, 1);
                        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {

                            @Override
                            public void finish() {

                            }
                        });
                        helper.start();
                    } else {
                        Toast.makeText(LoginActivity.this, o.getString("error") + "请重新输入!!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace(); // 打印错误堆栈信息
                }
            }

        }
    }

    /**
     * Posts the login request built from the BJApp static fields, which the submit click fills
     * just before starting this task.
     */
    class UserLoginAsynclogin extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(LoginActivity.this);
            dialog.setMessage("请稍后...");
            dialog.setCanceledOnTouchOutside(false); // 点击Dialog外不取消
            dialog.show();
        }

        @Override
        protected String doInBackground(Integer... params) {
            HttpCon con = new HttpCon();
            // This is the same endpoint as the send step; the Apitype value tells the two requests
            // apart.
            String url = Constant.SEND_VERIFY;

            return con.getHttpPostReponse(url, new Parmas("Apitype", "user_login"),
                    new Parmas("username", BJApp.tel), new Parmas("verify_code", BJApp.pwd),
                    new Parmas("verify_list", BJApp.verify_list));
        }

        @Override
        protected void onPostExecute(String result) {
            if (!LoginActivity.this.isFinishing() && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The raw result passes through Tools.isNotNull and Tools.getValiateJson first; when
            // either rejects it, nothing happens and no message is shown.
            if (Tools.isNotNull(result)) {
                String json = Tools.getValiateJson(result);
                if (json != null) {
                    try {
                        JSONObject o = new JSONObject(json);
                        String errorcode = o.getString("errorcode");
                        String error = o.getString("error");
                        // Login counts as successful when either errorcode or error is an empty
                        // string. Both keys must exist, or getString throws into the catch.
                        if ((errorcode != null && errorcode.equals(""))
                                || (error != null && error.equals(""))) {
                            // The user info is saved only when the send step left a non-empty
                            // verify_list.
                            if (!BJApp.verify_list.equals("")) {
                                Tools.setUserInfo(LoginActivity.this, BJApp.tel, BJApp.verify_list);
                            }
                            Intent intent = new Intent(LoginActivity.this,
                                    Main_Activity.class);
                            startActivity(intent);
                            // Main_Activity reads this static in onResume, so the new screen opens
                            // on the first tab.
                            Main_Activity.showState = 1;
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                            finish();
                            overridePendingTransition(R.anim.slide_left_in,
                                    R.anim.slide_left_out);
                        } else {
                            Toast.makeText(LoginActivity.this, o.getString("error"), Toast.LENGTH_LONG)
                                    .show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace(); // 打印错误堆栈信息
                    }
                }
            }
        }
    }

    /**
     * A fresh task is created for each call, because an AsyncTask instance can be executed only
     * once.
     */
    private void UserLoginAsync() {
        new UserLoginAsynclogin().execute();
    }

}
