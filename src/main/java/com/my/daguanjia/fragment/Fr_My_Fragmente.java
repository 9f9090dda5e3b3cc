/*
 * Shows the customer contact part of an OrderBaseDate taken from the arguments under "orderData":
 * client name, the username as the phone number, and a backup number or a placeholder. The
 * fr_my_phone_item view is built once and reused on later calls.
 */
package com.my.daguanjia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.daguanjia.R;
import com.my.daguanjia.entity.OrderBaseDate;

public class Fr_My_Fragmente extends Fragment {
	private View rootView;
	private String Name;
	private String Phone;
	private String Phoneby;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read before the rootView check, so arguments must exist on every call, not only the
		// first.
		OrderBaseDate order = (OrderBaseDate) getArguments().getSerializable("orderData");
	    if(rootView == null ){
		    rootView = inflater.inflate(R.layout.fr_my_phone_item, container, false);
		    TextView tvUserName = (TextView) rootView.findViewById(R.id.tvUserName);
		    // toString requires the name and phone getters to return a non-null value.
		    Name = order.getClient_name().toString();
		    tvUserName.setText(Name);
		    
		    TextView tvPhone = (TextView) rootView.findViewById(R.id.tvPhone);
		    Phone = order.getUsername().toString();
		    tvPhone.setText(Phone);
		    
		    TextView tvPhoneby = (TextView) rootView.findViewById(R.id.tvPhoneBy);
		    Phoneby = order.getUrgent_tel();
		    // A missing or empty backup number shows the placeholder "(无备用号码)".
		    if(Phoneby == null || Phoneby.equals("")){
		    	tvPhoneby.setText("(无备用号码)");
		    }else{
		    	tvPhoneby.setText(Phoneby);
		    }
	}
	return rootView;
   }
}
