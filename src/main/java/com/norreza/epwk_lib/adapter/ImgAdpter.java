/*
 * Supplies a LinearGrid with square image cells built from PhotoWallModel entries. Entries of type
 * 1 load their photo URL as a thumbnail through GlideImageLoad, and every other type shows a fixed
 * mipmap icon. The adapter remembers the last icon cell it bound in redioImage, so
 * setRedioImageResource can later swap that cell's picture without a grid rebuild. setDatas copies
 * the entries into the adapter's own list and then asks the grid to redraw.
 */
package com.norreza.epwk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.util.GlideImageLoad;
import com.norreza.epwk_lib.widget.LinearGrid;
import com.norreza.epwk_lib.widget.SquareWidthImageView;

import java.util.ArrayList;

public class ImgAdpter implements LinearGrid.GridAdapter {

	private Context context;
	private ArrayList<PhotoWallModel> imgUrls;
	private LayoutInflater inflater;
	private LinearGrid linG;
	/**
	 * Holds the most recently bound cell whose entry is not type 1, and stays null until such a
	 * cell is bound.
	 */
	private SquareWidthImageView redioImage;

	public ImgAdpter(Context c, LinearGrid linG) {
		this.context = c;
		this.linG = linG;
		imgUrls = new ArrayList<PhotoWallModel>();
		inflater = LayoutInflater.from(c);
	}

	public void setDatas(ArrayList<PhotoWallModel> datas) {
		imgUrls.clear();
		imgUrls.addAll(datas);
		notifyDataSetChanged();
	}
	
	public ArrayList<PhotoWallModel> getDatas(){
		// Returns the live list, so a caller's edits change what the grid shows on its next
		// redraw.
		return imgUrls;
	}
	
	public PhotoWallModel getData(int position){
		return imgUrls.get(position);
	}

	public void notifyDataSetChanged() {
		linG.notifyDataSetChanged(0);
	}

	@Override
	public int getCount() {
		return imgUrls == null ? 0 : imgUrls.size();
	}
	
	public	void	setRedioImageResource(int i){
		// Does nothing before any non-type-1 cell exists, and with several such cells only the
		// last one bound changes.
		if(redioImage!=null)
			redioImage.setImageResource(i);
	}

	@Override
	public View getView(int position, View convertView) {
		SquareWidthImageView img = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.taskdetail_img_item, null);
			img = (SquareWidthImageView) convertView.findViewById(R.id.square_img);
		}
		if(imgUrls.get(position).getType() == 1 ){
			GlideImageLoad.loadThumbnailImage(context, imgUrls.get(position).getPhotoUrl(), img);
		}else{
			img.setImageResource(R.mipmap.taskdetail_yuyin);
			// Each rebind overwrites this, so with two such entries only the later one is tracked.
			redioImage=img;
		}
		return convertView;
	}

}
