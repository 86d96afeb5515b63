package com.solnomex.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melredor.sdk.utils.ResourceHelper;

/**
 * Shows two agreement checkboxes whose states are kept in "AccountMsg" under "praService" and
 * "fwService".
 */
public class ServiceFirstActivity extends MLbaseActivity {

	Button fwGoButton,praGoButton,fwCheckButton,praCheckButton,exitButton,agreeButton;
	TextView fwText,praText;
	SharedPreferences prefs;
	boolean praAgreed,fwAgreed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first, so the base window setup is done before the layout is set.
		super.onCreate(savedInstanceState);
		
		try{
			setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_service_first"));
		}catch(Exception e){
		}
		
		fwCheckButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_first_check_fw"));
		praCheckButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_first_check_pra"));
		
		fwGoButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_first_go_fw"));
		praGoButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_first_go_pra"));
		
		exitButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_service_first_exit"));
		agreeButton=(Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_service_first_agree"));
		
		
		fwText=(TextView)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_first_fw_txt"));
		praText=(TextView)findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_first_pra_txt"));
		
		// This is the same preferences file that ServiceActivity reads. Missing keys read as
		// false, so both boxes start unchecked on first run.
		prefs = getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
		praAgreed = prefs.getBoolean("praService",false);
		fwAgreed = prefs.getBoolean("fwService",false);
		// Only the background shows the agreed state. The booleans stay in fields for the click
		// listener.
		if(praAgreed)
		{
			praCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_service_first_sel"));
		}else
		{
			praCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_service_first_nor"));
		}
		
		if(fwAgreed)
		{
			fwCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_service_first_sel"));
		}else
		{
			fwCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_service_first_nor"));
		}
		
		fwCheckButton.setOnClickListener(clickListener);
		praCheckButton.setOnClickListener(clickListener);
		fwGoButton.setOnClickListener(clickListener);
		praGoButton.setOnClickListener(clickListener);
		exitButton.setOnClickListener(clickListener);
		agreeButton.setOnClickListener(clickListener);
		// The texts share the listener, so tapping them is handled in the same place as the
		// buttons.
		fwText.setOnClickListener(clickListener);
		praText.setOnClickListener(clickListener);
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the user must exit or agree through the buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//屏蔽返回键
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This is created before onCreate, so every setOnClickListener call receives a non-null
	 * listener.
	 */
	private View.OnClickListener clickListener = new ServiceFirstClickListener(this);
	
}
