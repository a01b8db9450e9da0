package com.iflytek.uvoice.helper;

import android.util.Log;

import com.iflytek.common.util.Md5Utils2;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.utils.LyricUtils;
import com.iflytek.musicplayer.constants.LrcItem;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricsParser {
    /**
     * The length is the length of whatever countChars returns, not the raw String length.
     */
    public static int measureLength(final String text) {
        return CreateWorkPresenter.countChars(text).length();
    }

    /**
     * The synth text carries the key as a prefix before the normalized line, while the display
     * text has no key.
     */
    public static LrcItem createLrcItem(String line, String key) {
        LrcItem lrcItem = new LrcItem();
        lrcItem.mSynthText = key + LyricUtils.normalizeFloatTags(line);
        lrcItem.mDisPlayText = LyricUtils.roundSecondTags(line);
        return lrcItem;
    }

    public static ArrayList<LrcItem> parseLrc (String srcLine, String key) {
        if(StringUtils2.isBlank(srcLine)) {
            return null;
        }

        // The text and key are hashed together, and the same hash is used for both cache lookups.
        // A hit also needs a non-empty list and a stored tag equal to key.
        String md5 = Md5Utils2.getStringMd5(srcLine + key);
        String emoKey = md5;
        ArrayList<LrcItem> cachedLrcItems = ResultCache.getLrcItems(md5);
        String cachedKey = ResultCache.getEmoTag(emoKey);
        if(cachedLrcItems != null && cachedLrcItems.size() > 0 && cachedKey != null && cachedKey.equals(key)) {
            return cachedLrcItems;
        }

        String enSrcLine = srcLine.replaceAll("[\u4e00-\u9fa5]", "");
        int count = enSrcLine != null ? enSrcLine.length() : 0;

        // Here count becomes the number of characters in the Chinese range, e.g. "ab你好" leaves
        // "ab", so 4 - 2 = 2.
        count = srcLine.length() - count;
        String regular = "[?,;!.\n ]+";
        String zhsrcLine = srcLine.replaceAll("[a-zA-Z]", "");
        int zhcount = zhsrcLine != null ? zhsrcLine.length() : 0;
        // This gives the number of ASCII letters. The full-width pattern is used only when Chinese
        // characters strictly outnumber them, so a tie keeps the ASCII pattern.
        zhcount = srcLine.length() - zhcount;
        if(count > zhcount) {
            regular = "[?,;!？，；、。！\n  ]+";
        }

        ArrayList<LrcItem> mLrcItems = new ArrayList<>();
        ArrayList<String> lrcLines = new ArrayList<String>();
        Pattern pattern = Pattern.compile(regular);
        Matcher match = pattern.matcher(srcLine);
        int lastEndPos = 0;
        // Each piece runs from the end of the previous separator run through the end of the
        // current one, so punctuation stays with the text before it. For example, "a, b." gives
        // "a, " and "b.". A separator run at the very start adds no piece.
        while (match.find()) {
            if(match.start() > lastEndPos) {
                lrcLines.add(srcLine.substring(lastEndPos, match.end()));
            }
            lastEndPos = match.end();
        }

        // Text after the last separator becomes a final piece.
        if(lastEndPos < srcLine.length()) {
            lrcLines.add(srcLine.substring(lastEndPos));
        }

        // Index i advances only when no merge happens, so a merged piece is checked again. For
        // example, pieces measuring 15, 20 and 10 become 35 and 10, because 35 exceeds 30 and
        // takes no more.
        for(int i = 0; i < lrcLines.size(); ) {
            String lrcLine = lrcLines.get(i);
            int len = measureLength(lrcLine);
            if(len > 30) {
                i++;
                continue;
            }

            if(i + 1 < lrcLines.size()) {
                String nextLine = lrcLines.get(i + 1);
                if(measureLength(lrcLine + nextLine) <= 40) {
                    // Removing twice at i drops the current piece and the next one.
                    lrcLines.remove(i);
                    lrcLines.remove(i);
                    lrcLines.add(i, lrcLine + nextLine);
                    continue;
                }
            }

            i++;
        }

        for(String lrcLine : lrcLines) {
            mLrcItems.add(createLrcItem(lrcLine, key));
        }

        Log.e("", "mLrcItems " + mLrcItems.size());
        // Stores the list and tag that the lookup at the top checks against.
        ResultCache.putLrcItems(mLrcItems, md5);
        ResultCache.putEmoTag(key, emoKey);

        return mLrcItems;
    }

    /**
     * Wraps the given lines as they are, with no splitting, merging or caching.
     */
    public static ArrayList<LrcItem> createLrcItems (ArrayList<String> lrcLines, String key) {
        ArrayList<LrcItem> ret = new ArrayList<>();
        for (String text : lrcLines) {
            ret.add(createLrcItem(text, key));
        }

        return ret;
    }
}
