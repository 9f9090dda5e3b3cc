/*
 * Shows one car option from a SelectCarInfo found in the arguments under "car": name, starting
 * price rounded to a whole number, intro, capacity text and an image. Tapping the row opens
 * MyCreateOrderActivity with that car. onCreateView builds and fills the view once, starts the
 * image load and wires the click, and the view is kept in rootView for reuse.
 */
package com.my.daguanjia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.daguanjia.BJApp;
import com.my.daguanjia.MyCreateOrderActivity;
import com.my.daguanjia.R;
import com.my.daguanjia.entity.SelectCarInfo;
import com.my.daguanjia.util.AsyncOnlyImageLoader;

/**
 * 滑动四级
 * 
 */
public class FourFragment extends Fragment {
	private TextView tvCarName;
	private TextView tvCarPrice;
	private TextView tvCarInfo;
	private TextView tvLarge;
	private ImageView ivCarImage;
	private View rootView;
	private LinearLayout ll_Four;
	
	/**
	 * Uses the given bundle as the fragment arguments; onCreateView expects it to hold a
	 * SelectCarInfo under "car".
	 */
	public static FourFragment newInstance(int num,Bundle bundle) {
		FourFragment fragment = new FourFragment();
        fragment.setArguments(bundle);
        return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	SelectCarInfo sc;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Everything below runs only on the first call; later calls skip to the return and hand
		// back the same rootView. Without arguments, car stays null, the texts keep the layout's
		// values and no image is loaded.
		if(rootView == null ){
			SelectCarInfo car = null;
			if(getArguments()!=null){
				car = (SelectCarInfo) getArguments().getSerializable("car");
			}
			rootView = inflater.inflate(R.layout.four_fragment_item, container, false);
			ll_Four = (LinearLayout) rootView.findViewById(R.id.ll_Four);
			tvCarName = (TextView) rootView.findViewById(R.id.tvCarName4);
			tvCarPrice = (TextView) rootView.findViewById(R.id.tvCarPrice4);
			tvCarInfo = (TextView) rootView.findViewById(R.id.tvCarInfo4);
			tvLarge = (TextView) rootView.findViewById(R.id.tvLarge4);
			ivCarImage = (ImageView) rootView.findViewById(R.id.ivCarImage4);
			if(car!= null){
				tvCarName.setText(car.getName().toString());
				// The price string must parse as a number, or parseDouble throws. Math.round
				// rounds half up before the int cast, so "350.5" shows as "351元起" and "299.4" as
				// "299元起".
				Double priceValue = Double.parseDouble(car.getPrice());
				int roundedPrice = (int)Math.round(priceValue);
				String priceText = String.valueOf(roundedPrice);
				tvCarPrice.setText(priceText + "元起");
				tvCarInfo.setText(car.getIntro().toString());
				tvLarge.setText(car.getLarge().toString());
				String  imgurl = car.getUrlimage().toString();
				// BJApp.IndexImageUrl is app-wide and holds the last URL handed to the loader. It
				// is set before the load starts. Each new view loads its image.
				BJApp.IndexImageUrl = imgurl;
				updateImageBackground(imgurl);
			}
			
			final SelectCarInfo selectedCar = car;
			
			ll_Four.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same Bundle, holding the car (possibly null) under "sc", is put under
					// all five extra keys. overridePendingTransition follows startActivity so the
					// slide animation applies to this launch.
					Intent i = new Intent();
					i.setClass(getActivity(), MyCreateOrderActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("sc", selectedCar);
					i.putExtra("id", bundle);
					i.putExtra("name", bundle);
					i.putExtra("price",bundle);
					i.putExtra("worker_count", bundle);
					i.putExtra("worker_charge", bundle);
					getActivity().startActivity(i);
					getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
			});
		}
		return rootView;
	}
	
	/**
	 * 
	 * @param imgurl
	 * 开启线程加载图片
	 */
	public void updateImageBackground(String imgurl){
		// This must run after ivCarImage is found, since the loader writes into that view.
		AsyncOnlyImageLoader asyncImageLoader = new AsyncOnlyImageLoader();
		asyncImageLoader.LoadImage(imgurl, ivCarImage);
	}

	
}
