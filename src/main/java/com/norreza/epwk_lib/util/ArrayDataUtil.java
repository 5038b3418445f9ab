/*
 * Reads the bundled asset bankdata.json, a JSON array of objects with "id" and "name", and returns
 * it either as Bank objects or as an array of names. Both methods parse the whole asset on every
 * call. On any failure they print the error and end the process with System.exit(0).
 */
package com.norreza.epwk_lib.util;

import android.content.Context;

import com.norreza.epwk_lib.model.Bank;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArrayDataUtil {
    public final static String BANKNAME = "bankdata.json";
    public static List<Bank> getBankData(Context context){
        List<Bank> bankList = new ArrayList<Bank>();
        try {
            // When the asset can't be read, openFile returns an "error:" string rather than JSON,
            // so this constructor throws and the process exits.
            JSONArray jsonArray = new JSONArray(AssetManagerUtil.getInstance(context).openFile(BANKNAME));
            for(int i=0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Bank bank = new Bank();
                bank.setId(jsonObject.getString("id"));
                bank.setName(jsonObject.getString("name"));
                bankList.add(bank);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(0);
        }

        return bankList;
    }

    public static String[] getBankDataStr(Context context){
        String[] str = null;
        try {
            JSONArray jsonArray = new JSONArray(AssetManagerUtil.getInstance(context).openFile(BANKNAME));
            // The array is sized from the JSON length, so names keep the asset's order, the same
            // order getBankData uses.
            str = new String[jsonArray.length()];
            for(int i=0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                str[i] = jsonObject.getString("name");
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(0);
        }
        return str;
    }

}
