package com.solnomex.account;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class MLbaseActivity extends Activity {
  protected final void hideSystemUi() {
    getWindow().getDecorView().setSystemUiVisibility(0x1706);
  }

   /**
    * Returns true only when the focused view is an EditText and the touch lies outside its window
    * bounds. Points exactly on an edge count as outside. Any exception is logged and treated as
    * inside.
    */
   private static boolean isOutsideEditText(View view, MotionEvent ev) {
  	try{
  		 if ((view == null ) || !(view instanceof EditText)) {
  		      return false;
  		    }
  		    int[] location = {0, 0};
  		    view.getLocationInWindow(location);
  		    int left = location[0];
  		    int top = location[1];
  		    int bottom = top + view.getHeight();
  		    int right = left + view.getWidth();

  		    return !((ev.getX() > left) && (ev.getX() < right)
  		        && (ev.getY() > top) && (ev.getY() < bottom));
  	}catch(Exception e)
  	{
  		e.printStackTrace();
  	}
  	return false;
     
	}

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
	      // Only ACTION_DOWN is checked, so a gesture that starts inside the field and moves out
	      // keeps the keyboard open.
	      if (ev.getAction() == MotionEvent.ACTION_DOWN) {      
	          View v = getCurrentFocus();   
	          if (isOutsideEditText(v,ev)) {  
	              IBinder token = v.getWindowToken();  
	              if (token != null) {     
	            	  InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
	                  if (imm != null) {  
	                      imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);  
	                  }
	              }  
	          }  
	      }  
	      // The event is always passed on, so hiding the keyboard never consumes the touch.
	      return super.dispatchTouchEvent(ev);  
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features and flags are set before super.onCreate. requestWindowFeature must run
    // before any content is added, or it throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    hideSystemUi();
    getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
    // The cutout mode field exists only from API 28.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { 
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; 
		getWindow().setAttributes(lp);
	}
    
    super.onCreate(savedInstanceState);
    
  }
}
