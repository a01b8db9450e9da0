/*
 * Shows a full-screen download PopupWindow with a title, an optional icon, two content lines, a
 * tinted indeterminate progress bar and two action buttons, and passes button clicks to a
 * PopupActionListener. The constructor keeps the host Activity's window and its LayoutParams.
 * toggle dims the activity to alpha 0.5 on show, and the dismiss listener sets alpha back to 1.
 * With outside touches enabled, lifting a finger outside the ll_content card dismisses the popup.
 * The setters accept an empty string to hide the matching view, and initViews must have run, as it
 * does in the constructor, before any setter is used.
 */
package app.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdatix.dependency.R;

/**
 *带进度条的下载PopupWindow
 */
public class DownloadPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Only toggle reads this field. The dismiss listener uses the captured constructor argument
     * instead.
     */
    public boolean dimBackground;
    public Activity activity;
    public View rootView;
    public PopupActionListener listener = null;
    public TextView titleView;
    public TextView contentView;
    public ImageView icon;
    public TextView cancelView;
    public TextView sureView;
    public ProgressBar progressBar;
    public TextView content2View;

    // 所在Activity的窗口及其属性
    public final WindowManager.LayoutParams windowParams;
    public final Window window;


    public DownloadPopup(Activity context, boolean darkBackgroundOnShow, boolean outTouchAble) {
        this.dimBackground = darkBackgroundOnShow;
        this.activity = context;
        window = context.getWindow();
        windowParams = window.getAttributes();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.popup_download, null);
        setContentView(rootView);
        // Full-screen size means taps outside the visible card still land on rootView, which the
        // touch listener below relies on.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(outTouchAble);
        LinearLayout mLinearLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);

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
        // Restores full opacity however the popup is dismissed, but only when dimming was
        // requested at construction.
        setOnDismissListener(() -> {
            if (darkBackgroundOnShow) {
                windowParams.alpha = 1f;
                window.setAttributes(windowParams);
            }
        });
        initViews();

    }
    public final void initViews(){
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        titleView = (TextView) rootView.findViewById(R.id.title);
        icon = (ImageView) rootView.findViewById(R.id.img);
        contentView = (TextView) rootView.findViewById(R.id.content);
        TextView versionView = (TextView) rootView.findViewById(R.id.version);
        content2View = (TextView) rootView.findViewById(R.id.content2);
        cancelView = (TextView) rootView.findViewById(R.id.cancle);
        sureView = (TextView) rootView.findViewById(R.id.sure);
        // 实心字
        titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        // 参数为 0.8f 时是粗体的效果
        titleView.getPaint().setStrokeWidth(0.8f);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        // SRC_IN keeps the spinner's shape and replaces its colors with colorPrimary.
        progressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
    }

    /**
     * An empty string hides the cancel button. A later non-empty text is set but does not make the
     * button visible again, unlike setContent2Text.
     */
    public void setCancelText(String cancelText){
        if ("".equals(cancelText)) {cancelView.setVisibility(View.GONE);}
        cancelView.setText(cancelText);
    }

    /**
     * This setter toggles visibility both ways, so the second line can be hidden and then shown
     * again on later calls.
     */
    public void setContent2Text(String content){
        if ("".equals(content)) {content2View.setVisibility(View.GONE);}
        else {content2View.setVisibility(View.VISIBLE);}
        content2View.setText(content);
    }

    public void setContentText(String contentText){
        contentView.setText(contentText);
    }

    public void setListener(PopupActionListener listener) {
        this.listener = listener;
    }

    /**
     * An empty string hides the confirm button. Later non-empty text leaves it hidden.
     */
    public void setSureText(String sureText){
        if ("".equals(sureText)) {sureView.setVisibility(View.GONE);}
        sureView.setText(sureText);
    }
    /**
     * 设置弹窗出标题
     *
     * @param title 标题文字
     */
    public void setTitle(String title) {titleView.setText(title);}

    /**
     * Only makes the icon visible; there is no matching method to hide it.
     */
    public void showIcon() {icon.setVisibility(View.VISIBLE);}

    /**
     * Dims first, then centers the popup over v's window. If it is already showing, it dismisses
     * instead.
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
     * Clicks are only forwarded to the listener and never dismiss the popup, so the listener
     * decides when to close it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancle) {

            if (listener != null) {listener.onCancel();}
        } else if (id == R.id.sure) {

            if (listener != null) {listener.onSure();}
        }
    }

    public interface PopupActionListener{

        void onSure();
        void onCancel();
    }
}
