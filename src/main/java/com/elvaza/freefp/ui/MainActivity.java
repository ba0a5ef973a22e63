/*
 * Hosts the app's main screen: a pager of five fragments (home, products, deal, find, person
 * center) driven by a bottom tab bar, plus Umeng update checks, push registration and analytics.
 * onCreate copies login state and screen size into MainApplication statics, builds the fragment
 * list that Adapters serves, and wires the tab bar through initView before painting page 0. Tab
 * taps, swipes and a login result all move the pager through currentViewPageIndex, and the
 * page-change listener repaints the bar for the new page. onResume opens a product passed on the
 * launching intent and, when no push token is cached, polls Umeng for one on a background thread,
 * storing it and, for a stored member, sending it to the server.
 */
package com.elvaza.freefp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaza.freefp.R;
import com.elvaza.freefp.adapter.ListSelectAdapter;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.base.OrginalActivity;
import com.elvaza.freefp.common.AppManager;
import com.elvaza.freefp.fragment.DealFragment;
import com.elvaza.freefp.fragment.FindFragment;
import com.elvaza.freefp.fragment.HomeFragment;
import com.elvaza.freefp.fragment.PersonCenterFragment;
import com.elvaza.freefp.fragment.ProductsNewFragment;
import com.elvaza.freefp.view.MainViewPager;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends OrginalActivity implements View.OnClickListener {
    private Context context;
    private MainViewPager mViewpager;
    private Adapters adapter;
    /**
     * Fragments in tab order; the position of each one must match its index in normalIcons,
     * selectIcons, ivType and tvType and the page numbers used in onClick.
     */
    private List<Fragment> list = null;// 定义数据源
    private View contentView;
    /**
     * Push registration id; onResume reads it with "hi" as the default, and the polling thread
     * then replaces it.
     */
    private String deviceToken = null;
    private FragmentManager manager;
    /**
     * Set by a first back press and cleared by handler2 2000 ms later, so only a second press
     * inside that window finishes the activity.
     */
    private boolean isExit = false;
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isExit = false;
        }
    };
    /**
     * Indexed by tab position in parallel with selectIcons, ivType and tvType; setTabBg reads
     * element i for view i, so all four need five entries in the same order.
     */
    private int[] normalIcons = {R.drawable.home_normal,
            R.drawable.products_normal, R.drawable.deal_normal,
            R.drawable.find_normal, R.drawable.user_normal};
    private int[] selectIcons = {R.drawable.home_activite,
            R.drawable.products_activite, R.drawable.deal_activite,
            R.drawable.find_activite, R.drawable.user_activite};
    List<ImageView> ivType = new ArrayList<ImageView>();
    List<TextView> tvType = new ArrayList<TextView>();
    private int currentViewPageIndex = 0;
    private SharedPreferences sharedPreferences = null;
    private SharedPreferences sharedPreferences2;
    private ListSelectAdapter.OnOperateListener onOperateListener;
    private int memberId;
    private int productId;
    private String productType;
    String status = null;
    /**
     * Request code checked in onActivityResult; a login result arriving under it switches the
     * pager to page 2.
     */
    private final int LoginRequest2 = 2;
    LinearLayout ll_tab_home;
    HomeFragment homeFragment;
    ProductsNewFragment productsNewFragment;
    DealFragment dealFragment;
    FindFragment findFragment;
    PersonCenterFragment personCenterFragment;
    Handler handler = new Handler();

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout is inflated with no parent view, through the inherited application object,
        // and the root view is kept in contentView.
        contentView = LayoutInflater.from(application).inflate(
                R.layout.activity_main, null);
        setContentView(contentView);
        // 检测版本更新
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        // setUpdateOnlyWifi(false) is set first, so this check runs on any network.
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
            @Override
            public void onClick(int status) {
                // Status 5 does nothing; every other button status calls AppManager's
                // finishAllActivity.
                switch (status) {
                    case 5:
                        break;
                    default:
                        AppManager.getAppManager().finishAllActivity();
                        break;
                }
            }
        });

        // "login" holds status and memberId; "getDeviceTokens" caches the push token that onResume
        // writes.
        sharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        sharedPreferences2 = context.getSharedPreferences("getDeviceTokens", Context.MODE_PRIVATE);

        status = sharedPreferences.getString("status", "");
        // Published as a static for other screens; it is an empty string when nothing is stored.
        MainApplication.status = status;


        DisplayMetrics dm = new DisplayMetrics();//获取当前屏幕的尺寸
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width and height in pixels are also kept as statics for other classes to read.
        MainApplication.SCREEN_WIDTH = dm.widthPixels;
        MainApplication.SCREEN_HEIGHT = dm.heightPixels;
        // 获取用户的imei号
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The id is only logged here.
        String DEVICE_ID = tm.getDeviceId();
        Log.i("tag", "=========DEVICE_ID=========" + DEVICE_ID);

        manager = getSupportFragmentManager();
        list = new ArrayList<Fragment>();
        homeFragment = new HomeFragment();
        productsNewFragment = new ProductsNewFragment();
        dealFragment = new DealFragment();
        findFragment = new FindFragment();
        personCenterFragment = new PersonCenterFragment();


        // The order of these adds fixes each page index: 0 home, 1 products, 2 deal, 3 find, 4
        // person center.
        list.add(homeFragment);
        list.add(productsNewFragment);
        list.add(dealFragment);
        list.add(findFragment);
        list.add(personCenterFragment);

        mViewpager = (MainViewPager) findViewById(R.id.home_main_page);
        adapter = new Adapters(manager);
        mViewpager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mViewpager.setOnPageChangeListener(new MyPageListener());

        // A limit of 4 on each side with five pages keeps every fragment in memory once it is
        // created, so switching tabs does not rebuild them.
        mViewpager.setOffscreenPageLimit(4);
        // 底部菜单按钮
        initView();
        mViewpager.setCurrentItem(currentViewPageIndex);
        // A ViewPager asked for the page it already shows reports no page change, so the tab bar
        // is painted here directly.
        setTabBg(currentViewPageIndex);


        // onAppStart and enable act on the same PushAgent singleton, taken once through this and
        // once through context.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        PushAgent.getInstance(context).onAppStart();
        mPushAgent.enable();


    }


    /**
     * getItem returns the fragment instances built in onCreate rather than creating new ones.
     */
    class Adapters extends FragmentPagerAdapter {

        public Adapters(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();

        }

        /**
         * Left empty, so the superclass does not detach a page's fragment when the pager drops
         * that page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // First back press: shows the toast, arms isExit and returns before super, so the default
        // back handling does not run. A second press inside 2000 ms calls finish and then also
        // passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(context, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                handler2.sendEmptyMessageDelayed(0, 2000);
                return false;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause under the same "SplashScreen" page name.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);

        // productType stays on the intent, so it is read again on every resume; only the id
        // removal below stops the details screen from opening twice.
        productType = getIntent().getStringExtra("productType");
        String id = getIntent().getStringExtra("id");
        Log.i("tag", "====MainActivity==productType========" + productType);
        Log.i("tag", "==MainActivity====id========" + id);
        // Both extras must be present. A launch carrying a product type and id opens that
        // product's details on top of the main screen, once: the id is then taken off the intent.
        if (productType != null && id != null) {
            Intent intent = new Intent(MainActivity.this,
                    ProductDetailsActivity.class);
            intent.putExtra("productType", productType);
            intent.putExtra("id", id);
            startActivity(intent);
            getIntent().removeExtra("id");
        }

        // 0 means no member is stored; together with the token this picks which branch runs below.
        memberId = sharedPreferences.getInt("memberId", 0);

        // The "hi" default marks that no token has been cached yet.
        deviceToken = sharedPreferences2
                .getString("deviceToken", "hi");
        Log.i("tag", "========deviceTokenFromSharedP==========" + deviceToken.length());

        // Taken when the stored token read back is the "hi" default and no member is stored: the
        // thread only polls for the token and caches it. The next branch does the same for a
        // stored member and also reports the token.
        if (deviceToken == "hi" && memberId == 0) {
            Log.i("tag", "=======进到if语句中了======");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls Umeng every 2000 ms until the id has at least 10 characters; "hi" has
                    // 2, so the loop runs at least once. A short id keeps the thread polling with
                    // no limit.
                    while (deviceToken.length() < 10) {
                        Log.i("tag", "======长度是小于10=======");
                        try {
                            deviceToken = UmengRegistrar
                                    .getRegistrationId(context);
                            Log.i("tag", "========deviceToken==========" + deviceToken.length());

                            // 线程等待的方法
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only ids longer than 10 characters are cached: an id of exactly 10 ends the
                    // loop but is not stored, so the preference keeps "hi" and the next resume
                    // polls again.
                    if (deviceToken.length() > 10) {
                        SharedPreferences.Editor editor = sharedPreferences2
                                .edit();
                        editor.putString("deviceToken", deviceToken);
                        // commit writes to disk synchronously, which here blocks only this
                        // background thread.
                        editor.commit();

                    }

                }
            }
            ).start();
        } else if (deviceToken == "hi" && memberId != 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Same 2000 ms polling as the branch above, repeated until the id reaches 10
                    // characters.
                    while (deviceToken.length() < 10) {
                        try {
                            deviceToken = UmengRegistrar
                                    .getRegistrationId(context);
                            Log.i("tag", "========deviceToken==========" + deviceToken.length());
                            // 线程等待的方法

                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (deviceToken.length() > 10) {
                        SharedPreferences.Editor editor = sharedPreferences2
                                .edit();
                        editor.putString("deviceToken", deviceToken);
                        editor.commit();

                        // After caching, the token is posted with memberId to the update-token
                        // endpoint, pairing this device's push id with the member.
                        RequestParams params = new RequestParams();
                        params.put("memberId", memberId);
                        params.put("androidToken", deviceToken);
                        ApiClient.getSyncClient().post(ApiConfig.URL_updateAndroidToken(), params,
                                new ResponseHandler() {

                                    @Override
                                    public void onSuccess(String response) {
                                        JSONObject obj;
                                        try {
                                            obj = new JSONObject(response);
                                            obj.getString("status");
                                            obj.getString("msg");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onFailure(String error) {
                                    }

                                });
                    }

                }
            }
            ).start();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // Each tab id maps to its fragment's page index in list. setCurrentItem with false jumps
        // without animation, and the page-change listener then repaints the tab bar.
        switch (v.getId()) {
            case R.id.ll_tab_home:
                currentViewPageIndex = 0;

                mViewpager
                        .setCurrentItem(currentViewPageIndex, false);
                break;
            case R.id.ll_tab_products:
                currentViewPageIndex = 1;
                mViewpager
                        .setCurrentItem(currentViewPageIndex, false);
                break;
            case R.id.ll_tab_customer:
                currentViewPageIndex = 2;
                mViewpager
                        .setCurrentItem(currentViewPageIndex, false);
                break;
            case R.id.ll_tab_find:
                currentViewPageIndex = 3;
                mViewpager
                        .setCurrentItem(currentViewPageIndex, false);
                break;
            case R.id.ll_tab_user:
                currentViewPageIndex = 4;
                mViewpager
                        .setCurrentItem(currentViewPageIndex, false);
                break;

            default:
                break;
        }
    }

    /**
     * 页卡切换监听
     */
    class MyPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Swipes update currentViewPageIndex as taps do, so both paths leave it equal to the
            // shown page.
            currentViewPageIndex = pos;
            setTabBg(pos);
            if (pos == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                    }
                }, 600);
            }

        }
    }

    /**
     * 底部导航条
     */
    private void initView() {
        // Listeners first, then icons and labels in the same order as list, so index i in ivType
        // and tvType is page i.
        findViewById(R.id.ll_tab_home).setOnClickListener(this);
        findViewById(R.id.ll_tab_products).setOnClickListener(this);
        findViewById(R.id.ll_tab_customer).setOnClickListener(this);
        findViewById(R.id.ll_tab_find).setOnClickListener(this);
        findViewById(R.id.ll_tab_user).setOnClickListener(this);

        ivType.add((ImageView) findViewById(R.id.iv_tab_home));
        ivType.add((ImageView) findViewById(R.id.iv_tab_products));
        ivType.add((ImageView) findViewById(R.id.iv_tab_customer));
        ivType.add((ImageView) findViewById(R.id.iv_tab_find));
        ivType.add((ImageView) findViewById(R.id.iv_tab_user));

        tvType.add((TextView) findViewById(R.id.tv_tab_home));
        tvType.add((TextView) findViewById(R.id.tv_tab_products));
        tvType.add((TextView) findViewById(R.id.tv_tab_customer));
        tvType.add((TextView) findViewById(R.id.tv_tab_find));
        tvType.add((TextView) findViewById(R.id.tv_tab_user));

        ll_tab_home = (LinearLayout) findViewById(R.id.ll_tab_home);
        ll_tab_home.setOnClickListener(this);
        // Calling onClick with the home tab goes through the same switch as a tap and selects page
        // 0.
        onClick(ll_tab_home);
    }

    /**
     * 底部布局背景切换
     *
     * @param index 选中的页卡下标
     */
    private void setTabBg(int index) {
        // Every tab is reset to its normal icon and tab_default color, then only index gets its
        // active icon and tab_on color. For example, index 3 lights find_activite. index must be 0
        // to 4 or the list lookups throw.
        for (int i = 0; i < ivType.size(); i++) {
            ivType.get(i).setBackgroundResource(normalIcons[i]);
            tvType.get(i).setTextColor(getResources().getColor(R.color.tab_default));
        }
        ivType.get(index).setBackgroundResource(selectIcons[index]);
        tvType.get(index).setTextColor(getResources().getColor(R.color.tab_on));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only LoginRequest2 paired with LoginActivity.LoginResult is acted on: the pager jumps
        // without animation to page 2, the deal fragment. Every other result reaches super only.
        switch (requestCode) {
            case LoginRequest2:
                switch (resultCode) {
                    case LoginActivity.LoginResult:
                        currentViewPageIndex = 2;
                        mViewpager.setCurrentItem(
                                currentViewPageIndex, false);
                        break;

                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
