/*
 * Converts Chinese text to lowercase, toneless pinyin through pinyin4j, and classifies single
 * characters as letters or digits. toPinyin copies non-Han characters unchanged and takes the
 * first reading pinyin4j returns for a character with several readings.
 */
package com.iflytek.common.util;

import android.util.SparseArray;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    private static SparseArray<String[]> pinyinCache = new SparseArray<>();
    /**
     * 中文汉字转换为拼音，其他字符原样保留；首字符为英文字母时只返回该字母的小写
     *
     * @param context 待转换的字符串
     * @param defaultString 输入为空时返回的默认字符串
     */
    public static String toPinyin(String context, String defaultString) {
        // Only blank input returns defaultString; an unexpected exception leaves the result as "".
        String result = "";
       try {
           if (StringUtils2.isBlank(context)) {
               return defaultString;
           }
           HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
           format.setCaseType(HanyuPinyinCaseType.LOWERCASE);//输出小写
           format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);//不带音调
           // WITH_V writes ü as "v", so 绿 becomes "lv".
           format.setVCharType(HanyuPinyinVCharType.WITH_V);

           char[] words = context.trim().toCharArray();
           if (words == null)
               return "";

           // A first character from 'a' to 'z' or 'A' to 'Z' returns just that
           // letter in lower case.
           if ((words[0] >= 'a' && words[0] <= 'z') || (words[0] >= 'A' && words[0] <= 'Z'))
               return String.valueOf(words[0]).toLowerCase();

           String temp = "";
           try {
               for (int i = 0; i < words.length; i++) {
                   // Only characters in U+4E00–U+9FA5 are converted, so "北京2" gives "beijing2".
                   if (Character.toString(words[i]).matches("[\\u4E00-\\u9FA5]+")) {

                       System.out.println("========hhehhe===" + words[i] + "   " + true);
                       // Characters for which pinyin4j returns null or no readings are dropped
                       // from the output.
                       String[] tempPinyin = PinyinHelper.toHanyuPinyinStringArray(words[i], format);
                       System.out.println("========hhehhe===" + words[i] + "   " + true + "  temp:" + (tempPinyin != null && tempPinyin.length > 0));
                       if (tempPinyin != null && tempPinyin.length > 0) {
                           temp += tempPinyin[0];
                       }
                   } else {
                       temp += Character.toString(words[i]);
                   }
               }
           } catch (BadHanyuPinyinOutputFormatCombination e) {
               e.printStackTrace();
           }
           result = temp;
       }catch (Exception e){

       }

        return result;
    }

    /**
     * 是否为英文字母
     */
    public static boolean isEnglishLetter(char ch){
        // True only for ASCII A–Z or a–z; the pattern is compiled again on each call.
        Pattern pattern1 = Pattern.compile("^[A-Za-z]+$");
        Matcher isEng= pattern1.matcher(""+ch);
        return isEng.matches();
    }

    /**
     * 判断是否是数字
     */
    public static boolean isDigit(char ch){
        // Applied to exactly one character, the pattern matches only ASCII 0–9.
        Pattern pattern1 = Pattern.compile("[0-9]*");
        Matcher isEng= pattern1.matcher(""+ch);
        return isEng.matches();
    }
}
