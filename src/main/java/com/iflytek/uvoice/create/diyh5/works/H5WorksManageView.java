/*
 * Inflates a three-button menu for one H5 work into this FrameLayout and routes the taps. The
 * detail button starts BaseTitleFragmentActivity itself, with H5WorkViewFragment and the work
 * attached. Offline and delete act only by handing the work, or a one-element list of its id, to
 * the OnWorksActionListener; nothing happens when no listener is set. setWorks must be called
 * before a tap, because the detail and delete branches call methods on works directly.
 */
package com.iflytek.uvoice.create.diyh5.works;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.domain.bean.H5Works;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;

import java.util.ArrayList;
import java.util.List;

public class H5WorksManageView extends FrameLayout implements View.OnClickListener {
    public OnWorksActionListener listener;
    public H5Works works;

    public View detailButton;
    public View offlineButton;
    public View deleteButton;

    public void setWorks(H5Works works) {
        this.works = works;
    }

    public H5WorksManageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Delegates with style 0, so both constructors end in initViews.
        this(context, attrs, 0);
    }

    public H5WorksManageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Inflating with this view as root attaches the menu layout as a child and returns this
        // view, so the buttons are found inside it.
        View rootLayout = LayoutInflater.from(context).inflate(R.layout.h5_work_detail_menu, this);
        detailButton = rootLayout.findViewById(R.id.btn_item_detail);
        offlineButton = rootLayout.findViewById(R.id.btn_item_offline);
        deleteButton = rootLayout.findViewById(R.id.btn_item_delete);

        detailButton.setOnClickListener(this);
        offlineButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_item_detail:
                // The analytics event is sent before the detail screen is started.
                DataCollector.reportEvent("e_00006003", works.getIDataMap());
                Intent intent = new Intent(getContext(), BaseTitleFragmentActivity.class);
                intent.putExtra("fragment_class_name", H5WorkViewFragment.class.getName());
                intent.putExtra("key_webview_url", "http://h5works.example/static/h5/data/");
                intent.putExtra("h5_work_view_data_fragment", works);
                getContext().startActivity(intent);
                break;
            case R.id.btn_item_offline:
                if (listener != null) {
                    listener.offlineWorks(works);
                }
                break;
            case R.id.btn_item_delete:
                if (listener != null) {
                    // The listener takes a list of ids; this menu always sends a list holding the
                    // single id of its work.
                    List<String> list = new ArrayList<>();
                    list.add(works.getWorksId());
                    listener.deleteWorks(list);
                }
                break;
            default:
                break;
        }
    }

    public void setOnItemClickListener(OnWorksActionListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by H5WorkDetailFragment, which shows a confirmation dialog before sending any
     * request.
     */
    public interface OnWorksActionListener {
        void deleteWorks(List<String> ids);
        void offlineWorks(H5Works works);
    }
}
