/*
 * Shows one car option from a SelectCarInfo in the arguments under "car" (name, rounded price,
 * intro, capacity text and image) using index_fragment_item. Tapping the ll_jinBei row opens
 * MyCreateOrderActivity with the car. It follows the same steps as FourFragment with its own
 * layout and ids, and keeps rootView so the view is built only once.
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

public class IndexPageFragment extends Fragment {
	 boolean bSelected = true;
	private TextView name;
	private TextView price;
	private TextView intro;
	private TextView large;
	private LinearLayout index_ll;
	private ImageView urlImage;
	private View rootView;
	/**
	 * The bundle becomes the arguments and should carry the car under "car"; without it, the view
	 * keeps its layout texts.
	 */
	public static IndexPageFragment newInstance(int num,Bundle bundle) {
		IndexPageFragment indexPageFragment = new IndexPageFragment();
        indexPageFragment.setArguments(bundle);
        return indexPageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Later calls skip this block and return the first rootView, so the shown car does not
		// change after creation.
		if(rootView == null ){
			SelectCarInfo car = null;
			if(getArguments()!=null){
				car = (SelectCarInfo) getArguments().getSerializable("car");
			}
			rootView = inflater.inflate(R.layout.index_fragment_item, container, false);
			index_ll = (LinearLayout) rootView.findViewById(R.id.ll_jinBei);
			name = (TextView) rootView.findViewById(R.id.car_name);
			price = (TextView) rootView.findViewById(R.id.fw_price);
			intro = (TextView) rootView.findViewById(R.id.intro);
			large = (TextView) rootView.findViewById(R.id.large);
			urlImage = (ImageView) rootView.findViewById(R.id.imagecar);
			if(car!= null){
				// A non-numeric or null price throws before any text is set; "88.5" rounds up to
				// 89 and shows as "89元起".
				Double priceValue = Double.parseDouble(car.getPrice());
				int roundedPrice = (int)Math.round(priceValue);
				String priceText = String.valueOf(roundedPrice);
				name.setText(car.getName().toString());
				price.setText(priceText+"元起");
				intro.setText(car.getIntro().toString());
				large.setText(car.getLarge().toString());
				String  imgurl = car.getUrlimage().toString();
				// BJApp.IndexImageUrl is app-wide and shared with FourFragment. It is set before
				// the load starts. Each new view loads its image, whatever URL was loaded before.
				BJApp.IndexImageUrl = imgurl;
				updateImageBackground(imgurl);
			}
			
			final SelectCarInfo sc = car;
			
			index_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// All five extras carry the same Bundle with the car under "sc", which may be
					// null. The transition override follows startActivity so it applies to this
					// launch.
					Intent i = new Intent();
					i.setClass(getActivity(), MyCreateOrderActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("sc", sc);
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
		// A new loader is made per call and given the view to fill. urlImage must already be
		// found, which holds here because the call comes after the findViewById calls.
		AsyncOnlyImageLoader asyncImageLoader = new AsyncOnlyImageLoader();
		asyncImageLoader.LoadImage(imgurl, urlImage);
	}

}
