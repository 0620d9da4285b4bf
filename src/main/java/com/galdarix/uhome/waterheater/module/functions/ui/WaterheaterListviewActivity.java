/*
 * Builds a screen of five buttons in which four only show toasts, while the "more" button dims the
 * window and drops down a popup list of heater functions. init() builds mListviewItems from three
 * nine-entry flag arrays and the labels in WaterheaterImageUtils.mListviewContent.
 * WaterheaterListviewAdapter draws each item from that list, showing either a toggle or a plain
 * button depending on the type WaterheaterImageUtils reports for the label. The item click
 * handler, attached when the popup opens, edits the same list: it flips the toggle state of
 * available items, repaints the clicked row's toggle and passes the new state to sendOrder.
 * Because the adapter and the click handler both read mListviewItems, changes made on click show
 * up again when rows are redrawn.
 */
package com.galdarix.uhome.waterheater.module.functions.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.utils.WaterheaterImageUtils;

import java.util.ArrayList;

public class WaterheaterListviewActivity extends Activity {

	private WaterheaterListviewAdapter mWaterheaterListviewAdapter;
	
	/**
	 * Child views of one row, cached as the row view's tag in getView so recycled rows skip
	 * findViewById and the click handler can reach the row's toggle.
	 */
	private class ViewHolder {
		private ImageView img;
        private TextView name;
        private Button radioButton;
        private Button button;
    }

	private Button mWaterheaterMenu,mWaterheaterMore,mWaterheaterYun,mWaterheaterSwitch,mWaterheaterVoice;
	private ListView mWaterheaterListView;
	
	/**
	 * One popup entry: whether it can be used, its current on/off toggle state, and the label that
	 * also selects its image and type.
	 */
	private class ListViewItem{
		boolean listviewAvailable;
		boolean listviewRadioButtonFlag;
		String listviewContent;
	}
	private ArrayList<ListViewItem> mListviewItems; 
	/**
	 * Inflated once in init() and wrapped by each new PopupWindow. It holds the list view, not the
	 * activity layout.
	 */
	private View menuView;
	private WaterHeaterDevice mDevice;
	private PopupWindow popupWindow;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		init();
		setListener();
	}

	private void setListener() {
		mWaterheaterMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(WaterheaterListviewActivity.this, "设置", Toast.LENGTH_LONG).show();
			}
		});
		
		mWaterheaterMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Dims the activity behind the popup to 30% opacity. The dismiss listener below
				// restores full opacity.
				lp.alpha = 0.3f;
				getWindow().setAttributes(lp);
				// The popup is created anew on every tap, filling the width and sized to its
				// content. Passing true makes it focusable, so it takes key and touch input while
				// shown.
				popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				// Colour value 0 gives a fully transparent background drawable.
				popupWindow.setBackgroundDrawable(new ColorDrawable(0));
				popupWindow.setOutsideTouchable(true);
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
				popupWindow.update();
				// Drops down directly below the title view, with no offset.
				popupWindow.showAsDropDown(findViewById(R.id.listview_title), 0, 0);
				// Attached each time the popup opens. The setter keeps a single listener, so the
				// newest handler replaces the older one.
				mWaterheaterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Log.i("mRadiobuttonFlags", "position="+position+"||mRadiobuttonFlags[position]="+mListviewItems.get(position).listviewRadioButtonFlag);
						// The tag is the ViewHolder that getView stored on this row.
						ViewHolder vHollder = (ViewHolder) view.getTag();
						
						
						if(mListviewItems.get(position).listviewAvailable){
							// The flag flips for every available item, before its type is checked,
							// so Button items also change state.
							mListviewItems.get(position).listviewRadioButtonFlag=!mListviewItems.get(position).listviewRadioButtonFlag;
							String tmpType = WaterheaterImageUtils.getListViewItemType(mListviewItems.get(position).listviewContent);
							if("RadioButton".equals(tmpType)){
								if(mListviewItems.get(position).listviewRadioButtonFlag){
									// Repaints only the clicked row directly. getView would pick
									// the same background from the flag whenever the row is bound
									// again.
									vHollder.radioButton.setBackgroundResource(R.drawable.casarte_check_on);
									Toast.makeText(WaterheaterListviewActivity.this, mListviewItems.get(position).listviewContent+"打开", Toast.LENGTH_SHORT).show();
									sendOrder(mListviewItems.get(position).listviewContent,true);
								}else{
									vHollder.radioButton.setBackgroundResource(R.drawable.casarte_check_off);
									Toast.makeText(WaterheaterListviewActivity.this, mListviewItems.get(position).listviewContent+"关闭", Toast.LENGTH_SHORT).show();
									sendOrder(mListviewItems.get(position).listviewContent,false);
								}
							}else if("Button".equals(tmpType)){
								Toast.makeText(WaterheaterListviewActivity.this, mListviewItems.get(position).listviewContent, Toast.LENGTH_SHORT).show();
							}
							
						}else{
							// With the flags in init(), entries 1 and 2 always take this path.
							Toast.makeText(WaterheaterListviewActivity.this, mListviewItems.get(position).listviewContent+"不可用", Toast.LENGTH_SHORT).show();
						}
							
						
					}
				});
				
				
			}
		});
		
		mWaterheaterYun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(WaterheaterListviewActivity.this, "云平台", Toast.LENGTH_LONG).show();
			}
		});
		mWaterheaterSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(WaterheaterListviewActivity.this, "开关", Toast.LENGTH_LONG).show();
			}
		});
		mWaterheaterVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(WaterheaterListviewActivity.this, "语音", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	private void sendOrder(String itemName,boolean isOn){
	}
	
	private void init() {
		mListviewItems = new ArrayList<ListViewItem>();
		// Every toggle starts on, and only entries 1 and 2 are unavailable.
		boolean[] mRadiobuttonFlags={true,true,true,true,true,true,true,true,true};
		boolean[] mAvailableFlags={true,false,false,true,true,true,true,true,true};
		// All nine entries are visible, so list positions match indices into mListviewContent. If
		// a flag were false, later positions would shift down and stop matching.
		boolean[] mVisibleFlags= {true,true,true,true,true,true,true,true,true};
		
		// Reads indices 0 to 8 of the three arrays and of mListviewContent, so that label array
		// needs at least nine entries.
		for(int i=0;i<9;i++){
			if(mVisibleFlags[i]){
				ListViewItem mListViewItem = new ListViewItem();
				mListViewItem.listviewAvailable=mAvailableFlags[i];
				mListViewItem.listviewRadioButtonFlag=mRadiobuttonFlags[i];
				mListViewItem.listviewContent=WaterheaterImageUtils.mListviewContent[i];
				mListviewItems.add(mListViewItem);
			}
		}
		
		mWaterheaterMenu=(Button) findViewById(R.id.listview_button_menu);
		mWaterheaterMore=(Button) findViewById(R.id.listview_button_more);
		// Inflated with no parent, because it is shown only inside the popup, not in this
		// activity's layout.
		menuView = LayoutInflater.from(this).inflate(R.layout.layout_listview, null);
        mWaterheaterListView= (ListView) menuView.findViewById(R.id.listview);
		mWaterheaterListviewAdapter= new WaterheaterListviewAdapter(this);
		mWaterheaterListView.setAdapter(mWaterheaterListviewAdapter);
		mWaterheaterYun=(Button) findViewById(R.id.listview_button_yunpingtai);
		mWaterheaterSwitch=(Button) findViewById(R.id.listview_button_switch);
		mWaterheaterVoice=(Button) findViewById(R.id.listview_button_voice);
	}
	
	class WaterheaterListviewAdapter extends BaseAdapter {
	    
		private LayoutInflater mInflater;  

        public WaterheaterListviewAdapter(Context context) {  
            this.mInflater = LayoutInflater.from(context);  
        }  
      
        @Override  
        public void notifyDataSetChanged() {  
            super.notifyDataSetChanged();  
        }  
      
        @Override  
        public int getCount() {  
            return mListviewItems.size();
        }  
      
        @Override  
        public Object getItem(int position) {  
            return mListviewItems.get(position);
        }  
      
        @Override  
        public long getItemId(int position) {  
            // The position is used as the id, as there is no separate key.
            return position;  
        }  
      
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
            Log.v("MyListViewBase", "getView " + position + " " + convertView);  
            ViewHolder holder = null;  
            // A new row is inflated and its views cached only when there is no recycled view to
            // reuse.
            if (convertView == null) {  
                convertView = mInflater.inflate(R.layout.listview_item, null);  
                holder = new ViewHolder();
                holder.img= (ImageView) convertView.findViewById(R.id.listview_item_img);
                holder.name = (TextView) convertView.findViewById(R.id.listview_item_name);  
                holder.radioButton = (Button) convertView.findViewById(R.id.listview_item_radiobutton);  
                holder.button = (Button) convertView.findViewById(R.id.listview_item_button);  
                convertView.setTag(holder);  
            } else {  
                holder = (ViewHolder) convertView.getTag();  
            } 
            
            holder.img.setImageDrawable(WaterheaterImageUtils.getWaterheaterItemImageBitmap(mListviewItems.get(position).listviewContent, WaterheaterListviewActivity.this));
            holder.name.setText(mListviewItems.get(position).listviewContent);  
            
            String tmpType = WaterheaterImageUtils.getListViewItemType(mListviewItems.get(position).listviewContent);
            
            // The label's type decides which of the two controls is visible. The other control is
            // hidden with GONE, so it takes no space.
            if("RadioButton".equals(tmpType)){
            	holder.radioButton.setVisibility(View.VISIBLE);
            	holder.button.setVisibility(View.GONE);
            }else if("Button".equals(tmpType)){
            	holder.radioButton.setVisibility(View.GONE);
            	holder.button.setVisibility(View.VISIBLE);
            }
          
            // An unavailable entry always shows the off image whatever its flag holds. For
            // example, entries 1 and 2 start with flag true yet are drawn off.
            if(mListviewItems.get(position).listviewAvailable){
            	if(mListviewItems.get(position).listviewRadioButtonFlag){
                	holder.radioButton.setBackgroundResource(R.drawable.casarte_check_on);
                }else{
                	holder.radioButton.setBackgroundResource(R.drawable.casarte_check_off);
                }
            }else{
            	holder.radioButton.setBackgroundResource(R.drawable.casarte_check_off);
            }
            	
            return convertView;  
        }

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

}
