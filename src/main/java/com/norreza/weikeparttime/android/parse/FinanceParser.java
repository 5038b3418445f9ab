/*
 * Converts finance responses into models: a list of BillItem from a log array, a single
 * FinanceDetail from one object, and Finance_Search id/name pairs from a "data" array. Values are
 * read through JsonFormat, and several are converted to numbers here. The list methods catch only
 * JSONException and return the items built before the failure. Numeric conversion errors are
 * NumberFormatException, which these handlers do not catch.
 */
package com.norreza.weikeparttime.android.parse;

import com.norreza.epwk_lib.jsonencode.JsonFormat;
import com.norreza.epwk_lib.model.Finance_Search;
import com.norreza.weikeparttime.android.model.BillItem;
import com.norreza.weikeparttime.android.model.FinanceDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceParser {

	/**
	 * The caller passes the log array itself, not the response object that wraps it.
	 */
	public static ArrayList<BillItem> parseFinanceLogs(JSONArray jsonArray) {

		ArrayList<BillItem> list = new ArrayList<BillItem>();
		try {

			int size = jsonArray.length();

			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				BillItem move = new BillItem();
				// Both fina_time and fina_time_fomat are expected as numeric strings and stored as
				// Long; a non-numeric value throws NumberFormatException out of this method, so
				// the caller gets no list at all.
				Long finance_time = Long.valueOf(JsonFormat.getJSONString(
						jsonObject, "fina_time"));
				Long finance_date = Long.valueOf(JsonFormat.getJSONString(
						jsonObject, "fina_time_fomat"));

				String desc = JsonFormat.getJSONString(jsonObject, "desc");
				String type = JsonFormat.getJSONString(jsonObject, "type");

				String task_id = JsonFormat.getJSONString(jsonObject, "task_id");
				String task_title = JsonFormat.getJSONString(jsonObject, "task_title");
				String payitem_name = JsonFormat.getJSONString(jsonObject, "payitem_name");

				// The "in" and "out" amounts and their month labels are kept as strings,
				// unchanged.
				String income_count = JsonFormat.getJSONString(jsonObject, "in");
				String payment_count = JsonFormat.getJSONString(jsonObject, "out");

				String income_date = JsonFormat.getJSONString(jsonObject, "in_month");
				String payment_date = JsonFormat.getJSONString(jsonObject, "out_month");

				String fina_id = JsonFormat.getJSONString(jsonObject, "fina_id");
				// show_payitem must also be a numeric string, e.g. "1" gives 1.
				int show_payitem = Integer.valueOf(JsonFormat.getJSONString(jsonObject, "show_payitem"));

				move.setDesc(desc);
				move.setType(type);
				move.setInMonth(income_date);
				move.setFinaId(fina_id);
				move.setOutMonth(payment_date);
				move.setFinaTime(finance_time);
				move.setFinaTimeFormat(finance_date);
				move.setIncome(income_count);
				move.setTaskTitle(task_title);
				move.setExpense(payment_count);
				move.setTaskId(task_id);
				move.setPayitemName(payitem_name);
				move.setShowPayitem(show_payitem);
				list.add(move);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * There is no try block here: any exception thrown while reading, such as Long.parseLong
	 * rejecting a non-numeric "time", reaches the caller instead of yielding a partial
	 * FinanceDetail.
	 */
	public static FinanceDetail parseFinanceDetail(JSONObject jsonObject) {

		FinanceDetail finace = new FinanceDetail();

		String money = JsonFormat.getJSONString(jsonObject, "money");
		int status = JsonFormat.getJSONInt(jsonObject, "status");
		String name = JsonFormat.getJSONString(jsonObject, "payitem_name");
		String task_title = JsonFormat
				.getJSONString(jsonObject, "title");
		String task_id = JsonFormat
				.getJSONString(jsonObject, "task_id");
		String task_name = JsonFormat.getJSONString(jsonObject, "task_name");
		String datalong_time = JsonFormat.getJSONString(jsonObject, "time");
		Long time = Long.parseLong(datalong_time);

		String type = JsonFormat.getJSONString(jsonObject, "type");
		String detail_describe = JsonFormat.getJSONString(jsonObject, "summary");

		finace.setMoney(money);
		finace.setStatus(status);
		finace.setPayitemName(name);
		finace.setTitle(task_title);
		finace.setTaskId(task_id);
		finace.setTaskName(task_name);
		finace.setTime(time);
		finace.setType(type);
		finace.setSummary(detail_describe);
		return finace;
	}

	public static ArrayList<Finance_Search> parseFinanceSearchList(JSONObject jsonObject) {

		ArrayList<Finance_Search> list = new ArrayList<Finance_Search>();
		try {

			// A missing or non-array "data" throws JSONException here, so the result is an empty
			// list.
			JSONArray array = jsonObject.getJSONArray("data");
			int size = array.length();
			for (int i = 0; i < size; i++) {

				JSONObject object = array.getJSONObject(i);
				Finance_Search finance_search = new Finance_Search();
				int finance_id = JsonFormat.getJSONInt(object, "id");
				String finance_name = JsonFormat.getJSONString(object, "name");
				finance_search.setFinance_id(finance_id);
				finance_search.setFinance_name(finance_name);

				list.add(finance_search);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
