/*
 * Compound widget that inflates a text field, clear button, confirm button, title and list, and
 * filters the list as the user types. setAdapter should come first: it supplies both the list's
 * adapter and the Filter that each text change runs, and the row-click handler relies on both.
 * Clicking a row copies that row's login name into the field; confirm passes the field's current
 * text to the registered listener, and clear empties the field, which filters again with empty
 * text.
 */
package com.elvaza.freefp.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.model.InvitePeopleData;

public class CustomAutoCompleteView extends LinearLayout {

    private EditText autoCompleteTextView;
    private TextView title;
    private ListAdapter mAdapter;
    private Filter mFilter;
    private ListView listView;
    private onValueSelectedListener valueSelectedListener;

    public CustomAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomAutoCompleteView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, so the layout root's own params are not applied; the view is
        // added to this LinearLayout at the end of initView.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_auto_complete_view, null);
        autoCompleteTextView = (EditText) v.findViewById(R.id.custom_auto_complete_tv);
        listView = (ListView) v.findViewById(R.id.custom_auto_complete_listview);
        autoCompleteTextView.addTextChangedListener(new MyWatcher());
        Button confirmBtn = (Button) v.findViewById(R.id.custom_auto_complete_confirm_btn);
        ImageView clearText = (ImageView) v.findViewById(R.id.custom_auto_complete_clear_text);
        title = (TextView) v.findViewById(R.id.custom_auto_complete_title);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each adapter item is cast to InvitePeopleData, so the adapter given to
                // setAdapter must hold only that type; the row's login name, passed through the
                // filter's conversion, becomes the field text and starts a new filter pass.
                InvitePeopleData item = (InvitePeopleData) mAdapter.getItem(position);
                CharSequence charSequence = mFilter.convertResultToString(item.getLoginName());
                autoCompleteTextView.setText(charSequence);
            }
        });
        MyClickListener l = new MyClickListener();
        confirmBtn.setOnClickListener(l);
        clearText.setOnClickListener(l);
        this.addView(v);
    }

    public boolean enoughToFilter() {
        return true;

    }

    /**
     * The type bound needs one object that is both a ListAdapter and Filterable, so the list and
     * the filter share the same data source.
     */
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        mAdapter = adapter;
        listView.setAdapter(adapter);
        mFilter = adapter.getFilter();
    }

    public void setInitValue(CharSequence text) {
        autoCompleteTextView.setText(text);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    private class MyClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.custom_auto_complete_confirm_btn:
                    // The field text is sent as a String, empty when nothing is typed; with no
                    // listener set, the click does nothing.
                    if (valueSelectedListener != null) {
                        valueSelectedListener.onValueSelected(autoCompleteTextView.getText().toString());
                    }
                    break;
                case R.id.custom_auto_complete_clear_text:
                    // Clearing fires afterTextChanged, so the filter runs again with empty text.
                    autoCompleteTextView.setText("");
                    break;
            }
        }
    }

    private class MyWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Before setAdapter runs, mFilter is null and typing filters nothing.
            if (mFilter != null) {
                mFilter.filter(autoCompleteTextView.getText());
            }
        }
    }

    public void setOnValueSelectedListener(onValueSelectedListener l) {
        this.valueSelectedListener = l;
    }

    public interface onValueSelectedListener {
        void onValueSelected(String value);
    }
}
