/*
 * Shows a two-page pager over its parent. Page 0 is a transparent blank button and page 1 holds
 * the departure-time and airline check lists with a complete button, so showing or hiding the
 * filter is a slide between the two pages. Each list is held as Item objects whose first entry is
 * the 不限 (no limit) choice, and the pager adapter builds one ItemView per Item. Each ItemView
 * keeps a reference to that same Item, so ticking a row changes the Item that the getSelected
 * methods later read. The host sets options with updateFilterTimeItems and updateFilterCoItems,
 * then restores saved choices with updateSelectedItems; on complete, airline short names are
 * mapped back to two-letter codes and passed to the CompleteListener.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.ScliangViewPager;
import com.quavitia.core.util.Tools;
import com.quavitia.model.plane.PlaneAirlinesDatabaseHelper;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

/**
 * 航班列表筛选界面
 */
public class PlaneFlightListFilterView extends FrameLayout implements ScliangViewPager.OnPageChangeListener
{
    /**
     * Kept from the constructor; the airline database lookups cast it to KxActivity and its
     * application to KxApplication, so this view must live in such an activity.
     */
    private Context context;
    private ScliangViewPager pager;
    private ContentPagerAdapter contentPagerAdapter;
    /**
     * Last page selected: 0 for the blank page, 1 for the filter page; onPageScrollStateChanged
     * reads it to decide when to hide the view.
     */
    private int currentPagerIndex;

    private CompleteListener completeListener;
    private ScliangViewPager.ScrollEndPageListener scrollEndPageListener;

    /**
     * These three are reassigned every time a ContentPagerAdapter is built, so they always point
     * into the most recently inflated filter layout.
     */
    private View filterContentView;
    private LinearLayout filterTimeItemContent;
    private LinearLayout filterCoItemContent;

    /**
     * Option data for each list; once the matching update method has run, index 0 is the 不限 entry,
     * which the getters skip.
     */
    private ArrayList<Item> filterTimeItems = new ArrayList<PlaneFlightListFilterView.Item>();
    private ArrayList<Item> filterCoItems = new ArrayList<PlaneFlightListFilterView.Item>();

    /**
     * Row views index-aligned with the Item lists and rebuilt by each new adapter; the click
     * handlers and updateSelectedItems act on these.
     */
    private ArrayList<ItemView> filterTimeItemViews = new ArrayList<PlaneFlightListFilterView.ItemView>();
    private ArrayList<ItemView> filterCoItemViews = new ArrayList<PlaneFlightListFilterView.ItemView>();

    public PlaneFlightListFilterView(Context context)
    {
        super(context);
        // Every constructor routes to init, so the pager exists whichever one the layout inflater
        // uses.
        init(context);
    }

    public PlaneFlightListFilterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public PlaneFlightListFilterView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 完成事件接口
     */
    public static interface CompleteListener
    {
        /**
         * 点击“完成”按钮 {@link selectedTimes} 已选中的起飞时间 {@link selectedCoIds}
         * 已选中的航空公司id （二字码）
         * 
         * @return true：关闭筛选界面，false：不关闭
         */
        public boolean onCompleted(ArrayList<String> selectedTimes, ArrayList<String> selectedCoIds);
    }

    /**
     * 设置完成事件回调接口
     * 
     * @param listener
     *            {@link CompleteListener}
     */
    public void setCompleteListener(CompleteListener listener)
    {
        // With no listener set, the complete button only closes the filter.
        completeListener = listener;
    }

    private void init(Context context)
    {
        this.context = context;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        pager = new ScliangViewPager(this.context);
        pager.setLayoutParams(lp);
        pager.setId(0x86901);
        addView(pager);

        // Forwards the pager's end-of-scroll and offset callbacks to whatever listener is set at
        // call time, so setScrollEndPageListener may be called after init.
        pager.setScrollEndPageListener(new ScliangViewPager.ScrollEndPageListener()
        {
            @Override
            public void onScrollEndPage()
            {
                if(scrollEndPageListener != null)
                {
                    scrollEndPageListener.onScrollEndPage();
                }
            }

            @Override
            public void onScroll(int offset)
            {
                if(scrollEndPageListener != null)
                {
                    scrollEndPageListener.onScroll(offset);
                }
            }
        });

        // This first adapter is built with both lists empty and is replaced at once by
        // updateFilterTimeItems below.
        contentPagerAdapter = new ContentPagerAdapter();
        pager.setAdapter(contentPagerAdapter);
        pager.setOnPageChangeListener(this);

        // Airline options stay empty until updateFilterCoItems runs, so filterCoItemViews has no
        // rows until then.
        updateFilterTimeItems();
    }

    public void setScrollEndPageListener(ScliangViewPager.ScrollEndPageListener listener)
    {
        scrollEndPageListener = listener;
    }

    public void show()
    {
        // Acts only when not already visible, so repeated calls do not restart the slide to the
        // filter page.
        if(getVisibility() != View.VISIBLE)
        {
            setVisibility(View.VISIBLE);
            // Animating to page 1 slides the filter in; onPageSelected then darkens the
            // background.
            pager.setCurrentItem(1, true);
        }
    }

    public void hide()
    {
        // Posting runs the scroll on a later pass of the UI thread's message queue instead of
        // inside this call; visibility is changed only later, when the pager settles on page 0.
        pager.post(new Runnable()
        {
            @Override
            public void run()
            {
                pager.setCurrentItem(0, true);
            }
        });

        // Sent on every hide, including the one the complete button triggers.
        KxMobclickAgent.onEvent("jipiao.bookflight.flightlist","cancle_filter");
    }

    public boolean isShowing()
    {
        // INVISIBLE is set only once the pager has settled on the blank page, so this stays true
        // during the slide-out.
        return getVisibility() == View.VISIBLE;
    }

    /**
     * 该方式应在完成事件回调函数中调用 获取已选中的起飞时间选项
     * 
     * @return {@link ArrayList<Item>>}
     */
    public ArrayList<Item> getSelectedFilterTimeItems()
    {
        // Reads Item.checked rather than the views, which works because each ItemView holds the
        // same Item from this list. Example: items 不限, A, B, C with A and C ticked give [A, C].
        ArrayList<Item> is = new ArrayList<PlaneFlightListFilterView.Item>();
        // start at 1， 跳过第一项，即跳过“不限”项。
        for(int i=1; i < filterTimeItems.size(); i++)
        {
            Item item = filterTimeItems.get(i);
            if(item.checked)
            {
                is.add(item);
            }
        }
        return is;
    }

    /**
     * 该方式应在完成事件回调函数中调用 获取已选中的航空公司
     * 
     * @return {@link ArrayList<Item>>}
     */
    public ArrayList<Item> getSelectedFilterCoItems()
    {
        // The Items carry airline short names, not codes, so a caller needing codes must convert
        // them as the complete listener does.
        ArrayList<Item> is = new ArrayList<PlaneFlightListFilterView.Item>();
        // start at 1， 跳过第一项，即跳过“不限”项。
        for(int i=1; i < filterCoItems.size(); i++)
        {
            Item item = filterCoItems.get(i);
            if(item.checked)
            {
                is.add(item);
            }
        }
        return is;
    }

    /**
     * 使用系统项更新起飞时间筛选项
     */
    public void updateFilterTimeItems()
    {
        // Each string of the plane_filter_time_items array becomes a time option after 不限.
        String[] filterTimeItemTexts = context.getResources().getStringArray(R.array.plane_filter_time_items);
        ArrayList<String> ts = new ArrayList<String>();

        for(String s:filterTimeItemTexts)
            ts.add(s);

        updateFilterTimeItems(ts);
    }

    /**
     * 更新起飞时间筛选项
     * 
     * @param ts
     *            更新的具体筛选项文本
     */
    public void updateFilterTimeItems(ArrayList<String> ts)
    {
        // Rebuilding drops any previous checks and only 不限 starts ticked, so saved choices must be
        // reapplied with updateSelectedItems afterwards.
        filterTimeItems.clear();

        Item item = new Item();
        item.text = "不限";
        item.checked = true;
        filterTimeItems.add(item);

        for(String s:ts)
        {
            Item textItem = new Item();
            textItem.text = s;
            filterTimeItems.add(textItem);
        }

        // A new adapter is needed because ItemViews are created only in its constructor; this also
        // re-inflates the layout and rebuilds the airline rows from filterCoItems with their
        // current flags.
        contentPagerAdapter = new ContentPagerAdapter();
        pager.setAdapter(contentPagerAdapter);
    }

    /**
     * 更新航空公司筛选项
     * 
     * @param cs
     *            更新的具体筛选项文本（航班公司二字码数组）
     */
    public void updateFilterCoItems(ArrayList<String> cs)
    {
        filterCoItems.clear();

        Item item = new Item();
        item.text = "不限";
        item.checked = true;
        filterCoItems.add(item);

        // The helper is opened for this call and closed after the loop; each row's text is the
        // short name looked up from its code, and the code itself is not kept in the Item.
        PlaneAirlinesDatabaseHelper adh = PlaneAirlinesDatabaseHelper.getAirlinesDatabaseHelper(context, ((KxApplication) ((KxActivity) context).getApplication()).getDbPath());
        for(String s:cs)
        {
            Item textItem = new Item();
            textItem.text = adh.getShortNameWithCode(s);
            filterCoItems.add(textItem);
        }
        adh.close();

        // Rebuilding here also recreates the time rows, which keep their checked flags because
        // those live in the Items.
        contentPagerAdapter = new ContentPagerAdapter();
        pager.setAdapter(contentPagerAdapter);
    }

    /**
     * 根据保存的已选项更新筛选项选中状态，应在 {@link updateFilterTimeItems} 和
     * {@link updateFilterCoItems}之后调用
     * 
     * @param selectedTimes
     *            已选中的起飞时间
     * @param selectedCoIds
     *            已选中的航空公司.id （二字码数组）
     */
    public void updateSelectedItems(ArrayList<String> selectedTimes, ArrayList<String> selectedCoIds)
    {
        // Null leaves the time checks as they are; an empty list means no time filter and ticks
        // only 不限.
        if(selectedTimes != null)
        {
            // 先清除选中状态
            for(int j=0; j < filterTimeItemViews.size(); j++)
            {
                // Unticking every row first, 不限 included, means only the saved entries end up
                // ticked.
                filterTimeItemViews.get(j).setCheck(false);
            }

            if(selectedTimes.size() == 0)
            {// 若没有一个被选中则选中“不限”项。
                filterTimeItemViews.get(0).setCheck(true);
            }
            else
            {
                // Matching is by displayed text, so each saved time is compared with every row; a
                // repeated entry just ticks the same row again.
                for(String t:selectedTimes)
                {
                    // 重新设置选中状态
                    for(int i=0; i < filterTimeItemViews.size(); i++)
                    {
                        ItemView iv = filterTimeItemViews.get(i);
                        if(iv.getText().equals(t))
                        {
                            iv.setCheck(true);
                        }
                    }
                }
            }
        }

        // Needs updateFilterCoItems to have run first: until then filterCoItemViews is empty and
        // get(0) below throws IndexOutOfBoundsException.
        if(selectedCoIds != null)
        {
            // 先清除选中状态
            for(int i=0; i < filterCoItemViews.size(); i++)
            {
                filterCoItemViews.get(i).setCheck(false);
            }

            if(selectedCoIds.size() == 0)
            {// 若没有一个被选中则选中“不限”项。
                filterCoItemViews.get(0).setCheck(true);
            }
            else
            {
                // Saved airline ids are two-letter codes while rows show short names, so each code
                // is converted before comparing; the helper is opened only on this branch and
                // closed after the loops.
                PlaneAirlinesDatabaseHelper adh = PlaneAirlinesDatabaseHelper.getAirlinesDatabaseHelper(context, ((KxApplication) ((KxActivity) context).getApplication()).getDbPath());
                for(String t:selectedCoIds)
                {
                    // 重新设置选中状态
                    for(int j=0; j < filterCoItemViews.size(); j++)
                    {
                        ItemView iv = filterCoItemViews.get(j);
                        if(iv.getText().equals(adh.getShortNameWithCode(t)))
                        {
                            iv.setCheck(true);
                        }
                    }
                }
                adh.close();
            }
        }
    }

    /**
     * 筛选项的PagerAdapter
     * 
     */
    private class ContentPagerAdapter extends PagerAdapter
    {
        /**
         * Fixed at two pages: index 0 the blank button, index 1 the filter layout.
         */
        private ArrayList<View> pages = new ArrayList<View>();

        public ContentPagerAdapter()
        {
            // A transparent full-size button forms page 0, the resting page while the filter is
            // hidden; being a button, it takes touches on that page.
            Button b = new Button(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            b.setLayoutParams(lp);
            b.setBackgroundColor(Color.TRANSPARENT);
            pages.add(b);

            // Inflated with no parent so the pager can attach it in instantiateItem; the fields
            // set below now point into this new layout.
            filterContentView = LayoutInflater.from(context).inflate(R.layout.view_plane_flight_list_filter, null);

            ((Button) filterContentView.findViewById(R.id.filter_complete)).setOnClickListener(completeClickListener);

            filterTimeItemContent = ((LinearLayout) filterContentView.findViewById(R.id.filter_timer_items_content));

            filterCoItemContent = ((LinearLayout) filterContentView.findViewById(R.id.filter_co_items_content));

            // Clearing keeps the view list index-aligned with filterTimeItems; the old rows belong
            // to the discarded layout.
            filterTimeItemViews.clear();
            for(int i=0; i < filterTimeItems.size(); i++)
            {
                Item item = filterTimeItems.get(i);
                ItemView iv = new ItemView(context);
                // The tag is the row index, which ItemView also copies to its inner button; the
                // click listeners read it to tell 不限 (0) from the rest.
                iv.setTag(i);
                iv.setItem(item);
                iv.setItemClickListener(filterTimeItemClickListener);
                filterTimeItemContent.addView(iv);
                filterTimeItemViews.add(iv);
            }

            filterCoItemViews.clear();
            for(int i=0; i < filterCoItems.size(); i++)
            {
                Item item = filterCoItems.get(i);
                ItemView iv = new ItemView(context);
                iv.setTag(i);
                iv.setItem(item);
                iv.setItemClickListener(filterCoItemClickListener);
                filterCoItemContent.addView(iv);
                filterCoItemViews.add(iv);
            }

            pages.add(filterContentView);
        }

        @Override
        public int getCount()
        {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built once and reused; the stored view is attached and returned as the
            // page key, which isViewFromObject compares by identity.
            View page = pages.get(position);
            container.addView(page, 0);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pages for the next instantiateItem.
            View page = pages.get(position);
            container.removeView(page);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            //继承PagerAdapter时，必须要做的处理。
            return view == object;
        }

    }

    /**
     * 起飞时间筛选项点击监听，过滤时应保证“不限”项未被选中
     */
    private View.OnClickListener filterTimeItemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Runs after ItemView has already toggled the clicked row, so the checks below see the
            // new state; v is the row's inner button, whose tag is the row index.
            int index = (Integer) v.getTag();
            if(index == 0)
            {// 若点击的是第一项（“不限”项）则点击后使第一项处于选中状态，其它项则为未选中状态。
                // Ticking 不限 clears every other row; because the toggle already ran, clicking an
                // already-ticked 不限 unticks it first and this ticks it again.
                filterTimeItemViews.get(0).setCheck(true);
                for(int i=1; i < filterTimeItemViews.size(); i++)
                {
                    ItemView iv = filterTimeItemViews.get(i);
                    iv.setCheck(false);
                }
            }
            else
            {// 若点击的是其它项：全未选中时选中“不限”项；其它项全部选中时只保留“不限”项；部分选中时“不限”项为未选中。
                // Counts ticked rows other than 不限 after the toggle; any count between none and
                // all means at least one real time is chosen, so 不限 is unticked.
                ArrayList<Item> sftis = getSelectedFilterTimeItems();
                if(sftis.size() == 0)
                {// 全没有被选中
                    // Unticking the last chosen time falls back to 不限.
                    if(filterTimeItems.size() > 0)
                    {
                        filterTimeItemViews.get(0).setCheck(true);
                    }
                }
                else if (sftis.size() == filterTimeItems.size() - 1)
                { // 全部都被选中
                    //若只存在两条记录则直接赋值.
                    if(filterTimeItems.size() == 2 && index == 1){
                        //设置为第一条记录为未选中
                        filterTimeItemViews.get(0).setCheck(false);
                        //设置为第二条记录为选中.
                        filterTimeItemViews.get(1).setCheck(true);
                    }
                    else
                    {
                        // 只保留第一项（“不限”项）.
                        filterTimeItemViews.get(0).setCheck(true);
                        // Choosing every time equals no limit, so the list collapses to 不限.
                        // Example: 不限, A, B, C with A and B ticked; ticking C gives 3 == 4 - 1, so
                        // A, B and C are cleared and 不限 ticked. With only 不限 and one time, the
                        // branch above keeps that single time ticked instead.
                        for(int i=1; i < filterTimeItemViews.size(); i++)
                        {
                            ItemView iv = filterTimeItemViews.get(i);
                            iv.setCheck(false);
                        }
                    }
                }
                else
                {// 部分被选择
                    // 将第一项（“不限”项）设置为不选中。
                    filterTimeItemViews.get(0).setCheck(false);
                }
            }
        }
    };

    /**
     * 航空公司筛选项点击监听
     */
    private View.OnClickListener filterCoItemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Applies the same rules as the time listener to the airline rows: 不限 clears the
            // others, none ticked falls back to 不限, all ticked collapses to 不限 unless there is
            // only one airline, and a partial choice unticks 不限.
            int index = (Integer) v.getTag();
            if(index == 0)
            {// 若点击的是第一项（“不限”项）则点击后使第一项处于选中状态，其它项则为未选中状态。
                filterCoItemViews.get(0).setCheck(true);
                for(int i=1; i < filterCoItemViews.size(); i++)
                {
                    ItemView iv = filterCoItemViews.get(i);
                    iv.setCheck(false);
                }
            }
            else
            {// 若点击的是其它项：全未选中时选中“不限”项；其它项全部选中时只保留“不限”项；部分选中时“不限”项为未选中。
                ArrayList<Item> sfcis = getSelectedFilterCoItems();
                if(sfcis.size() == 0)
                {// 全没有被选中
                    if(filterCoItems.size() > 0)
                    {
                        filterCoItemViews.get(0).setCheck(true);
                    }
                }
                else if (sfcis.size() == filterCoItems.size() - 1)
                { // 全部都被选中
                    //只存在两条纪录.
                    if(filterCoItemViews.size() == 2 && index == 1){
                        //设置为第一条记录为未选中
                        filterCoItemViews.get(0).setCheck(false);
                        //设置为第二条记录为选中.
                        filterCoItemViews.get(1).setCheck(true);
                    }
                    else
                    {
                        // 只保留第一项（“不限”项）.
                        filterCoItemViews.get(0).setCheck(true);
                        // Example: 不限 plus airlines X and Y with X ticked; ticking Y gives 2 == 3
                        // - 1, so both are cleared and 不限 is ticked.
                        for(int i=1; i < filterCoItemViews.size(); i++)
                        {
                            ItemView iv = filterCoItemViews.get(i);
                            iv.setCheck(false);
                        }
                    }
                }
                else
                {// 部分被选择
                    // 将第一项（“不限”项）设置为不选中。
                    filterCoItemViews.get(0).setCheck(false);
                }
            }
        }
    };

    /**
     * “完成按钮”点击监听（回调航班列表界面根据选择结果进行筛选显示）
     */
    private View.OnClickListener completeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Without a listener the button just closes the filter.
            if(completeListener != null)
            {
                ArrayList<String> sfts = new ArrayList<String>();
                ArrayList<String> sfcs = new ArrayList<String>();

                ArrayList<Item> sftis = getSelectedFilterTimeItems();
                ArrayList<Item> sfcis = getSelectedFilterCoItems();

                for(Item item:sftis)
                {
                    sfts.add(item.text);
                }

                // Rows hold short names, so each is mapped back to its two-letter code for the
                // listener; when only 不限 is ticked, both lists passed are empty.
                PlaneAirlinesDatabaseHelper adh = PlaneAirlinesDatabaseHelper.getAirlinesDatabaseHelper(context, ((KxApplication) ((KxActivity) context).getApplication()).getDbPath());
                for(Item item:sfcis)
                {
                    sfcs.add(adh.getCodeWithShortName(item.text));
                }
                adh.close();

                // The listener's return value decides closing; false leaves the filter page
                // showing.
                if(completeListener.onCompleted(sfts, sfcs))
                {
                    hide();
                }
            }
            else
            {
                hide();
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position)
    {
        currentPagerIndex = position;

        // Covers the whole view with translucent black while the filter page is selected and
        // clears it on the blank page.
        setBackgroundColor(currentPagerIndex == 0 ? 0x00000000 : 0xbb000000);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // 回到空白页且滚动停止后隐藏
        if(currentPagerIndex == 0 && state == 0)
        {
            // State 0 is the pager's idle state; waiting until idle on page 0 lets the slide-out
            // finish before hiding, whatever brought the pager back to page 0.
            setVisibility(View.INVISIBLE);
        }
    }

    class ItemView extends RelativeLayout
    {
        /**
         * Row height, 45dp in pixels, shared by the row, its background button and its text.
         */
        private int HEIGHT = 0;
        private Button bg;
        private TextView text;
        private ImageView check;

        /**
         * Replaced by setItem with the filter's own Item, so setCheck writes straight into the
         * filter's lists.
         */
        private Item item = new Item();

        private OnClickListener itemClickListener;

        public ItemView(Context context)
        {
            super(context);

            HEIGHT = Tools.dp2px(context, 45);

            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, HEIGHT));

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, HEIGHT);
            lp.leftMargin = lp.rightMargin = Tools.dp2px(context, 10);
            bg = new Button(context);
            bg.setLayoutParams(lp);
            bg.setBackgroundResource(R.drawable.list_selector);
            // Only this full-width button gets a click listener; it is added first, so the text,
            // check icon and divider are drawn above it.
            bg.setOnClickListener(bgClickListener);
            addView(bg);

            {// text
                RelativeLayout.LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, HEIGHT);
                textParams.addRule(ALIGN_PARENT_LEFT);

                text = new TextView(context);
                text.setLayoutParams(textParams);
                text.setHeight(HEIGHT);
                text.setGravity(Gravity.CENTER_VERTICAL);
                text.setTextColor(0xff666666);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                text.setPadding(Tools.dp2px(context, 20), 0, 0, 0);
                addView(text);
            }

            {// check
                // Check icon is 20dp square, right-aligned, vertically centred and 20dp in from
                // the right edge.
                RelativeLayout.LayoutParams checkParams = new LayoutParams(Tools.dp2px(context, 20), Tools.dp2px(context, 20));
                checkParams.addRule(ALIGN_PARENT_RIGHT);
                checkParams.addRule(CENTER_VERTICAL);
                checkParams.rightMargin = Tools.dp2px(context, 20);

                check = new ImageView(context);
                check.setLayoutParams(checkParams);

                addView(check);
            }
            {
                // A 1px grey line along the top edge, inset 10dp on each side, separates rows.
                RelativeLayout.LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                lineParams.addRule(ALIGN_PARENT_TOP);
                lineParams.leftMargin = lineParams.rightMargin = Tools.dp2px(context, 10);

                ImageView line = new ImageView(context);
                line.setLayoutParams(lineParams);
                line.setBackgroundColor(0xffcccccc);

                addView(line);
            }
        }

        @Override
        public void setTag(Object tag)
        {
            // The tag is copied to the inner button because that button, not the row, is the view
            // passed to the click listeners.
            super.setTag(tag);
            bg.setTag(tag);
        }

        public void setText(String t)
        {
            item.text = t;
            text.setText(item.text);
        }

        public String getText()
        {
            return item == null ? "" : item.text;
        }

        public void setCheck(boolean c)
        {
            item.checked = c;
            // Writes the flag into the shared Item before changing the icon, so the getSelected
            // methods see it.
            check.setImageResource(item.checked ? R.drawable.plane_btn_check_on : R.drawable.plane_btn_check_off);
        }

        public void setItem(Item i)
        {
            // Keeps the reference instead of copying fields, then syncs the text and icon from it.
            item = i;
            setText(item.text);
            setCheck(item.checked);
        }

        public void setItemClickListener(OnClickListener listener)
        {
            itemClickListener = listener;
        }

        private OnClickListener bgClickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggles first and then notifies the list listener, which may override the
                // result, for example by ticking 不限 again.
                setCheck(!item.checked);

                if(itemClickListener != null)
                {
                    itemClickListener.onClick(v);
                }
            }
        };
    }

    /**
     * 筛选项：{@link text} 文本值 {@link checked} 是否选中
     */
    class Item
    {
        public String text;
        public boolean checked;
    }

}
