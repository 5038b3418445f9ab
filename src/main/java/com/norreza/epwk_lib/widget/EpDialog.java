/*
 * Builds confirmation, notice and text-input dialogs from a few layouts. Most constructors store
 * one listener field and call one setup method. That method removes the window title, makes the
 * background transparent, sets the content view, fills in the title, message and button texts, and
 * routes button clicks to onClick. onClick chooses the callback by checking the listener fields in
 * a fixed order, so the field the constructor filled decides which buttons do anything. The fields
 * update and color_2 are read during setup, so constructors assign them first. Separately,
 * setRootView plus the chained setters can swap in any layout and wire its views by id.
 */
package com.norreza.epwk_lib.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.util.DensityUtil;
import com.norreza.epwk_lib.util.KeyBoardUtil;

/**
 * The dialog is its own click handler for every button it wires up. The chained setters at the
 * bottom return this, so calls can be strung together after construction.
 */
public class EpDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Holds whichever TextView the setup method chose: usually dialog_content, but dialog_title in
     * the title-only variant. setMsg writes into it and does nothing while it is still null.
     */
    private TextView mText;
    /**
     * Only set by the edit, safe-code and bank layouts; onClick reads it when an edit listener is
     * present, so an edit listener must only be paired with one of those layouts.
     */
    private EditText mEdit;
    /**
     * Holds the exclamation_mark view in the image layouts; its click reaches
     * imagelistener.mark_click.
     */
    private View mImage;
    private CommonDialogListener listener;
    private CommonImageDialogListener imagelistener;
    private CommonOneImageDialogListener oneImageDialogListener;
    private CommonEditDialogListener editlistener;
    private CommonEditThreeDialogListener commonEditThreeDialogListener;
    private CommonReLoginDialogListener reLoginDialogListener;
    /**
     * When 1, the three-argument two-button setup shows the title in dialog_title1 left-aligned
     * instead of the centred dialog_title; it must be assigned before init runs.
     */
    private int update;
    /**
     * Any value above 0 recolours the confirm button red and the other button gray in the
     * three-argument two-button setup.
     */
    private int color_2;

    /**
     * Callbacks for the plain two-button dialog; the dialog is cancelled before either is called.
     */
    public interface CommonDialogListener {
        public void ok();

        public void cancel(EpDialog dialog);
    }

    /**
     * Like the plain listener, plus a callback for taps on the exclamation mark image.
     */
    public interface CommonImageDialogListener {
        public void ok();

        public void cancel(EpDialog dialog);

        public void mark_click();
    }

    /**
     * For the single-button dialog: ok comes from the know button, mark_click from the picture.
     */
    public interface CommonOneImageDialogListener {
        public void ok();

        public void mark_click();
    }

    /**
     * ok receives the edit box text and does not dismiss the dialog, so the receiver must dismiss
     * it when the input is accepted.
     */
    public interface CommonEditDialogListener {
        public void ok(EpDialog dialog, String text);

        public void cancel(EpDialog dialog);
    }

    /**
     * Edit-style callbacks for the bank-card layout, plus toForget for its third button, which
     * cancels the dialog first.
     */
    public interface CommonEditThreeDialogListener {
        public void ok(EpDialog dialog, String text);

        public void cancel(EpDialog dialog);

        public void toForget(EpDialog dialog);
    }

    /**
     * dismiss is called from the dismiss listener on every dismissal, including the one a button
     * tap causes, in addition to ok or cancel.
     */
    public interface CommonReLoginDialogListener {
        public void ok();

        public void cancel(EpDialog dialog);

        public void dismiss();
    }

    /**
     * One-message dialog: the text goes into the content view and both buttons cancel, then call
     * listener.
     */
    public EpDialog(Context context, String content, CommonDialogListener listener) {
        super(context);
        this.listener = listener;
        init(content);
    }

    /**
     * Leaves the content view empty and stores no listener; setRootView must run before the view
     * setters or show.
     */
    public EpDialog(Context context) {
        super(context);
    }

    public EpDialog(Context context, int theme) {
        super(context, theme);
    }

    public EpDialog(Context context, String title, String content, CommonDialogListener listener) {
        super(context);
        this.listener = listener;
        init(title, content);
    }

    public EpDialog(Context context, String title, String content, boolean contentVisible, CommonDialogListener listener) {
        super(context);
        this.listener = listener;
        init(title, content, contentVisible);
    }

    /**
     * The argument order is remapped by init: title is shown as the message, content_left labels
     * the confirm button and content labels the cancel button.
     */
    public EpDialog(Activity activity, String title, String content, String content_left, boolean contentVisible, CommonDialogListener listener) {
        super(activity);
        this.listener = listener;
        init(title, content, content_left, contentVisible, activity);
    }

    /**
     * Reuses the three-argument two-button setup, then relabels the cancel button with
     * content_left; findViewById works here only because init has already set the content view.
     */
    public EpDialog(String title, String content, String content_left, String content_rights, Activity activity, CommonDialogListener listener) {
        super(activity);
        this.listener = listener;
        init(title, content, content_rights); //直接调用两按钮布局
        Button dialogCancel = (Button) findViewById(R.id.dialog_cancel);
        dialogCancel.setText(content_left);
    }

    /**
     * content_cancel labels the confirm button and content_left labels the cancel button; this
     * dialog can be dismissed by back or an outside touch, unlike most others here.
     */
    public EpDialog(String title, String content, String content_left, String content_cancel, Activity activity, CommonReLoginDialogListener listener) {
        super(activity);
        this.reLoginDialogListener = listener;
        init(title, content, content_cancel, content_left);
    }

    /**
     * init(title, cancel) shows title as the message and cancel on the confirm button; content
     * then becomes the cancel button label.
     */
    public EpDialog(String title, String content, String cancel, Activity activity, CommonDialogListener listener) {
        super(activity);
        this.listener = listener;
        init(title, cancel);
        Button dialogCancel = (Button) findViewById(R.id.dialog_cancel);
        dialogCancel.setText(content);
    }


    public EpDialog(Context context, String title, String content, String cancel, CommonDialogListener listener) {
        super(context);
        this.listener = listener;
        init(title, content, cancel); //直接调用两按钮布局
    }

    /**
     * Only the non-null check matters; the colour string itself is never read. color_2 must be set
     * before init, which reads it.
     */
    public EpDialog(Context context, String title, String content, String cancel, String btn_color2, CommonDialogListener listener) {
        super(context);
        this.listener = listener;
        if (btn_color2 != null)
            color_2 = 1;
        init(title, content, cancel); //直接调用两按钮布局
    }

    /**
     * update is stored before init so the left-aligned title branch can see it.
     */
    public EpDialog(Context context, String title, String content, String cancel, int update, CommonDialogListener listener) {
        super(context);
        this.update = update;
        this.listener = listener;
        init(title, content, cancel); //直接调用两按钮布局
    }

    /**
     * Overloads with the same leading parameters are told apart only by the listener type; this
     * one takes the image listener, and img equal to 1 shows the exclamation mark.
     */
    public EpDialog(Context context, String title, String content, int img, CommonImageDialogListener listener) {
        super(context);
        this.imagelistener = listener;
        init(title, content, img);
    }

    /**
     * Through the five-argument init, exTip labels the confirm button, content pre-fills the edit
     * box and edit becomes its hint.
     */
    public EpDialog(Context context, String title, String exTip, String content, String edit, CommonEditDialogListener listener) {
        super(context);
        this.editlistener = listener;
        init(title, exTip, content, edit, true);
    }

    //安全密码
    public EpDialog(Context context, String title, String content, CommonEditDialogListener listener) {
        // Uses layout_safecode and renders both title and content as HTML; ok reads the edit box
        // through editlistener.
        super(context);
        this.editlistener = listener;
        initsafe(title, content);
    }

    /**
     * The confirm button gets the library's confirm string; the title is shown as the message.
     */
    public EpDialog(Context context, String title, int img, CommonImageDialogListener listener) {
        super(context);
        this.imagelistener = listener;
        init(title, context.getString(R.string.btn_text_confirm), img);
    }

    /**
     * No listener is stored, so tapping the single button only cancels through the final else
     * branch of onClick.
     */
    public EpDialog(Context context, String title, String content, String btnText) {
        super(context);
        initKnow(title, content, btnText);
    }


    /**
     * content is passed on as the button text and title as the message; img picks the variant in
     * initKnow.
     */
    public EpDialog(Context context, String title, String content, int img, CommonOneImageDialogListener listener) {
        super(context);
        this.oneImageDialogListener = listener;
        initKnow(context, title, content, img);
    }

    /**
     * The context must be an Activity, because the dismiss listener casts it to close the
     * keyboard.
     */
    public EpDialog(Context context, String title, boolean flag, CommonEditThreeDialogListener listener) {
        super(context);
        this.commonEditThreeDialogListener = listener;
        initDelBank(context, title);
    }

    /**
     * Uses the HTML setup, which is cancelable by back and outside touch; resolved apart from
     * other overloads by CommonDialogListener.
     */
    public EpDialog(Context context, String title, String content, int update, CommonDialogListener listener) {
        super(context);
        this.listener = listener;
        initHtml(title, content);
    }

    /**
     * 支持html
     *
     * @param title
     * @param content
     */
    private void initHtml(String title, String content) {
        // requestWindowFeature has to come before setContentView, or Android throws; every setup
        // method keeps this order.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.layout_epdialog);
        TextView t = (TextView) findViewById(R.id.dialog_title);
        // Html.fromHtml turns tags into styled text, so markup such as <b>x</b> shows x in bold
        // rather than the raw tags.
        t.setText(Html.fromHtml(title));
        t.setVisibility(View.VISIBLE);
        mText = (TextView) findViewById(R.id.dialog_content);
        mText.setText(Html.fromHtml(content));
        mText.setVisibility(View.VISIBLE);
        Button dialogOk = (Button) findViewById(R.id.dialog_ok);
        dialogOk.setOnClickListener(this);
        Button dialogCancel = (Button) findViewById(R.id.dialog_cancel);
        dialogCancel.setOnClickListener(this);
    }

    /**
     * 删除银行卡
     *
     * @param context
     */
    private void initDelBank(final Context context, String title) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        // The layout must contain dialog_edit, dialog_content and dialog_to_forget, or the lookups
        // below fail with a NullPointerException.
        this.setContentView(R.layout.layout_del_bank_dialog);
        mEdit = (EditText) findViewById(R.id.dialog_edit);
        mText = (TextView) findViewById(R.id.dialog_content);
        mText.setText(title);
        findViewById(R.id.dialog_ok).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_to_forget).setOnClickListener(this);
        // Closes the soft keyboard opened for the edit box whenever the dialog goes away, whether
        // by button, back or outside touch.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyBoardUtil.closeKeyBoard((Activity) context);
            }
        });
    }


    private void init(String title, String content, String cancel) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.layout_epdialog);
        mText = (TextView) findViewById(R.id.dialog_content);
        mText.setVisibility(View.VISIBLE);

        TextView t;
        // update equal to 1 swaps to the alternate title view and hides the default one, so only
        // one title shows.
        if (update == 1) {
            t = (TextView) findViewById(R.id.dialog_title1);
            mText.setGravity(Gravity.LEFT);
            t.setGravity(Gravity.LEFT);
            findViewById(R.id.dialog_title).setVisibility(View.GONE);
        } else
            t = (TextView) findViewById(R.id.dialog_title);
        t.setText(title);
        t.setVisibility(View.VISIBLE);
        // The title is plain text but the content is parsed as HTML.
        mText.setText(Html.fromHtml(content));

        Button dialogOk = (Button) findViewById(R.id.dialog_ok);
        dialogOk.setText(cancel);
        dialogOk.setOnClickListener(this);

        Button dialogCancel = (Button) findViewById(R.id.dialog_cancel);
        // Colours are applied after both buttons are looked up, because the cancel button is
        // recoloured too.
        if (color_2 > 0) {
            dialogOk.setTextColor(getContext().getResources().getColor(R.color.kuang_red));
            dialogCancel.setTextColor(getContext().getResources().getColor(R.color.gray));
        }
        dialogCancel.setOnClickListener(this);
    }

    /**
     * 两按钮
     *
     * @param title
     * @param content
     * @param cancel
     */
    private void init(String title, String content, String cancel, String anchor) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.layout_epdialog);
        mText = (TextView) findViewById(R.id.dialog_content);
        TextView t;
        // Only the re-login constructor reaches this method and it never sets update, so this
        // branch runs only if that changes.
        if (update == 1) {
            t = (TextView) findViewById(R.id.dialog_title1);
            mText.setGravity(Gravity.LEFT);
            t.setGravity(Gravity.LEFT);
        } else
            t = (TextView) findViewById(R.id.dialog_title);
        t.setText(title);
        t.setVisibility(View.VISIBLE);
        mText.setText(Html.fromHtml(content));
        Button dialogOk = (Button) findViewById(R.id.dialog_ok);
        dialogOk.setText(cancel);
        dialogOk.setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        ((Button) findViewById(R.id.dialog_cancel)).setText(anchor);
        // Replaces any dismiss listener set earlier; callers that set their own lose the re-login
        // dismiss callback.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (reLoginDialogListener != null)
                    reLoginDialogListener.dismiss();
            }
        });
    }

    /**
     * @param title
     * @param cancel
     */
    private void init(String title, String cancel) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.layout_epdialog);
        mText = (TextView) findViewById(R.id.dialog_content);
        // The message goes into the content view; the layout's default title is left as it is.
        mText.setText(title);
        mText.setVisibility(View.VISIBLE);

        Button dialogOk = (Button) findViewById(R.id.dialog_ok);
        dialogOk.setText(cancel);
        dialogOk.setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    /**
     * 标题，左边，右边按钮
     *
     * @param title
     * @param cancel
     */
    private void init(String title, String cancel, boolean Visibility) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.layout_epdialog);
        // mText points at the title here, so setMsg on this dialog rewrites the title, not the
        // hidden content.
        mText = (TextView) findViewById(R.id.dialog_title);
        mText.setText(title);
        mText.setVisibility(View.VISIBLE);
        findViewById(R.id.dialog_title1).setVisibility(View.GONE);
        findViewById(R.id.dialog_content).setVisibility(View.GONE);
        Button dialogOk = (Button) findViewById(R.id.dialog_ok);
        dialogOk.setText(cancel);
        dialogOk.setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    private void init(String title, String content, String cancel, boolean Visibility, Activity activity) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.layout_epdialog);
        mText = (TextView) findViewById(R.id.dialog_content);
        mText.setText(title);
        // When Visibility is true, the message view is shown with new full-width params and a 20dp
        // top margin converted to pixels for the activity's screen density.
        if (Visibility) {
            mText.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtil.dp2px(activity, 20.0F);
            mText.setLayoutParams(layoutParams);
        }

        Button dialogOk = (Button) findViewById(R.id.dialog_ok);
        dialogOk.setText(cancel);
        dialogOk.setOnClickListener(this);

        Button dialogCancel = (Button) findViewById(R.id.dialog_cancel);
        // The cancel button shows content, and the confirm button above shows the third argument.
        dialogCancel.setText(content);
        dialogCancel.setOnClickListener(this);
    }

    /**
     * 知道了
     *
     * @param title
     * @param content
     */
    private void initKnow(String title, String content, String btnText) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.layout_epdialog);
        mText = (TextView) findViewById(R.id.dialog_content);
        // Swapping visibility replaces the two-button row with the single know button.
        final View twoBtnLayout = findViewById(R.id.layout_twobtn);
        TextView title1 = (TextView) findViewById(R.id.dialog_title);
        title1.setText(title);
        title1.setVisibility(View.VISIBLE);
        final View knowLayout = findViewById(R.id.layout_know);
        twoBtnLayout.setVisibility(View.GONE);
        knowLayout.setVisibility(View.VISIBLE);
        mText.setText(content);
        Button know = (Button) findViewById(R.id.know);
        // A null or empty btnText keeps the button label from the layout.
        if (btnText != null && !btnText.isEmpty())
            know.setText(btnText);
        know.setOnClickListener(this);
    }

    /**
     * 单按钮带图片，imageint 为 1、0、5 时分别显示说明图、隐藏标题、显示重新登录标题
     *
     * @param context
     * @param btnText
     */
    private void initKnow(Context context, String title, String btnText, int imageint) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.layout_epdialog);
        mText = (TextView) findViewById(R.id.dialog_content);
        final View twoBtnLayout = findViewById(R.id.layout_twobtn);
        final View knowLayout = findViewById(R.id.layout_know);

        mImage = findViewById(R.id.exclamation_mark);
        ImageView imageView = (ImageView) findViewById(R.id.diaolog_img);
        // The picture is clickable in every variant; onClick maps it to mark_click.
        imageView.setOnClickListener(this);
        // imageint chooses the look: 1 shows the explanation image and exclamation mark, 0 hides
        // both title views, 5 shows the re-login title; any other value leaves the layout
        // defaults.
        if (imageint == 1) {
            mImage.setVisibility(View.VISIBLE);
            mText.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.image_explain);
        }
        if (imageint == 0) {
            mText.setVisibility(View.VISIBLE);
            findViewById(R.id.dialog_title).setVisibility(View.GONE);
            findViewById(R.id.dialog_title1).setVisibility(View.GONE);
        }

        if (imageint == 5) {
            TextView textView = (TextView) findViewById(R.id.dialog_title);
            mText.setVisibility(View.VISIBLE);
            textView.setText(context.getString(R.string.reLogin_title));
            textView.setVisibility(View.VISIBLE);
        }


        twoBtnLayout.setVisibility(View.GONE);
        knowLayout.setVisibility(View.VISIBLE);
        // Set after the branches, so the message is the same in every variant.
        mText.setText(title);
        Button know = (Button) findViewById(R.id.know);
        if (btnText != null && !btnText.isEmpty())
            know.setText(btnText);
        know.setOnClickListener(this);
    }

    private void init(String title, String content, String edit, String editText, boolean isVisibility) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.layout_epdialog);
        // layout_main is shown for the input variant, and the separator line gets a 0dp top
        // margin.
        findViewById(R.id.layout_main).setVisibility(View.VISIBLE);
        View line = findViewById(R.id.line);

        mText = (TextView) findViewById(R.id.dialog_content);
        Button dialogOk = (Button) findViewById(R.id.dialog_ok);
        dialogOk.setText(content);
        dialogOk.setOnClickListener(this);

        mEdit = (EditText) findViewById(R.id.dialog_edit);
        mEdit.setVisibility(View.VISIBLE);

        if (line != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtil.dp2px(mText.getContext(), 0.0F);
            line.setLayoutParams(layoutParams);
        }
        // A null hint becomes an empty string, so no earlier hint text remains.
        if (editText != null)
            mEdit.setHint(editText);
        else
            mEdit.setHint("");
        // A null or empty title hides the message view instead of showing blank space.
        if (title != null && !title.equals(""))
            mText.setText(title);
        else
            mText.setVisibility(View.GONE);
        if (edit != null) {
            mEdit.setText(edit);
            // Puts the cursor after the pre-filled text; for "abc" the selection index is 3.
            mEdit.setSelection(edit.length());
        }
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    private void initsafe(String title, String content) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.layout_safecode);
        TextView t = (TextView) findViewById(R.id.dialog_title);
        // Both title and content accept HTML markup.
        t.setText(Html.fromHtml(title));
        mText = (TextView) findViewById(R.id.dialog_content);
        mText.setText(Html.fromHtml(content));
        Button dialogOk = (Button) findViewById(R.id.dialog_ok);
        dialogOk.setOnClickListener(this);
        // Taken from the safe-code layout, so ok can pass its text to editlistener.
        mEdit = (EditText) findViewById(R.id.dialog_edit);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    private void init(String title, String cancel, int imgint) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.layout_epdialog);
        mText = (TextView) findViewById(R.id.dialog_content);
        mText.setText(title);
        Button confirm = (Button) findViewById(R.id.dialog_ok);
        confirm.setText(cancel);
        confirm.setOnClickListener(this);
        mImage = findViewById(R.id.exclamation_mark);
        // Every exclamation mark tap goes to onClick, but it only reaches a callback when
        // imagelistener is set.
        mImage.setOnClickListener(this);
        if (imgint == 1) {
            mImage.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    /**
     * One-message setup for the simplest constructor; no button texts are changed, so the layout
     * defaults show.
     */
    private void init(String title) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.layout_epdialog);
        mText = (TextView) findViewById(R.id.dialog_content);
        mText.setVisibility(View.VISIBLE);
        mText.setText(title);
        Button dialogOk = (Button) findViewById(R.id.dialog_ok);
        dialogOk.setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    /**
     * Safe to call on dialogs built without a setup method because of the null check; text is set
     * as plain text, not HTML.
     */
    public void setMsg(String msg) {
        if (mText != null)
            mText.setText(msg);
    }

    @Override
    public void onClick(View v) {
        // Edit listeners come first and do not cancel on ok. Every other branch cancels before
        // calling back. If several listener fields were set, only the first matching one is used.
        if (editlistener != null) {
            // mEdit must be non-null here; only the edit, safe and bank layouts set it.
            if (v.getId() == R.id.dialog_ok)
                editlistener.ok(this, mEdit.getText().toString());
            else if (v.getId() == R.id.dialog_cancel) {
                this.cancel();
                editlistener.cancel(this);
            }
        } else if (commonEditThreeDialogListener != null) {
            if (v.getId() == R.id.dialog_ok)
                commonEditThreeDialogListener.ok(this, mEdit.getText().toString());
            else if (v.getId() == R.id.dialog_cancel) {
                this.cancel();
                commonEditThreeDialogListener.cancel(this);
            } else if (v.getId() == R.id.dialog_to_forget) {
                this.cancel();
                commonEditThreeDialogListener.toForget(this);
            }
        } else {
            // The dialog is cancelled before the callback, so callbacks run with it already
            // closing and should not expect to reuse it.
            this.cancel();
            if (listener != null) {
                if (v.getId() == R.id.dialog_ok)
                    listener.ok();
                else if (v.getId() == R.id.dialog_cancel)
                    listener.cancel(this);
            } else if (imagelistener != null) {
                if (v.getId() == R.id.dialog_ok)
                    imagelistener.ok();
                else if (v.getId() == R.id.dialog_cancel)
                    imagelistener.cancel(this);
                else if (v.getId() == R.id.exclamation_mark)
                    imagelistener.mark_click();
            } else if (oneImageDialogListener != null) {
                // The single-button layout uses the know and picture ids, not dialog_ok or
                // dialog_cancel.
                if (v.getId() == R.id.know)
                    oneImageDialogListener.ok();
                else if (v.getId() == R.id.diaolog_img)
                    oneImageDialogListener.mark_click();
            } else if (reLoginDialogListener != null) {
                if (v.getId() == R.id.dialog_ok)
                    reLoginDialogListener.ok();
                else if (v.getId() == R.id.dialog_cancel)
                    reLoginDialogListener.cancel(this);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The default handling cancels only when the dialog is cancelable; the callback below runs
        // either way, so it fires even when back leaves a non-cancelable dialog open.
        super.onBackPressed();
        // Only three listener kinds get a cancel callback on back; the bank, single-image and
        // re-login listeners are not told.
        if (this.listener != null)
            listener.cancel(this);
        else if (this.imagelistener != null)
            imagelistener.cancel(this);
        else if (this.editlistener != null)
            editlistener.cancel(this);
    }

    /**
     * Replaces any content with the given layout and makes the dialog cancelable; it is meant for
     * dialogs built with the bare constructors, and the setters below need it first.
     */
    public EpDialog setRootView(int layoutId) {
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(layoutId);
        return this;
    }

    public EpDialog setImageSrc(int layoutId, int imageId) {
        // Looks up by id in the current content view; an id missing from that layout throws a
        // NullPointerException.
        ImageView imageView = (ImageView) findViewById(layoutId);
        imageView.setImageResource(imageId);
        return this;
    }

    public EpDialog setText(int layoutId, String content) {
        TextView t = (TextView) findViewById(layoutId);
        t.setText(content);
        return this;
    }

    /**
     * Clears the decor padding so the full-width width really spans the screen; Gravity.BOTTOM,
     * for example, gives a bottom sheet.
     */
    public EpDialog setLocation(int mGravity) {
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = mGravity;
        window.setAttributes(lp);
        return this;
    }

    /**
     * The given listener replaces the dialog's own handler for that view, so onClick no longer
     * dispatches clicks from it.
     */
    public EpDialog setOnClickListener(int layoutId, View.OnClickListener listener) {
        findViewById(layoutId).setOnClickListener(listener);
        return this;
    }
}
