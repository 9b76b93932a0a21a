/*
 * Shows strings as tappable tag buttons and records the tapped one in selectedType. A tap gives
 * the tapped button the pressed background and resets every other button listed in arr. arr grows
 * only when a row is inflated, so each button appears in it once, however often rows are recycled.
 */
package com.lanbevel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.tbandroid.R;
import com.lanbevel.tbandroid.TaskAddActivity;

import java.util.ArrayList;

public class ArticleTypeAdapter extends BaseAdapter {

	private TaskAddActivity context;
	ArrayList<String> data;
	/**
	 * Stays null until the first tap on any button.
	 */
	private String selectedType = null;
	
	/**
	 * Every row button made so far, each once (rows are recycled), so a click can reset all but
	 * the tapped one.
	 */
	private ArrayList<TextView> arr;
	public ArticleTypeAdapter(TaskAddActivity context,ArrayList<String>data) {
		
		this.data = data;
		this.context = context;
		arr = new ArrayList<TextView>();
	}

	@Override
	public int getCount() {
		
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ArticleTypeHolder aHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_article_pop_type, parent, false);
			aHolder = new ArticleTypeHolder(convertView);
			convertView.setTag(aHolder);
			// Added only on inflation; a recycled view keeps its single entry.
			arr.add(aHolder.mBt);
		} else {
			aHolder = (ArticleTypeHolder) convertView.getTag();
		}
		
		aHolder.mBt.setText(data.get(position));		
		// The listener is replaced on each bind, so the captured position always matches the item
		// this button shows now.
		aHolder.mBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (selectedType == null) {
					selectedType = new String();
					selectedType = data.get(position) + position;
				}
				// selectedType always ends as the tapped item's text, whatever the branch above set.
				selectedType = data.get(position);
				v.setBackgroundResource(
						R.drawable.bg_tag_pressed);
				// Buttons are compared by reference; the clicked view is the button itself, which
				// is already in arr.
				for (int i = 0; i < arr.size(); i++) {
					if (arr.get(i) != v) {
						arr.get(i).setBackgroundResource(
								R.drawable.bg_tag_normal);
					}
				}
			}
		});
		return convertView;
	}
	
	
	class ArticleTypeHolder{
		@ViewInject(R.id.parent_type_bt)
		private TextView mBt;
		public ArticleTypeHolder(View v){
			ViewUtils.inject(this, v);
		}
	}
}
