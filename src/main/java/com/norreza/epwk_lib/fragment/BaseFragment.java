/*
 * Caches the fragment's root view across onCreateView calls. The first call builds it with
 * createView and then runs initData before initView. Later calls reuse the cached view, so the two
 * init steps run only once per instance.
 */
package com.norreza.epwk_lib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
	private View baseLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (baseLayout == null) {
			baseLayout = createView(inflater,container);          
			initData(savedInstanceState);
			initView(baseLayout);
			
		}else {
			// A view can have only one parent, so the cached view is detached from its old
			// container before it is returned to be attached again.
			ViewGroup parent = (ViewGroup)baseLayout.getParent();
			if (parent != null) {
				parent.removeView(baseLayout);
			}
		}
		
		return baseLayout;
	}
	
	protected abstract View createView(LayoutInflater inflater, ViewGroup container);
	
	protected abstract void initData(Bundle savedInstanceState);
	
	protected abstract void initView(View view);
}
