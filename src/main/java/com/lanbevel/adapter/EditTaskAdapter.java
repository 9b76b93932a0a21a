/*
 * Binds editable assessment items to rows that each hold a text field, a disabled slider and a
 * delete button. Confirming a delete flags the matching entries of mdata with delete status 1 and
 * posts mdata on the event bus in a TaskEditEvent. It then drops the item from the displayed list
 * and redraws. Typed text reaches the items only on focus changes, HTML-escaped. The two focus
 * fields, shared by all rows, decide whether a save goes to the bound index or to the row's
 * captured item.
 */
package com.lanbevel.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.entity.ExaminationsItem;
import com.lanbevel.event.TaskEditEvent;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.view.dialog.CustomTipsDialog;
import com.lanbevel.view.discreteseekbar.DiscreteSeekBar;

import java.util.List;

public class EditTaskAdapter extends BaseAdapter {

    private List<ExaminationsItem> data;
    /**
     * Receives the delete flags and is what the edit event carries, while rows are drawn only from
     * data.
     */
    private List<ExaminationsItem> mdata;
    private Context mContext;
    /**
     * When FocuseType is 1, the next focus-change save writes to the item the row was bound to and
     * then resets it to 0. isFocuseTyoe becomes 1 on any focus change and lets a removal set
     * FocuseType.
     */
    private int FocuseType = 0;
    private int isFocuseTyoe = 0;
    /**
     * Shared by every row: the dialog's buttons dismiss whichever dialog was built last.
     */
    private CustomTipsDialog cusdialog;
    private CustomTipsDialog.Builder iBuilder;

    // 修改考核数据
    public EditTaskAdapter(Context mContext, List<ExaminationsItem> data, List<ExaminationsItem> mdata) {
        this.mContext = mContext;
        this.data = data;
        this.mdata = mdata;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return data != null && data.size() != 0 ? data.size() : 0;
    }

    @Override
    public ExaminationsItem getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        TaskCheckHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.task_check_item,
                    null);
            holder = new TaskCheckHolder(view);
            view.setTag(holder);
        } else {
            holder = (TaskCheckHolder) view.getTag();
        }
        final EditText newTask = holder.newTask;
        newTask.setFocusableInTouchMode(true);
        // The item is captured at bind time, so a later save through taskEntity reaches this
        // object even if indices shift.
        final ExaminationsItem taskEntity = data.get(position);
        RelativeLayout taskDel = holder.taskDel;
        // The slider only displays a value; it takes no touches.
        holder.task_asse_item_slider.setEnabled(false);
        //删除考核事件
        taskDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iBuilder = new CustomTipsDialog.Builder(mContext);
                iBuilder.setTitle("提示");
                iBuilder.setMessage("是否删除考核");
                iBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cusdialog.dismiss();
                    }
                });
                iBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the field has focus, clearing it runs the focus listener, which saves
                        // the text and sets isFocuseTyoe before the item leaves the list.
                        newTask.clearFocus();
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).equals(data.get(position))) {
                                //变更删除状态
                                for (int j = 0; j < mdata.size(); j++) {
                                    // Entries are paired by createTime and flagged rather than
                                    // removed, so the posted list still carries the deleted items.
                                    if (mdata.get(j).getCreateTime() == data.get(i).getCreateTime()) {
                                        mdata.get(j).setDelete_status(1);
                                    }
                                }
                                BusProvider.getInstance().post(new TaskEditEvent(mdata));
                                // remove(Object) drops the first entry equal to the tapped item,
                                // so the shown list shrinks by one on each match.
                                data.remove(data.get(position));
                                notifyDataSetChanged();
                                // Until the rows are bound again, a listener's position may be
                                // stale, so the next save goes to the row's own item instead.
                                if (isFocuseTyoe == 1) {
                                    FocuseType = 1;
                                    isFocuseTyoe = 0;
                                }
                            }

                        }
                        cusdialog.dismiss();
                    }
                });
                cusdialog = iBuilder.create();
                cusdialog.setCanceledOnTouchOutside(false);
                cusdialog.show();
            }
        });
        // Empty item text clears the field, so a reused row does not keep another item's text.
        if (!TextUtils.isEmpty(taskEntity.getText())) {
            holder.newTask.setText(taskEntity.getText());
        } else {
            holder.newTask.setText("");
        }

        //焦点变化时保存输入内容
        newTask.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Any gain or loss of focus marks that a save has run, which lets the next
                // confirmed delete switch saving to the captured item.
                isFocuseTyoe = 1;
                if (FocuseType == 0) {
                    String task = newTask.getEditableText().toString();
                    // The text is HTML-escaped before it is stored, so the item holds the escaped
                    // form and not the raw input.
                    String resultTask = StringUtils.htmlEscape(task);
                    // position was fixed when the row was bound, so this writes to whichever item
                    // now sits at that index.
                    data.get(position).setText(resultTask);
                } else if (FocuseType == 1) {
                    String task = newTask.getEditableText().toString();
                    String resultTask = StringUtils.htmlEscape(task);
                    taskEntity.setText(resultTask);
                    FocuseType = 0;
                }
            }
        });
        return view;
    }

    class TaskCheckHolder {
        @ViewInject(R.id.task_asse_item_slider)
        private DiscreteSeekBar task_asse_item_slider;
        @ViewInject(R.id.task_check_new)
        private EditText newTask;
        @ViewInject(R.id.task_check_del)
        private RelativeLayout taskDel;

        public TaskCheckHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }

}
