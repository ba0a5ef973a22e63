/*
 * Screen that lets the user pick filter values in six groups and returns the choices to the
 * caller. initView builds one Columns list per label array and wraps each list in a
 * ListSelectAdapter bound to a grid. It then marks as selected the entries named by the incoming
 * intent extras. The adapters and onClick share those lists through each entry's isSelect flag:
 * clearing resets every flag and repaints, while submitting reads the first selected entry of each
 * group back into extras and finishes with SELECTRESULT. End date and sale status travel as
 * one-based indexes, and the other four groups travel as their label text.
 */
package com.elvaza.freefp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.adapter.ListSelectAdapter;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.model.Columns;
import com.elvaza.freefp.utils.StringUtils;
import com.elvaza.freefp.view.SquareGridView;

import java.util.ArrayList;
import java.util.List;

public class SelectColumnsActivity extends NormalActivity implements
		View.OnClickListener {
	private ImageView imageView_back;
	private TextView textView_clearAll;
	/**
	 * Each list holds one Columns per label of the matching array, in array order, so list index i
	 * corresponds to array index i.
	 */
	private List<Columns> endDate = new ArrayList<Columns>();
	private List<Columns> profitType = new ArrayList<Columns>();
	private List<Columns> moneyType = new ArrayList<Columns>();
	private List<Columns> investField = new ArrayList<Columns>();
	private List<Columns> productsArea = new ArrayList<Columns>();
	private List<Columns> sellStatus = new ArrayList<Columns>();

	private SquareGridView gv_date_end;
	private SquareGridView gv_profit_type;
	private SquareGridView gv_money_type;
	private SquareGridView gv_invest_field;
	private SquareGridView gv_products_area;
	private SquareGridView gv_sell_status;

	/**
	 * Label order fixes the one-based codes sent for end date and sale status, so reordering these
	 * arrays changes what an incoming or returned code means.
	 */
	String[] endDates = { "<12", "12", "12-23", "24", "24>" };
	String[] profitTypes = { "固定", "浮动", "固定+浮动" };
	String[] moneyTypes = { "季度", "半年", "年", "到期" };
	String[] investFields = { "工商企业", "金融市场", "基础设施", "房地产", "其它" };
	String[] productsAreas = { "江浙沪", "京津冀", "珠三角", "其它" };
	String[] sellStatuss = { "售罄", "暂停", "预热", "在售" };

	/**
	 * Adapters 1 to 6 receive their group number as the last constructor argument and are attached
	 * to the grids in the same order in initView.
	 */
	ListSelectAdapter listSelectAdapter1;
	ListSelectAdapter listSelectAdapter2;
	ListSelectAdapter listSelectAdapter3;
	ListSelectAdapter listSelectAdapter4;
	ListSelectAdapter listSelectAdapter5;
	ListSelectAdapter listSelectAdapter6;

	/**
	 * The five string fields below hold the selected label for their group, or for dataCol a
	 * one-based index as text; null or empty means no choice.
	 */
	private String dataCol = null;
	private String profitTypeCol = null;
	private String moneyTypeCol = null;
	private String investTypeCol = null;
	private String productsAreaTypeCol = null;
	/**
	 * One-based index into sellStatus, where 0 means no sale status is chosen.
	 */
	private int selStatus = 0;
	/**
	 * Result code passed to setResult on submit.
	 */
	public static int SELECTRESULT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_columns);
		// initView must run before the next line because it assigns imageView_back.
		initView();
		imageView_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Looks up the views, fills the six lists, creates their adapters, restores the previous
	 * choices from the launching intent and only then attaches the adapters.
	 */
	private void initView() {
		findViewById(R.id.relativelayout_adviceFeedBack_submit_id)
				.setOnClickListener(this);

		textView_clearAll = (TextView) findViewById(R.id.textView_clearAllId);
		imageView_back = (ImageView) findViewById(R.id.imageView_shaixuanBackId);

		// Every entry starts unselected, and each group has its own list so that flags never leak
		// between groups.
		for (int i = 0; i < endDates.length; i++) {
			Columns c = new Columns();
			c.isSelect = false;
			c.column = endDates[i];
			endDate.add(c);
		}
		for (int i = 0; i < moneyTypes.length; i++) {
			Columns c = new Columns();
			c.isSelect = false;
			c.column = moneyTypes[i];
			moneyType.add(c);
		}
		for (int i = 0; i < profitTypes.length; i++) {
			Columns c = new Columns();
			c.isSelect = false;
			c.column = profitTypes[i];
			profitType.add(c);
		}
		for (int i = 0; i < investFields.length; i++) {
			Columns c = new Columns();
			c.isSelect = false;
			c.column = investFields[i];
			investField.add(c);
		}
		for (int i = 0; i < productsAreas.length; i++) {
			Columns c = new Columns();
			c.isSelect = false;
			c.column = productsAreas[i];
			productsArea.add(c);
		}
		for (int i = 0; i < sellStatuss.length; i++) {
			Columns c = new Columns();
			c.isSelect = false;
			c.column = sellStatuss[i];
			sellStatus.add(c);
		}
		textView_clearAll.setOnClickListener(this);
		gv_date_end = (SquareGridView) findViewById(R.id.gv_date_end);
		gv_sell_status = (SquareGridView) findViewById(R.id.gv_sell_status);
		gv_profit_type = (SquareGridView) findViewById(R.id.gv_profit_type);
		gv_money_type = (SquareGridView) findViewById(R.id.gv_money_type);
		gv_invest_field = (SquareGridView) findViewById(R.id.gv_invest_field);
		gv_products_area = (SquareGridView) findViewById(R.id.gv_products_area);
		listSelectAdapter1 = new ListSelectAdapter(context, endDate,
				R.layout.item_select_tab, 1);
		listSelectAdapter2 = new ListSelectAdapter(context, profitType,
				R.layout.item_select_tab, 2);
		listSelectAdapter3 = new ListSelectAdapter(context, moneyType,
				R.layout.item_select_tab, 3);
		listSelectAdapter4 = new ListSelectAdapter(context, investField,
				R.layout.item_select_tab, 4);
		listSelectAdapter5 = new ListSelectAdapter(context, productsArea,
				R.layout.item_select_tab, 5);
		listSelectAdapter6 = new ListSelectAdapter(context, sellStatus,
				R.layout.item_select_tab, 6);
		// The extras read here use the same keys that the submit branch writes, so feeding a
		// previous result back in restores the same selections.
		Intent intent = getIntent();
		selStatus = intent.getIntExtra("selStatus", 0);
		investTypeCol = intent.getStringExtra("investTypeCol");
		productsAreaTypeCol = intent.getStringExtra("productsAreaTypeCol");
		moneyTypeCol = intent.getStringExtra("moneyTypeCol");
		profitTypeCol = intent.getStringExtra("profitTypeCol");
		dataCol = intent.getStringExtra("dataCol");
		// dataCol is a one-based index: "3" marks endDate index 2. A null or empty value leaves
		// every entry cleared.
		for (int i = 0; i < endDate.size(); i++) {
			endDate.get(i).isSelect = false;
			if (!StringUtils.isEmpty(dataCol)) {
				endDate.get(Integer.parseInt(dataCol) - 1).isSelect = true;
			}
		}
		// Text groups are matched by exact label. A null extra matches nothing because
		// equals(null) is false, so that group stays clear.
		for (int i = 0; i < profitType.size(); i++) {
			profitType.get(i).isSelect = false;
			if (profitType.get(i).column.equals(profitTypeCol))
				profitType.get(i).isSelect = true;
		}
		for (int i = 0; i < moneyType.size(); i++) {
			moneyType.get(i).isSelect = false;
			if (moneyType.get(i).column.equals(moneyTypeCol))
				moneyType.get(i).isSelect = true;
		}
		for (int i = 0; i < investField.size(); i++) {
			investField.get(i).isSelect = false;
			if (investField.get(i).column.equals(investTypeCol))
				investField.get(i).isSelect = true;
		}
		for (int i = 0; i < productsArea.size(); i++) {
			productsArea.get(i).isSelect = false;
			if (productsArea.get(i).column.equals(productsAreaTypeCol))
				productsArea.get(i).isSelect = true;
		}
		// selStatus 2 marks sellStatus index 1, and 0 keeps every entry clear.
		for (int i = 0; i < sellStatus.size(); i++) {
			sellStatus.get(i).isSelect = false;
			if(selStatus > 0){
				sellStatus.get(selStatus-1).isSelect = true;
			}
		}
		// Adapters are attached after the flags are set, so the first draw already shows the
		// restored choices.
		gv_date_end.setAdapter(listSelectAdapter1);
		gv_profit_type.setAdapter(listSelectAdapter2);
		gv_money_type.setAdapter(listSelectAdapter3);
		gv_invest_field.setAdapter(listSelectAdapter4);
		gv_products_area.setAdapter(listSelectAdapter5);
		gv_sell_status.setAdapter(listSelectAdapter6);
	}

	/**
	 * Resets every group to unselected. notifyDataSetChanged is needed because the grids do not
	 * redraw on their own when flags change. The cached choice fields are also nulled.
	 */
	private void clearAll() {
		for (int i = 0; i < endDate.size(); i++) {
			endDate.get(i).isSelect = false;
		}
		for (int i = 0; i < profitType.size(); i++) {
			profitType.get(i).isSelect = false;
		}
		for (int i = 0; i < moneyType.size(); i++) {
			moneyType.get(i).isSelect = false;
		}
		for (int i = 0; i < investField.size(); i++) {
			investField.get(i).isSelect = false;
		}
		for (int i = 0; i < productsArea.size(); i++) {
			productsArea.get(i).isSelect = false;
		}
		for (int i = 0; i < sellStatus.size(); i++) {
			sellStatus.get(i).isSelect = false;
		}
		listSelectAdapter1.notifyDataSetChanged();
		listSelectAdapter2.notifyDataSetChanged();
		listSelectAdapter3.notifyDataSetChanged();
		listSelectAdapter4.notifyDataSetChanged();
		listSelectAdapter5.notifyDataSetChanged();
		listSelectAdapter6.notifyDataSetChanged();
		dataCol = null;
		profitTypeCol = null;
		moneyTypeCol = null;
		investTypeCol = null;
		productsAreaTypeCol = null;
		selStatus = 0;
	}

	/**
	 * Does nothing here.
	 */
	@Override
	@Deprecated
	public void reLoad() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_clearAllId:
			clearAll();
			break;
		case R.id.relativelayout_adviceFeedBack_submit_id:
			// Starting from "" and 0 means that a group with no selection is returned as empty,
			// not as a value left over from the intent.
			dataCol = "";
			profitTypeCol = "";
			moneyTypeCol = "";
			investTypeCol = "";
			productsAreaTypeCol = "";
			selStatus =0 ;
			// The first selected entry wins and is sent one-based, so selecting the third entry
			// gives 3.
			for (int i = 0; i < sellStatus.size(); i++) {
				if (sellStatus.get(i).isSelect) {
					selStatus = i+1;
					break;
				}
			}
			// The end date is sent as a one-based index in string form, so index 4 gives "5".
			for (int i = 0; i < endDate.size(); i++) {
				if (endDate.get(i).isSelect) {
					dataCol = (i + 1) + "";
					break;
				}
			}
			// For the remaining groups the label text itself is returned.
			for (int i = 0; i < profitType.size(); i++) {
				if (profitType.get(i).isSelect) {
					profitTypeCol = profitType.get(i).getColumn();
					break;
				}
			}
			for (int i = 0; i < moneyType.size(); i++) {
				if (moneyType.get(i).isSelect) {
					moneyTypeCol = moneyType.get(i).getColumn();
					break;
				}
			}
			for (int i = 0; i < investField.size(); i++) {
				if (investField.get(i).isSelect) {
					investTypeCol = investField.get(i).getColumn();
					break;
				}
			}
			for (int i = 0; i < productsArea.size(); i++) {
				if (productsArea.get(i).isSelect) {
					productsAreaTypeCol = productsArea.get(i).getColumn();
					break;
				}
			}
			Intent resultIntent = new Intent();
			resultIntent.putExtra("selStatus", selStatus);
			resultIntent.putExtra("dataCol", dataCol);
			resultIntent.putExtra("profitTypeCol", profitTypeCol);
			resultIntent.putExtra("moneyTypeCol", moneyTypeCol);
			resultIntent.putExtra("productsAreaTypeCol", productsAreaTypeCol);
			resultIntent.putExtra("investTypeCol", investTypeCol);
			// The result must be set before finish so that the caller receives it.
			setResult(SELECTRESULT, resultIntent);
			finish();
			break;

		default:
			break;
		}
	}
}
