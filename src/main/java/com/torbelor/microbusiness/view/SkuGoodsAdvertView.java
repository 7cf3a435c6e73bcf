/*
 * Works like the plain advert strip: a paged advert view with dot indicators that auto-scrolls
 * when there are two or more adverts. The difference is that the scheduler follows the view's
 * window lifecycle. Detaching shuts the scheduler down but keeps the reference, and attaching
 * again restarts play only when that kept scheduler is shut down. Each startPlay call replaces any
 * earlier scheduler, so callers never stop it first.
 */
package com.torbelor.microbusiness.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.view.AdvertViewPagerView;

import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SkuGoodsAdvertView extends FrameLayout {
    private RelativeLayout advertLayout;
    private ViewGroup rootView;

    // 广告的缩略小圆点指示
    ImageView[] indicators;
    // 广告的ViewPager组件
    AdvertViewPagerView viewPager;

    private Context context;

    /**
     * Used only for the screen width that sizes the indicator dots.
     */
    GwtKeyApp app = GwtKeyApp.getInstance();
    int position;
    boolean autoPlay = true;

    // 自动播放时定制的定时服务
    private ScheduledExecutorService scheduler = null;

    // 实现页面跳转
    Handler handler = new GoodsAdvertPageHandler(this);

    /**
     * An exception from initView is printed here and not passed on to the caller.
     */
    public SkuGoodsAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        try {
            initView(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SkuGoodsAdvertView(Context context) {
        super(context);
        this.context = context;
        try {
            initView(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建广告滚动图片的指示器布局
     */
    private void setupIndicators(int size) {
        // All dots are cleared and rebuilt on each call.
        LinearLayout indicatorsLayout = (LinearLayout) rootView.findViewById(R.id.group);

        if (size >= 1) {
            indicatorsLayout.setVisibility(View.VISIBLE);
        }
        indicatorsLayout.removeAllViews();

        indicators = new ImageView[size];
        // 循环创建若干个指示点，并塞入LayoutParams
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(this.context);
            // For example, a 720 px screen width gives dimen 24, a 12 px dot, and 4 px margins on
            // each side.
            int dimen = app.getScreenWidth() / 30;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimen - dimen * 1 / 2, dimen - dimen * 1 / 2);
            layoutParams.setMargins(dimen * 1 / 2 / 3, 0, dimen * 1 / 2 / 3, 0);
            iv.setLayoutParams(layoutParams);
            iv.setBackgroundResource(R.drawable.indicator_gray);
            indicatorsLayout.addView(iv);
            indicators[i] = iv;
        }
        // The dot for the pager's current item is orange; the size check keeps an empty list from
        // indexing the array.
        if (size > 0) {
            indicators[viewPager.getCurrentItem()].setBackgroundResource(R.drawable.indicator_orange);
        }
    }

    /**
     * 初始化视图以及相关设置。
     */
    private void initView(Context context) {
        // The layout is inflated without a parent, so the explicit MATCH_PARENT by WRAP_CONTENT
        // parameters below replace the lost root parameters.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ui2_widget_sku_advert_view, null);

        advertLayout = (RelativeLayout) rootView.findViewById(R.id.infos_view);
        viewPager = (AdvertViewPagerView) rootView.findViewById(R.id.magic_indicator);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(params);
        addView(rootView);
    }

    /**
     * 广告自动轮播实现
     */
    public void startPlay() {
        try {
            // shutdownNow stops any earlier scheduler and interrupts a scroll in progress, so only
            // one timer drives the pager at a time. The first scroll comes after 1 second, then
            // one every 3 seconds.
            if (scheduler != null) {
                scheduler.shutdownNow();
            }
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleAtFixedRate(new GoodsAdvertScrollTask(this), 1L, 3L, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.writeErrorLog("SkuGoodsAdvertView-startPlay-" + e.getMessage());
        }
    }

    /**
     * 配置广告的ViewPager以及View的指示
     */
    public void setAdverts(LinkedList allAdverts) {

        this.advertLayout.setVisibility(View.VISIBLE);

        // This adapter also receives the context, unlike the other views' advert adapters.
        viewPager.setAdapter(new GoodsAdvertPagerAdapter(this, context, allAdverts));
        viewPager.setOffscreenPageLimit(allAdverts.size());
        setupIndicators(allAdverts.size());
        viewPager.setOnPageChangeListener(new GoodsAdvertPageChangeListener(this));
        viewPager.setOnTouchListener(new GoodsAdvertTouchListener(this));

        // 判断是否需要轮播
        if ((allAdverts != null) && (allAdverts.size() > 1)) {
            startPlay();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The restart happens only when a scheduler was created before and then shut down, as
        // onDetachedFromWindow leaves it.
        if (scheduler != null && scheduler.isShutdown()) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The reference is kept after shutdownNow on purpose, because onAttachedToWindow tests
        // isShutdown on it to know that play should resume.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        super.onDetachedFromWindow();
    }

}
