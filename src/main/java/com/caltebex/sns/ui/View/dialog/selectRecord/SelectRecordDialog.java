/*
 * Lists the saved recordings in a plain ListView, one line per recording with its name and its
 * duration followed by an apostrophe. Rows are built in onCreate from the list given to the
 * constructor. A tap passes the row position, which equals the index in that list, to the listener
 * without closing the dialog.
 */
package com.caltebex.sns.ui.View.dialog.selectRecord;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.model.RecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音选择：列出已保存的招呼录音（名称和时长），点一条把它的位置交给 OnSelectRecordPositon，由它决定何时关闭。
 */
public class SelectRecordDialog extends Dialog {

    private final List<RecordBean> recordList;
    /**
     * Set through setOnSelectRecordPositon; it must be set before a row is tapped, because the
     * click handler calls it without a null check.
     */
    private OnSelectRecordPositon onSelectRecordPositon;

    public SelectRecordDialog(Context context, List<RecordBean> recordList) {
        super(context);
        this.recordList = recordList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_record);
        List<String> names = new ArrayList<>();
        for (RecordBean recordBean : recordList) {
            // Two spaces separate the name and the duration: name hello with duration 12 becomes
            // hello  12'.
            names.add(recordBean.getRecordName() + "  " + recordBean.getRecordDuration() + "'");
        }
        ListView lvRecord = findViewById(R.id.lv_record);
        lvRecord.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        // The position indexes both names and recordList, because names is built in the same
        // order.
        lvRecord.setOnItemClickListener((parent, view, position, id) -> onSelectRecordPositon.selectPosition(position));
    }

    public void setOnSelectRecordPositon(OnSelectRecordPositon onSelectRecordPositon) {
        this.onSelectRecordPositon = onSelectRecordPositon;
    }

    public interface OnSelectRecordPositon {
        void selectPosition(int pos);
    }
}
