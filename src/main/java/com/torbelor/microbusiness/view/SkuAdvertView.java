/*
 * Shows a paged advert strip with a row of dot indicators, and moves it on a timer when there is
 * more than one advert. Construction inflates the layout and caches the pager and its container.
 * setAdverts then installs the adapter, the listeners and the dots, and restarts the scheduler,
 * which runs AdvertScrollTask every three seconds on its own background thread. The adapter,
 * listener, handler and task helpers are each handed this view. getAdvertData starts a fetch by
 * running AdvertDataTask through CustomRunnable, with AdvertDataCallback as the callback.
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
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.view.AdvertViewPagerView;
import com.or.android.action.CustomRunnable;

import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 广告ViewPager组件类。
 */
public class SkuAdvertView extends FrameLayout {
    /**
     * Read only in setupIndicators, where the screen width sizes the dots.
     */
    private GwtKeyApp app = GwtKeyApp.getInstance();
    private RelativeLayout advertLayout;

    private ViewGroup rootView;
    // 广告的缩略小圆点指示
    ImageView[] indicators;
    // 广告的ViewPager组件
    AdvertViewPagerView viewPager;

    Context context;
    int position;
    boolean autoPlay = true;

    // 自动播放时定制的定时服务
    private ScheduledExecutorService scheduler = null;

    // 实现页面跳转
    Handler handler = new AdvertPageHandler(this);

    /**
     * An exception thrown by initView is printed and not propagated, so the constructor returns
     * even if inflation fails.
     */
    public SkuAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        try {
            initView(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SkuAdvertView(Context context) {
        super(context);
        this.context = context;
        try {
            initView(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts with DesUtil under a fixed key, and returns an empty string if decryption throws.
     */
    private String decryptParam(String text) {
        String str = "";
        try {
            str = DesUtil.decryptDES(text, "20140506");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 创建广告滚动图片的指示器布局
     */
    private void setupIndicators(int size) {
        // Rebuilds every dot on each call, so calling setAdverts again replaces the dots instead
        // of adding more.
        LinearLayout indicatorsLayout = (LinearLayout) rootView.findViewById(R.id.group);

        // A size of zero leaves the current visibility of the row unchanged; the row is only ever
        // switched to visible here.
        if (size >= 1) {
            indicatorsLayout.setVisibility(View.VISIBLE);
        }
        indicatorsLayout.removeAllViews();

        indicators = new ImageView[size];
        // 循环创建若干个指示点，并塞入LayoutParams
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(this.context);
            // Integer math: with a 750 px screen width, dimen is 25, each dot is 25 - 12 = 13 px
            // square, and each side margin is 12 / 3 = 4 px.
            int dimen = app.getScreenWidth() / 30;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimen - dimen * 1 / 2, dimen - dimen * 1 / 2);
            layoutParams.setMargins(dimen * 1 / 2 / 3, 0, dimen * 1 / 2 / 3, 0);
            iv.setLayoutParams(layoutParams);
            iv.setBackgroundResource(R.drawable.indicator_gray);
            indicatorsLayout.addView(iv);
            indicators[i] = iv;
        }
        // The size guard keeps an empty list from indexing the array. The page the pager currently
        // shows gets the orange dot, and all other dots stay grey.
        if (size > 0) {
            indicators[viewPager.getCurrentItem()].setBackgroundResource(R.drawable.indicator_orange);
        }
    }

    /**
     * 初始化视图以及相关设置。
     */
    private void initView(Context context) {
        // The layout is inflated with no parent, so its root layout parameters are lost; that is
        // why explicit parameters are set before addView.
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
            // A scheduler that already exists makes this call do nothing, so an earlier schedule
            // keeps running; setAdverts stops it first to force a fresh start. The first scroll
            // comes after 1 second, then one every 3 seconds.
            if (scheduler == null) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.scheduleAtFixedRate(new AdvertScrollTask(this), 1L, 3L, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.writeErrorLog("SkuAdvertView-startPlay-" + e.getMessage());
        }
    }

    /**
     * 配置广告的ViewPager以及View的指示
     */
    public void setAdverts(LinkedList allAdverts) {

        this.advertLayout.setVisibility(View.VISIBLE);

        viewPager.setAdapter(new AdvertPagerAdapter(this, allAdverts));
        // The offscreen limit equals the advert count, so every page stays built while the user
        // swipes.
        viewPager.setOffscreenPageLimit(allAdverts.size());
        // This runs after setAdapter because setupIndicators reads viewPager.getCurrentItem() to
        // choose the highlighted dot.
        setupIndicators(allAdverts.size());
        viewPager.setOnPageChangeListener(new AdvertPageChangeListener(this));
        viewPager.setOnTouchListener(new AdvertTouchListener(this));

        // 判断是否需要轮播
        if (allAdverts != null && allAdverts.size() > 1) {
            if (scheduler != null)
                stopPlay();
            startPlay();
        }
    }

    /**
     * 停止轮播图切换
     */
    public void stopPlay() {
        // shutdown lets a scroll that is already running finish but stops further runs; clearing
        // the field lets the next startPlay build a new scheduler.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    /**
     * 获取广告数据
     */
    public void getAdvertData() {
        AdvertDataTask task = new AdvertDataTask(this);
        AdvertDataCallback callback = new AdvertDataCallback(this);
        CustomRunnable actionRunner = new CustomRunnable(task, callback);
        actionRunner.startAction();
    }

}
