/*
 * Lists the tasks the user has joined. Each row shows the title, money, join count, time and model
 * name, an image, and up to two action buttons. The adapter owns its task list: setTasks replaces
 * it, addTasks appends to it, and updateTask rewrites matching entries in place. getView takes the
 * button labels and ids from each task's TaskAction, hides any button whose label is empty, and
 * passes clicks, with the row position and the button id, to the JoinTaskListener given to the
 * constructor. The row image is chosen by PrizeUtil.getPrize from the action's uid, model id and
 * status fields, and loaded with Glide.
 */
package com.norreza.weikeparttime.android.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norreza.epwk_lib.util.PrizeUtil;
import com.norreza.weikeparttime.android.R;
import com.norreza.weikeparttime.android.model.TaskAction;
import com.norreza.weikeparttime.android.model.TaskItem;

import java.util.ArrayList;

public class MyJoinTaskAdapter extends BaseAdapter{

    private Activity activity;
    private ArrayList<TaskItem> tasks;
    private LayoutInflater inflater;
    private JoinTaskListener listener;

    /**
     * Callback for the two row buttons; ref carries the id that the row's TaskAction gives the
     * pressed button.
     */
    public interface JoinTaskListener {
        void onCancelClick(int position, int ref);

        void onOkClick(int position, int ref);
    }

    public MyJoinTaskAdapter(Activity activity, JoinTaskListener listener) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        tasks = new ArrayList<TaskItem>();
        this.listener = listener;
    }

    public void setTasks(ArrayList<TaskItem> taskList) {
        tasks.clear();
        addTasks(taskList);
    }

    public void addTasks(ArrayList<TaskItem> taskList) {
        tasks.addAll(taskList);
        notifyDataSetChanged();
    }

    public TaskItem getTask(int position) {
        return tasks.get(position);
    }

    /**
     * Every task whose id equals taskid is updated, not only the first. Its id is overwritten with
     * the new task's id, so later calls must use the new id. The join text and the title are read
     * from the new task's getJoin and getTitle.
     */
    public void updateTask(String taskid, TaskItem task) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getTaskId().equals(taskid)) {
                tasks.get(i).setTaskId(task.getTaskId());
                tasks.get(i).setJoinText(task.getJoin());
                tasks.get(i).setTime(task.getTime());
                tasks.get(i).setMoney(task.getMoney());

                tasks.get(i).setStartTime(task.getStartTime());
                tasks.get(i).setEndTime(task.getEndTime());

                tasks.get(i).setTaskTitle(task.getTitle());
                // When the type is unchanged, the whole action object is replaced. Otherwise only
                // the button texts, ids and task status are copied into the existing action, and
                // its other fields are kept.
                if (tasks.get(i).getType().equals(task.getType())) {
                    tasks.get(i).setAction(task.getAction());
                } else {
                    tasks.get(i).getAction().setCancelText(task.getAction().getCancelText());
                    tasks.get(i).getAction().setCancelId(task.getAction().getCancelId());
                    tasks.get(i).getAction().setOkText(task.getAction().getOkText());
                    tasks.get(i).getAction().setOkId(task.getAction().getOkId());
                    tasks.get(i).getAction().setTaskStatus(task.getAction().getTaskStatus());
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    /**
     * getItem and getItemId return fixed values; use getTask to read a row's data.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_myjointask_item, null);
            // The holder tags itself onto the new view, which lets the next line read it back for
            // both new and recycled rows.
            new TaskHolder(convertView);
        }
        TaskHolder holder = (TaskHolder) convertView.getTag();
        TaskItem task = tasks.get(position);
        // The title is parsed as HTML, so markup in it is rendered rather than shown as raw text.
        holder.titleText.setText(Html.fromHtml(task.getTitle()));
        holder.moneyText.setText(task.getMoney());
        holder.joinText.setText(task.getJoin());
        holder.timeText.setText(task.getTime());
        holder.statusText.setText(task.getModelName());

        TaskAction action = task.getAction();

        final int cancelId = action.getCancelId();
        String cancelText = action.getCancelText();
        final int okId = action.getOkId();
        String okText = action.getOkText();

        holder.cancelButton.setText(cancelText);
        // Visibility is set in both branches because a recycled row keeps the state of the task it
        // showed before; an empty label hides the button.
        if (cancelText.equals("")) {
            holder.cancelButton.setVisibility(View.GONE);
        } else {
            holder.cancelButton.setVisibility(View.VISIBLE);
        }
        // A new listener is attached on every bind, replacing the one from the row's earlier use;
        // position and cancelId are captured as finals, so a click reports the values from this
        // bind.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancelClick(position, cancelId);
                }
            }
        });
        holder.okButton.setText(okText);
        if (okText.equals("")) {
            holder.okButton.setVisibility(View.GONE);
        } else {
            holder.okButton.setVisibility(View.VISIBLE);
        }
        holder.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onOkClick(position, okId);
                }
            }
        });

        // The value from PrizeUtil.getPrize is boxed as an Integer, which Glide loads as a
        // resource id, into the row image.
        Glide.with(activity).load(Integer.valueOf(PrizeUtil.getPrize(activity, action.getUid(), action.getModelId(), action.getTaskStatus(), action.getWorkStatus()))).into(holder.image);

        return convertView;
    }

    private class TaskHolder {

        private TextView titleText, moneyText, joinText, timeText, statusText;

        private Button cancelButton, okButton;

        private ImageView image;

        TaskHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.task_item_title);
            moneyText = (TextView) view.findViewById(R.id.task_item_money);
            joinText = (TextView) view.findViewById(R.id.task_item_join);
            statusText = (TextView) view.findViewById(R.id.task_item_stutas);
            timeText = (TextView) view.findViewById(R.id.task_item_time);
            cancelButton = (Button) view.findViewById(R.id.myjointask_cancl_btn);
            okButton = (Button) view.findViewById(R.id.myjointask_ok_btn);

            image = (ImageView) view.findViewById(R.id.myjointask_img);
            view.setTag(this);
        }
    }

}
