/*
 * Keeps a short list of recently used contacts as one JSON array string under key "list" in the
 * private "localPhone" preferences. putLocalContacts reads the stored list, writes the new contact
 * in front and saves it, getLocalContacts parses the list back, and clean blanks it.
 */
package com.dranenia.hh.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranenia.hh.entity.PhoneEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LocalContactsSP {
	public static LocalContactsSP lcsp = null;
	private SharedPreferences sp;
	/**
	 * Creates one shared instance lazily; the context is used only on the first call.
	 */
	public static LocalContactsSP instance(Context context){
		if(lcsp==null){
			lcsp = new LocalContactsSP(context);
		}
		return lcsp;
	}
	public LocalContactsSP(Context context){
		sp =  context.getSharedPreferences("localPhone",Context.MODE_PRIVATE);
	}
	
	public void putLocalContacts(PhoneEntity pInfo){
		StringBuilder json = new StringBuilder();
		json.append("[");
		List<PhoneEntity> list = getLocalContacts();
		json.append(JsonUtil.objectToJson(pInfo));
		// The new contact leads the array, and stored entries with the same phone number are
		// skipped. The loop breaks once stored entry 1 has been written.
		if(list.size()!=0){
			json.append(",");
		}
		for(int i=0;i<list.size();i++){
			if(!pInfo.getPhone().equals(list.get(i).getPhone())){
				json.append(JsonUtil.objectToJson(list.get(i)));
				if(i<2){
					json.append(",");
				}
				if(i==1){
					break;
				}
			}
		}
		json.append("]");
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("list", json.toString());
		edit.commit();
	}
	public List<PhoneEntity> getLocalContacts(){
		List<PhoneEntity> list = new ArrayList<PhoneEntity>();
		// A missing or empty value yields an empty list, and so does a JSON parse error.
		boolean isEmpty = sp.getString("list", "").equals("");
		JSONArray jsonArray;
		try {
			if(!isEmpty){
				jsonArray = new JSONArray(sp.getString("list", ""));
				for(int i=0;i<jsonArray.length();i++){
					list.add(JsonUtil.<PhoneEntity>jsonToBean(jsonArray.getString(i), PhoneEntity.class));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	public void clean(){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("list", "");
		editor.commit();
	}
}
