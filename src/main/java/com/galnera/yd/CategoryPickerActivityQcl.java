/*
 * Edits a name, price and purchase channel that arrive as intent extras and returns them to the
 * caller. It uses the same extra keys for the result, but only after isInputValid confirms that
 * none of the three fields is empty.
 */
package com.galnera.yd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.galnera.yd.utils.Utils;

public class CategoryPickerActivityQcl extends BaseActivity implements View.OnClickListener{
	
	@InjectView(R.id.back) ImageView back;
	@InjectView(R.id.text_ok) TextView text_ok;
	
	@InjectView(R.id.name_edit) EditText name_edit;
	@InjectView(R.id.price_edit) EditText price_edit;
	@InjectView(R.id.buy_channel_edit) EditText buy_channel_edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picker_activity);
		ButterKnife.inject(this);
		back.setOnClickListener(this);
		text_ok.setOnClickListener(this);
		
		// The three fields are prefilled from the extras name, price and buy.
		name_edit.setText(getIntent().getStringExtra("name"));
		price_edit.setText(getIntent().getStringExtra("price"));
		buy_channel_edit.setText(getIntent().getStringExtra("buy"));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
	    	case R.id.back:
	    		finish();
				break;
			case R.id.text_ok:
				// If validation fails, the screen stays open and execution falls through to the
				// default break.
				if(isInputValid()){
					Intent intent=new Intent();
					intent.putExtra("name", name_edit.getText().toString());
					intent.putExtra("price", price_edit.getText().toString());
					intent.putExtra("buy", buy_channel_edit.getText().toString());
					// The result reuses the input keys, so a caller can feed the result back in as
					// the next intent.
					setResult(RESULT_OK, intent);
					finish();
				}
	    	default: break;
		}
	}
	
	/**
	 * Fields are checked in order, and only the first empty one gets a toast. Example: if both
	 * name and price are empty, only the name prompt appears.
	 */
	private boolean isInputValid(){
		boolean flag=false;
		
		if(TextUtils.isEmpty(name_edit.getText().toString())){
			Utils.showToast(R.string.pls_input_spare_title);
		}else if(TextUtils.isEmpty(price_edit.getText().toString())){
			Utils.showToast("请输入购买价格");
		}else if(TextUtils.isEmpty(buy_channel_edit.getText().toString())){
			Utils.showToast("请输入购买渠道");
		}else{
			flag=true;
		}
		return flag;
	}
}
