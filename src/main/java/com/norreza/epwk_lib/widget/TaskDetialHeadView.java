/*
 * Builds the header block of a task detail screen from one inflated layout and fills it from a
 * TaskDetailData. The constructor inflates the layout and wires three LinearGrid rows (requirement
 * items, file attachments, images) to their adapters. setData then decides which sections are
 * visible, fits the money-plus-title text into at most three lines, and feeds the adapters. A file
 * tap starts FileDownloadServer after a confirm dialog, an image tap opens a photo wall or passes
 * media to OnMediaListener, and a caller's toggle collapses or expands the content through close
 * and open. A click whose listener was never set does nothing.
 */
package com.norreza.epwk_lib.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.adapter.FileAdapter;
import com.norreza.epwk_lib.adapter.ImgAdpter;
import com.norreza.epwk_lib.cache.OtherManager;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.lib_interface.OnLoginListener;
import com.norreza.epwk_lib.listener.OnMediaListener;
import com.norreza.epwk_lib.listener.OnSendMsgListener;
import com.norreza.epwk_lib.model.ContactData;
import com.norreza.epwk_lib.model.PhotoWallModel;
import com.norreza.epwk_lib.model.TaskDetailData;
import com.norreza.epwk_lib.model.TaskDetailRequire;
import com.norreza.epwk_lib.myapplication.BaseApplication;
import com.norreza.epwk_lib.popup.CaseExplainPopup;
import com.norreza.epwk_lib.popup.ContactPopupWindow;
import com.norreza.epwk_lib.popup.PhotoWallPopWindow;
import com.norreza.epwk_lib.service.FileDownloadServer;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.epwk_lib.util.DeviceUtil;
import com.norreza.epwk_lib.util.SDCardUtil;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.util.WebTextFormat;

import java.util.ArrayList;

/**
 * Not a View subclass: callers add getView() to their own hierarchy and register this object as
 * the OnCheckedChangeListener of the toggle that collapses the content.
 */
public class TaskDetialHeadView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private Activity activity;
    private View view;
    private ImageView ibHead;
    private TextView empler_head_text;
    private TextView lib_detail_titleTV;
    private TextView lib_detail_yqTV;
    private TextView lib_detail_taskidTV;
    private TextView lib_detail_contentTV;
    private TextView lib_detail_shopname;
    private TextView lib_detail_timeTV;
    private TextView lib_detail_text_head1TV;
    private TextView lib_detail_text_head2TV;
    private TextView lib_detail_text_head4TV;
    private LinearGrid task_yqLG;
    private YqAdapter yqAdapter;
    private LinearGrid fileLG;
    private FileAdapter fileAdapter;
    private LinearGrid imgLG;
    private ImgAdpter imgAdpter;
    private LinearLayout lib_detail_visLinear;
    private LinearLayout lib_detail_contact_lin;
    private LinearLayout lin_up;
    private LinearLayout skill_linear;
    private LinearLayout llHead;
    private View skill_line;
    private ContactData contactData;
    private TextView skill_content;
    private ImageView skill_img;
    private OnLoginListener listener;
    private String taskId;
    private SharedManager sharedManager;
    private LinearLayout lib_detail_contact;
    private ContactPopupWindow contactPopupWindow;
    private PhotoWallPopWindow popWindow;
    private OnSendMsgListener msgListener;
    private OnMediaListener mediaListener;
    private OtherManager otherManager;
    private ImageView mTaskProgressStatus;
    private TaskDetailData taskDetailData;
    /**
     * Line count of the content text, read at the last close() and compared with MAXLINE.
     */
    private int line;
    /**
     * Number of content lines kept visible while collapsed.
     */
    private static final int MAXLINE = 5;

    public TaskDetialHeadView(Activity activity) {
        this.activity = activity;
        this.sharedManager = SharedManager.getInstance(this.activity);
        this.otherManager = OtherManager.getInstance(this.activity);
        // Inflated with a null parent, so layout params on the root XML element only take effect
        // once the caller adds the view to a parent.
        this.view = LayoutInflater.from(this.activity).inflate(R.layout.layout_lib_taskdetail_head, null);
        // Must run after inflation, because every lookup goes through view.
        initView();
    }

    private void initView(){
        this.llHead = (LinearLayout) this.view.findViewById(R.id.ll_head1);
        this.ibHead = (ImageView) this.view.findViewById(R.id.img_head1);
        this.empler_head_text = (TextView) view.findViewById(R.id.empler_head_text);
        this.lib_detail_titleTV = (TextView) this.view.findViewById(R.id.lib_detail_title);
        this.lib_detail_text_head1TV = (TextView) this.view.findViewById(R.id.lib_detail_text_head1);
        this.lib_detail_text_head2TV = (TextView) this.view.findViewById(R.id.lib_detail_text_head2);
        this.lib_detail_text_head4TV = (TextView) this.view.findViewById(R.id.lib_detail_text_head4);
        this.lib_detail_yqTV = (TextView) this.view.findViewById(R.id.lib_detail_yq);
        this.lib_detail_taskidTV = (TextView) this.view.findViewById(R.id.lib_detail_taskid);
        this.lib_detail_contentTV = (TextView) this.view.findViewById(R.id.lib_detail_content);
        this.lib_detail_timeTV = (TextView) this.view.findViewById(R.id.lib_detail_time);
        this.lib_detail_shopname = (TextView) this.view.findViewById(R.id.lib_detail_shopname);
        this.lin_up = (LinearLayout) this.view.findViewById(R.id.lin_up);
        this.skill_linear = (LinearLayout) this.view.findViewById(R.id.skill_linear);
        // Top padding is always 14dp; bottom padding is 8dp below API 21 and 14dp from API 21 on.
        this.skill_linear.setPadding(0, DensityUtil.dp2px(activity, 14f), 0, Build.VERSION.SDK_INT < 21 ? DensityUtil.dp2px(activity, 8f) : DensityUtil.dp2px(activity, 14f));
        this.skill_line = this.view.findViewById(R.id.skill_line);
        this.skill_content = (TextView) this.view.findViewById(R.id.skill_content);
        this.skill_img = (ImageView) view.findViewById(R.id.skill_img);
        skill_img.setOnClickListener(this);
        this.task_yqLG = (LinearGrid) this.view.findViewById(R.id.lib_detail_yq_type);
        this.task_yqLG.setLine(3);
        this.task_yqLG.setDividerHeight(DensityUtil.dp2px(activity, 5));
        this.yqAdapter = new YqAdapter(this.task_yqLG);
        // Each grid gets its adapter at index 0, the same index YqAdapter.notifyDataSetChanged
        // refreshes.
        this.task_yqLG.setAdapter(this.yqAdapter, 0);
        this.lib_detail_visLinear = (LinearLayout) this.view.findViewById(R.id.lib_detail_vis);
        this.fileLG = (LinearGrid) view.findViewById(R.id.lib_detail_file);
        this.imgLG = (LinearGrid) this.view.findViewById(R.id.lib_detail_pic);
        this.lib_detail_contact_lin = (LinearLayout) this.view.findViewById(R.id.lib_detail_contact_lin);
        this.lib_detail_contact = (LinearLayout) this.view.findViewById(R.id.lib_detail_contact);
        this.fileLG.setDividerWidth(DensityUtil.dp2px(activity, 20));
        this.fileLG.setDividerHeight(DensityUtil.dp2px(activity, 6));
        // The adapters start empty here and are filled by setData, which only recreates them when
        // null.
        this.fileAdapter = new FileAdapter(activity, this.fileLG);
        this.fileLG.setAdapter(fileAdapter, 0);
        this.fileLG.setOnLinearGridItemClickListener(fileClick);
        imgLG.setLine(5);
        this.imgLG.setDividerWidth(DensityUtil.dp2px(activity, 3));
        this.imgAdpter = new ImgAdpter(activity, this.imgLG);
        this.imgLG.setAdapter(imgAdpter, 0);
        this.imgLG.setOnLinearGridItemClickListener(imgClick);
        // An empty stored access token means no signed-in user, so the tap goes to OnLogin, if
        // set, instead of the contact popup.
        this.lib_detail_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TaskDetialHeadView.this.sharedManager.getUser_Access_Token().equals("")) {
                    if (TaskDetialHeadView.this.listener != null) {
                        TaskDetialHeadView.this.listener.OnLogin();
                    }
                } else {
                    // The popup is created on first use and reused; its contact data and
                    // send-message listener are refreshed on every tap so they match the latest
                    // setData.
                    if (TaskDetialHeadView.this.contactPopupWindow == null) {
                        TaskDetialHeadView.this.contactPopupWindow = new ContactPopupWindow(TaskDetialHeadView.this.activity);
                    }
                    TaskDetialHeadView.this.contactPopupWindow.setData(TaskDetialHeadView.this.contactData);
                    TaskDetialHeadView.this.contactPopupWindow.setOnSendMsgListener(TaskDetialHeadView.this.msgListener);
                }
            }
        });

        mTaskProgressStatus = (ImageView) view.findViewById(R.id.img_head2);
        mTaskProgressStatus.setOnClickListener(this);
    }

    /**
     * Expands the content. The attachment block reappears only when there is at least one file or
     * image, so an empty block stays hidden. 100000 lines acts as no practical limit, and the time
     * row is shown.
     */
    private void open() {
        if (this.fileAdapter.getCount() > 0 || this.imgAdpter.getCount() > 0) {
            this.lib_detail_visLinear.setVisibility(View.VISIBLE);
        }

        this.lib_detail_contentTV.setMaxLines(100000);
        this.lib_detail_timeTV.setVisibility(View.VISIBLE);
    }

    /**
     * Collapses only when the content lays out to more than MAXLINE lines. For example, 8 lines
     * are capped at 5 and attachments and time are hidden, while 3 lines leave the text and
     * attachments alone and keep the time visible. getLineCount reflects the last layout, so it is
     * 0 before the TextView has been laid out.
     */
    private void close() {
        this.line = this.lib_detail_contentTV.getLineCount();
        if(this.line > MAXLINE){
            this.lib_detail_visLinear.setVisibility(View.GONE);
            this.lib_detail_contentTV.setMaxLines(MAXLINE);
            this.lib_detail_timeTV.setVisibility(View.GONE);
        }else {
            this.lib_detail_timeTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for confirmation with the file name in the message. On OK it starts FileDownloadServer
     * with the file URL, name, task id and a directory path from SDCardUtil.createSDDir given the
     * package name. Cancel takes no action here.
     */
    private LinearGrid.OnLinearGridItemClickListener_L fileClick = new LinearGrid.OnLinearGridItemClickListener_L() {

        @Override
        public void onLinearGridClickListener(View view, int position) {
            final String fileName = TaskDetialHeadView.this.fileAdapter.getFileName(position);
            final String fileUrl = TaskDetialHeadView.this.fileAdapter.getFileUrl(position);
            EpDialog dialog = new EpDialog(TaskDetialHeadView.this.activity, activity.getString(R.string.lib_file_content_value, fileName), new EpDialog.CommonDialogListener() {
                @Override
                public void ok() {
                    Intent intent = new Intent(TaskDetialHeadView.this.activity, FileDownloadServer.class);
                    intent.putExtra("url", fileUrl);
                    intent.putExtra("name", fileName);
                    intent.putExtra("id", TaskDetialHeadView.this.taskId);
                    intent.putExtra("paths", SDCardUtil.createSDDir(activity.getPackageName()).getPath());
                    TaskDetialHeadView.this.activity.startService(intent);
                }

                @Override
                public void cancel(EpDialog epDialog) {

                }
            });
            dialog.show();
        }
    };



    /**
     * Type 1 entries open a photo wall holding only the type-1 entries. Type 2 entries pass their
     * photo URL to OnMediaListener.onPlay with 0 and -1. Other types are ignored.
     */
    private LinearGrid.OnLinearGridItemClickListener_L imgClick = new LinearGrid.OnLinearGridItemClickListener_L() {
        @Override
        public void onLinearGridClickListener(View view, int position) {
            PhotoWallModel model = TaskDetialHeadView.this.imgAdpter.getData(position);
            switch (model.getType()) {
                case 1:
                    ArrayList<PhotoWallModel> temp = TaskDetialHeadView.this.imgAdpter.getDatas();
                    int size = temp.size();
                    ArrayList<PhotoWallModel> picList = new ArrayList<>();
                    PhotoWallModel picModel;
                    // num counts the non-image entries before the tapped one. It is subtracted from
                    // the tapped position to index into the images-only list. Example: with [image,
                    // image, media, image], tapping position 3 gives 3 - 1 = 2.
                    int num = 0;
                    for (int i = 0; i < size; i++) {
                        picModel = temp.get(i);
                        if (picModel.getType() == 1) {
                            picList.add(picModel);
                        } else if (i < position) {
                            num++;
                        }
                    }
                    // Created on first image tap and reused, with its list and start index
                    // replaced each time.
                    if (TaskDetialHeadView.this.popWindow == null) {
                        TaskDetialHeadView.this.popWindow = new PhotoWallPopWindow(TaskDetialHeadView.this.activity);
                    }
                    TaskDetialHeadView.this.popWindow.setDatas(picList, position - num);
                    break;
                case 2:
                    if (TaskDetialHeadView.this.mediaListener != null) {
                        TaskDetialHeadView.this.mediaListener.onPlay(0, -1, model.getPhotoUrl());
                    }
                    break;
            }
        }
    };

    public void setMediaResource(int id) {
        this.imgAdpter.setRedioImageResource(id);
    }

    public View getView() {
        return view;
    }

    /**
     * Changes only focus and clickability of the contact button; its click listener stays
     * attached.
     */
    public void setClickEnable(boolean enable) {
        this.lib_detail_contact.setFocusable(enable);
        this.lib_detail_contact.setClickable(enable);
    }

    public void setOnLoginListener(OnLoginListener listener) {
        this.listener = listener;
    }

    public void setOnSendMsgListener(OnSendMsgListener msgListener) {
        this.msgListener = msgListener;
    }

    public void setOnMediaListener(OnMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Keeps the data for later click handling, then sets every section. It calls equals on the
     * skill status, time description and shop name, so those getters must not return null.
     */
    public void setData(TaskDetailData data) {
        this.taskDetailData = data;

        // Status "0" hides the skill row and its divider, while "1" and "2" choose the icon and
        // message. Any other value shows the row with whatever icon and text it already had.
        if (data.getSkill_status().equals("0")) {
            this.skill_linear.setVisibility(View.GONE);
            this.skill_line.setVisibility(View.GONE);
        } else {
            this.skill_line.setVisibility(View.VISIBLE);
            this.skill_linear.setVisibility(View.VISIBLE);
            if (data.getSkill_status().equals("1")) {
                skill_img.setImageResource(R.mipmap.taskdetail_torwdt);
                skill_content.setText(activity.getString(R.string.skill_set_error, data.getIndus_id_name()));

            } else if (data.getSkill_status().equals("2")) {
                skill_img.setImageResource(R.mipmap.taskdetail_tosetting);
                skill_content.setText(activity.getString(R.string.skill_no_set));
            }
        }
        // Employers never see the skill row, which overrides the choice above; the divider keeps
        // the visibility set above.
        if(BaseApplication.getInstance().isEmployer()){
            skill_linear.setVisibility(View.GONE);
        }

        otherManager.saveIndus(data.getIndus_id());

        if(this.fileAdapter == null){
            this.fileAdapter = new FileAdapter(activity, fileLG);
        }

        if(this.imgAdpter == null){
            this.imgAdpter = new ImgAdpter(activity, imgLG);
        }

        this.taskId = data.getTaskID();
        this.contactData = data.getContact();
        // The contact section shows for any value other than 0.
        if (data.getIs_show_contact() == 0) {
            this.lib_detail_contact_lin.setVisibility(View.GONE);
        } else {
            this.lib_detail_contact_lin.setVisibility(View.VISIBLE);
        }


        // Money and title are joined by a space, and the available width is the window width minus
        // 34dp. If the whole string fits, it goes on one line with the money inside a font color
        // tag.
        final String s = data.getMoney()+" "+data.getTitle();
        TextPaint textPaint = lib_detail_titleTV.getPaint();
        float moneyLength = textPaint.measureText(data.getMoney()+" "+data.getTitle());
        int width = DeviceUtil.getWindowWidth(activity) - DensityUtil.dp2px(activity, 34);
        if (width >= moneyLength) {
            lib_detail_titleTV.setText(Html.fromHtml("<font color=\"#f74d4d\">"+data.getMoney()+"</font> "+data.getTitle()));
        } else {
            // Otherwise the string is walked one character at a time, adding each measured width,
            // to find the first index where a line overflows. currWidth is an int, so each +=
            // truncates the running sum. endPosition stays at the full length if nothing
            // overflows.
            int currWidth = 0;
            int endPosition = s.length();
            for (int i = 0; i< s.length(); i++) {
                String k = String.valueOf(s.charAt(i));
                currWidth += textPaint.measureText(k);
                if(width < currWidth) {
                    endPosition = i;
                    break;
                }
            }
            // The tail starts one character before the overflow index. For example, with overflow
            // at index 20, the first line holds indices 0 to 18 (money rebuilt in color, then from
            // the space on) and the tail starts at 19.
            String temp = s.substring(endPosition -1, s.length());
            // A tail that fits becomes the second line after a <br/>.
            if (width >= textPaint.measureText(temp)) {//两行
                lib_detail_titleTV.setText(Html.fromHtml("<font color=\"#f74d4d\">"+ data.getMoney() +"</font>"+ s.substring(data.getMoney().length(), endPosition-1) + "<br/>" + temp));
            } else {//三行
                // Otherwise the tail's own overflow index is found the same way, and the second
                // line is cut four characters before it and ends with "...". For example, an
                // overflow at 15 keeps tail characters 0 to 10.
                currWidth = 0;
                int tempEndPosition = temp.length();
                for (int i = 0; i< temp.length(); i++) {
                    String k = String.valueOf(temp.charAt(i));
                    currWidth += textPaint.measureText(k);
                    if (width < currWidth) {
                        tempEndPosition = i;
                        break;
                    }
                }
                lib_detail_titleTV.setText(Html.fromHtml("<font color=\"#f74d4d\">"+data.getMoney()+"</font>"+ s.substring(data.getMoney().length(), endPosition-1) +"<br/>" +
                        temp.substring(0, tempEndPosition-4) + "..."));
            }
        }

        // The header click always shows rewardContent in a CaseExplainPopup. When the content is
        // null or empty, the header is disabled and its icon hidden instead of removing the
        // listener.
        final String rewardContent = data.getRewardContent();

        ibHead.setVisibility(View.VISIBLE);
        llHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CaseExplainPopup(activity).showPopup(view, rewardContent);
            }
        });
        if(rewardContent == null || rewardContent.equals("")) {
            llHead.setEnabled(false);
            ibHead.setVisibility(View.GONE);
        } else {
            llHead.setEnabled(true);
        }
        this.lib_detail_text_head1TV.setText(data.getExtDesc());
        this.lib_detail_text_head2TV.setText(data.getCashDesc());
        // The deadline text passes through WKStringUtil.taskTime and is then parsed as HTML.
        this.lib_detail_text_head4TV.setText(Html.fromHtml(WKStringUtil.taskTime(data.getTimeDesc())));

        this.lib_detail_timeTV.setText(data.getTaskTime());

        // The deadline row is hidden when timeDesc is empty. Its text is still set through taskTime
        // first.
        if (data.getTimeDesc().equals("")){
            this.lib_detail_text_head4TV.setVisibility(View.GONE);
        }
        else{
            this.lib_detail_text_head4TV.setVisibility(View.VISIBLE);
        }

        this.lib_detail_yqTV.setText(data.getTask_condition_msg());

        this.lib_detail_taskidTV.setText(this.taskId);
        // Content formatting is handed to WebTextFormat, which writes the result into the content
        // TextView.
        WebTextFormat.getInstance().setWebText(activity, data.getContent(), this.lib_detail_contentTV);

        // An empty shop name falls back to the user name.
        if (data.getShop_name().equals("")) {
            this.lib_detail_shopname.setText(data.getUserName());
        } else {
            this.lib_detail_shopname.setText(data.getShop_name());
        }

        // The requirement grid is hidden when empty. The attachment block is hidden only when both
        // files and images are empty, and each of those grids is hidden when its own list is
        // empty.
        this.yqAdapter.setDatas(data.getRequires());
        if (this.yqAdapter.getCount() <= 0) {
            this.task_yqLG.setVisibility(View.GONE);
        }
        this.fileAdapter.setDatas(data.getFileDatas());
        this.imgAdpter.setDatas(data.getImgDatas());
        if (this.fileAdapter.getCount() <= 0 && this.imgAdpter.getCount() <= 0) {
            this.lib_detail_visLinear.setVisibility(View.GONE);
        }
        if (this.imgAdpter.getCount() <= 0) {
            this.imgLG.setVisibility(View.GONE);
        }
        if (this.fileAdapter.getCount() <= 0) {
            this.fileLG.setVisibility(View.GONE);
        }

        // The progress icon shows only when the flag is exactly 1; tapping it is handled in
        // onClick.
        mTaskProgressStatus.setVisibility(data.getTask_progress_button() == 1 ? View.VISIBLE : View.GONE);
    }

    public void setNumText(String numText) {
        this.empler_head_text.setText(numText);
    }

    /**
     * A checked toggle collapses the content and an unchecked one expands it.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            close();
        } else {
            open();
        }
    }

    @Override
    public void onClick(View view) {
        // The skill icon acts on the status kept by the last setData: "1" calls toRwdt and "2"
        // calls toSetting. Nothing happens before setData or while no ToSettingOnclickListener is
        // set.
        if (view.getId() == R.id.skill_img) {
            if (taskDetailData != null) {
                switch (taskDetailData.getSkill_status()) {
                    case "1":
                        if (this.toSettingOnclickListener != null)
                            this.toSettingOnclickListener.toRwdt();
                        break;
                    case "2":
                        if (this.toSettingOnclickListener != null)
                            this.toSettingOnclickListener.toSetting();
                        break;
                }
            }
        } else if (view.getId() == R.id.img_head2) {
            if (taskDetailData.getStatusDatas() != null && taskDetailData.getStatusDatas().size() > 0) {
                new TaskTypeDialog(activity,taskDetailData.getStatusDatas(), taskDetailData.getNow_status()).show();
            }
        }
    }

    /**
     * Callbacks for skill icon taps, one for status "1" and one for status "2".
     */
    public interface ToSettingOnclickListener {
        void toRwdt();
        void toSetting();
    }

    private ToSettingOnclickListener toSettingOnclickListener;

    public void setToSettingOnclickListener(ToSettingOnclickListener toSettingOnclickListener) {
        this.toSettingOnclickListener = toSettingOnclickListener;
    }


    /**
     * Grid adapter for requirement items. getView inflates a new view for every position and does
     * not reuse its view argument. Types above 3 use the two-text layout, and all others use the
     * icon-plus-text layout.
     */
    public class YqAdapter implements LinearGrid.GridAdapter {

        private ArrayList<TaskDetailRequire> datas;
        private LinearGrid lg;

        public YqAdapter(LinearGrid lg) {
            this.lg = lg;
            this.datas = new ArrayList<>();
        }

        /**
         * Replaces the list, whereas addDatas appends; both refresh grid index 0. ArrayList.addAll
         * throws on a null list.
         */
        public void setDatas(ArrayList<TaskDetailRequire> datas) {
            this.datas.clear();
            this.addDatas(datas);
        }

        public void addDatas(ArrayList<TaskDetailRequire> datas) {
            this.datas.addAll(datas);
            this.notifyDataSetChanged();
        }


        public void notifyDataSetChanged() {
            this.lg.notifyDataSetChanged(0);
        }

        @Override
        public int getCount() {
            return this.datas.size();
        }

        @Override
        public View getView(int position, View view) {

            TaskDetailRequire model = this.datas.get(position);
            int type = model.getType();
            int state = model.getState();
            String name = model.getName();
            String hoopOn = model.getProvince_nick();
            View convertView;
            ViewHold viewHold;
            if (type > 3) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_taskdetail_yq_item2, null);
                viewHold = new ViewHold(convertView, type);
            } else {
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_taskdetail_yq_item1, null);
                viewHold = new ViewHold(convertView, type);
            }

            changeView(viewHold, type, state, name, hoopOn);

            return convertView;
        }

        /**
         * State 0 leaves the RadioButtons unchecked, and any other state checks them.
         */
        private void changeView(ViewHold viewHold, int type, int state, String name, String hoopOns) {
            boolean checked;
            if(state == 0) {
                checked = false;
            } else {
                checked = true;
            }

            if (type > 3) {
                viewHold.hoopText.setText(hoopOns);
                viewHold.hoopText.setChecked(checked);
                viewHold.qyText.setText(name);
                viewHold.qyText.setChecked(checked);

            } else {

                viewHold.imageView.setImageResource(getImgResources(type, state));
                viewHold.qyText.setText(name);
                viewHold.qyText.setChecked(checked);
            }
        }

        /**
         * Types 1 to 3 each map to two icons, one for state 0 and one for any other state. Any
         * other type returns 0.
         */
        private int getImgResources(int type, int state) {
            int resource = 0;
            switch (type) {
                case 1:
                    resource = state == 0 ? R.mipmap.d_yuan : R.mipmap.p_yuan;
                    break;
                case 2:
                    resource = state == 0 ? R.mipmap.d_wan : R.mipmap.p_wan;
                    break;
                case 3:
                    resource = state == 0 ? R.mipmap.d_shou : R.mipmap.p_shou;
                    break;
            }
            return resource;
        }

        /**
         * Holds only the views of the layout chosen by type, so imageView is null when type is
         * above 3 and hoopText is null otherwise. changeView branches on the same test.
         */
        public class ViewHold {
            private ImageView imageView;
            private RadioButton qyText, hoopText;

            public ViewHold(View v, int type) {
                if (type > 3) {
                    this.hoopText = (RadioButton) v.findViewById(R.id.yq2_hooptext);
                    this.qyText = (RadioButton) v.findViewById(R.id.yq2_text);
                } else {
                    this.imageView = (ImageView) v.findViewById(R.id.yq1_img);
                    this.qyText = (RadioButton) v.findViewById(R.id.yq1_text);
                }
            }
        }
    }

}
