/*
 * Lays out clickable single-line labels in rows of three and keeps one highlighted selection among
 * them. setData stores the ids, type, gid, width and flags, then builds the rows, tagging each
 * TextView with its id and with its label under tag_second. A tap, or setClick from code, paints
 * the chosen label in title_color and turns the previous one back to gray, with olds and news
 * remembering the last and the current id.
 */
package com.norreza.epwk_lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.util.DensityUtil;

public class TaskTypeTitleView extends LinearLayout implements View.OnClickListener {
    private String[] ids;
    private OnTextClick linstener;
    /**
     * The id of the highlighted label as a number, or -1 while none is selected.
     */
    private int olds = -1;
    private int news = -1;
    private String type;
    private int width;
    private Context context;
    private String gid;
    private LinearLayout lnLayout = null;
    private boolean isopen;
    private int show;

    public TaskTypeTitleView(Context context) {
        super(context);
        init(context);
    }

    public TaskTypeTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public TaskTypeTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setLinstener(OnTextClick listener) {
        this.linstener = listener;
    }

    /**
     * ids needs at least as many entries as val, since setView reads ids[i] for each label; with
     * is the available width in pixels.
     */
    public void setData(String[] val, String[] ids, String type, String gid, int with, boolean isopen, int show) {
        this.ids = ids;
        this.type = type;
        this.width = with;
        this.gid = gid;
        this.isopen = isopen;
        this.show = show;
        notifyDataSetChanged(val);
    }

    public void notifyDataSetChanged(String[] val) {
        removeAllViews();
        if (val != null) {
            setView(val);
        }
    }

    private void setView(String[] val) {
        removeAllViews();
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int ll = val.length;
        // Three columns share the width less 48dp, so 1080px at density 3 gives (1080 - 144) / 3 =
        // 312px per label, while show == 1 uses the whole width and gives 360px.
        int itemWidth = (width - DensityUtil.dp2px(context, 48)) / 3;
        if (show == 1) {
            itemWidth = width / 3;
        }
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(itemWidth,
                DensityUtil.dp2px(context, 41));
        
        // three items per row
        for (int i = 0; i < ll; i++) {
            // A new horizontal row starts at indexes 0, 3, 6 and so on, so seven labels give rows
            // of 3, 3 and 1, and lnLayout keeps the current row for the labels that follow.
            if (i % 3 == 0) {
                lnLayout = new LinearLayout(context);
                lnLayout.setOrientation(LinearLayout.HORIZONTAL);
                TextView tv = getText(val[i], ids[i]);
                lnLayout.addView(tv, tvLp);
                addView(lnLayout, lp1);
            } else {
                TextView tv = getText(val[i], ids[i]);
                lnLayout.addView(tv, tvLp);

            }
            if(i == ll - 1) {
                // When isopen is set, an empty 10dp-high row is appended after the last label as
                // bottom spacing.
                if(isopen){
                    LinearLayout.LayoutParams tvLp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 10));
                    lnLayout = new LinearLayout(context);
                    addView(lnLayout, tvLp2);
                }
            }
        }
    }

    private TextView getText(String str, String id) {
        TextView tv = new TextView(context);
        tv.setText(str);
        tv.setTextColor(getResources().getColor(R.color.gray));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tv.setOnClickListener(this);
        tv.setGravity(Gravity.CENTER);
        tv.setMaxLines(1);
        tv.setTag(id);
        tv.setTag(R.id.tag_second, str);
        return tv;
    }

    @Override
    public void onClick(View v) {
        // Nothing is highlighted or reported unless a listener has been set.
        if (linstener != null) {
            // Tags must be decimal strings written as Integer.toString writes them, because they
            // are parsed here and the old label is found again with findViewWithTag(olds + "").
            news = Integer.valueOf((String) v.getTag());
            TextView t = (TextView) v;
            t.setTextColor(context.getResources().getColor(R.color.title_color));

            if (olds != -1 && olds != news) {
                ((TextView) findViewWithTag(olds + "")).setTextColor(context.getResources().getColor(R.color.gray));
            }
            olds = Integer.valueOf((String) v.getTag());

            linstener.onTextClick(v, (String) v.getTag(), (String) v.getTag(R.id.tag_second), type, gid);
        }
    }

    public void clean() {
        // Grays only the previous label, and only when it differs from news, so selecting the
        // already selected id keeps it highlighted.
        if (olds > -1 && olds != -1 && olds != news) {
            ((TextView) findViewWithTag(olds + "")).setTextColor(context.getResources().getColor(R.color.gray));
        }
    }

    public void cleanAll() {
        // Needs setData to have run first, because it walks the stored ids.
        for (String id : ids) {
            ((TextView) findViewWithTag(id)).setTextColor(context.getResources()
                    .getColor(R.color.gray));
        }
    }
    
    /**
     * Selects a label from code without notifying the listener, and news is set before clean so
     * the label being selected is not grayed.
     */
    public void setClick(String str) {
        news = Integer.valueOf(str);
        clean();
        ((TextView) findViewWithTag(str)).setTextColor(context.getResources().getColor(R.color.title_color));
        olds = Integer.valueOf(str);
    }
    
    public interface OnTextClick {
        void onTextClick(View v, String caid, String camc, String type, String gid);
    }
}
