package com.baidu.bridge.expression;

import java.util.HashMap;

import com.baidu.bridge.R;

/** The 60 chat faces: text as sent in a message ("[微笑]", sent as &lt;face n="微笑"/&gt;) and its drawable. */
public class ExpressionTable {
    /**
     * Order is the face index: entries[i] pairs with resIds[i], 60 of each.
     */
    public static final String[] entries = {
            "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]",
            "[闭嘴]", "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]",
            "[惊讶]", "[难过]", "[酷]", "[冷汗]", "[抓狂]", "[吐]", "[偷笑]", "[可爱]",
            "[白眼]", "[傲慢]", "[饥饿]", "[困]", "[惊恐]", "[流汗]", "[憨笑]",
            "[大兵]", "[奋斗]", "[咒骂]", "[疑问]", "[嘘]", "[晕]", "[折磨]", "[衰]",
            "[骷髅]", "[敲打]", "[再见]", "[擦汗]", "[抠鼻]", "[鼓掌]", "[糗大了]",
            "[坏笑]", "[左哼哼]", "[右哼哼]", "[哈欠]", "[鄙视]", "[委屈]",
            "[快哭了]", "[阴险]", "[亲亲]", "[吓]", "[可怜]", "[菜刀]", "[西瓜]",
            "[啤酒]", "[篮球]", "[乒乓]"
    };
    /**
     * translations and expressions are the same array object as entries, so writing one element
     * changes all three.
     */
    public static final String[] translations = entries;
    public static final String[] expressions = entries;
    /**
     * Must match entries in length and order; getFaceIdMap reads resIds by entries' index, so a
     * shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] resIds = {
            R.drawable.face_01, R.drawable.face_02, R.drawable.face_03, R.drawable.face_04,
            R.drawable.face_05, R.drawable.face_06, R.drawable.face_07, R.drawable.face_08,
            R.drawable.face_09, R.drawable.face_10, R.drawable.face_11, R.drawable.face_12,
            R.drawable.face_13, R.drawable.face_14, R.drawable.face_15, R.drawable.face_16,
            R.drawable.face_17, R.drawable.face_18, R.drawable.face_19, R.drawable.face_20,
            R.drawable.face_21, R.drawable.face_22, R.drawable.face_23, R.drawable.face_24,
            R.drawable.face_25, R.drawable.face_26, R.drawable.face_27, R.drawable.face_28,
            R.drawable.face_29, R.drawable.face_30, R.drawable.face_31, R.drawable.face_32,
            R.drawable.face_33, R.drawable.face_34, R.drawable.face_35, R.drawable.face_36,
            R.drawable.face_37, R.drawable.face_38, R.drawable.face_39, R.drawable.face_40,
            R.drawable.face_41, R.drawable.face_42, R.drawable.face_43, R.drawable.face_44,
            R.drawable.face_45, R.drawable.face_46, R.drawable.face_47, R.drawable.face_48,
            R.drawable.face_49, R.drawable.face_50, R.drawable.face_51, R.drawable.face_52,
            R.drawable.face_53, R.drawable.face_54, R.drawable.face_55, R.drawable.face_56,
            R.drawable.face_57, R.drawable.face_58, R.drawable.face_59, R.drawable.face_60,
    };

    /**
     * Returns the shared array, not a copy; writing into it changes the table for every caller.
     */
    public static String[] getFaceNames() {
        return entries;
    }

    /**
     * Builds a new map on every call. Keys keep the brackets, e.g. "[微笑]" maps to
     * R.drawable.face_01.
     */
    public static HashMap getFaceIdMap() {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        for (int i = 0; i < entries.length; i++) {
            map.put(entries[i], resIds[i]);
        }
        return map;
    }
}
