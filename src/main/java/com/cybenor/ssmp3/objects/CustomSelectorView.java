/*
 * Shows a titled list of selectable entries inside this RelativeLayout, with a close icon, by
 * inflating a layout and filling its list through an inner adapter. The listener must be set
 * before the user taps close or an entry, since both click handlers call it directly. showSelector
 * sets the title and binds the given entries to a new adapter. The adapter reuses row views
 * through a holder kept in each row's tag.
 */
package com.cybenor.ssmp3.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybenor.ssmp3.R;

import java.util.ArrayList;

public class CustomSelectorView extends RelativeLayout {
	public static interface OnSelectorListener {
		void onClose();
		void onItemSelected(SelectorItem item);
	}
	
	private Context context;
	private TextView titleView;
	private ImageView closeButton;
	private ListView itemList;
	private ArrayList<SelectorItem> items;
	
	private OnSelectorListener listener;
	
	public CustomSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated views as children of this view, which lets the
		// findViewById calls below find them.
		inflater.inflate(R.layout.layout_selector_view, this, true);
		
		titleView = findViewById(R.id.txtSelectorTitle);
		closeButton = findViewById(R.id.imgClose);
		itemList = findViewById(R.id.listItems);
		
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClose();
			}
		});
		
		// Consumes clicks so they don't reach views underneath the selector
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
						
			}
		});
	}
	
	/**
	 * The list is kept by reference and a new adapter is built on each call, so clicks map to the
	 * entries passed in last.
	 */
	private void setItems(ArrayList<SelectorItem> items) {
		this.items = items;
		SelectorItemAdapter adapter = new SelectorItemAdapter(this.items, this.getContext());
		itemList.setAdapter(adapter);
		
		itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter was built from, so it selects the
				// entry shown in the tapped row.
				listener.onItemSelected(CustomSelectorView.this.items.get(position));
			}
		});
	}
	
	public void showSelector(String title, ArrayList<SelectorItem> items) {
		titleView.setText(title);
		setItems(items);
	}
	
	public void setListener(OnSelectorListener listener) {
		this.listener = listener;
	}

	private class SelectorItemAdapter extends ArrayAdapter<SelectorItem> implements View.OnClickListener {

		public SelectorItemAdapter(ArrayList<SelectorItem> data, Context context) {
			super(context, R.layout.layout_selector_view_item, data);
		}
		
		@Override
		public void onClick(View v) {
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SelectorItem item = getItem(position);
			ItemViewHolder holder;
			View result;
			
			// A null convertView means no row is available for reuse, so a new row is inflated and
			// its holder stored in the tag; otherwise the holder is read back from the tag instead
			// of searching the row again.
			if (convertView == null) {
				holder = new ItemViewHolder();
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.layout_selector_view_item, parent, false);
				
				holder.titleText = convertView.findViewById(R.id.txtItemName);
				holder.iconView = convertView.findViewById(R.id.imgItem);
				
				result = convertView;
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
				result = convertView;
			}
			
			holder.titleText.setText(item.getName());
			// An icon value of 0 means no icon; VISIBLE is set again in the other case because a
			// reused row may have hidden it.
			if (item.getIcon() != 0) {
				holder.iconView.setImageResource(item.getIcon());
				holder.iconView.setVisibility(View.VISIBLE);
			} else {
				holder.iconView.setVisibility(View.GONE);
			}
			
			return result;
		}

		private class ItemViewHolder {
			TextView titleText;
			ImageView iconView;
		}
	}
	
	/**
	 * Holds an entry's id, display name and icon resource; the id is returned to the listener with
	 * the entry but not read here.
	 */
	public static class SelectorItem {
		private int id;
		private String name;
		private int icon;
		
		public SelectorItem(int id, String name, int icon) {
			this.id = id;
			this.name = name;
			this.icon = icon;
		}
		
		public int getId() {
			return this.id;
		}
		
		public String getName() {
			return this.name;
		}
		
		public int getIcon() {
			return this.icon;
		}
	}
}
