/*
 * Builds a fixed list of report choices from three parallel string arrays when constructed, and
 * each row shows only its title. Each choice is a map with title, content and type keys, and
 * getReport returns that map so callers can read the content or type of the picked entry.
 */
package com.norreza.weikeparttime.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norreza.weikeparttime.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> reports;
	
	@Override
	public Object getItem(int position) {
		return getReport(position);
	}

	public ReportAdapter(Context context) {
		this.context = context;
		this.reports = new ArrayList<>();
		String[] titles = context.getResources().getStringArray(R.array.report_type_title);
		String[] contents = context.getResources().getStringArray(R.array.report_type_content);
		String[] types = context.getResources().getStringArray(R.array.report_type_id);
		// The loop length comes from titles, so the content and type arrays need at least as many
		// entries, or the indexing throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < titles.length; i++) {
			Map<String, String> report = new HashMap<>();
			report.put("title", titles[i]);
			report.put("content", contents[i]);
			report.put("type", types[i]);
			reports.add(report);
		}
	}

	@Override
	public int getCount() {
		return reports.size();
	}

	/**
	 * Returns the raw Map for the position, holding the title, content and type keys set in the
	 * constructor.
	 */
	public Map getReport(int position) {
		return reports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReportViewHolder reportViewHolder;
		if (convertView == null) {
			reportViewHolder = new ReportViewHolder();
			// The holder is filled here instead of in a constructor, and the tag ties it to the
			// row for reuse.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_lib_pop_item, parent, false);
			reportViewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(reportViewHolder);
		} else {
			reportViewHolder = (ReportViewHolder) convertView.getTag();
		}
		reportViewHolder.nameText.setText(reports.get(position).get("title"));
		return convertView;
	}

	/**
	 * Keeps the only view a report row binds, its title text.
	 */
	class ReportViewHolder {
		TextView nameText;
	}
}
