/*
 * Shows one car from the SelectCarInfo that newInstance's bundle carries under "car": its name,
 * its price rounded to whole yuan, its intro, its size text and an image loaded asynchronously.
 * The view is built once and reused. Tapping the card opens MyCreateOrderActivity with the car in
 * a bundle.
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

public class ThreeFragment extends Fragment {
	private ImageView  ivCarImage;
	private TextView tvCarName,tvCarPrice ,tvCarInfo,tvLarge;
	private LinearLayout ll_Three;
	private View rootView;
	
	int mNum;
	boolean bSelected = true;
	SelectCarInfo sc ;

	/**
	 * The bundle becomes the fragment's arguments, and onCreateView reads the "car" entry from it.
	 */
	public static ThreeFragment newInstance(int num,Bundle bundle) {
		ThreeFragment fragment = new ThreeFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			// The car is final so that the click listener below can capture it; without arguments
			// it is null, and the text fields keep their layout values.
			final SelectCarInfo car;
			if (getArguments() != null) {
				car = (SelectCarInfo) getArguments().getSerializable("car");
			}else{
				car =null;
			}
			// Passing false inflates the layout against the container without attaching it, since
			// the fragment system adds the returned view itself.
			rootView = inflater.inflate(R.layout.three_fragment_item,container, false);
			ll_Three = (LinearLayout) rootView.findViewById(R.id.ll_XiangCheThree);
			tvCarName = (TextView) rootView.findViewById(R.id.tvCarName3);
			tvCarPrice = (TextView) rootView.findViewById(R.id.tvCarPrice3);
			tvCarInfo = (TextView) rootView.findViewById(R.id.tvCarInfo3);
			tvLarge = (TextView)rootView.findViewById(R.id.tvLarge);
			ivCarImage = (ImageView)rootView.findViewById(R.id.ivImage3);
			if (car != null) {
				tvCarName.setText(car.getName());
				Double priceValue = Double.parseDouble(car.getPrice());
				// The price string is parsed and rounded half up; for example, "88.6" becomes 89
				// and is shown as "89元起".
				int roundedPrice = (int) Math.round(priceValue);
				String priceText = String.valueOf(roundedPrice);
				tvCarPrice.setText(priceText+"元起");
				tvCarInfo.setText(car.getIntro());
				tvLarge.setText(car.getLarge());
				String imgurl=car.getUrlimage().toString();	
				// The URL is kept in BJApp as the last one handed to the loader. Each new view
				// loads its image.
				BJApp.IndexImageUrl = imgurl;
				updateImageBackground(imgurl);
			}
			ll_Three.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent();
					i.setClass(getActivity(), MyCreateOrderActivity.class);
					Bundle bundle = new Bundle();
					// The same bundle, holding the car under "sc", is attached under five extra
					// keys; car may be null here.
					bundle.putSerializable("sc", car);
					i.putExtra("id", bundle);
					i.putExtra("name", bundle);
					i.putExtra("price", bundle);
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
	 * 异步加载图片
	 * @param imgurl 图片url
	 */
	public void updateImageBackground(String imgurl) {
		// A new loader is created for each call and fills ivCarImage from the URL.
		AsyncOnlyImageLoader asyncImageLoader = new AsyncOnlyImageLoader();
		asyncImageLoader.LoadImage(imgurl, ivCarImage);
	}
}
