/*
 * Shows a full-screen PopupWindow built from an inflated confirm/cancel layout, optionally
 * restyled with a dark card, and passes button clicks to a DialogActionListener. The constructor
 * keeps the host Activity's window and its LayoutParams. toggle uses them to dim the activity to
 * alpha 0.5 when showing, and the dismiss listener sets alpha back to 1. When outside touches are
 * enabled, a touch listener on the full-screen root dismisses the popup when a finger lifts
 * outside the ll_content card. initViews runs at the end of the constructor, so the text views
 * exist before setContentText is called.
 */
package app.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdatix.dependency.R;

/**
 * 确认/取消弹窗
 */
public class ConfirmDialog extends PopupWindow implements View.OnClickListener {

    /**
     * Only toggle reads this field. The dismiss listener uses the constructor argument it
     * captured, so changing the field later changes dimming but not restoring.
     */
    public boolean dimBackground;
    public boolean styled = false;
    public Activity activity;
    public View rootView;
    public DialogActionListener listener = null;
    public TextView contentView;
    public TextView cancelView;
    public TextView confirmView;

    // 所在Activity的窗口及其属性
    public final WindowManager.LayoutParams windowParams;
    /**
     * The same LayoutParams object is changed and re-applied both on show and on dismiss, so the
     * activity's other window attributes are kept.
     */
    public final Window window;


    public ConfirmDialog(Activity context, boolean darkBackgroundOnShow, boolean outTouchAble,
                         boolean styled) {
        this.dimBackground = darkBackgroundOnShow;
        this.activity = context;
        this.styled = styled;
        // 获取Activity的窗口及其属性
        window = context.getWindow();
        windowParams = window.getAttributes();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.dialog_confirm_cancel, null);
        setContentView(rootView);
        // Both sizes are MATCH_PARENT, so the popup covers the screen and taps outside the visible
        // card still reach rootView. That is why the touch listener compares coordinates against
        // ll_content's bounds.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(outTouchAble);
        LinearLayout mLinearLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
        if (styled) {
            mLinearLayout.setBackground(context.getResources().getDrawable(R.drawable.dialog_bg_black));
        }
        if (outTouchAble) {
            // 设置点击事件监听，主要是获取触摸坐标
            rootView.setOnTouchListener((v, event) -> {
                int left = mLinearLayout.getTop();// 获取弹窗上边界
                int bottom = mLinearLayout.getBottom();// 获取弹窗下边界
                int leftx = mLinearLayout.getLeft();// 获取弹窗左边界
                int right = mLinearLayout.getRight();// 获取弹窗右边界
                int y = (int) event.getY();// 获取本次事件y轴坐标
                int x2 = (int) event.getX();// 获取本次事件x轴坐标
                // 判断事件：如果是抬起operation--手指抬起事件
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 判断事件：如果y坐标在弹窗之外/x坐标在弹窗之外
                    if (y < left || y > bottom || x2 < leftx || x2 > right) {
                        dismiss();// 隐藏窗口
                    }
                }
                return true;
            });
        }

        // Runs whatever triggers dismiss (toggle, an outside tap or the focusable popup's back
        // key), so the activity's alpha is always restored after a dimmed show.
        setOnDismissListener(() -> {
            if (darkBackgroundOnShow) {
                windowParams.alpha = 1f;
                window.setAttributes(windowParams);
            }
        });
        // Must run after rootView is inflated and set, because it looks up the child views from
        // it.
        initViews();

    }
    public final void initViews(){

        contentView = (TextView) rootView.findViewById(R.id.dialog_content);
        // FILL_AND_STROKE combined with a stroke width of 0.8 thickens the glyph outlines without
        // switching to a bold typeface.
        contentView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        // 参数为 0.8f 时是粗体的效果
        contentView.getPaint().setStrokeWidth(0.8f);
        confirmView = (TextView) rootView.findViewById(R.id.dialog_confirm);
        confirmView.setOnClickListener(this);
        cancelView = (TextView) rootView.findViewById(R.id.dialog_cancel);
        cancelView.setOnClickListener(this);

        View line1 = rootView.findViewById(R.id.line1);
        View line2 = rootView.findViewById(R.id.line2);

        // The styled variant overrides the layout's colors and sets all three texts to 16 sp to
        // match the dark card.
        if (styled) {
            contentView.setTextColor(activity.getResources().getColor(R.color.text_ddd));
            contentView.setTextSize(16f);
            cancelView.setTextColor(activity.getResources().getColor(R.color.text_999));
            cancelView.setTextSize(16f);
            confirmView.setTextColor(activity.getResources().getColor(R.color.theme_color));
            confirmView.setTextSize(16f);
            line1.setBackground(activity.getResources().getDrawable(R.color.line_333));
            line2.setBackground(activity.getResources().getDrawable(R.color.line_333));
        }

    }

    public void setContentText(String content){
        contentView.setText(content);
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }
    /**
     * Dims the activity before showing. v only serves as the anchor token for showAtLocation,
     * which centers the popup with zero offset. When the popup is already showing, this call hides
     * it instead.
     */
    public void toggle(View v) {
        if (!isShowing()) {
            if (dimBackground) {
                windowParams.alpha = 0.5f; // 设置透明度为0.5
                window.setAttributes(windowParams);
            }
            showAtLocation(v, Gravity.CENTER, 0, 0);
        } else {
            dismiss();// 隐藏窗口
        }
    }

    /**
     * Clicks only notify the listener and never dismiss the popup, so the caller has to dismiss it
     * in onConfirm or onCancel. With no listener set, clicks do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_cancel) {
            if (listener != null) {listener.onCancel();}
        } else if (id == R.id.dialog_confirm) {
            if (listener != null) {listener.onConfirm();}
        }
    }

    public interface DialogActionListener {
        void onConfirm();
        void onCancel();

    }
}
