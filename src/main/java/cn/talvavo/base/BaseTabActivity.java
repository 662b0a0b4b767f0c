/*
 * Common base for tab screens. On creation each instance adds itself to the application's activity
 * list, and on destruction it tries to unregister a receiver supplied by the subclass. Subclasses
 * fill a lazily created map of radio buttons keyed by integer. Two lookups scan that map for a
 * button whose text equals a fixed label. Unlike BaseActivity, it registers no receiver itself and
 * does not report to the analytics agent.
 */
package cn.talvavo.base;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.talvavo.application.ApplicationController;
import cn.talvavo.ui.LoadingDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseTabActivity extends TabActivity{
	protected LinearLayout titlebar;
	protected Button titlebar_back;
	protected Button titlebar_left;
	protected Button titlebar_right;
	protected ImageButton webnav_right;
	protected ImageButton webnav_left;
	protected TextView titlebar_name;
	protected TabHost tabHost;
	protected RadioGroup radioGroup;
	
	protected BroadcastReceiver mBroadcastReceiver;
	protected boolean isSubTab = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ApplicationController.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	String tmp = "";
	
	/**
	 * Creates the map on the first call, so callers always get a non-null map to put buttons into.
	 */
	public HashMap<Integer, RadioButton> getRadioButtons() {
		if(radioButtons==null) radioButtons = new HashMap<Integer, RadioButton>();
		
		return radioButtons;
	}

	/**
	 * Stays null until getRadioButtons is first called; both lookups check for this and return
	 * null in that case.
	 */
	HashMap<Integer, RadioButton> radioButtons;
	
	// Finds the tab button by its label
	public RadioButton getMsgRadioButton() {
		// Returns the first matching button in HashMap iteration order, which is unspecified.
		// Returns null when nothing matches or the map was never created.
		if(radioButtons!=null){
			Iterator iter = getRadioButtons().entrySet().iterator();
			while (iter.hasNext()) { 
			    Map.Entry<Integer, RadioButton> entry = (Map.Entry) iter.next(); 
			    RadioButton val = entry.getValue();
			    if(val.getText().equals("\ufffd\u04b5\ufffd\ufffd\ufffd\u03e2")) return val;
			}
		}
		return null;
	}
	
	// Finds the tab button by its label
	public RadioButton getNoticeRadioButton() {
		// Works the same way as getMsgRadioButton, with a different label.
		if(radioButtons!=null){
			Iterator iter = getRadioButtons().entrySet().iterator();
			while (iter.hasNext()) { 
			    Map.Entry<Integer, RadioButton> entry = (Map.Entry) iter.next(); 
			    RadioButton val = entry.getValue();
			    if(val.getText().equals("\ufffd\u04b5\ufffd\u0368\u05aa")) return val;
			}
		}
		return null;
	}
	
	private boolean instanceStateSaved;
	RelativeLayout layout_topbar;
	protected LoadingDialog lDialog;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only records that state was saved, without calling through to the superclass.
		instanceStateSaved = true;
	}
	
	@Override
	protected void onDestroy() {
		// The try is needed because unregistering a receiver that was never registered throws an
		// exception, and this class never registers one itself. The exception is dropped so
		// super.onDestroy still runs.
		if (mBroadcastReceiver != null) {
			try {
				unregisterReceiver(mBroadcastReceiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}
}
