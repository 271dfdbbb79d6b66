/*
 * Shows a hotel's pictures as full-screen swipeable pages, with an optional call slider set up
 * from intent extras. onCreate finds the title and pager, calls super.onCreate, then builds the
 * adapter and starts the image request on the act model. Whenever onUpdateViewsWithActModel runs,
 * the adapter grows its cached page views to match the model's image list, rebinds them, and
 * refreshes the current page and its neighbours. Bitmaps are set lazily: only a settled page and
 * the pages beside it call setImage. A page whose bitmap is missing shows a loading view and
 * starts a load, plus a download when no local file exists.
 */
package com.quavitia.hotel;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavitia.core.KxActModel;
import com.quavitia.core.ScliangViewPager;
import com.quavitia.core.util.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.view.HotelCallSlider;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.hotel.HotelDetailImagesActModel;
import com.quavitia.model.hotel.bean.HotelDetail;
import com.quavitia.model.hotel.bean.HotelImage;
import com.quavitia.scliang.travel.R;
import com.quavitia.view.LoadLogoView;

import java.util.ArrayList;

/**
 * 
 * 酒店详情页面 - 图片浏览页面
 * 
 */
public class HotelDetailImagesActivity extends KxUMActivity
        implements ScliangViewPager.OnPageChangeListener {

    private KxTitleView titleView;
    private ScliangViewPager imagesPager;

    /**
     * Intent extra keys read in onCreate: a phone number string, an int price and a boolean that
     * decides whether the call slider shows.
     */
    public static final String HotelDetailTel = "HotelDetailImagesActivity.HotelDetailTel";
    public static final String HotelDetailPrice = "HotelDetailImagesActivity.HotelDetailPrice";
    public static final String HotelDetailVisible = "HotelDetailImagesActivity.HotelDetailVisible";

    @Override
    protected KxActModel onCreateActModel() {
        return new HotelDetailImagesActModel(app);
    }

    @Override
    public void onUpdateViewsWithActModel(KxActModel model) {
        super.onUpdateViewsWithActModel(model);
        // The adapter is assigned only after super.onCreate returns, so an update arriving before
        // then is skipped here.
        if (pagerAdapter != null && imagesPager != null) {
            pagerAdapter.updateItems(imagesPager.getCurrentItem());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_hotel_detail_images);

        titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView
                .setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);
        titleView.setTitle("酒店图片");
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);

        imagesPager = (ScliangViewPager) findViewById(R.id.image_pager);
        imagesPager.setOnPageChangeListener(this);

        // Runs after the views are found but before the adapter is built, because the adapter
        // constructor reads getActModel().
        super.onCreate(savedInstanceState);

        pagerAdapter = new ContentPagerAdapter(this);
        imagesPager.setAdapter(pagerAdapter);

        HotelDetailImagesActModel model = (HotelDetailImagesActModel) getActModel();
        // The adapter only picks up images in updateItems, which onUpdateViewsWithActModel calls.
        model.httpHotelDetailImages();

        HotelCallSlider callSlider = (HotelCallSlider) findViewById(R.id.call_view);
        // A missing extra defaults to false, which hides the slider (GONE).
        boolean hasOtaTelephone = getIntent().getBooleanExtra(
                HotelDetailVisible, false);
        callSlider.setVisibility(hasOtaTelephone ? View.VISIBLE : View.GONE);
        callSlider.setCallNumber(getIntent().getStringExtra(HotelDetailTel));
        // A missing price extra defaults to 0.
        callSlider.setCallPrice(getIntent().getIntExtra(HotelDetailPrice, 0));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0: scrolling has settled
        if (state == 0) {
            int current = imagesPager.getCurrentItem();
            // For current = 0 this asks for -1, 0 and 1; updateItemImages skips -1, so only
            // existing pages are touched.
            pagerAdapter.updateItemImages(current - 1, current, current + 1);
        }
    }

    /**
     * The title's left button closes the screen.
     */
    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private ContentPagerAdapter pagerAdapter;

    /**
     * Keeps one reusable page view per image, in the same order as model.getImages(), so a page's
     * view and bitmap survive swiping away and back.
     */
    private static class ContentPagerAdapter extends PagerAdapter {

        private ArrayList<ItemView> views;

        private HotelDetailImagesActivity act;
        private HotelDetailImagesActModel model;

        private class ItemView {
            public HotelImage hotelImage;

            public View view;
            public ImageView imageView;
            public LoadLogoView loadBar;

            /**
             * Does nothing until the image, view and model are all set. With no bitmap yet, it
             * clears the old one, shows the load bar and asks the model to load it, also
             * downloading when no file exists. Otherwise it hides the bar with INVISIBLE, which
             * keeps its layout space.
             */
            public void setImage() {
                if (hotelImage == null || imageView == null || model == null)
                    return;

                if (hotelImage.getImage() == null) {
                    if (loadBar != null) {
                        loadBar.setVisibility(View.VISIBLE);
                    }
                    imageView.setImageBitmap(null);
                    model.startLoadImage(hotelImage);
                    if (!hotelImage.imageFileExists()) {
                        model.startDownload(hotelImage);
                    }
                } else {
                    if (loadBar != null) {
                        loadBar.setVisibility(View.INVISIBLE);
                    }
                    Bitmap image = hotelImage.getImage();
                    imageView.setImageBitmap(image);
                }
            }
        }

        /**
         * Builds one page: a RelativeLayout as wide as the display, with 5dp side and 10dp top and
         * bottom padding. Inside are an unscaled, centred ImageView and a 60dp load indicator
         * centred on a translucent black mask.
         */
        private ItemView makeContentView() {
            ItemView iv = new ItemView();

            // 图片容器全屏
            DisplayMetrics dm = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(dm);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dm.widthPixels,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            RelativeLayout root = new RelativeLayout(act);
            root.setLayoutParams(lp);

            int lrp = Tools.dp2px(act, 5);
            int tbp = Tools.dp2px(act, 10);
            root.setPadding(lrp, tbp, lrp, tbp);

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView image = new ImageView(act);
            image.setLayoutParams(rlp);
            image.setScaleType(ImageView.ScaleType.CENTER);
            root.addView(image);

            int w = Tools.dp2px(act, 60);
            rlp = new RelativeLayout.LayoutParams(w, w);
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            LoadLogoView loadBar = new LoadLogoView(act);
            loadBar.setLayoutParams(rlp);
            loadBar.setMaskBackground(0xE0000000);
            root.addView(loadBar);

            iv.view = root;
            iv.imageView = image;
            iv.loadBar = loadBar;

            return iv;
        }

        public void updateItems(int current) {
            if (model != null) {
                HotelDetail detail = model.getHotelDetail();
                if (detail != null) {

                    // Only appends views: with vsize 0 and size 8, eight are made. If the list
                    // later shrinks, the extra views stay, but getCount follows the model.
                    int vsize = views.size();
                    int size = model.getImages().size();
                    int i;
                    for (i = 0; i < size - vsize; i++) {
                        views.add(makeContentView());
                    }
                    // Rebinds every page to the image at the same index, so a replaced list takes
                    // effect without rebuilding views.
                    for (i = 0; i < size; i++) {
                        HotelImage hotelImage = model.getImages().get(i);
                        ItemView iv = views.get(i);
                        iv.hotelImage = hotelImage;
                    }

                    // Sets bitmaps only for the current page and its two neighbours, leaving the
                    // others empty until they are reached.
                    updateItemImages(current - 1, current, current + 1);
                }
            }
            // Runs even when the model or detail is null, so the pager re-reads getCount in every
            // case.
            notifyDataSetChanged();
        }

        public void updateItemImages(int... indexs) {
            for (int i : indexs) {
                // Indexes outside the built views, such as -1 or one past the last page, are
                // skipped.
                if (i < 0 || i >= views.size())
                    continue;
                ItemView iv = views.get(i);
                iv.setImage();
            }
        }

        public ContentPagerAdapter(HotelDetailImagesActivity act) {
            this.act = act;
            this.model = (HotelDetailImagesActModel) this.act.getActModel();

            views = new ArrayList<ItemView>();
            // instantiateItem indexes views by position, so updateItems must grow views to the
            // image count before pages are requested.
            updateItems(0);
        }

        @Override
        public int getCount() {
            int size = 0;
            if (model != null) {
                // The page count comes from the model's list, not from views.
                size = model.getImages().size();
            }
            return size;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page's root view is its own key, since instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ItemView iv = views.get(position);
            View view = iv.view;
            // Adds the cached view instead of creating one.
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ItemView iv = views.get(position);
            View view = iv.view;
            // Only detaches the view; the ItemView stays in views and is added again when the page
            // comes back.
            container.removeView(view);
        }
    }
}
