/*
 * Filters EditText input by first building the text the field would hold after the edit and
 * measuring it. Input that would go over maxLength is rejected or shortened, with an optional
 * toast. Input that fits is then stripped of characters by filterRegex if set, otherwise by the
 * built-in illegal-character and backslash patterns, unless filtering is disabled. The length
 * comes from lengthCalculator when set, otherwise from countType. The recursive retry in filter
 * briefly switches off showToast, so one edit shows at most one toast.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入长度限制及字符过滤
 */
public class LengthLimitInputFilter implements InputFilter{
	public EditText editText;
	public Context context;
	public boolean showToast = true;
	/**
	 * 1 counts Chinese characters as 1 and other characters as half, 2 does the same for non-ASCII
	 * characters, and 3 counts chars. Any other value measures 0, so the limit never triggers.
	 */
	public int countType; // 字符计数类型.
	public LengthCalculator lengthCalculator;

	/**
	 * 字符长度计算器.
	 */
	public interface LengthCalculator{
		/**
		 * 计算字符串的长度
		 * @param content 字符串
		 * @return 长度
		 */
		int calculateLength(String content);
	}

	/**
	 * 设置长度计算器对象.
	 * @param lengthCalculator
	 */
	public void setLengthCalculator(LengthCalculator lengthCalculator) {
		this.lengthCalculator = lengthCalculator;
	}

	/** 长度限制  */
	public int maxLength;
	/** 过滤非法字符正则表达式  */
	public String illegalCharRegex = "[^[\\u4E00-\\u9FA5][\\uF900-\\uFA2D][a-zA-Z0-9].-]";
	/** 过滤反斜杠正则表达式  */
	public String backslashRegex = "\\\\";
	/** 过滤字符串，空字符串不进行过滤 */
	public String filterRegex;
	/** 是否过滤前后空格 */
	public boolean trimResult = false;
	/** 是否开启过滤功能 */
	public boolean filterEnabled = true;
	/** 严格模式：超出长度时整段输入都不接受；非严格时保留放得下的前一部分 */
	public boolean strict = true;
	/** 超出长度时的提示文字，为空时使用默认提示 */
	public String tipText;
	
	/**
	 * 构造方法
	 * @param editText 绑定的EditText（用于编辑及清空等）
	 * @param context 上下文
	 * @param countType 字符长度计算类型，为 1/2/3
	 * @param maxLength 文本的最大长度
	 */
	public LengthLimitInputFilter(EditText editText, Context context,int countType,int maxLength){
		this.editText = editText;
		this.context = context;
		if(editText == null || context == null)
			throw new IllegalArgumentException("EditText和Context都不能为空");
		this.maxLength=maxLength;
		this.countType = countType;
		
	}
	
	/**
	 * 设置是否开启过滤
	 * @param enabled
	 */
	public void setFilterEnabled(boolean enabled){
		filterEnabled = enabled;
	}
	
	/**
	 * 设置字符过滤规则
	 * @param regex
	 */
	public void setFilterRegex(String regex){
		if(regex!=null){
			filterRegex = regex;
		}
	}
	
	/**
	 * 设置是否为严格模式
	 * @param strict 为false时超出长度的输入截断到放得下为止
	 */
	public void setStrict(boolean strict){
		this.strict = strict;
	}

	/**
	 * 设置超出长度时的提示文字
	 * @param tipText 为空时使用默认提示
	 */
	public void setTipText(String tipText){
		this.tipText = tipText;
	}

	/**
	 * 设置超过限制文本长度时是否显示Toast提醒.
	 * @param enabled 为true时表示显示，为false时表示不显示.
	 */
	public void setShowToast(boolean enabled){
		showToast = enabled;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		
		String candidateString = source.toString();
		
		// An empty source is a deletion and is accepted without any check.
		if ("".equals(candidateString))
			return "";
		String oldString = dest.toString();
		// Splices the input over the replaced range: dest abc with dstart 1, dend 2 and source xy
		// gives axyc.
		if(oldString != null)
			candidateString = oldString.substring(0, dstart) + candidateString + oldString.substring(dend);
		
		
		int candidateLength = 0;
		if(lengthCalculator != null){
			candidateLength = lengthCalculator.calculateLength(candidateString);
		}else if(countType == 1){
			candidateLength = TextLengthUtils.chineseLength(candidateString);
		}else if(countType == 2){
			candidateLength = TextLengthUtils.doubleByteLength(candidateString);
		}else if(countType == 3){
			candidateLength = candidateString.length();
		}

		// The length is checked on the raw input, before characters are stripped below, so
		// characters that will be removed still count toward the limit.
		if (candidateLength > maxLength) {
			if(showToast){
				String message = StringUtils2.isNotBlank(tipText) ? tipText
						: String.format(Locale.getDefault(), "最多只能输入%d个字", maxLength);
				Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
			// Non-strict mode drops the last input character and retries until the rest fits. With
			// countType 3, maxLength 5, dest abc and source defg, it tries defg, then def, then
			// accepts de. A single character that does not fit is rejected.
			if (!strict && source.length() > 1) {
				boolean toast = showToast;
				showToast = false;
				CharSequence fitted = filter(source.subSequence(0, source.length() - 1), start, end - 1, dest, dstart, dend);
				showToast = toast;
				return fitted;
			}
			return "";
		}
		if(!filterEnabled){
			if(trimResult){
				candidateString = source.toString().trim();
				source = candidateString;
			}
			return source;
		}
		
		if(StringUtils2.isNotBlank(filterRegex)){
			// With a custom pattern, whitespace-only input is rejected outright, and every match
			// is removed from other input.
			if(StringUtils2.isBlank(source)){
				return "";
			}
			String content_text = source.toString();
			Pattern pattern = Pattern.compile(filterRegex);
			Matcher matcher = pattern.matcher(content_text);
			if(trimResult){
				String res = matcher.replaceAll("").trim();
				return res;
			}else{
				String res = matcher.replaceAll("");
				return res;
			}
			
		}else{
		
			String content_text = source.toString();
			Pattern pattern = Pattern.compile(illegalCharRegex);
			Matcher matchers = pattern.matcher(content_text);
			String content = matchers.replaceAll("");
			
			Pattern pattern2 = Pattern.compile(backslashRegex);
			Matcher matchers2 = pattern2.matcher(content);
			String content2 = matchers2.replaceAll("");
			
			// Unchanged input returns the original source so its spans survive; a changed result
			// is returned as a plain String.
			if(!source.toString().equalsIgnoreCase(content2)){
				if(trimResult){
					content2 = content2.trim();
					return content2;
				}
				return content2;
			}
			return source;
		}
	}

}
