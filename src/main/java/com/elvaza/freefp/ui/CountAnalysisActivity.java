/*
 * Shows the logged-in member's investment and commission history as two paged line charts, each
 * drawn with its average series, plus a pie page in a WebView for the same member and date range.
 * onCreate calls initView, which configures both charts and the WebView and then starts two async
 * requests. sendRequest's callback parses the reply by flag, pads the left axis maximum and draws
 * one page of points. Flings on the investment chart change the shared page index count and post a
 * message to handler, which redraws that chart from the stored investment lists. num is 0 until
 * the investment reply arrives, so flings before then do nothing.
 */
package com.elvaza.freefp.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.common.DefaultValueFormatter;
import com.elvaza.freefp.model.ChartValue;
import com.elvaza.freefp.view.Toast;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultXAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

//投资分析Activity
public class CountAnalysisActivity extends NormalActivity {

    /**
     * The only chart that pages. Its fling listener changes count and its series are kept in
     * jinEValues and jinEAverValues for redrawing.
     */
    private LineChart mChart;// 用户投资额统计配图
    private LineChart mChart2;// 用户佣金统计配图
    /**
     * Zero-based page index shared by both charts. Flings change it, and both replies draw their
     * first page at its current value.
     */
    private int count = 0;// 记录当前显示第几页数据
    /**
     * Set only by the investment reply as ceil(points / range). With 0 it blocks all flings,
     * because count < -1 and count > 0 are both false at the start.
     */
    private int num = 0;// 记录分页后的总页数
    private WebView webView;
    private TextView tv_sum1, tv_sum2;
    private int memberId;
    /**
     * Number of points per page, used by both charts. With 12, page 1 covers indices 12 to 23.
     */
    private int range = 12;//每页的记录数
    private ImageView imageView_back;

    /**
     * Sent unchanged in the yyyy-M-d form as startDate and endDate in both requests and in the pie
     * URL.
     */
    private String startDate = "2015-9-1";
    private String endDate = "2016-4-1";
    /**
     * Minimum horizontal distance in pixels between the down and up events of a fling. A velocity
     * floor of 0 accepts any non-zero horizontal speed.
     */
    private static final int FLING_MIN_DISTANCE = 50;//移动最小距离
    private static final int FLING_MIN_VELOCITY = 0;//移动最小速度


    private String sumJinE = null;//投资额总额
    private String MinDateJinE = null;//开始时间
    private String commissionJinE = null;//佣金总额
    private String commissionMinDate = null;//佣金开始时间
    private float maxJinE = 0;//投资额最大值
    private float maxCommission = 0;//佣金最大值
    /**
     * Null until a successful investment reply. handler reads them only after num > 1 has made a
     * fling possible, and num is set in the same place.
     */
    private List<ChartValue> jinEValues, jinEAverValues;//投资额及其均值的全部数据，翻页时取用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_analysis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        Date d = new Date(System.currentTimeMillis());
        // Must run before the listener is attached, because it assigns imageView_back.
        initView();
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initView() {
        // Falls back to 0 when no "login" preference is stored. The value goes into both requests
        // and the pie URL.
        memberId = context.getSharedPreferences("login", MODE_PRIVATE).getInt("memberId", 0);
        tv_sum1 = (TextView) findViewById(R.id.tv_sum1);
        tv_sum2 = (TextView) findViewById(R.id.tv_sum2);
        imageView_back = (ImageView) findViewById(R.id.imageView_CountAnalysisBack_id);

        // Both charts are set up before the requests start, so leftAxis and leftAxis2 are assigned
        // by the time a reply sets their maximum.
        initChart1();
        initChart2();
        initWebView();
        getJinE();
        getCommission();
    }

    /**
     * @param month
     * @return
     * 获取 2009-11-4 之后 month 个月的日期
     */
    public static String getAfterMonth(int month) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        Date date = null;
        try {
            date = sdf.parse("2009-11-4");
        } catch (Exception e) {
        }
        c.setTime(date);
        // Calendar.add carries across the year. With month 3 the result is 2010-2-4, and negative
        // values go back. The M and d patterns give no zero padding.
        c.add(Calendar.MONTH, month);
        String strDate = sdf.format(c.getTime());
        return strDate;
    }

    /**
     * 加载webView
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        // Returning true after loadUrl keeps every followed link inside this WebView instead of
        // passing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings settings = webView.getSettings();
        // A wide viewport with overview mode lays the page out at its own viewport width, then
        // zooms it out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // Uses the same member and date range as the chart requests, so the pie matches the line
        // charts.
        String urlPie = ApiConfig.URL_ProTypePie() + "?memberId=" + memberId + "&endDate=" + endDate + "&startDate=" + startDate;
        //  WebView加载web资源
        webView.loadUrl(urlPie);
    }

    /**
     * 设置chart1透视图
     */
    private void initChart1() {

        mChart = (LineChart) findViewById(R.id.chart1);
        mChart.setDrawGridBackground(false);// 透视图背景不显示
        mChart.setDescription("");// 不显示描述文本
        mChart.setNoDataTextDescription("You need to provide data for the chart.");// 当无数据时显示文本
        mChart.setTouchEnabled(true);// 是否可以进行触控交互
        mChart.setDragEnabled(true);// 是否可以移动：默认为true
        mChart.setScaleEnabled(false);//禁止所有类型的缩放（包括x轴和y轴）
        mChart.setPinchZoom(true);// 设置x和y轴可以一起缩放显示
        mChart.setTop(20);//设置透视图上边缘顶部
        mChart.setExtraTopOffset(15f);//设置额外的顶部offset，当设置extra top offset时自动调整最小补白。
        mChart.setExtraRightOffset(15f);//设置额外的右侧offset

        XAxis xAxis = mChart.getXAxis();
        // Rotating the labels 90 degrees lets a page of 12 date labels fit under the chart.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(getResources().getColor(R.color.text_color));
        xAxis.setDrawAxisLine(true);// 是否绘制坐标轴的线，即含有坐标的那条线，默认为true
        xAxis.setDrawGridLines(false);// 是否显示X坐标轴上的刻度竖线
        xAxis.setLabelRotationAngle(90f);//设置标签旋转角度

        // Assigned here and stored in a field declared below the handler. The investment reply
        // later sets its maximum.
        leftAxis = mChart.getAxisLeft();
        // The axis starts at zero whatever the data, and only the maximum is adjusted later.
        leftAxis.setAxisMinValue(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);// 设置虚线样式的网格线
        leftAxis.setDrawLimitLinesBehindData(true);


        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        //Chart1 中的手势监听
        mChart.setOnChartGestureListener(new OnChartGestureListener() {
            // Reused across flings. Message.obtain fills it with a fresh pooled instance each
            // time, so earlier messages are not changed.
            Message msg = null;

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
                // me1 is the down event and me2 the up event. A swipe to the left of more than 50
                // pixels moves to the next page. count < num - 1 stops at the last page: with num
                // 3, pages 0 and 1 can advance and page 2 cannot.
                if ((me1.getX() - me2.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                    if (count < (num - 1)) {
                        msg = Message.obtain();
                        msg.what = 0;
                        // The pre-increment updates the field before it is copied into arg1. The
                        // chart is redrawn later, when the main looper delivers the message.
                        msg.arg1 = ++count;
                        handler.sendMessage(msg);

                    }
                } else if ((me2.getX() - me1.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                    if (count > 0) {
                        msg = Message.obtain();
                        // The what code 1 is handled the same as 0. Both redraw the page given in
                        // arg1.
                        msg.what = 1;
                        msg.arg1 = --count;

                        handler.sendMessage(msg);
                    }

                }
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
            }
        });
    }

    /**
     * 设置chart2透视图
     */
    private void initChart2() {
        mChart2 = (LineChart) findViewById(R.id.chart2);
        mChart2.setDrawGridBackground(false);// 透视图背景不显示
        mChart2.setDescription("");// 不显示描述文本
        mChart2.setNoDataTextDescription("You need to provide data for the chart.");// 当无数据时显示文本
        mChart2.setTouchEnabled(true);// 是否可以进行触控交互
        // Dragging is off here. This chart is drawn once at the current page and has no paging.
        mChart2.setDragEnabled(false);// 是否可以移动：默认为true
        mChart2.setScaleEnabled(false);//禁止所有类型的缩放（包括x轴和y轴）
        mChart2.setPinchZoom(true);// 设置x和y轴可以一起缩放显示
        mChart2.setExtraTopOffset(15f);//设置额外的顶部offset，当设置extra top offset时自动调整最小补白。
        mChart2.setExtraRightOffset(15f);//设置额外的右侧offset


        XAxis xAxis = mChart2.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(getResources().getColor(R.color.text_color));
        xAxis.setDrawAxisLine(true);// 是否绘制坐标轴的线，即含有坐标的那条线，默认为true
        xAxis.setDrawGridLines(false);// 是否显示X坐标轴上的刻度竖线
        xAxis.setLabelRotationAngle(90f);//设置标签旋转角度

        xAxis.setValueFormatter(new DefaultXAxisValueFormatter());

        // 间隔超过1个的轴标签（对齐顺序）
        xAxis.mAxisLabelModulus = 22;

        // Its maximum is set by the commission reply.
        leftAxis2 = mChart2.getAxisLeft();
        leftAxis2.setAxisMinValue(0f);
        leftAxis2.enableGridDashedLine(10f, 10f, 0f);
        leftAxis2.setDrawLimitLinesBehindData(true);


        YAxis rightAxis = mChart2.getAxisRight();
        rightAxis.setEnabled(false);

        //Chart2 中的手势监听
        mChart2.setOnChartGestureListener(new OnChartGestureListener() {

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
                if ((!((me1.getX() - me2.getX()) > FLING_MIN_DISTANCE) || !(Math.abs(velocityX) > FLING_MIN_VELOCITY))
                        && (me2.getX() - me1.getX()) > FLING_MIN_DISTANCE) {
                    Math.abs(velocityX);
                }
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
            }
        });

    }

    /***
     * @param count
     * @param range
     */
    private void setChartData(LineChart mChart, int count, int range, List<ChartValue> chart1Value, List<ChartValue> chart2Value) {

        // Page window over chart1Value. When the list ends before begin + range items, end is its
        // last index. Otherwise end = begin + range - 1.
        int begin = count * range;// 刻度从begin至end
        // Example with 30 points and range 12: page 2 gives begin 24, and since 30 < 36, end is
        // 29, so 6 points. Page 1 gives 12 to 23. An empty list at page 0 gives end -1, so both
        // loops are skipped and the chart gets empty data.
        int end;
        if (chart1Value.size() < begin + range) {
            end = chart1Value.size() - 1;
        } else {
            end = (begin + range) - 1;
        }
        List<String> chartValueX = new ArrayList<String>();

        for (int i = begin; i <= end; i++) {
            // X labels come only from the first list. The second list is read over the same
            // begin..end indices, so it needs at least end + 1 items.
            chartValueX.add(chart1Value.get(i).getTime());
        }
        // 实例化 DataSet 对象.
        LineDataSet set1 = setValue(begin, end, chart1Value, R.color.tab_select);
        LineDataSet set2 = setValue(begin, end, chart2Value, R.color.line_color);

        // 使用 LineDataSet 添加到 ArrayList 并且对线配置颜色
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); // 将第一行添加到点集线
        dataSets.add(set2); // 将第二行添加到点集线
        // 使用 LineData 将所有线都在LineDataSet 中列出该线.
        LineData data = new LineData(chartValueX, dataSets);

        // Replaces whatever page was shown before. invalidate forces the redraw.
        mChart.setData(data);
        mChart.invalidate();
    }

    /**
     * 设置数据
     *
     * @param begin
     * @param end
     * @param chartValue
     * @param color
     * @return
     */
    private LineDataSet setValue(int begin, int end, List<ChartValue> chartValue, int color) {

        ArrayList<Entry> yVals = new ArrayList<Entry>();

        for (int i = begin; i <= end; i++) {
            // The x index is shifted by begin, so each page starts at 0 and lines up with the
            // label at the same position in chartValueX.
            yVals.add(new Entry(chartValue.get(i).getValue(), i - begin));
        }

        // 创建 DataSet 对象来展示组合到一起.
        LineDataSet set1 = new LineDataSet(yVals, "投资额(万元)");
        // 设置线型点击虚线突显样式
        set1.enableDashedHighlightLine(10f, 5f, 0f);// 突出线型点配置（虚线）突显在点击选择上。线长，间隔长，相位
        set1.setColor(getResources().getColor(color)); // 设置折线的颜色
        set1.setCircleColor(getResources().getColor(color));// 设置折线的点圆的颜色
        set1.setLineWidth(1f);// 设置折线的宽度
        set1.setCircleSize(4f);// 设置圆的大小
        set1.setDrawCircleHole(false);// 不绘制圆的中心孔
        set1.setValueTextSize(9f);// 设置折线中间文字显示的大小
        set1.setFillAlpha(65);// 设置填充透明度（0到255）
        set1.setFillColor(Color.BLACK);  // 填充区颜色
        set1.setValueFormatter(new DefaultValueFormatter(2));

        return set1;
    }

    /**
     * Built without a Looper argument, so it binds to the thread creating the activity, and
     * messages are handled there. Both codes redraw only mChart from the stored investment lists
     * at page arg1.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setChartData(mChart, msg.arg1, range, jinEValues, jinEAverValues);
                    break;
                case 1:
                    setChartData(mChart, msg.arg1, range, jinEValues, jinEAverValues);
                    break;
            }
        }
    };
    /**
     * Assigned in initChart1 and initChart2. Read by the reply handlers to set the axis maximum.
     */
    YAxis leftAxis;
    YAxis leftAxis2;

    @Override
    @Deprecated
    public void reLoad() {

    }


    /**
     * 获取投资额总额和最大值以及开始日期
     */
    private void getJinE() {
        // Without a network, the code only shows a toast and sends no request. The chart keeps its
        // no-data text and num stays 0.
        if (hasNetWork()) {
            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            params.put("startDate", startDate);
            params.put("endDate", endDate);
            // The flag chooses which branch of the success callback parses the reply.
            sendRequest(ApiConfig.URL_JinE(), params, ApiFlag.jinE);
        } else {
            Toast.makeText(context, getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取总佣金和最大值以及开始日期
     */
    private void getCommission() {
        if (hasNetWork()) {
            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            params.put("startDate", startDate);
            params.put("endDate", endDate);
            sendRequest(ApiConfig.URL_Commission(), params, ApiFlag.commission);
        } else {

            Toast.makeText(context, getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @param url     访问url地址
     * @param params  参数
     * @param APIFLAG 请求类型：25 投资额，26 佣金
     */
    public void sendRequest(String url, RequestParams params, final int APIFLAG) {

        // APIFLAG is final so the anonymous handler can capture it. The two requests share this
        // method and are told apart only by that value.
        ApiClient.get(context, url, params, new ResponseHandler() {

            @Override
            public void onSuccess(String response) {
                if (APIFLAG == ApiFlag.jinE) {
                    //返回投资额

                    String url = "" + getRequestURI();
                    Log.d("url", url);
                    try {

                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");
                        // Any status other than "ok" leaves the chart, totals and paging
                        // unchanged, with no message shown.
                        if (status.equals("ok")) {
                            List<ChartValue> chart1value1 = new ArrayList<ChartValue>();
                            List<ChartValue> chart1value2 = new ArrayList<ChartValue>();

                            String data = json.getString("data");// 返回数据
                            JSONObject josnData = new JSONObject(data);

                            /** 投资额总额、开始时间、取出、取出每天数据 , "10000","20000","30000","40000","50000","60000","70000","80000","90000","100000","110000","120000"   **/

                            sumJinE = josnData.getString("sum");
                            MinDateJinE = josnData.getString("min_date");
                            // 去"[" "]"
                            String jinE_data_y = josnData.getString("jinE_data_y");
                            // Strips the outer brackets, then each element's quotes are stripped
                            // in the loop. For example, ["10000","20000"] becomes the values 10000
                            // and 20000. An empty array leaves one empty element, and its
                            // substring throws. The catch below then drops the whole reply.
                            String money = jinE_data_y.substring(1, jinE_data_y.length() - 1);
                            //分割
                            String[] moneys = money.split(",");

                            // "02-08","02-09","02-10","02-11","02-12","02-13","02-14","02-15","02-16","02-17","02-18","02-19"
                            String jinE_data_x = josnData.getString("jinE_data_x");
                            //去"[" "]"
                            String jinEX = jinE_data_x.substring(1, jinE_data_x.length() - 1);
                            //分割
                            String[] jinEXs = jinEX.split(",");

                            // The loop is driven by the number of x labels, so the y array must
                            // have at least as many elements.
                            for (int i = 0; i < jinEXs.length; i++) {
                                float val = Float.parseFloat(moneys[i].substring(1, moneys[i].length() - 1));
                                ChartValue cv = new ChartValue();
                                cv.setTime(jinEXs[i].substring(1, jinEXs[i].length() - 1));
                                cv.setValue(val);
                                chart1value1.add(cv);

                            }

                            String jinE_aver_y = josnData.getString("jinE_aver_y");
                            String jinE_aver_x = josnData.getString("jinE_aver_x");
                            String[] avemoneys = jinE_aver_y.substring(1, jinE_aver_y.length() - 1).split(",");
                            //去"[" "]"
                            String jinEXAve = jinE_aver_x.substring(1, jinE_aver_x.length() - 1);
                            //分割
                            String[] jinEXAves = jinEXAve.split(",");
                            for (int i = 0; i < jinEXAves.length; i++) {
                                float val = Float.parseFloat(avemoneys[i].substring(1, avemoneys[i].length() - 1));
                                ChartValue cv = new ChartValue();
                                cv.setTime(jinEXAves[i]);
                                cv.setValue(val);
                                chart1value2.add(cv);
                            }
                            // The padding leaves headroom above the highest point. 500 becomes
                            // 600, 5000 becomes 7000, and 50 and 100 become 70 and 120. Values of
                            // 10 or below, exactly 1000, or 99999 and above stay as they are.
                            float f = Float.parseFloat(josnData.getString("jinE_max_sum"));

                            // 纵轴最大值在最大投资额之上留出余量
                            if (f > 100f && f < 1000f) {
                                f += 100f;
                            } else if (f > 1000f && f < 99999f) {
                                f += 2000f;
                            } else if (f > 10f && f <= 100f) {
                                f += 20f;
                            }
                            leftAxis.setAxisMaxValue(f);
                            jinEValues = chart1value1;
                            jinEAverValues = chart1value2;
                            // Ceiling division gives 30 points -> (30 + 11) / 12 = 3 pages, 24 ->
                            // 2, and 0 -> 0.
                            num = (chart1value1.size() + range - 1) / range;
                            // Draws at the current count, which is 0 unless flings already
                            // happened. That cannot be the case before num is set.
                            setChartData(mChart, count, range, chart1value1, chart1value2);
                            tv_sum1.setText("项目累计投资额：" + sumJinE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // A separate check rather than an else. Each call carries one flag, so only one
                // branch runs.
                if (APIFLAG == ApiFlag.commission) {
                    //返回佣金

                    String u = "" + getRequestURI();
                    Log.d("u", u);
                    try {

                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");
                        if (status.equals("ok")) {

                            List<ChartValue> chart2value1 = new ArrayList<ChartValue>();
                            List<ChartValue> chart2value2 = new ArrayList<ChartValue>();


                            String data = json.getString("data");// 返回数据
                            JSONObject josnData = new JSONObject(data);

                            /** 佣金总额、开始时间、取出每天数据 **/

                            commissionJinE = josnData.getString("sum");
                            commissionMinDate = josnData.getString("min_date");
                            // 去"[" "]"
                            String comm_data_y = josnData.getString("comm_data_y");
                            String money = comm_data_y.substring(1, comm_data_y.length() - 1);
                            //分割
                            String[] moneys = money.split(",");
                            // "02-08","02-09","02-10","02-11","02-12","02-13","02-14","02-15","02-16","02-17","02-18","02-19"
                            String comm_data_x = josnData.getString("comm_data_x");
                            //去"[" "]"
                            String jinEX = comm_data_x.substring(1, comm_data_x.length() - 1);
                            //分割
                            String[] jinEXs = jinEX.split(",");
                            for (int i = 0; i < moneys.length; i++) {
                                // These y elements are parsed without stripping quotes, so this
                                // code expects bare numbers here. The average elements below are
                                // parsed quoted.
                                float val = Float.parseFloat(moneys[i]);
                                ChartValue cv = new ChartValue();
                                cv.setTime(jinEXs[i].substring(1, jinEXs[i].length() - 1));
                                cv.setValue(val);
                                chart2value1.add(cv);
                            }

                            String comm_aver_y = josnData.getString("comm_aver_y");
                            String moneyAve = comm_aver_y.substring(1, comm_aver_y.length() - 1);
                            //分割
                            String[] moneyAves = moneyAve.split(",");
                            String comm_aver_x = josnData.getString("comm_aver_x");
                            //去"[" "]"
                            String comAveX = comm_aver_x.substring(1, comm_aver_x.length() - 1);
                            //分割
                            String[] comAveXs = comAveX.split(",");
                            // Bounded by the main series length, so the average arrays need at
                            // least as many elements as comm_data_y.
                            for (int i = 0; i < moneys.length; i++) {
                                float val = Float.parseFloat(moneyAves[i].substring(1, moneyAves[i].length() - 1));
                                ChartValue cv = new ChartValue();
                                cv.setTime(comAveXs[i].substring(1, comAveXs[i].length() - 1));
                                cv.setValue(val);
                                chart2value2.add(cv);
                            }
                            float f = Float.parseFloat(josnData.getString("comm_max_sum"));
                            // 纵轴最大值在最大佣金之上留出余量
                            if (f > 100f && f < 1000f) {
                                f += 100f;
                            } else if (f > 1000f && f < 10000f) {
                                f += 1000f;
                            } else if (f > 10f && f <= 100f) {
                                f += 20f;
                            }
                            leftAxis2.setAxisMaxValue(f);
                            tv_sum2.setText("项目累计佣金：" + commissionJinE);
                            // Drawn at the shared count. These lists are not stored, so later
                            // flings never redraw this chart.
                            setChartData(mChart2, count, range, chart2value1, chart2value2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Shows the error text passed by the client as a short toast. Neither chart is
                // changed.
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
