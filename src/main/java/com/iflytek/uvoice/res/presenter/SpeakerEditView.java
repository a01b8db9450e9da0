/*
 * View contract for a speaker editing screen. It covers a length-limited input field, the
 * speaker's image, name and tags, loading and playing reference audio, a count setting, and
 * dialogs and navigation. Because it extends ValueCallback, a presenter delivered through onResult
 * is forwarded to setPresenter. Getters such as getInputText, getCurrentValue, getSelectionIndex
 * and getTabPosition let the presenter read state back from the screen.
 */
package com.iflytek.uvoice.res.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextWatcher;

import com.iflytek.common.util.LengthLimitInputFilter;
import com.iflytek.uvoice.create.speaker.SpeakerChooseView;
import com.iflytek.uvoice.res.view.ValueCallback;

public interface SpeakerEditView extends ValueCallback<SpeakerEditContract> {

    void setPresenter(SpeakerEditContract presenter);

    /** The presenter hands itself on through the value callback. */
    @Override
    default void onResult(SpeakerEditContract presenter) {
        setPresenter(presenter);
    }

    Context getContext();

    void launchActivity(Intent intent);

    void startActivityForResultWithIntent(Intent intent, int requestCode, int enterAnim, int exitAnim);

    //输入框:初始化
    void setTitleRes(int resId);

    void setEditable(boolean editable, int maxLineCount);

    void setSelection(int maxLength);

    void setHint(String text);

    void setCheckable(boolean checkable);

    void setSubmitEnabled(boolean enabled);

    void setTitleColor(int color);

    void setSpeakerName(String name);

    void setSpeakerDesc(String desc);

    void setRangeLabel(int startLabel, int endLabel, long suggestValue);

    //需要显示主播形象:初始化
    void setTipText(String price);

    void setTagText(String tag);

    void setAvatarUrl(String avatarUrl);

    void setCoverUrl(String coverUrl);

    void setNickname(String nickname);

    void setPlaying(boolean enable);

    //参考音频:初始化
    void setLoadingVisible(boolean loading, boolean success);

    void showErrorText(String message);

    void updateDuration(int speech_len, long reference_wav_kid);

    //验收声音设置
    void setCount(int count);

    String getInputText();

    int getCurrentValue();

    void setStyledText(SpannableString info, int start, int end);

    void showPlayIcon();

    void hideLoadingState();

    void showLoadingState();

    /**
     * Exposes the SpeakerChooseView itself, so the presenter can work with it directly rather than
     * through this interface.
     */
    SpeakerChooseView getSpeakerChooser();

    /**
     * The implementation receives the TextWatcher together with a
     * LengthLimitInputFilter.LengthCalculator and the count and start values, and attaches them to
     * the input.
     */
    void addTextWatcher(int count, int start, LengthLimitInputFilter.LengthCalculator filter, TextWatcher
            textListener);

    void clearInput();

    void hideKeyboard();

    void hidePlayIcon();

    void setMaxLength(int max);

    int getSelectionIndex();

    void refreshView();

    void showDialog(int dialogType, boolean isRegularEdit, int fragmentType);

    void dismissDialog();

    int getTabPosition();

}
