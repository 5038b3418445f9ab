/*
 * Shows a cancelable, untitled dialog with a transparent window background. Its layout holds a
 * TasTypeItemView filled from the given list and flag, and tapping the ok button or outside the
 * dialog dismisses it.
 */
package com.norreza.epwk_lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.model.TaskStatusData;

import java.util.ArrayList;

public class TaskTypeDialog extends Dialog implements View.OnClickListener{

    
    public TaskTypeDialog(Context context, ArrayList<TaskStatusData> list, int flag) {
        super(context);
        init(list, flag);
    }

    private void init(ArrayList<TaskStatusData> list, int flag) {
        // The title feature must be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.layout_task_type_dialog);
        TasTypeItemView taskTypeView = (TasTypeItemView) findViewById(R.id.task_type_view);
        taskTypeView.setData(list, flag);
        findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ok_btn) {
            dismiss();
        }
    }

}
