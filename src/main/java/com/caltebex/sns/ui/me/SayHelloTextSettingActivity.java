/*
 * Edits the list of greeting texts. The list read from AutoRecordDao is both the adapter's data
 * and what save writes back. Add, edit and delete each change that list in place and then call
 * save, which stores the whole list as JSON and refreshes the view, so storage and screen stay in
 * step.
 */
package com.caltebex.sns.ui.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.AutoRecordDao;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.View.dialog.EditTextDialog;
import com.google.gson.Gson;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.List;

import me.goldze.mvvmhabit.utils.SPUtils;

/**
 * 打招呼语设置：自动打招呼随机发送的文本。可添加，点击编辑，长按删除；列表以 JSON 字符串数组存在
 * SPUtils 的 AutoRecordDao.HELLO_TXT_KEY 下，AutoRecordDao.getHelloTxtList 从那里读取。
 */
public class SayHelloTextSettingActivity extends BaseActivity {

    /**
     * The same list object backs the adapter, because ArrayAdapter keeps the list it is given, so
     * changes made here show after notifyDataSetChanged.
     */
    private List<String> helloTxtList;
    private ArrayAdapter<String> adapter;
    /**
     * Kept in a field so the save callback can dismiss the dialog it belongs to; each tap replaces
     * it.
     */
    private EditTextDialog editDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_say_hello_text_setting);
        initTitle("打招呼语设置");
        helloTxtList = AutoRecordDao.getInstance().getHelloTxtList(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, helloTxtList);
        ListView lvHelloTxt = findViewById(R.id.lv_hello_txt);
        lvHelloTxt.setAdapter(adapter);
        lvHelloTxt.setOnItemClickListener((parent, view, position, id) -> {
            // The position is captured when the dialog opens, and the text the callback receives
            // replaces the entry at that index.
            editDialog = new EditTextDialog(this, "编辑打招呼语", helloTxtList.get(position), txt -> {
                helloTxtList.set(position, txt);
                save();
                editDialog.dismiss();
            });
            editDialog.show();
        });
        lvHelloTxt.setOnItemLongClickListener((parent, view, position, id) -> {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("删除打招呼语")
                    .setMessage(helloTxtList.get(position))
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .addAction("取消", (dialog, index) -> dialog.dismiss())
                    .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                        // Removal by index shifts later entries down one place; save then stores
                        // and redraws the shorter list.
                        helloTxtList.remove(position);
                        save();
                        dialog.dismiss();
                    })
                    .create(R.style.QMUI_Dialog).show();
            return true;
        });
        EditText etHelloTxt = findViewById(R.id.et_hello_txt);
        findViewById(R.id.tv_add).setOnClickListener(v -> {
            String txt = etHelloTxt.getText().toString().trim();
            // Blank or space-only input is ignored, and the field is left as it is.
            if (TextUtils.isEmpty(txt)) {
                return;
            }
            helloTxtList.add(txt);
            save();
            etHelloTxt.setText("");
        });
    }

    private void save() {
        // The whole list is rewritten on every change; for example two entries become a JSON array
        // of two strings. The adapter refresh follows, so the list view matches what was stored.
        SPUtils.getInstance().put(AutoRecordDao.HELLO_TXT_KEY, new Gson().toJson(helloTxtList));
        adapter.notifyDataSetChanged();
    }
}
