/*
 * A compound view that shows one of three states in the same place: a status icon, an
 * indeterminate loading bar, or a circular progress ring. init inflates the content layout, hides
 * the bar and ring, and makes this view the ring's progress provider. The provider reports the
 * player's position and duration, or 0 when there is no player. showLoading, showProgress and
 * setPlayStatusIcon each switch to one state by hiding the other views, and the other setters size
 * or restyle the parts.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.media.R;

import com.iflytek.common.util.DensityUtils;
import com.iflytek.controlview.CircleProgress;
import com.iflytek.musicplayer.PlayerService;

public class PlayButton extends RelativeLayout implements CircleProgress.ProgressProvider {
    public ImageView icon        ;
    public ProgressBar loadingBar;
    public CircleProgress progressRing;
    public Context context;

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public PlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        try {
            LayoutInflater inflater = LayoutInflater.from(context);

            if (inflater != null) {
                // Passing this as root with attachToRoot false gives the layout root LayoutParams
                // from this RelativeLayout, and the later addView then attaches it once.
                View contentView = inflater.inflate(com.iflytek.uvoice.R.layout.playbutton_content,
                        this,
                        false);
                icon = (ImageView) contentView.findViewById(R.id.icon);
                loadingBar = (ProgressBar) contentView.findViewById(com.iflytek.uvoice.R.id.progressbar);
                loadingBar.setVisibility(View.INVISIBLE);
                progressRing = (CircleProgress) contentView.findViewById(com.iflytek.uvoice.R.id.progressring);
                progressRing.setProvider(PlayButton.this);
                progressRing.setVisibility(View.INVISIBLE);

                addView(contentView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showLoading() {
        if (icon != null) {
            icon.setVisibility(View.INVISIBLE);
        }
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        if (progressRing != null) {
            progressRing.stop();
            progressRing.setVisibility(View.INVISIBLE);
        }
    }

    public void showProgress(int progress) {
        icon.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
        if (progressRing != null) {
            progressRing.setVisibility(View.VISIBLE);
            // progress goes to the ring's start, and the ring also has this view as its provider
            // for position and duration.
            progressRing.start(progress);
        }
    }

    @Override
    public int getCurProgressInMilli() {
        // Returns 0 when PlayerHolder gives no player service.
        PlayerService player = PlayerHolder.getPlayerService();
        if (player != null) {
            int cur = player.getPosition();

            return cur;
        }

        return 0;
    }

    @Override
    public int getMaxProgressInMilli() {
        PlayerService player = PlayerHolder.getPlayerService();
        if (player != null) {
            return player.getDuration();
        }

        return 0;
    }

    public void setCircleProgressColor(int resID) {
        // resID is passed to setPaintColor unchanged.
        progressRing.setPaintColor(resID);
    }

    public void setContentSize(int v) {
        // v is in pixels and becomes the width and height of all three parts, so the icon, ring
        // and bar share one square size.
        LayoutParams iconLayoutParams = (LayoutParams) icon.getLayoutParams();
        iconLayoutParams.height = v;
        iconLayoutParams.width = v;
        icon.setLayoutParams(iconLayoutParams);

        LayoutParams circleProgressLayoutParams = (LayoutParams) progressRing.getLayoutParams();
        circleProgressLayoutParams.height = v;
        circleProgressLayoutParams.width = v;
        progressRing.setLayoutParams(circleProgressLayoutParams);

        LayoutParams progressBarLayoutParams = (LayoutParams) loadingBar.getLayoutParams();
        progressBarLayoutParams.height = v;
        progressBarLayoutParams.width = v;
        loadingBar.setLayoutParams(progressBarLayoutParams);
    }

    public void setContentSizeDp(int v) {
        // Converts v with DensityUtils.dpToPx using this view's context, then applies the result
        // as setContentSize does.
        int realSize = DensityUtils.dpToPx(v, getContext());
        LayoutParams iconLayoutParams = (LayoutParams) icon.getLayoutParams();
        iconLayoutParams.height = realSize;
        iconLayoutParams.width = realSize;
        icon.setLayoutParams(iconLayoutParams);

        LayoutParams circleProgressLayoutParams = (LayoutParams) progressRing.getLayoutParams();
        circleProgressLayoutParams.height = realSize;
        circleProgressLayoutParams.width = realSize;
        progressRing.setLayoutParams(circleProgressLayoutParams);

        LayoutParams progressBarLayoutParams = (LayoutParams) loadingBar.getLayoutParams();
        progressBarLayoutParams.height = realSize;
        progressBarLayoutParams.width = realSize;
        loadingBar.setLayoutParams(progressBarLayoutParams);
    }

    public void setLoadingRes(int resID) {
        // Loads the drawable from resources and makes it the loading bar's indeterminate drawable;
        // setLoadingStatusDrawable does the same for a drawable the caller already has.
        Drawable drawable = context.getResources().getDrawable(resID);

        loadingBar.setIndeterminateDrawable(drawable);
    }

    public void setLoadingStatusDrawable(Drawable drawable){
        if (loadingBar != null){
            loadingBar.setIndeterminateDrawable(drawable);
        }
    }

    public void setPauseBgImg(int resID){
        if (progressRing != null){
            progressRing.setBackgroundResource(resID);
        }
    }

    public void setPlayStatusIcon(int resID) {
        if (icon != null) {
            // A negative resID leaves the icon as it is, so -1 only hides the bar and ring; any
            // other id also sets the icon's background and makes it visible.
            if (resID > -1) {
                icon.setBackgroundResource(resID);
                icon.setVisibility(View.VISIBLE);
            }
        }

        if (loadingBar != null) {
            loadingBar.setVisibility(View.INVISIBLE);
        }
        if (progressRing != null) {
            progressRing.stop();
            progressRing.setVisibility(View.INVISIBLE);
        }
    }
}
