/*
 * Shows one page of an image guide: a background image and, only on page index 3, a button that
 * finishes the current activity and opens HomeActivity. newInstance stores both values in fields
 * and in the arguments, and bindViews reads them back from the arguments. The inflated view is
 * cached and reused across onCreateView calls.
 */
package com.norreza.weikeparttime.android.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norreza.weikeparttime.android.HomeActivity;
import com.norreza.weikeparttime.android.R;

public class GuideFragment extends Fragment implements View.OnClickListener {
	private int imageRes;
	private int pageIndex;

	/**
	 * The values are kept in the arguments as well, so a fragment recreated by the system keeps
	 * them.
	 */
	public static GuideFragment newInstance(int imgRes, int pageIndex) {
		GuideFragment fragment = new GuideFragment();
		fragment.imageRes = imgRes;
		fragment.pageIndex = pageIndex;
		Bundle args = new Bundle();
		args.putInt("imageRes", imgRes);
		args.putInt("pageIndex", pageIndex);
		fragment.setArguments(args);
		return fragment;
	}

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			// Inflated and bound only once. Later calls return the same view instead of inflating
			// it again.
			rootView = inflater.inflate(R.layout.layout_guide_f, null);
			mainView = rootView.findViewById(R.id.main);
			bindViews();
		} else {
			// A view can have only one parent, so the cached view is first detached from its old
			// container. Any exception, such as when there is no parent, is ignored.
			try {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			} catch (Exception e) {
			}
		}

		return rootView;
	}

	private ImageView guideImage, nextButton;
	private View mainView;

	private void bindViews() {
		// Values read from the arguments replace the fields, so a fragment recreated by the system
		// still gets its image and index.
		Bundle args = getArguments();
		if (args != null) {
			imageRes = args.getInt("imageRes");
			pageIndex = args.getInt("pageIndex");
		}
		guideImage = (ImageView) rootView.findViewById(R.id.guide_img_f);
		nextButton = (ImageView) rootView.findViewById(R.id.btn_next);

		guideImage.setBackgroundResource(imageRes);
		nextButton.setOnClickListener(this);

		// Only index 3 shows the button; every other page hides it with GONE.
		if (pageIndex == 3) {
			nextButton.setVisibility(View.VISIBLE);
		}else{
			nextButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		// The guide activity is finished before HomeActivity is started, so going back does not
		// return to the guide.
		getActivity().finish();
		startActivity(new Intent(getActivity(), HomeActivity.class));
	}
}
