/*
 * Fragment that only inflates the fragment_add layout; it has no edit text, and initView sets
 * nothing up.
 */
package cn.com.hy.gty.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.com.hy.gty.GTYBaseFrament;
import cn.com.hy.gty.R;

public class AddFragment extends GTYBaseFrament {

	
	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	public View createView(LayoutInflater aInflater, ViewGroup aContainer,
			Bundle savedInstanceState) {
		// With a null parent, the root's XML layout params are not resolved against aContainer.
		return aInflater.inflate(R.layout.fragment_add,null);
	}

	@Override
	public void initView() {
	}

}
