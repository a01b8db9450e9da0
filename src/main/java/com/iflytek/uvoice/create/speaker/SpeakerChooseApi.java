/*
 * Lets the speaker chooser be driven through an interface: install the common and emotion
 * adapters, set the emotion list's visibility, and scroll both lists to their checked positions.
 */
package com.iflytek.uvoice.create.speaker;

import com.iflytek.uvoice.create.CreateWorkEmoSpeakAdapter;
import com.iflytek.uvoice.create.CreateWorkSpeakAdapter;

public interface SpeakerChooseApi {
    void setSpeakerAdapters(CreateWorkSpeakAdapter spkAdapter, CreateWorkEmoSpeakAdapter emoAdapter);

    void setEmoView(int visibility);

    void refreshCheckedPosition(int commonPosition, int emoPosition);
}
