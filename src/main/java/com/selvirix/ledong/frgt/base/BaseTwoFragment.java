/*
 * Builds a screen with a top bar and a content area that shows one of two child fragments; the
 * subclass supplies both fragments and both tab titles. onCreateView lays out the bar and a
 * content frame with a generated id, then wires the tab group so that each check change calls
 * showTab. showTab adds a side's fragment to the frame the first time that side is selected, and
 * after that only switches which of the two is visible.
 */
package com.selvirix.ledong.frgt.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meldalix.trainee.R;

/**
 * Two-tab host: a bar with the back arrow and the two titles its subclass names, and below it the
 * left or the right fragment.
 */
public abstract class BaseTwoFragment extends BaseFragment {

	/**
	 * Cached children; each stays null until first shown or until it is found again by tag in the
	 * child fragment manager.
	 */
	private Fragment left, right;
	/**
	 * Id of the content frame, set in onCreateView before any call to showTab adds fragments to
	 * it.
	 */
	private int containerId;

	public abstract Fragment getLeftFragment();

	public abstract Fragment getRightFragment();

	public abstract int getLeftTitle();

	public abstract int getRightTitle();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout bar = new LinearLayout(getActivity());
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(getResources().getColor(R.color.main_color));
		ImageView back = new ImageView(getActivity());
		back.setImageResource(R.drawable.back_arrows);
		back.setPadding(24, 24, 24, 24);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		bar.addView(back);
		RadioGroup tabs = new RadioGroup(getActivity());
		tabs.setOrientation(RadioGroup.HORIZONTAL);
		final RadioButton leftTab = newTab(getLeftTitle());
		RadioButton rightTab = newTab(getRightTitle());
		// Zero width with weight 1 splits the tab group's width evenly between the two tabs.
		tabs.addView(leftTab, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		tabs.addView(rightTab, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(tabs, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar);

		FrameLayout content = new FrameLayout(getActivity());
		containerId = View.generateViewId();
		content.setId(containerId);
		// Zero height with weight 1 gives the frame all the height left below the bar.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId == leftTab.getId());
			}
		});
		// Must follow the listener: checking here fires showTab(true), so the left fragment
		// appears at once.
		leftTab.setChecked(true);
		return root;
	}

	private RadioButton newTab(int title) {
		RadioButton tab = new RadioButton(getActivity());
		tab.setId(View.generateViewId());
		tab.setText(title);
		tab.setTextColor(Color.WHITE);
		tab.setGravity(Gravity.CENTER);
		return tab;
	}

	/**
	 * Each fragment is made once, on its first showing; switching only hides the other.
	 */
	private void showTab(boolean isLeft) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// Looking up by tag reuses a child the manager already holds, so it is not added a second
		// time.
		if (left == null) left = getChildFragmentManager().findFragmentByTag("left");
		if (right == null) right = getChildFragmentManager().findFragmentByTag("right");
		// Example: the first showTab(true) adds and shows left; a later showTab(false) adds and
		// shows right and hides left.
		if (isLeft && left == null) {
			left = getLeftFragment();
			ft.add(containerId, left, "left");
		} else if (!isLeft && right == null) {
			right = getRightFragment();
			ft.add(containerId, right, "right");
		}
		if (left != null) {
			if (isLeft) ft.show(left); else ft.hide(left);
		}
		if (right != null) {
			if (isLeft) ft.hide(right); else ft.show(right);
		}
		ft.commit();
	}
}
