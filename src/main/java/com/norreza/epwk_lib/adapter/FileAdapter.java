/*
 * Supplies a LinearGrid with one underlined text cell per TaskDetailFile, naming the file.
 * setDatas copies the given files into the adapter's own list and then asks the grid to rebuild.
 * getFileName and getFileUrl let a caller read a cell's name or URL by position. The list is
 * created in the constructor and never reassigned, so the null checks in those getters always
 * pass.
 */
package com.norreza.epwk_lib.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.TaskDetailFile;
import com.norreza.epwk_lib.widget.LinearGrid;

import java.util.ArrayList;

public class FileAdapter implements LinearGrid.GridAdapter {

	private LayoutInflater inflater;
	private LinearGrid linG;
	private ArrayList<TaskDetailFile> files;

	public FileAdapter(Context c, LinearGrid linG) {
		this.linG = linG;
		// The adapter owns this list, and setDatas refills it rather than keeping the caller's
		// list.
		this.files = new ArrayList<TaskDetailFile>();
		inflater = LayoutInflater.from(c);
	}

	public void setDatas(ArrayList<TaskDetailFile> files) {
		// Clearing first makes setDatas a replace rather than an append.
		this.files.clear();
		this.files.addAll(files);
		notifyDataSetChanged();
	}
	
	public String getFileName(int position){
		if(files != null){
			return files.get(position).getName();
		}
		return "";
	}
	
	public String getFileUrl(int position){
		if(files != null){
			return files.get(position).getFileUrl();
		}
		return "";
	}

	public void notifyDataSetChanged() {
		// The redraw is delegated to the owning grid, which rebuilds its cells from getCount and
		// getView.
		linG.notifyDataSetChanged(0);
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.size();
	}

	@Override
	public View getView(int position, View convertView) {
		TextView eText = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.taskdetail_file_item, null);
			eText = (TextView) convertView.findViewById(R.id.employ_text);
			// The underline is added to the paint's existing flags.
			eText.getPaint().setFlags(eText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		eText.setText(files.get(position).getName());
		return convertView;
	}

}
