/*
 * Turns chat text into a Spannable with inline images. HTML is first flattened to plain text. Then
 * {回复:"…"} reply markers, {引用:"…"} quote markers and known face names are found, and each is
 * covered by an ImageSpan. Reply and quote markers become card bitmaps from buildQuoteBitmap,
 * which wraps text with splitText; faces use a drawable resource id from ExpressionTable. A single
 * lazily created instance is shared, and parseExpressions collects its matches in pendingSpans
 * before applying them.
 */
package com.baidu.bridge.expression;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionParser {
	/**
	 * Group 1 is the marker's inner text, matched lazily so it ends at the first "} after the
	 * opening quote.
	 */
	private static final Pattern quotePattern = Pattern.compile("\\{引用:\"(.*?)\"\\}");
	private static final Pattern replyPattern = Pattern.compile("\\{回复:\"(.*?)\"\\}");
	
	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built parser to
	 * other threads.
	 */
	private volatile static ExpressionParser instance;
	
	/**
	 * Instance state shared across calls: filled by the three matching passes in parseExpressions
	 * and cleared after their spans are applied.
	 */
	private List<ReplyOrQuote> pendingSpans = new ArrayList<ReplyOrQuote>();

	private final Context context;
	
	private final String[] faceNames;
	private final HashMap faceIds;
	private final Pattern faceRegex;
	
	/**
	 * The context is captured once, so it is whatever BridgeApplication.appContext holds at the
	 * first getInstance call.
	 */
	private ExpressionParser() {
		context = BridgeApplication.appContext;
		faceNames =  ExpressionTable.getFaceNames();
		faceIds = ExpressionTable.getFaceIdMap();
		faceRegex = buildFaceRegex();
	} 

	public static ExpressionParser getInstance() {
		if (instance == null) {
			synchronized(ExpressionParser.class) {
				if (instance == null) {
						instance = new ExpressionParser();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Breaks text into lines of about viewWidth by measuring ever longer runs, one character at a
	 * time. The array size is the ceiling of total width over viewWidth: for example, 250 px of
	 * text in 100 px gives 3 slots. Slots left unfilled stay null.
	 */
	private String[] splitText(String text, Paint textPaint, float viewWidth) {
		int textLength = text.length();
		float textWidth = textPaint.measureText(text);
		String[] strings;
		if (textWidth <= viewWidth) {
			strings = new String[1];
			strings[0] = text;
		} else {
			// 计算分割的行数
			int line = (int) Math.ceil(textWidth / viewWidth);
			strings = new String[line];

			int startPos = 0;
			int endPos = 1;
			int lineIndex = 0;
			while (startPos < textLength) {
				float currentTextWidth = textPaint.measureText(text, startPos,
						endPos);

				// A line is cut once the measured run exceeds viewWidth, and the cut includes the
				// character that made it exceed.
				if (currentTextWidth > viewWidth) {
					strings[lineIndex++] = (String) text.subSequence(startPos,
							endPos);
					startPos = endPos;
				}

				if (endPos == textLength) {
					strings[lineIndex] = (String) text.subSequence(startPos,
							endPos);
					break;
				}

				endPos += 1; // 每次+1
			}
		}
		return strings;
	}

	/**
	 * Joins every regex-quoted face name into one alternation such as (a|b|c) by appending '|'
	 * after each name and replacing the last '|' with ')'. Alternatives are tried in table order,
	 * so a name that is a prefix of a later one wins. With no names, the '(' itself would be
	 * replaced, so the table needs at least one entry.
	 */
	private Pattern buildFaceRegex() {
		StringBuilder pattenSb = new StringBuilder(faceNames.length * 3);
		pattenSb.append('(');
		for (String s : faceNames) {
			pattenSb.append(Pattern.quote(s));
			pattenSb.append('|');
		}
		pattenSb.replace(pattenSb.length() - 1, pattenSb.length(), ")");
		return Pattern.compile(pattenSb.toString());
	}
	
	/**
	 * buildQuoteBitmap passes unit 0, which is TypedValue.COMPLEX_UNIT_PX, so the value comes back
	 * unchanged. System resources are used while the application context is unset.
	 */
	public float dpToPx(int unit , float value) {
		Context c = BridgeApplication.appContext;
		Resources r = (c == null) ? Resources.getSystem() : c.getResources();
		float px = TypedValue.applyDimension(unit, value, r.getDisplayMetrics());
		return px;
	}
	
	/**
	 * Draws a reply or quote card: a title line, then quoteStr wrapped into lines. A null replyStr
	 * means a quote with a fixed title; otherwise the title carries replyStr, and the background
	 * and border take other colours. Width is 900 px at density 2, 200 px at density 1, and
	 * otherwise 280 dp rounded, for example 840 px at density 3.
	 */
	public Bitmap buildQuoteBitmap(String quoteStr, String replyStr) { 
		float density = BridgeApplication.appContext.getResources().getDisplayMetrics().density;
		int w;
		if (density == 2) {
			w = 900;
		} else {
			w = Math.round(280 * density);
		}
		float textSize;
		float startX;
		float textSize2;
		float textLeftMargin;
		if (density == 1) {
			textSize = dpToPx(0, 15);
			textSize2 = dpToPx(0, 18);
			textLeftMargin = 15;
			startX = 5;
			w = 200;
		} else if (density == 2) {
			// Only density 2 scales the text sizes by density, giving 60 and 70 px; the other
			// branches use fixed pixel sizes.
			textSize = dpToPx(0, 30 * density);
			textSize2 = dpToPx(0, 35 * density);
			textLeftMargin = 1 * 30;
			startX = 10;
		} else {
			textSize = dpToPx(0, 30);
			textSize2 = dpToPx(0, 35);
			textLeftMargin = 1 * 30;
			startX = 10;
		}
		  
		Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.parseColor("#8f8f8f"));
		mTextPaint.setShadowLayer(1, 0, 1, Color.WHITE);
		mTextPaint.setSubpixelText(true);
		mTextPaint.setTextSize(textSize);
		
		Paint mTextPaintQuoteTitle = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaintQuoteTitle.setColor(Color.BLACK);
		mTextPaintQuoteTitle.setShadowLayer(1, 0, 1, Color.WHITE);
		mTextPaintQuoteTitle.setTextSize(textSize2);
		mTextPaintQuoteTitle.setSubpixelText(true);
		
		// The wrap width leaves textLeftMargin on both sides plus 10 px, for example 840 - 60 - 10
		// = 770 px at density 3.
		String[] quoteLines = splitText(quoteStr, mTextPaint, w - 2 * textLeftMargin - 10);

		int quoteLineCount = quoteLines.length;
		// 标题行占的高度和标题文字高度
		Paint.FontMetrics titleMetrics = mTextPaintQuoteTitle.getFontMetrics();
		int quoteTitleTextLineOffset = (int) (Math.ceil(titleMetrics.descent - titleMetrics.top + titleMetrics.leading) + 2);
		float quoteTitleTextHeight = titleMetrics.descent - titleMetrics.ascent;
		
		Paint.FontMetrics textMetrics = mTextPaint.getFontMetrics();
	    float quoteTextHeight = textMetrics.descent - textMetrics.ascent;
	    int quoteTextLineOffset = (int) (Math.ceil(textMetrics.descent - textMetrics.top) + 2);
	    
		// The height is one slot per wrapped line, plus the title slot, plus 20 px. For example, 3
		// lines of 40 px with a 48 px title give 188.
		int h = Math.round(quoteLineCount * quoteTextLineOffset + quoteTitleTextLineOffset + 20); //文字距离屏幕底部的距离，留点边距
		
		   Bitmap bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.RGB_565);
		   WeakReference<Bitmap> weak = new WeakReference<Bitmap>(bitmap);
		   Canvas bitmapCanvas = new Canvas(weak.get());
		  
		   RectF bound = new RectF();
		   bound.set(0,0,w,h);
		   Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
		   if (replyStr == null) {
			   bg.setColor(Color.parseColor("#e1f8d1"));
		   } else {
			   bg.setColor(Color.parseColor("#ecfafd"));
		   }
		   bitmapCanvas.drawRect(bound, bg);
		   
		   Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
		   Rect canvasRect = bitmapCanvas.getClipBounds();
		   canvasRect.bottom -= 1;		   
		   canvasRect.right -= 1;		   
		   if (replyStr == null) {
			   border.setColor(Color.parseColor("#c2eda5"));
		   } else {
			   border.setColor(Color.parseColor("#bfd5e6"));
		   }
		   border.setStyle(Paint.Style.STROKE);
		   border.setStrokeWidth(2.0f);
		   bitmapCanvas.drawRect(canvasRect, border);
		   
		   if (replyStr == null) {
			   String title = "引用：";
			   bitmapCanvas.drawText(title, 0 + startX, quoteTitleTextHeight, mTextPaintQuoteTitle);
		   } else {
			   String title = "回复：  " + replyStr;
			   String[] quoteTitle = splitText(title, mTextPaintQuoteTitle, w - 2 * textLeftMargin - 10  - 2 * 5);
			   
			   // A reply title that would wrap is drawn as its first line plus an ellipsis, so it
			   // fits the single title slot counted in h.
			   if (quoteTitle.length > 1) {
				   bitmapCanvas.drawText(quoteTitle[0] + "…", 0 + startX, quoteTitleTextHeight, mTextPaintQuoteTitle);
			   } else {
				   bitmapCanvas.drawText(title, 0 + startX, quoteTitleTextHeight, mTextPaintQuoteTitle);
			   }
		   }
		   
		   float textOffsetX = 0;
		   float textOffsetY = 10 + (quoteTitleTextLineOffset + quoteTextHeight);
		   
		   for (String line : quoteLines) {
			   // Skips the null slots that splitText leaves when it allocated more lines than it
			   // filled.
			   if (line != null) {
				   bitmapCanvas.drawText(line, textOffsetX + textLeftMargin,
	                           textOffsetY, mTextPaint);
				   textOffsetY += (textMetrics.leading + quoteTextHeight);
			   }
		   }	
		   bitmapCanvas.save(Canvas.ALL_SAVE_FLAG);
	       bitmapCanvas.restore();
	       
	       return weak.get();
	}

	public CharSequence parseExpressions(CharSequence src) {
		src = src.toString();
		Spanned spanned = Html.fromHtml(src.toString());
		//转换完后处理成 []代替的形式
		if (spanned instanceof SpannableStringBuilder) {
			SpannableStringBuilder ssb = (SpannableStringBuilder) spanned;
			int start = 0;
			CharSequence placeholderString = "[图片]"; //占位文字
			ImageSpan[] ss = ssb.getSpans(start, spanned.length(), ImageSpan.class);
			List<ImageSpan> isp = new ArrayList<ImageSpan>();
			if (ss != null) {
				for (int i=0; i<ss.length; i++) {
					ImageSpan span = ss[i];
					start = ssb.getSpanStart(span);
					int end = ssb.getSpanEnd(span);
					ssb.insert(start, placeholderString);
					isp.add(span);
				}
			}
			for(int i=0; i < isp.size(); i++) {
				ssb.removeSpan(isp.get(i));
			}
			ssb.clearSpans();
		}
		String result = spanned.toString();
		//去除首尾空格
		result = result.trim();
		if (result != null) {
			// Removes the object-replacement characters that images leave, so only the inserted
			// placeholders remain.
			result = result.replace("\uFFFC", "");
		} 
		// Built before the markers are masked, so the returned text still shows the raw marker
		// characters under their spans.
		SpannableStringBuilder ssb = new SpannableStringBuilder(result);
		Matcher m = replyPattern.matcher(result);
		while (m.find()) {
			String reply = m.group(1);
			int index= reply.indexOf(";");
			String name = "--";
			String replyText = "";
			// Text before the first ';' is the name and the rest is the body. With no ';' the name
			// stays "--", so the entry still renders as a reply.
			if (index != -1) {
				name = reply.substring(0, index);
				replyText = reply.substring(index + 1);
			} else {
				replyText = reply;
			}
			// The marker is overwritten in result by the same number of 'k' characters. Equal
			// length keeps the later matchers' offsets valid for ssb, and the masked text can no
			// longer match as a quote or a face.
			String rawRefString = "{回复:\"" + reply + "\"}";
			char[] characters = new char[rawRefString.length()];
			Arrays.fill(characters, 'k');
			result = result.replace(rawRefString, new String(characters));
			
			ReplyOrQuote replyOrQuote = new ReplyOrQuote();
			replyOrQuote.text = replyText;
			replyOrQuote.name = name;
			replyOrQuote.start = m.start();
			replyOrQuote.end = m.end();
			
			pendingSpans.add(replyOrQuote);
		}
		
		m = quotePattern.matcher(result);
		while (m.find()) {
			ReplyOrQuote quote = new ReplyOrQuote();
			String text = quote.text = m.group(1);
			quote.name = null;
			quote.start = m.start();
			quote.end = m.end();
			
			pendingSpans.add(quote);
			//防止和表情解析重复
			String rawRefString = "{引用:\"" + text + "\"}";
			char[] characters = new char[rawRefString.length()];
			Arrays.fill(characters, 'k');
			result = result.replace(rawRefString, new String(characters));
		}
		
		// Runs on the masked text, so face names inside reply or quote markers get no second span.
		m = faceRegex.matcher(result);
		while (m.find()) {
			String faceName = m.group();
			int faceIndex = (Integer)faceIds.get(faceName);
			
			ReplyOrQuote quote = new ReplyOrQuote();
			quote.text = null;
			quote.name = null;
			quote.faceId = faceIndex;
			quote.start = m.start();
			quote.end = m.end();
			pendingSpans.add(quote);
		}
		
		if (pendingSpans != null && !pendingSpans.isEmpty()) {
			for(ReplyOrQuote q : pendingSpans) {
				// A non-empty name selects a reply card, and text without a name selects a quote
				// card. Otherwise a face image is added only when faceId is non-zero.
				if (StringUtils.isNotEmpty(q.name)) {
					Bitmap b = buildQuoteBitmap(q.text, q.name);
					ssb.setSpan(new ImageSpan(b), q.start, q.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (StringUtils.isNotEmpty(q.text) && StringUtils.isEmpty(q.name)){
					Bitmap b = buildQuoteBitmap(q.text, null);
					ssb.setSpan(new ImageSpan(b), q.start, q.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					if (q.faceId != 0) {
						ssb.setSpan(new ImageSpan(context, q.faceId), q.start, q.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} 
				}
			}
		}
		
		// Emptied so the shared list carries no spans into the next call.
		pendingSpans.clear();
		return ssb;
	}
}
