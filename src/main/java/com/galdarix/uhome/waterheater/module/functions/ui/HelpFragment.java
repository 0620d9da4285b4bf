/*
 * Shows the help screen in a fragment with a blue title bar, a localized title and a menu icon.
 * onCreateView inflates the layout, init finds the title-bar views, and setListener wires the menu
 * icon to open the host's navigation drawer from the start edge.
 */
package com.galdarix.uhome.waterheater.module.functions.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.main.MainActivity;

public class HelpFragment extends Fragment {
	private ImageView mineMenu;
	private TextView mTitle;
	private View mTitleBar;
	
	private Activity mActivity;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_help, container, false);
		init(view);
		// setListener needs mineMenu, which init assigns.
		setListener();
		return view;
	}

	private void init(View view) {
		mActivity = getActivity();
		mTitleBar = view.findViewById(R.id.fragment_title_bar);
		mTitleBar.setBackgroundResource(R.drawable.bg_title_blue);
		mineMenu = (ImageView) mTitleBar
				.findViewById(R.id.leftIconBtn);
		mTitle = (TextView) mTitleBar
				.findViewById(R.id.title);
		mTitle.setText(WaterHeaterApplication.getAppContext().getResources()
				.getString(R.string.help));
		mineMenu.setImageResource(R.drawable.ic_menu);
	}

	private void setListener() {
		mineMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Assumes the host is MainActivity; a failed cast or any other exception here is
				// caught and its stack trace printed.
				try {
					((MainActivity) getActivity())
							.getDrawer()
							.openDrawer(
									android.support.v4.view.GravityCompat.START);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
