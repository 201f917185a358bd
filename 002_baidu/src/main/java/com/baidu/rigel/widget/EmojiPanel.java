/*
 * A panel of emoji pages shown in a ViewPager with an icon tab strip. initEmojiPager splits the
 * parser's emoji list into pages of 27. initPagerViews turns each page into a 7-column GridView
 * whose cells are padded with blanks and end with a delete cell, and init keeps at most the first
 * five grids. All clicks on a grid go through one item listener: it ignores blanks, sends the
 * delete cell to OnClickDeleteEmojiListener and sends any other emoji to OnEmojiSelectedListener.
 * The listeners are read at click time, so they can be set after construction.
 */
package com.baidu.rigel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.util.AppLog;
import com.baidu.rigel.util.OfflineSmileyParser;
import com.baidu.rigel.util.OfflineSmileyParser.EmojiObject;
import com.baidu.rigel.widget.pageIndicator.IconPageIndicator;
import com.baidu.rigel.widget.pageIndicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class EmojiPanel extends FrameLayout {

    private ViewPager mViewPager;

    private OnEmojiSelectedListener mEmojiSelectedListener;
    
    private OnClickDeleteEmojiListener mOnClickDeleteEmojiListener;

    private static final int MAX_COLUMNS = 7;

    private static final int MAX_ROW = 4;

    /**
     * One cell short of the 7 x 4 = 28 cell grid, which leaves the last cell for the delete button
     * and gives 27 emojis per page.
     */
    private static final int MAX_EMOJI_IN_PAGER = MAX_COLUMNS * MAX_ROW - 1;

    public EmojiPanel(Context context) {
        super(context);
        init(context);
    }

    public EmojiPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public EmojiPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnEmojiSelectedListener(OnEmojiSelectedListener l) {
        mEmojiSelectedListener = l;
    }
    
    public void setOnClickDeleteEmojiListener(OnClickDeleteEmojiListener l) {
        mOnClickDeleteEmojiListener = l;
    }

    /**
     * Runs from every constructor. It inflates the layout with this panel as root, so both the
     * pager and emoji_tab are found inside the panel itself.
     */
    public void init(Context context) {
        View v = View.inflate(context, R.layout.chat_view_emoji_panel, this);
        AppLog.info("TAG","ViewPager->"+v.findViewById(R.id.pager)+" "+(v.findViewById(R.id.pager) instanceof ViewPager));
        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        List<View> viewList = initPagerViews(context);
        // With 150 emojis there are 6 pages (5 x 27 + 15), and this subList keeps only the first 5
        // of them.
        viewList = viewList.subList(0, Math.min(viewList.size(), 5));
        mViewPager.setAdapter(new EmojiPagerAdapter(viewList));

        IconPageIndicator iconIndicator = (IconPageIndicator) findViewById(R.id.emoji_tab);
        iconIndicator.setViewPager(mViewPager);
    }

    private List<View> initPagerViews(Context context) {
        List<View> viewList = new ArrayList<View>();
        List<EmojiPager> pagerList = initEmojiPager();
        for (EmojiPager pager : pagerList) {
        	List<EmojiObject> emojiList = pager.getShownList();
            GridView gridView = (GridView) View.inflate(context, R.layout.chat_view_emoji_grid, null);
            gridView.setNumColumns(MAX_COLUMNS);
            gridView.setAdapter(new EmojiAdapter(context, emojiList));
            gridView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // getItemAtPosition returns entries from the padded shown list, so the type
                    // checks below choose the action. The blank and delete markers both extend
                    // EmojiObject, so they must be tested before the final branch or they would
                    // reach the selected listener.
                    EmojiObject object = (EmojiObject) parent.getItemAtPosition(position);
                    if (object instanceof EmptyEmojiObject) {
                        //do nothing
                        AppLog.info("EmptyEmojiObject", "EmptyEmojiObject");
                    } else if (object instanceof DeletedEmojiObject) {
                        //handle delete 
                        if (mOnClickDeleteEmojiListener != null) {
                            mOnClickDeleteEmojiListener.onClickDelete(object);
                        }
                    } else {
                        if (mEmojiSelectedListener != null) {
                            mEmojiSelectedListener.onSelected(object);
                        }
                    }
                }

            });
            viewList.add(gridView);
        }

        return viewList;
    }

    /**
     * Fills the current page until isFull, and on the next emoji stores that page and starts a new
     * one holding the emoji. The last page is never stored inside the loop, so the check after it
     * adds any non-empty remainder. For example, 27 emojis give one page and 28 give a full page
     * plus a page of one, while an empty source list gives no pages.
     */
    private List<EmojiPager> initEmojiPager() {
        List<EmojiPager> pagerList = new ArrayList<EmojiPager>();
        List<EmojiObject> objects = OfflineSmileyParser.getInstance().getEmojiObjectList();
        EmojiPager pager = new EmojiPager();
        for (int i = 0; i < objects.size(); i++) {
            EmojiObject object = objects.get(i);
            if (!pager.isFull()) {
                pager.addEmoji(object);
            } else {
                pagerList.add(pager);
                pager = new EmojiPager();
                pager.addEmoji(object);
            }
        }
        if (pager.size() > 0 && !pagerList.contains(pager)) {
            pagerList.add(pager);
        }
        return pagerList;
    }

    /**
     * Draws each cell as a square ImageView of emoji_icon_size with emoji_icon_padding on every
     * side. The delete drawable and both dimensions are loaded once per adapter.
     */
    private static class EmojiAdapter extends ArrayAdapter<EmojiObject> {
        private Drawable mDeleteDrawable;
        private int size;
        private int pading;

        public EmojiAdapter(Context context, List<EmojiObject> objects){
            super(context, 0, objects);
            mDeleteDrawable = context.getResources().getDrawable(R.drawable.chat_emoji_btn_delete);
            size = getContext().getResources().getDimensionPixelSize(
                    R.dimen.emoji_icon_size);
            pading = getContext().getResources().getDimensionPixelSize(
                    R.dimen.emoji_icon_padding);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv;
            // Recycled views keep their last image, so every branch below sets one. Blank cells
            // set a null bitmap to clear it.
            if (convertView == null) {
                iv = new ImageView(getContext());
                iv.setLayoutParams(new GridView.LayoutParams(
                        size, size));
                iv.setPadding(pading, pading, pading, pading);
                iv.setScaleType(ScaleType.FIT_XY);
            } else {
                iv = (ImageView) convertView;
            }
            EmojiObject object = getItem(position);
            if (object instanceof EmptyEmojiObject) {
                iv.setImageBitmap(null);
            } else if (object instanceof DeletedEmojiObject) {
                iv.setImageDrawable(mDeleteDrawable);
            } else {
                iv.setImageDrawable(object.getDrawable());
            }

            return iv;
        }
    }

    public interface OnEmojiSelectedListener {

        public void onSelected(EmojiObject emoji);
    }
    
    public interface OnClickDeleteEmojiListener {

        public void onClickDelete(EmojiObject emoji);
    }

    /**
     * The pages are the prebuilt grids. instantiateItem returns the view itself, which is why
     * isViewFromObject compares by identity.
     */
    private static class EmojiPagerAdapter extends PagerAdapter implements
            IconPagerAdapter {

        private List<View> mViewList;

        public EmojiPagerAdapter(List<View> list) {
            mViewList = list;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container but keeps it in mViewList, so the same grid is
            // added back when the page returns.
            container.removeView(mViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public int getIconResId(int index) {
            // Every tab in the indicator shows the same icon.
            return R.drawable.chat_emoji_tab;
        }
    }

    /**
     * Holds the emojis of one page, from which getShownList builds the grid's contents.
     */
    public static class EmojiPager {

        private final List<EmojiObject> mList;

        private List<EmojiObject> mShownList;

        private boolean mInitWithShown = false;

        public EmojiPager() {
            mList = new ArrayList<EmojiObject>();
        }

        public void addEmoji(EmojiObject emoji) {
            mList.add(emoji);
        }

        public List<EmojiObject> getEmojiList() {
            return mList;
        }

        public boolean isFull() {
            return mList.size() == MAX_EMOJI_IN_PAGER;
        }

        public int size() {
            return mList.size();
        }

        /**
         * Builds the list the grid shows: the page's emojis, then blank cells up to 27, then one
         * delete cell, so each page filled by initEmojiPager shows 28 entries. For example, a page
         * of 15 gets 12 blanks plus the delete cell.
         */
        public List<EmojiObject> getShownList() {
            if (!mInitWithShown) {
                mShownList = new ArrayList<EmojiObject>();
                mShownList.addAll(mList);
                if (mShownList.size() < MAX_EMOJI_IN_PAGER) {
                    int emptyCount = MAX_EMOJI_IN_PAGER - mShownList.size();
                    for (int i = 0; i < emptyCount; i++) {
                        mShownList.add(new EmptyEmojiObject());
                    }
                }
                mShownList.add(new DeletedEmojiObject());
            }
            return mShownList;
        }
    }
    
    /**
     * Marker for a blank padding cell, recognised by type in the adapter and the click listener.
     */
    public static class EmptyEmojiObject extends EmojiObject {
        public EmptyEmojiObject() {
            super("", "", null);
        }
    }
    
    /**
     * Marker for the delete cell, recognised by type in the adapter and the click listener.
     */
    public static class DeletedEmojiObject extends EmojiObject {

        public DeletedEmojiObject() {
            super("", "", null);
        }

        @Override
        public Drawable getDrawable() {
            Context context=ChatConfig.getInstance().getContext();
            Drawable drawable = context.getResources().getDrawable(0);
            return drawable;
        }

    }
}
