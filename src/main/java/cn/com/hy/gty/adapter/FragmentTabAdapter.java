/*
 * Switches fragments in a container as a RadioGroup's checked button changes. The constructor adds
 * and commits the first fragment and registers itself as the group's listener. Each change maps
 * the button's position to a fragment index, pauses the current fragment, adds or resumes the
 * target, shows it while hiding the rest, then informs an optional extra listener. mCurrentId
 * starts at 0, matching the fragment added first.
 */
package cn.com.hy.gty.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> mList;
	private RadioGroup mRadioGroup;         // 底部标签按钮组
	private int mFragmentContentId;         // Fragment内容承载地址  FrameLayout/Linearlayout
	private int mCurrentId;                 // 当前Fragment
	private FragmentActivity mFragmentActivity;
	private OnRgsExtraCheckedChangedListener mOnRgsExtraCheckedChangedlistener;

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkId, int index);
	}

	public FragmentTabAdapter(FragmentActivity aFragmentActivity, List<Fragment> aList, int aFragmentContentId, RadioGroup aRadioGroup) {
		mFragmentActivity = aFragmentActivity;
		mList = aList;
		mFragmentContentId = aFragmentContentId;
		mRadioGroup = aRadioGroup;
		// aList must hold at least one fragment, since the first one is added and committed right
		// away.
		FragmentTransaction ft = aFragmentActivity.getSupportFragmentManager().beginTransaction();
		ft.add(aFragmentContentId, aList.get(0));
		ft.commit();
		aRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int size = mRadioGroup.getChildCount();
		for (int i = 0; i < size; i++) {
			if (mRadioGroup.getChildAt(i).getId() == checkedId) {
				Fragment fragment = null;
				int index = i;
				// Buttons 3 and 4 map to fragments 2 and 3, so buttons 2 and 3 both select
				// fragment 2. Any other button's position is used directly, so mList needs an
				// entry for each mapped index.
				if (i == 3 || i == 4) {
					index = i-1;
				}
				fragment = mList.get(index);
				FragmentTransaction ft = mFragmentActivity.getSupportFragmentManager().beginTransaction();
				// onPause and onResume are called directly on the fragments. A fragment that is
				// not yet added is put into the container in this transaction instead of being
				// resumed.
				getCurrentFragment().onPause(); // 暂停当前tab
				if (fragment.isAdded()) {
					fragment.onResume(); // 启动目标tab的onResume()
				} else {
					ft.add(mFragmentContentId, fragment);
				}
				showTab(index); // 显示目标tab
				ft.commit();
				if (mOnRgsExtraCheckedChangedlistener != null) {
					mOnRgsExtraCheckedChangedlistener.OnRgsExtraCheckedChanged(group, checkedId, index);
				}
			}
		}
	}

	/**
	 * Commits one transaction per fragment, showing the one at idx and hiding every other, then
	 * records idx as current.
	 */
	private void showTab(int idx) {
		for (int i = 0; i < mList.size(); i++) {
			Fragment fragment = mList.get(i);
			FragmentTransaction ft = mFragmentActivity.getSupportFragmentManager().beginTransaction();
			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		mCurrentId = idx; // 更新目标tab为当前tab
	}

	public int getCurrentTab() {
		return mCurrentId;
	}

	/**
	 * Returns the fragment at the last shown index, which is the one paused on the next switch.
	 */
	public Fragment getCurrentFragment() {
		return mList.get(mCurrentId);
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener aListener) {
		mOnRgsExtraCheckedChangedlistener = aListener;
	}

}
