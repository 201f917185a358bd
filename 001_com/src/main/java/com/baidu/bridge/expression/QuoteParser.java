/*
 * Marks every occurrence of a known face name in a piece of text with spans, using one regex built
 * once from the names in ExpressionTable. addSmileySpans shows each match as its image resource,
 * while addQuoteSpans styles each match with colors, a size and a background. The single shared
 * instance exists only after init has run, and getInstance returns null before that.
 */
package com.baidu.bridge.expression;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.baidu.bridge.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuoteParser {
	final static int TEMP = 1;
	private static final char SYMBOL_LEFT = '(';
	private static final String SYMBOL_RIGHT = ")";
	private static final char SYMBOL_MIDDLE = '|';
	
	private final Context context;
	private final HashMap<String, Integer> smileyToRes;
	private final String[] smileyTexts;
	private final Pattern pattern;
	/**
	 * Set by init, and replaced by each later call to it.
	 */
	private static QuoteParser instance;
	
	public static QuoteParser getInstance() {
		return instance;
	}
	
	public static void init(Context context) {
		instance = new QuoteParser(context);
	}

	private QuoteParser(Context context) {
        this.context = context;
        smileyTexts = ExpressionTable.getFaceNames();
        smileyToRes = ExpressionTable.getFaceIdMap();
        pattern = buildPattern();
    }

	private Pattern buildPattern() {
        // The capacity is only a starting size and the builder grows past it as needed.
        StringBuilder patternString = new StringBuilder(smileyTexts.length * 3);

        // Build a regex that looks like (:-)|:-(|...), but escaping the smilies
        // properly so they will be interpreted literally by the regex matcher.
        patternString.append(SYMBOL_LEFT);
        // Alternatives are tried left to right, so at one position an earlier name wins over a
        // later name that is a prefix of it.
        for (String s : smileyTexts) {
            patternString.append(Pattern.quote(s));
            patternString.append(SYMBOL_MIDDLE);
        }
        // Swaps the trailing '|' for ')', so names "a" and "b" give "(\Qa\E|\Qb\E)".
        patternString.replace(patternString.length() - 1, patternString.length(), SYMBOL_RIGHT);
		
        return Pattern.compile(patternString.toString());
	}

    public CharSequence addSmileySpans(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // Match positions line up with the builder because the builder starts as an unchanged copy
        // of the same text.
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // Each face name must have an entry in the id map, since a missing key would fail when
            // unboxed to int.
            int resId = smileyToRes.get(matcher.group());
            builder.setSpan(new ImageSpan(context, resId), matcher.start(),
                    matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

		return builder;
	}
    
    public CharSequence addQuoteSpans(CharSequence text) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        
        Matcher matcher = pattern.matcher(text);
        
        while (matcher.find()) {
            int resId = smileyToRes.get(matcher.group());
            
            int start = matcher.start();
            int end = matcher.end();
            
            // Fresh span objects are made for each match because setting a span already attached
            // only moves it.
            CharacterStyle contentColor = new ForegroundColorSpan(context
                    .getResources().getColor(
                            R.color.chat_item_left_text_content));
            CharacterStyle nicknameColor = new ForegroundColorSpan(context
                    .getResources().getColor(
                            R.color.chat_item_left_text_nickname));
            
            // For a match at 4..9, the first character 4..5 gets the content color and 5..9 gets
            // the nickname color.
            spannable.setSpan(contentColor, start, start + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(nicknameColor, start + 1, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Sets the size in pixels, not dip, and only on the characters after the first.
            CharacterStyle sz = new AbsoluteSizeSpan(45);
            spannable.setSpan(sz, start + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            // Two separate background spans are needed because one span object can cover only one
            // range.
            CharacterStyle bg1 = new BackgroundColorSpan(context.getResources().getColor(R.color.CHAT_QUOTE_BG));
            CharacterStyle bg2 = new BackgroundColorSpan(context.getResources().getColor(R.color.CHAT_QUOTE_BG));
                    
            spannable.setSpan(bg1, start,
                    start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);;
            
            spannable.setSpan(bg2, start + 1, 
                    end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);;
         }

        return spannable;
    }

}
