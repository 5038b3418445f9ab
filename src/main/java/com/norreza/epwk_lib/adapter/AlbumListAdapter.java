/*
 * Feeds a ListView-style widget one row per ImageFolder, showing the folder name with its image
 * count and a picture loaded from the folder's first image path. setData swaps in the list
 * reference and triggers a refresh. getView then reuses rows through a holder stored in each row's
 * tag, so a recycled row only has its text and image rebound. Until setData is given a non-null
 * list, the adapter reports zero rows.
 */
package com.norreza.epwk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.ImageFolder;
import com.norreza.epwk_lib.util.GlideImageLoad;

import java.util.List;

public class AlbumListAdapter extends BaseAdapter {
	
	private LayoutInflater mLayoutInflater;
	private List<ImageFolder> mImgArray;
	private Context mContext;
	
	
	public AlbumListAdapter(Context mContext){
		mLayoutInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}
	
	public void setData(List<ImageFolder> mImgArray){
		this.mImgArray = mImgArray;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no list set there are zero rows, so getView is not asked for an index before
		// setData.
		return mImgArray != null ? mImgArray.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return mImgArray != null ? mImgArray.get(index) : null; 
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		AlbumViewHolder mHolder;
		if(convertView == null){
			mHolder = new AlbumViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.layout_album_list_item, parent, false);
			mHolder.image = (ImageView)convertView.findViewById(R.id.m_list_img);
			mHolder.text = (TextView)convertView.findViewById(R.id.m_list_text);
			// Keeping the holder on the row's tag lets a recycled convertView skip the
			// findViewById lookups.
			convertView.setTag(mHolder);
		}else{
			mHolder = (AlbumViewHolder)convertView.getTag();
		}
		// A folder named "Camera" holding 12 images shows as "Camera(12)".
		mHolder.text.setText(mImgArray.get(index).getName()+"("+mImgArray.get(index).getCount()+")");
		GlideImageLoad.loadDefault(mContext, mImgArray.get(index).getFirstImagePath(),mHolder.image);

		return convertView;
	}
	
	class AlbumViewHolder{
		ImageView image;
		TextView text;
	}


}
