/*
 * Lets the user pick a province, city and district from three chained spinners and returns the
 * joined name. readAreas loads the raw resource once into a nested map. onCreate fills the
 * province spinner, and each level's selection rebuilds the spinner below it through updateCities
 * and updateDistricts. Those methods keep the arrays provinces, cities and districts in step with
 * the adapters, so a selected spinner position indexes straight into its array. LinkedHashMap
 * keeps the file's order, so every spinner lists its entries as they appear in the file.
 */
package com.elvaza.freefp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvaza.freefp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 省、市、区选择的弹出界面
 * 
 * 地区数据来自 res/raw/address.txt，每行“省|市|区,区,...”。点“完成”返回结果码 2 和 "address"（省市区连在一起）。
 */
public class PopUpWindowAddressSelect extends Activity {
	private Spinner spinner_province, spinner_city, spinner_district;
	private TextView textView_close, textView_complete;
	// 省 -> (市 -> 区)
	private Map<String, Map<String, String[]>> areas = new LinkedHashMap<String, Map<String, String[]>>();
	/**
	 * Each array always mirrors the adapter currently set on the matching spinner.
	 */
	private String[] provinces;
	private String[] cities;
	private String[] districts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupwindow_address_select);
		initView();
		readAreas();
		// Must follow readAreas, since the province list is taken from the map's keys.
		provinces = areas.keySet().toArray(new String[0]);
		spinner_province.setAdapter(createAdapter(provinces));
		// The province listener is attached only after this call, so the first city and district
		// lists are built here explicitly.
		updateCities();
		spinner_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				updateCities();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				updateDistricts();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		textView_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textView_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Positions index the arrays refreshed by updateCities and updateDistricts, which
				// were filled from the same arrays given to the adapters.
				String province = provinces[spinner_province.getSelectedItemPosition()];
				String city = cities[spinner_city.getSelectedItemPosition()];
				String district = districts[spinner_district.getSelectedItemPosition()];
				// 直辖市的省、市同名，只写一次
				String address = province.equals(city) ? city + district : province + city + district;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("address", address);
				intent.putExtras(bundle);
				// The caller reads the "address" extra under result code 2.
				setResult(2, intent);
				finish();
			}
		});
	}

	/**
	 * 读取地区数据
	 */
	private void readAreas() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.address), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// The split takes a regex, so "|" is escaped. For example, "P|C|D1,D2" adds P to C
				// to [D1, D2]. A line with fewer than three parts throws
				// ArrayIndexOutOfBoundsException, which the IOException handler does not catch. A
				// repeated province merges into its existing city map, and a repeated
				// province-and-city pair replaces the earlier district list.
				String[] parts = line.split("\\|");
				Map<String, String[]> cityMap = areas.get(parts[0]);
				if (cityMap == null) {
					cityMap = new LinkedHashMap<String, String[]>();
					areas.put(parts[0], cityMap);
				}
				cityMap.put(parts[1], parts[2].split(","));
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 省变了，换市的列表（选第一个市）
	 */
	private void updateCities() {
		cities = areas.get(provinces[spinner_province.getSelectedItemPosition()]).keySet().toArray(new String[0]);
		spinner_city.setAdapter(createAdapter(cities));
		// Always chained, so a province change also rebuilds the district list for the new first
		// city.
		updateDistricts();
	}

	/**
	 * 市变了，换区的列表（选第一个区）
	 */
	private void updateDistricts() {
		districts = areas.get(provinces[spinner_province.getSelectedItemPosition()])
				.get(cities[spinner_city.getSelectedItemPosition()]);
		spinner_district.setAdapter(createAdapter(districts));
	}

	private ArrayAdapter<String> createAdapter(String[] values) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private void initView() {
		spinner_province = (Spinner) findViewById(R.id.id_province);
		spinner_city = (Spinner) findViewById(R.id.id_city);
		spinner_district = (Spinner) findViewById(R.id.id_district);
		textView_close = (TextView) findViewById(R.id.textView_addressSelecter_close_id);
		textView_complete = (TextView) findViewById(R.id.textView_addressSelecter_completeId);
	}
}
