/*
 * Drives the order-entry screen for a selected vehicle: it reads the vehicle from the launching
 * intent, shows its rounded price, per-worker hourly fee and default worker count, and lets the
 * user change the count, pick a time and pick start and end points. Start, end, City, POI and
 * address values live in public static fields, so code outside this class can read and write them;
 * onResume copies start and end back into the views. Whenever the end text changes with both
 * points set in the same city, SendStaStepOne posts an order_create request and shows the returned
 * mileage fee and estimate. The order button posts the same parameters through SendStaStepTwo,
 * which on success packs an OrderData and opens the confirmation screen. onDestroy resets the
 * shared point fields.
 */
package com.my.daguanjia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.OrderData;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.entity.SelectCarInfo;
import com.my.daguanjia.net.HttpCon;
import com.my.daguanjia.util.BaseData;
import com.my.daguanjia.util.DateTimePickerDialog;
import com.my.daguanjia.util.DateTimePickerDialog.OnDateTimeSetListener;
import com.my.daguanjia.util.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Holds the form state in instance fields and the chosen points in static fields that outlive this
 * instance until onDestroy clears them.
 */
@SuppressLint({ "ResourceAsColor", "SimpleDateFormat" })
public class MyCreateOrderActivity extends Activity {

	private ImageView back_iv;
	private TextView tvCarName, emPrice, tvInitialFee, selectTime,
			tvIntrowkPrice, tv_jiajian;
	private String remark;
	// Starts at 2 but is overwritten from the vehicle's worker count in initView; the minus and
	// plus handlers change it and both requests send it as worker_count.
	private int works_num = 2;
	public static String start = null; // 起点
	public static String end = null; // 终点
	public static LatLng startLatlng; // 起点经纬度
	public static LatLng endLatlng; // 终点经纬度
	private TextView selectEnd, selectStart;
	private String mHours;
	// lichengshu is the mileage fee parsed from a successful SendStaStepOne reply and stays 0
	// until then; works_num_renshu first holds the worker count, then the minus and plus handlers
	// reassign it to the total from Tools.getTotalPriceCF.
	private int lichengshu, price, works_num_renshu, works_num_min; // 里程数公里数，总价（里程数+起步价+人工费）
																	// 总人数
	SelectCarInfo carInfo = new SelectCarInfo();
	// mileage is only sent as the "mileage" request parameter and cleared in onDestroy; this class
	// never assigns it otherwise.
	public static String mileage, CityNameCreate;
	private TextView tvCarPrice, tvwkPrice;
	private String carNamePrice, carType, wkPrice, wkCount;
	private String _selectTime, _etRemark;
	// timewvNYR_a is the date text sent as remover_date and timewvS_ the hour sent as
	// remover_clock; both start from Tools.setTime() and are replaced when the picker returns a
	// later time.
	private String timewvNYR_a, timewvS_, timewvNYR_; // 时间年月分、时
	// 起点POI
	public static String startPoin;
	// 终点POI
	public static String endPoin;
	// 起点城市
	public static String City;
	// 起点address
	public static String startAddress;
	// 终点address
	public static String endAddress;
	private Button btn_jia, btn_jian, btnOrder;
	private TextView tvRemark, tvMileageInfo;
	// rds is the per-worker hourly price rounded to an int, for example "45.6" gives 46.
	public static int rds, rmbPrice;
	// douPrice is the vehicle price rounded to an int; emPrice_ is the mileage fee parsed from a
	// successful SendStaStepTwo reply.
	private int douPrice, emPrice_;
	private ImageView kefu_call;
	private static final String ShenBoY = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with BJApp, whose clearAllActivity the fatal-error paths below
		// call before exiting the process.
		BJApp.getApp().addActivity(this);
		// ADJUST_PAN makes the window pan instead of resizing when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.fr_create_order);
		initView();

	}

	private void initView() {
		try {
			// The vehicle arrives as a serializable "sc" inside the bundle extra "name"; if either
			// is absent the null dereference lands in the catch at the end, which closes every
			// activity and ends the process.
			carInfo = (SelectCarInfo)getIntent().getBundleExtra("name").getSerializable("sc");
			tvCarName = (TextView) findViewById(R.id.fr_create_car_name);
			
			emPrice = (TextView) findViewById(R.id.emPrice);
			// 起步价
			tvInitialFee = (TextView) findViewById(R.id.tvInitialFee);
			
			selectStart = (TextView) findViewById(R.id.selectStart);
			selectEnd = (TextView) findViewById(R.id.selectEnd);
			tv_jiajian = (TextView) findViewById(R.id.tv_jiajian);
			selectTime = (TextView) findViewById(R.id.selectTime);
			tvCarPrice = (TextView) findViewById(R.id.fr_create_price);
			
			tvIntrowkPrice = (TextView) findViewById(R.id.worker_price_intro);
			kefu_call = (ImageView) findViewById(R.id.kefu_call);
			btn_jia = (Button) findViewById(R.id.btn_jia);
			btn_jian = (Button) findViewById(R.id.btn_jian);
			
			back_iv = (ImageView) findViewById(R.id.back_order);
			tvRemark = (TextView) findViewById(R.id.etRemark);

			tvMileageInfo = (TextView) findViewById(R.id.tvMileageInfo);
			
			btnOrder = (Button) findViewById(R.id.btn_create_order);
			tvwkPrice = (TextView) findViewById(R.id.tv_wkprice);
			
			// A null wkPrice makes toString throw into the same catch; the literal text "null"
			// takes the else branch, which shows a toast and closes the screen.
			String renShuPrice = carInfo.getWkPrice().toString();
			if (!renShuPrice.equals("null") && renShuPrice!=null) {
				
				
				//网络请求回来的车辆名称即原价，散班价格
				tvCarName.setText(carInfo.getName());
				wkCount = carInfo.getWkCount();//人数
				// A worker count that is not an integer string throws NumberFormatException into
				// the catch below.
				works_num = Integer.parseInt(wkCount);
				
				Double carPriceValue = Double.parseDouble(carInfo.getPrice());
				// Math.round rounds half up, so 199.5 becomes 200 and the label reads "¥200元起".
				douPrice = (int)Math.round(carPriceValue);//车辆原价
				
				//车辆原价显示
				carNamePrice = String.valueOf(douPrice);
				tvCarPrice.setText("¥" + carNamePrice +"元起");
				
				//人数默认
				works_num_renshu = works_num;

				// 城市下所有车１小时每人工费　价格显示
				tvwkPrice.setText("¥" + renShuPrice + "/人/小时");
				
				//人数默认下，工人费
				Double rd = Double.valueOf(renShuPrice);
				rds = (int)Math.round(rd);
				tvIntrowkPrice.setText("¥" + Tools.getRMBPrice(works_num_renshu));
				 
			    // Captures whatever the start and end views show at setup, so the static values
			    // match the screen before any point is chosen.
			    start = selectStart.getText().toString().trim();
			    end = selectEnd.getText().toString().trim();
			    
				timewvNYR_a = Tools.setTime().toString();
				selectTime.setText(timewvNYR_a);
				selectTime.setTextColor(getResources().getColor(R.color.text_color_0B2533));  
				 
			    // Read right after Tools.setTime(); the picker's listener sets it again.
			    timewvS_ = String.valueOf(Tools.hour);
			    
			    tv_jiajian.setText(carInfo.getWkCount());
			    // Minus starts disabled, so the count cannot drop below the vehicle's default
			    // until plus is pressed once.
			    btn_jian.setEnabled(false);
			    //起步价
			    String n = tv_jiajian.getText().toString().trim();
			    int ns = Integer.parseInt(n);
			    // The initial fee label is derived from the same default worker count read back
			    // from tv_jiajian.
			    tvInitialFee.setText("¥" + Tools.getRMBPrice(ns));
			    carType = carInfo.getId().toString();
			    
				// Listeners are attached only when setup succeeds; the else branch finishes
				// without them.
				initListener();
				
			} else {
				Toast.makeText(this, "请先选择城市", Toast.LENGTH_LONG).show();
				finish();
			}
		
		} catch (Exception e) {
			// Any setup failure is logged, then every tracked activity is closed and the process
			// exits.
			e.printStackTrace();
			BJApp.getApp().clearAllActivity();
			System.exit(0);
		}
	}

	private void initListener() {
		tvRemark.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				remark = tvRemark.getText().toString();
				Intent remarkIntent = new Intent(MyCreateOrderActivity.this, OrderRemarkActivity.class);
				remarkIntent.putExtra("text", remark);
				remarkIntent.putExtra("type", "2");
				// Request code 1002 is the one onActivityResult handles to copy the edited remark
				// back.
				startActivityForResult(remarkIntent, 1002);
			}
			
		});	
		
		back_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets showState to 1 before finishing, exactly as onBackPressed does.
				Main_Activity.showState = 1;
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		});
		
		//客服
		kefu_call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCreateOrderActivity.this, OrderKeFuActivity.class);
				startActivity(intent);
			}
		});
		
		//减按钮
		 btn_jian.setOnClickListener(new OnClickListener() {
		    	
			@Override
			public void onClick(View v) {
				// Decrements, then clamps to works_num_min and disables minus when it went below.
				works_num -- ;
				if ( works_num < works_num_min ) {
					works_num = works_num_min;
					btn_jian.setEnabled(false);	
				} 
				
				// Minus is also disabled at the minimum or at 2; for example, a count of 3 pressed
				// once becomes 2 and greys the button.
				if (works_num == works_num_min || works_num == 2) {
					btn_jian.setEnabled(false);	
				} 
				tv_jiajian.setText(works_num+"");
				tvIntrowkPrice.setText("¥" + Tools.getRMBPrice(works_num));
	            works_num_renshu = works_num;
	            // The total combines the rounded vehicle price, the worker count and lichengshu,
	            // so before any estimate reply the mileage part is 0.
	            int _price = Tools.getTotalPriceCF(douPrice,works_num_renshu,lichengshu);
	            works_num_renshu = _price;
			    tvInitialFee.setText("¥"+_price);
			    
				int defaultCount = Integer.parseInt(wkCount);
	            // An extra stop: when the count is 4 and equals the vehicle's default worker
	            // count, minus is disabled.
	            if (works_num == 4 && works_num == defaultCount) {
					btn_jian.setEnabled(false);	
				}
			}
		});
    	
		 //加按钮
    	btn_jia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Plus re-enables minus and has no upper bound on the count.
				btn_jian.setEnabled(true);	
				works_num ++;
				tv_jiajian.setText(works_num+"");
				tvIntrowkPrice.setText("¥" + Tools.getRMBPrice(works_num));
			    works_num_renshu = works_num;
			    int _price = Tools.getTotalPriceCF(douPrice,works_num_renshu,lichengshu);
	            works_num_renshu = _price;
				tvInitialFee.setText("¥"+_price);
			}
		});
    	
    	selectTime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTime.requestFocus();
				// Failures while building or showing the picker are only logged.
				try {
					showDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
    	
    	//起始ＰＯＩ
		selectStart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a located city the screen closes and the system location settings open
				// instead of the route screen.
				if(BaseData.nowCity==null){
					Toast.makeText(MyCreateOrderActivity.this, "定位失败", Toast.LENGTH_LONG).show();
					finish();
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		    		startActivity(intent);
		    		return;
				}
				if (BJApp.city!=null  && !BJApp.city.equals("") ) {
					// Request code 11 marks a start-point pick on BJRoutePlanActivity and 12 an
					// end-point pick; neither opens unless BJApp.city is non-empty.
					BJRoutePlanActivity.requestCode = 11;
					startActivity(new Intent(getApplicationContext(), BJRoutePlanActivity.class));
					overridePendingTransition(R.anim.slide_left_in , R.anim.slide_left_out);
				}
				
			}
		});
		
		//起点ＰＯＩ输入框改变时校验城市
		selectStart.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int startIndex, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int startIndex,int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				try {
					// A start from a city other than BJApp.city clears both points; a null start
					// or City throws, and the catch exits the process.
					if (!start.equals("")  && !City.equals(BJApp.city)) {
						start = "";
						end ="";
						selectStart.setText("");
						selectEnd.setText("");
						Toast.makeText(MyCreateOrderActivity.this, "城市选择有误,请重新选择城市~~~",
								Toast.LENGTH_SHORT).show();
					} 

				} catch (Exception e) {
					e.printStackTrace();
					BJApp.getApp().clearAllActivity();
					System.exit(0);
				}
			}
		});
    	
		
		//终点ＰＯＩ poi
    	selectEnd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(BaseData.nowCity==null){
					Toast.makeText(MyCreateOrderActivity.this, "定位失败", Toast.LENGTH_LONG).show();
					finish();
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		    		startActivity(intent);
		    		return;
				}
				if (BJApp.city!=null  && !BJApp.city.equals("") ) {
					BJRoutePlanActivity.requestCode = 12;	
					startActivity(new Intent(getApplicationContext(), BJRoutePlanActivity.class));
					overridePendingTransition(R.anim.slide_left_in , R.anim.slide_left_out);
				}
			}
		});
    	
    	//终点城市，目的地监听Poi输入框
    	selectEnd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int startIndex, int before,	int count) {
				// Any non-empty end text turns the order button to the shape_lv background.
				String seleString = selectEnd.getText().toString().trim();
				if (seleString.length() > 0) {
					btnOrder.setBackgroundResource(R.drawable.shape_lv);
				} 
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int startIndex,int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				try {
					// The remark is read here because it is sent with the estimate request below.
					_etRemark = tvRemark.getText().toString().trim();
					// Clearing the views inside this watcher fires it again, but start and end are
					// already empty then, so neither branch repeats.
					if (!start.equals("") && !end.equals("")) {
						if (!City.equals(BJApp.city)) {
							start = "";
							end ="";
							selectStart.setText("");
							selectEnd.setText("");
							Toast.makeText(MyCreateOrderActivity.this, "城市选择有误",Toast.LENGTH_SHORT).show();
							return;
						} 
						Parmas p[] = new Parmas[]	    				 
								{new Parmas("Apitype", "order_create"),
								 new Parmas("username", BJApp.tel),
								 new Parmas("remover_date", timewvNYR_a),
								 new Parmas("remover_clock", timewvS_),
								 new Parmas("begin_address", start),
								 new Parmas("end_address", end),
								 new Parmas("mileage", mileage),
								 new Parmas("cityid", BJApp.cityId),
								 new Parmas("car_type", carType),	
								 new Parmas("worker_count", works_num+""),		
								 new Parmas("begin_poi_address", startAddress),
								 new Parmas("begin_poi_city", City),
								 new Parmas("begin_poi_point", startPoin),
								 new Parmas("end_poi_address", endAddress),
								 new Parmas("end_poi_city", City),
								 new Parmas("end_poi_point", endPoin),	
								 new Parmas("remark", _etRemark)}; 
								 
								 Log.i("orderDate", "BJApp.tel创建订单的用户名=="+BJApp.tel);
								 Log.i("orderDate", "timewvNYR_a3="+timewvNYR_a);
								 Log.i("orderDate", "timewvS_3="+timewvS_);
							 // Sends the same parameter set as the order button, but
							 // SendStaStepOne only updates the fee labels and creates no
							 // confirmation screen.
							 new SendStaStepOne().execute(p);
				}

				// An end point from another city clears only the end; after a request was sent
				// City equals BJApp.city, so this branch is skipped.
				if (!end.equals("") &&  !City.equals(BJApp.city)) {
					end ="";
					selectEnd.setText("");
					Toast.makeText(MyCreateOrderActivity.this, "城市选择有误,请重新选择城市~~~",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				BJApp.getApp().clearAllActivity();
				System.exit(0);
			}
		   }
		});
    	
    	//备注变化时更新下单按钮背景
    	tvRemark.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int startIndex, int before, int count) {
				// Each remark edit recolors the text and sets the button to shape when start or
				// end is empty, otherwise shape_lv.
				tvRemark.setTextColor(getResources().getColor(R.color.text_color_0B2533));
				if (selectTime.equals("")) {
					btnOrder.setBackgroundResource(R.drawable.shape);
				} else if (start.equals("")) {
					btnOrder.setBackgroundResource(R.drawable.shape);
				} else if (end.equals("")) {
					btnOrder.setBackgroundResource(R.drawable.shape);
				} else {
					btnOrder.setBackgroundResource(R.drawable.shape_lv);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int startIndex, int count, int after) {
				tvRemark.setTextColor(getResources().getColor(R.color.text_color_0B2533));
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});	
    	
    	btnOrder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order time, start, end, and only the first empty one is reported.
				if (selectTime.equals("")){
					Toast.makeText(MyCreateOrderActivity.this, "您还没有选择时间",
							Toast.LENGTH_SHORT).show();
				} else if (start.equals("")) {
					Toast.makeText(MyCreateOrderActivity.this, "您还没有选择,起点",
							Toast.LENGTH_SHORT).show();
				} else if (end.equals("")) {
					Toast.makeText(MyCreateOrderActivity.this, "您还没有选择终点",
							Toast.LENGTH_SHORT).show();
				} else {
					_etRemark = tvRemark.getText().toString().trim();
					Parmas p[] = new Parmas[]	    				 
							{new Parmas("Apitype", "order_create"),
							 new Parmas("username", BJApp.tel),
							 new Parmas("remover_date", timewvNYR_a),
							 new Parmas("remover_clock", timewvS_),
							 new Parmas("begin_address", start),
							 new Parmas("end_address", end),
							 new Parmas("mileage", mileage),
							 new Parmas("cityid", BJApp.cityId),
							 new Parmas("car_type", carType),	
							 new Parmas("worker_count", works_num+""),					
							 new Parmas("begin_poi_address", startAddress),
							 new Parmas("begin_poi_city", City),
							 new Parmas("begin_poi_point", startPoin),
							 new Parmas("end_poi_address", endAddress),
							 new Parmas("end_poi_city", City),
							 new Parmas("end_poi_point", endPoin),						 
							 new Parmas("remark", _etRemark)}; 
							 Log.i("orderDate", "BJApp.tel创建订单的用户名=="+BJApp.tel);
							 Log.i("orderDate", "timewvNYR_a4="+timewvNYR_a);
							 Log.i("orderDate", "timewvS_4="+timewvS_);
		
					   // Only this path leads to MyOrderConfirmActivity, through SendStaStepTwo's
					   // success branch.
					   new SendStaStepTwo().execute(p);


				}
				
			}
   		}); 
	}

	@Override
    public void onResume() {
		super.onResume();
		
    	// Setting selectStart and selectEnd here fires their TextWatchers, so returning with both
    	// points set in the same city sends the estimate request.
    	if (start != null && end != null) {
    		if (start!= null && !start.equals("")) {
    		
    			selectStart.setText(start);
        		selectStart.setTextColor(getResources().getColor(R.color.text_color_0B2533)); 
				
			}
    		if (end != null && !end.equals("")){
				
    			selectEnd.setText(end);
				selectEnd.setTextColor(getResources().getColor(R.color.text_color_0B2533)); 
			}
    	}
    }
	
	@Override
	public void onDestroy() {
		// Resets the shared point fields to empty strings rather than null, which keeps the later
		// equals("") checks from throwing; City and CityNameCreate keep their values.
		start = "";
		end = "";
		startLatlng = null;
		endLatlng = null;
		startPoin ="";
		endPoin ="";
		startAddress ="";
		endAddress ="";
		mileage = "";
		super.onDestroy();
		
	}
	
    @Override
    public void onPause() {
    	super.onPause();
	}
    
    //填写备注
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
	 switch (requestCode)
	 {
	  case 1002:
	      // With empty returned text the case has no break, so after storing the text it falls
	      // through into default and also calls super.
	      String content = data.getStringExtra("text");
		if(!content.equals("")){
		     remark = content;
		     tvRemark.setText(remark);
		     break;
		}
		remark = content;
		tvRemark.setText(remark);
	 default:
	    super.onActivityResult(requestCode, resultCode, data);
	    break;
	 }
	}
	
	@Override
	public void onBackPressed() {
		// finish runs before super.onBackPressed, and the slide-right animation is set between
		// them.
		Main_Activity.showState = 1;
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
		super.onBackPressed();
	}
	
	// Formats the picked time twice: yyyy-MM-dd HH:mm for display and yyyyMMddHHmm as a sortable
	// number compared to the current minute; a time in the same minute as now gives equal numbers
	// and so returns "".
	@SuppressLint("SimpleDateFormat") public static String getStringDate(Long date) {
        SimpleDateFormat formattera = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateStringa = formattera.format(date); 
        SimpleDateFormat formatterb = new SimpleDateFormat("yyyyMMddHHmm");
        String dateStringb = formatterb.format(date); 
        String timeb = getCurrentDateAndTimeStr(); 
        Long selectedTime = Long.valueOf(dateStringb);
        Long currentTime = Long.valueOf(timeb);
        // 选择的时间不晚于当前时间时返回空串
        if (selectedTime <= currentTime) {
        	dateStringa = "";
		}
        
        return dateStringa;
    }

    public void showDialog(){
        // The picker opens at the current time.
        DateTimePickerDialog dialog = new DateTimePickerDialog(this, System.currentTimeMillis());

        dialog.setOnDateTimeSetListener(new OnDateTimeSetListener(){

            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
            	String time = getStringDate(date);
                if(time.equals("")){
                	Toast.makeText(MyCreateOrderActivity.this, "请选择正确日期",
							Toast.LENGTH_SHORT).show();
                	// An empty result means the pick was not later than now, so the picker reopens
                	// until a later time is chosen.
                	showDialog();
                } else {
                	 selectTime.setText(time);
                	 timewvNYR_a = time;
                	 // Pattern "H" gives the 0 to 23 hour with no leading zero, so nine in the
                	 // morning is sent as "9".
                	 timewvS_ = new SimpleDateFormat("H").format(date);
                }
            }
        });

        dialog.show();

    }
    
    // Rebuilds the shared static formatter on every call and returns the current minute as
    // yyyyMMddHHmm.
    public static String getCurrentDateAndTimeStr() {  
        	// 获取时间
        	sdf = new SimpleDateFormat("yyyyMMddHHmm");    
            return sdf.format(new Date()); 
        }   
    private static SimpleDateFormat sdf = null;
    
    // Posts the order parameters to the ORDER_PHP endpoint on a background thread and uses the
    // reply only to fill the mileage fee, estimate and distance labels.
    class SendStaStepOne extends AsyncTask<Parmas, Void, String>{
		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(
					MyCreateOrderActivity.this);
			dialog.setMessage("数据加载中...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Parmas... params) {
			return new HttpCon().getHttpPostReponse(
					Constant.updateConStant(Constant.ORDER_PHP), params);
		}

		@Override
		protected void onPostExecute(String result) {
			// The progress dialog is dismissed only while the activity is not finishing.
			if (!MyCreateOrderActivity.this.isFinishing()) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			// A result that fails Tools.isNotNull changes nothing beyond the dialog.
			if (Tools.isNotNull(result)) {
				String valiateJson = Tools.getValiateJson(result);
				if (valiateJson != null) {
					try {
						JSONObject object = new JSONObject(valiateJson);
						String errorcode = object.getString("errorcode");
						String error = object.getString("error");
						// Success means errorcode or error is an empty string; getString throws
						// JSONException for a missing key, which is only logged.
						if ((errorcode != null && errorcode.equals(""))
								|| (error != null && error.equals(""))) {
							String eMatePrice = object.getString("mileage_price");
							// 里程费
							emPrice.setText("¥" + eMatePrice.toString());
							if (start!=null&&end!=null) {
								// A fee that is not an integer string, such as "12.5", throws
								// after the label is already set, leaving lichengshu unchanged.
								lichengshu = Integer.parseInt(eMatePrice);
							}
							
							//总人数订单金额(里程费 + 起步经 + 实惠金额)
							String str = object.getString("estimate_price");
							tvInitialFee.setText("¥" + str);
							
							// 导航距离和估算距离price
							String tvMileageInfo_ = object.getString("mileage_info");
							tvMileageInfo.setText(tvMileageInfo_);	
							
							Log.i("tvInitialFee", "tvInitialFee=="+ object.getString("estimate_price"));
						} else {
							if (start != null && end != null) {
								// On a server error both points are cleared, so the user must pick
								// them again before another request.
								start = "";
								end = "";
								selectStart.setText("");
								selectEnd.setText("");
							}
							Toast.makeText(MyCreateOrderActivity.this, object.getString("error"), Toast.LENGTH_SHORT).show();
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						Toast.makeText(MyCreateOrderActivity.this, "获取数据有误，请稍后再试!",Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
    
    // Sends the same request as SendStaStepOne but on success also recomputes the payable total
    // and hands the reply to MyOrderConfirmActivity.
    class SendStaStepTwo extends AsyncTask<Parmas, Void, String>{
		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(
					MyCreateOrderActivity.this);
			dialog.setMessage("数据加载中...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Parmas... params) {
			return new HttpCon().getHttpPostReponse(
					Constant.updateConStant(Constant.ORDER_PHP), params);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!MyCreateOrderActivity.this.isFinishing()) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			if (Tools.isNotNull(result)) {
				String valiateJson = Tools.getValiateJson(result);
				if (valiateJson != null) {
					try {
						JSONObject object = new JSONObject(valiateJson);
						String errorcode = object.getString("errorcode");
						String error = object.getString("error");
						if ((errorcode != null && errorcode.equals(""))
								|| (error != null && error.equals(""))) {
							String eMatePrice = object.getString("mileage_price");
							// 里程费
							emPrice.setText("¥" + eMatePrice.toString() + "元起");
							emPrice_ = Integer.parseInt(eMatePrice);
							 
							// 订单应付金额(里程费 + 起步经 + 实惠金额)
							price = Tools.getTotalPriceCF(douPrice, works_num, emPrice_);
							tvInitialFee.setText("¥" + price);
							
							// 导航距离和估算距离price
							String tvMileageInfo_ = object.getString("mileage_info");
							tvMileageInfo.setText(tvMileageInfo_);	
							
							Bundle bundle = new Bundle();
							OrderData orderData = new OrderData();
							// Every key read below must be present. A missing one throws before
							// startActivity, so the confirm screen is not opened and the catch
							// below says so.
							orderData.setOrder_num(object.getString("order_num"));
							orderData.setRemover_date(object.getString("remover_date"));
							orderData.setBegin_address(object.getString("begin_address"));
							orderData.setEnd_address(object.getString("end_address"));
							orderData.setRemark(object.getString("remark"));
							orderData.setCar_name(carInfo.getName());//车名称
							
							// The price passed on is the rounded vehicle price text prepared in
							// initView, not the server total.
							orderData.setPrice(carNamePrice);//车辆原价
							
							orderData.setWorker_price_intro(object.getString("worker_price_intro"));//总人数实惠金额
							orderData.setWorker_price(object.getString("worker_price"));//每次增加后实惠金额
							orderData.setMileage_info(object.getString("mileage_info"));//里程公里数
							orderData.setMileage_price(object.getString("mileage_price"));//公里费
							orderData.setEstimate_price(object.getString("estimate_price"));//车辆加公里加实惠金额
							
							bundle.putSerializable("orderData", orderData);
							Intent intent = new Intent(MyCreateOrderActivity.this, MyOrderConfirmActivity.class);
							intent.putExtra("orderDataBundle", bundle);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_left_in , R.anim.slide_left_out);
						} else {
							if (start != null && end != null) {
								start = "";
								end = "";
								selectStart.setText("");
								selectEnd.setText("");
							}
							Toast.makeText(MyCreateOrderActivity.this, object.getString("error"), Toast.LENGTH_SHORT).show();
							
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Unlike SendStaStepOne, a parse failure here is also reported to the user
						// with a toast.
						Toast.makeText(MyCreateOrderActivity.this, "获取数据有误，请稍后再试!",Toast.LENGTH_SHORT).show();
					}
				} else {
					try {
						Toast.makeText(MyCreateOrderActivity.this, "获取数据有误，请稍后再试!",Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
