/*
 * Looks up the current user's paid-speaker rights in ResultCache by user id and returns the one
 * whose common_id matches; hasRightByCommonId is true exactly when that lookup finds one.
 */
package com.iflytek.uvoice.utils;

import com.iflytek.domain.bean.SeniorSpeakerRight;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.uvoice.helper.ResultCache;
import com.iflytek.uvoice.http.result.SeniorSpeakerRightListResult;

/**
 * The logged-in user's rights to paid speakers, as the server last sent them (UVoiceService keeps
 * them in ResultCache).
 */
public final class SeniorSpeakerRightHelper {
    private SeniorSpeakerRightHelper() {
    }

    public static SeniorSpeakerRight findRightByCommonId(int commonId) {
        SeniorSpeakerRightListResult rights = ResultCache.getUserRights(UserAccountManager.getInstance().getUserId());
        // No cached result or no rights list means no right; null entries inside the list are
        // skipped.
        if (rights == null || rights.SeniorSpeakerRights == null) {
            return null;
        }
        for (SeniorSpeakerRight right : rights.SeniorSpeakerRights) {
            if (right != null && right.common_id == commonId) {
                return right;
            }
        }
        return null;
    }

    public static boolean hasRightByCommonId(int commonId) {
        return findRightByCommonId(commonId) != null;
    }
}
