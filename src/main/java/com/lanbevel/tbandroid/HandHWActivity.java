/*
 * Lets the user type a baby's height and weight with a record date and posts them to the server as
 * a new health log. On start it fills the date label with today's date and adds watchers that
 * limit both fields to two decimals. The record button checks the text and calls handAddWH, which
 * sends height, weight and the label's date. On success it posts a HeightWeightRefreshEvent on the
 * bus and closes the screen. The date row opens a wheel picker that rewrites the label.
 */
package com.lanbevel.tbandroid;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.event.HeightWeightRefreshEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.TitleBarView;
import com.lanbevel.view.datewheelpicker.DateSelectPop;
import com.lanbevel.view.datewheelpicker.WheelDateSelectListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * 类的说明：生成身高体重活动
 */
public class HandHWActivity extends BaseActivity{
	@ViewInject(R.id.hhw_main)
	private LinearLayout hhw_main;
	
	@ViewInject(R.id.hhw_edit_height)
	private EditText hhw_edit_height;
	
	@ViewInject(R.id.hhw_edit_weight)
	private EditText hhw_edit_weight;
	
	@ViewInject(R.id.hhw_tv_date)
	private TextView hhw_tv_date;
	
	private TitleBarView titleBarView;
	
	private Calendar cal;
	
	private View cview;
	
	private HttpHandler<String> httpHandle;
	private RequestUriBody uriBody;
	
	@Override
	public int getLayoutResource() {
		return R.layout.activity_hand_hw;
	}

	@Override
	public void initAfter() {
		TBApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		doInitViews();
	}

	public void doInitViews(){
		initTitlebar();
		// Calendar.MONTH counts from 0, hence the + 1, so March (2) is shown as 03. This
		// zero-padded yyyy-MM-dd text is later handed to the picker as its start value and sent as
		// target_date.
		cal = Calendar.getInstance(Locale.CHINA);
		hhw_tv_date.setText(String.format("%d-%02d-%02d", cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH)));
		
		hhw_edit_height.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();       
		        int posDot = temp.indexOf(".");       
		        // A result of -1 (no dot) or 0 (leading dot, as in ".5") leaves the text alone.
		        if (posDot <= 0) return;    
		        // For "12.345" posDot is 2 and 6 - 2 - 1 = 3 digits follow the dot, so the
		        // character at index 5 is deleted, giving "12.34". Each delete calls this watcher
		        // again, so a pasted "1.23456" loses one digit per pass until "1.23" is left.
		        if (temp.length() - posDot - 1 > 2)     
		        {       
		            edt.delete(posDot + 3, posDot + 4);     
		        } 	
			}
		});
		
		hhw_edit_weight.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();       
		        int posDot = temp.indexOf(".");       
		        if (posDot <= 0) return;    
		        if (temp.length() - posDot - 1 > 2)     
		        {       
		            edt.delete(posDot + 3, posDot + 4);     
		        } 
			}
		});
		
	}
	
	public void initTitlebar(){
		titleBarView = getHeadbar();
		if(titleBarView!=null){
			titleBarView.setTitle("生成记录");
			titleBarView.doBack(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}
	
	@OnClick(R.id.hhw_btn_record)
	public void dataRecord(View v){
		// The trimmed strings, not the parsed floats, are what handAddWH sends, so "80.50" goes
		// out as typed.
		String height = hhw_edit_height.getText().toString().trim();
		String weight = hhw_edit_weight.getText().toString().trim();
		if(StringUtils.isNotEmpty(height)){
			if(StringUtils.isNotEmpty(weight)){
				// Limits are strict: height must be below 250 and weight below 200. Empty checks
				// run first, height before weight; text that is no number, such as a lone ".", is
				// refused.
				try{
					if(Float.parseFloat(height)<250){
						if(Float.parseFloat(weight)<200){
							handAddWH(height,weight);
						}else{
							showToast("宝贝录入体重超过200kg");
						}
					}else{
						showToast("宝贝录入身高超过250cm");
					}
				}catch(NumberFormatException e){
					showToast("请录入正确的身高体重");
				}
			}else{
				showToast("未录入体重数据");
			}
		}else{
			showToast("未录入身高数据");
		}
	}
	
	@OnClick(R.id.hhw_ll_datachange)
	public void doDateSelect(View v){
		// Closes the soft keyboard for both fields before the picker popup opens over the layout.
		hideInput(hhw_edit_height);
		hideInput(hhw_edit_weight);
		cview = View.inflate(this, R.layout.pop_date_pick_scroll_layout,
				null);
		new DateSelectPop(this, hhw_main, cview, "日期选择",
				hhw_tv_date.getText().toString(),
				new WheelDateSelectListener() {
					
					@Override
					public void doSelect(int year, int month, int day) {
						// Writes the picked values in the same zero-padded form as the initial
						// label, because this text becomes the start value of the next picker and
						// the date that is sent.
						hhw_tv_date.setText(String.format("%d-%02d-%02d", year,
								month,
								day));
					}
				});
	}
	
	/**
	 * 手动添加身高体重
	 * @param babyH
	 * @param babyW
	 */
	public void handAddWH(String babyH,String babyW){
		// The request body comes from TBTokenUtils, and the three parameters below are added to
		// it.
		uriBody =TBTokenUtils.getRequestUriBody(getApplicationContext());
		uriBody.addBodyParameter("height", ""+babyH);
		uriBody.addBodyParameter("weight", ""+babyW);
		// The date is read from the label at send time, so the last picker choice or today's date
		// is used.
		uriBody.addBodyParameter("target_date", hhw_tv_date.getText().toString());
		HttpDataGetUtil.getActivityPostData
		(this, uriBody, R.string.url_addHealthLog_info, httpHandle,true, new ResultRecall() {
			@Override
			public void resultSuccess(Object msg) {
			showToast("设置身高体重成功");
			// Subscribers to HeightWeightRefreshEvent can reload their data before this screen
			// closes.
			BusProvider.getInstance().post(new HeightWeightRefreshEvent());
			back();
			}
			
			@Override
			public void requestFailed(Object msg) {
			super.requestFailed(msg);
			showToast(msg.toString()); 
			}
			
			@Override
			public void resultFailed(Object code, Object msg) {
			super.resultFailed(code, msg);
			showToast(msg.toString()); 
			}
			
			@Override
			public void unauthorized(Object code) {
			super.unauthorized(code);
			// The unauthorized code is passed on with this activity for UnauthorizedUtils to
			// handle.
			UnauthorizedUtils.handleActivityUnauthorized(code.toString(), HandHWActivity.this);
			}
		});
	}
	
	private void hideInput(View view){
		InputMethodManager inputMethodManager =(InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	
	public void back(){	
		if(httpHandle!=null&&!httpHandle.isCancelled()){
			httpHandle.cancel(true);
		}
		TBApplication.getInstance().toFinish(this.getClass());
		AnimationUtil.backActivity(this);
	}
	
	@Override
	public void onBackPressed() {
		back();
	}



}
