/*
 * Builds a paged emoji keyboard. The emoji list from the OfflineSmileyParser singleton is split
 * into EmojiPageModel pages, and each page becomes a seven-column GridView. At most five grids go
 * into a ViewPager, with one tab image per grid in a TabWidget that follows the selected page.
 * Both constructors call init, so the panel is fully built once construction returns. The delete
 * and select listener fields are package-visible and start as null until their setters run.
 */
package com.baidu.bridge.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabWidget;

import com.baidu.bridge.R;
import com.baidu.rigel.util.OfflineSmileyParser;
import com.baidu.rigel.util.OfflineSmileyParser.EmojiObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji Panel
 */
@SuppressLint("NewApi")
public class EmojiPanel extends FrameLayout implements ViewPager.OnPageChangeListener {
    private TabWidget tabWidget;
    private ViewPager viewPager;
    EmojiDeleteListener deleteListener;
    EmojiSelectListener emojiListener;

    public EmojiPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Fills the current page until isFull reports true, then starts a new page with the next item.
     * A full page is only added when a later item overflows it, and an empty emoji list yields no
     * pages.
     */
    private List buildPages() {
        List<EmojiPageModel> pages = new ArrayList<>();
        List<EmojiObject> items = (List) OfflineSmileyParser.getInstance().getEmojiObjectList();
        EmojiPageModel pageModel = new EmojiPageModel();
        for (int i = 0; i < items.size(); i++) {
            EmojiObject item = items.get(i);
            if (!pageModel.isFull()) {
                pageModel.addItem(item);
            } else {
                pages.add(pageModel);
                pageModel = new EmojiPageModel();
                pageModel.addItem(item);
            }
        }

        // The last page, partly or fully filled, is added here because the loop never adds it; an
        // empty page is skipped.
        if (pageModel.size() > 0 && !pages.contains(pageModel)) {
            pages.add(pageModel);
        }
        return pages;
    }

    private List<GridView> createGridViews(Context ctx) {
        List<GridView> views = new ArrayList<>();
        List<EmojiPageModel> pages = buildPages();
        for (EmojiPageModel model : pages) {
            List<EmojiObject> items = model.getPageItems();

            GridView gridView = (GridView) View.inflate(ctx, R.layout.view_emoji_grid, null);
            // Each grid gets seven columns, its own adapter over that page's items, and a click
            // listener that holds this panel.
            gridView.setNumColumns(7);

            EmojiGridAdapter adapter = new EmojiGridAdapter(ctx, items);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new EmojiItemClickListener(this));

            views.add(gridView);
        }
        return views;
    }

    @Override
    public void onPageSelected(int page) {
        tabWidget.setCurrentTab(page);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Init Emoji Panel
     *
     * @param ctx context
     */
    public void init(Context ctx) {
        View view = View.inflate(ctx, R.layout.view_emoji_panel, this);
        tabWidget = (TabWidget) view.findViewById(R.id.emoji_tab);
        viewPager = (ViewPager) view.findViewById(R.id.pager);

        tabWidget.setStripEnabled(false);
        tabWidget.setDividerDrawable(new EmojiDividerDrawable(this, 0));

        List<GridView> views = createGridViews(ctx);
        // Grids past the fifth are dropped; for example, eight pages leave five grids. The tab
        // loop counts the trimmed list, so tab i always matches page i.
        int max = Math.min(views.size(), 5);
        views = views.subList(0, max);

        for (int i = 0; i < views.size(); i++) {
            ImageView btn = new ImageView(ctx);
            btn.setBackgroundResource(R.drawable.emoji_tab);
            tabWidget.addView(btn);
        }
        // The tab strip is disabled and only changes through onPageSelected, which selects the tab
        // with the pager's index.
        tabWidget.setEnabled(false);
        tabWidget.setCurrentTab(0);

        viewPager.setAdapter(new EmojiPagerAdapter(views));
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    public void setOnClickDeleteEmojiListener(EmojiDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setOnEmojiSelectedListener(EmojiSelectListener listener) {
        this.emojiListener = listener;
    }

}
