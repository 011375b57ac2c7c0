/*
 * Application entry point that sets up process-wide services in two stages. onCreate always
 * initializes both SessionCache classes, the local database and the HTTP client, then runs
 * initSomeControl only when the stored agreement flag is true, so the mobileapi SessionCache must
 * be initialized before that check. initSomeControl configures the global API host and theme, the
 * LAN client, crash handling, upgrade reporting, maps, push, the background TcService, the X5 web
 * core, logging and the native SDK. The instance is kept in a static field for getInstance, and
 * native callbacks are relayed through onJniNotify to whichever IHandlerLikeNotify was last set
 * with setCurrentNotify.
 */
package com.welmelor.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.dratelor.AppConsts;
import com.dratelor.CommonUtil;
import com.dratelor.JniUtil;
import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.db.BaseDatabase;
import com.brirolor.db.DatabaseConfig;
import com.brirolor.db.SQLiteBasics;
import com.brirolor.global.Config;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.icon.MIconModule;
import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.model.HttpParams;
import com.brirolor.global.util.AppUtils;
import com.brirolor.smarthome.SmartHomeConfig;
import com.brirolor.smarthome.base.IHandlerLikeNotify;
import com.brirolor.smarthome.base.ZwCameraBaseFragment;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.welmelor.app.service.TcService;
import com.welmelor.app.utils.CrashHandler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.SocketException;

import me.yokeyword.fragmentation.Fragmentation;

import timber.log.Timber;

public class MyApplication extends Application implements IHandlerLikeNotify {

    private static final String TAG = "MyApplication";

    /**
     * Set in onCreate; getInstance returns null if called before the Application has been created.
     */
    private static MyApplication instance;

    /**
     * Target of native callbacks relayed by onJniNotify; cleared at the end of onCreate and
     * replaced through setCurrentNotify.
     */
    private IHandlerLikeNotify currentNotify;



    public static MyApplication getInstance(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        SessionCache.init(this); // 初始化——保存用户操作信息的类
        com.brirolor.mobileapi.utils.SessionCache.init(this);
        initHaiNaDatabase(this);//初始化APP内的数据库
        initOkHttp();// 初始化网络请求

        // Components in initSomeControl start only after the user has agreed; without agreement
        // they are skipped here, and because the method is public it can still be invoked later.
        if (com.brirolor.mobileapi.utils.SessionCache.get().isAgree()) {
            initSomeControl();
        }
        currentNotify = null;
    }


    //初始化用户同意后才启用的组件
    public void initSomeControl(){
        initGlobal(Config.BASE_URL);// 初始化UCloud 全局默认属性 颜色等

        AreaNetClient.init(this, 7800, 10000L);//小区局域网内通讯使用
        // A SocketException from start is only printed, so the remaining initialization still runs
        // even if LAN communication failed to start.
        try {
            AreaNetClient.start();//启动局域网通讯，请求才有回调
        } catch (SocketException e) {
            e.printStackTrace();
        }

        //填充fragment使用  Fragmentation
        Fragmentation.builder().debug(true).install();


        //全局捕获Exception
        CrashHandler.getInstance().init(getApplicationContext());

        //应用程序更新初始化
        initBugly();
        //百度地图
        SDKInitializer.initialize(this);

        // 设置版本
        SessionCache.get().setVersionCode(AppUtils.getVersionCode(this));

        //极光推送初始化
        initJPush();

        //启动后台service
        initService();

        initX5Webview();
        // timber 初始化
        initTimber();
        initJni();
        ZwCameraBaseFragment.init(this);
    }


    public void setCurrentNotify(IHandlerLikeNotify notify) {
        this.currentNotify = notify;
    }

    public IHandlerLikeNotify getCurrentNotify() {
        return currentNotify;
    }


    /**
     * Each call is forwarded unchanged to the current notify target; if none is set, the event is
     * logged and dropped.
     */
    public synchronized void onJniNotify(int what, int arg1, int arg2, Object object) {
        if (currentNotify != null) {
            currentNotify.onNotify(what, arg1, arg2, object);
        } else {
            Log.e(TAG, "currentNotify is null!");
        }
    }


    /**
     * The application itself implements the interface but ignores notifications delivered to it.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }


    /**
     * 初始化UCloud全局默认属性
     */
    public void initGlobal(String baseUrl) {

        Log.i("lmy", "初始化U家 baseUrl " + baseUrl);
        AppGlobal.init(this)
                .withApiHost(baseUrl)//配置网络请求的Host地址
                .withThemeColor(getResources().getColor(R.color.themeColor))
                .withIcon(new MIconModule())
                .withPublicRESTFulParams(SmartHomeConfig.getPublicParams())
                .configure();
    }


    private void initTimber() {
        Timber.plant(new Timber.DebugTree());
    }

    private void initX5Webview() {
        // Allows the X5 core to download over non-Wi-Fi connections; the callback only logs
        // whether view and core initialization finished.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Timber.d("onViewInitFinished: " + b);
            }

            @Override
            public void onCoreInitFinished() {
                Timber.d("onCoreInitFinished: ");
            }
        };
        /* x5內核初始化接口 */
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }


    /**
     * 初始化自定义数据库
     */
    private void initHaiNaDatabase(Context context) {
        // The upgrade listener only logs the old and new version numbers and makes no schema
        // changes; the config must be built before SQLiteBasics.init receives it.
        DatabaseConfig config = DatabaseConfig.builder()
                .setDbName("hainadatabase.db")
                .setDbVersion(36)
                .setOnSQLiteUpgradeListener(new DatabaseConfig.OnSQLiteUpgradeListener() {
                    @Override
                    public void onUpgrade(BaseDatabase database,
                                          int oldVersion,
                                          final int newVersion) {
                        Log.i(getClass().getSimpleName(),
                                "DB onUpgrade oldVersion : " + oldVersion + " , newVersion : " + newVersion);
                    }
                });
        SQLiteBasics.get().init(context, config);
    }

    /**
     * 初始化应用程序更新
     */
    private void initBugly() {
        /***** Beta高级设置 *****/
        /**
         * true表示初始化时自动检查升级;
         * false表示不会自动检查升级，需要手动调用Beta.checkUpgrade()方法;
         */
        Beta.autoCheckUpgrade = true;

        /**
         * 设置sdk初始化延时（autoInit为true时才有效）
         */
        Beta.initDelay = 1 * 1000;

        // 获取当前包名
        String packageName = getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // Crash data is uploaded from the main process only: a process named pkg, equal to the
        // package, uploads, while pkg:push does not; a name that could not be read (null) also
        // counts as the upload process.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 设置渠道
        strategy.setAppChannel("2.0Version_vendor");
        // 初始化Bugly
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);

    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        // Reads the first line of /proc/<pid>/cmdline, whose entries are NUL-separated; trim()
        // strips trailing NUL padding because NUL is below the space code point. Returns null when
        // the file is empty or any error occurs, and the reader is closed in finally on every
        // path.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 启动后台服务
     */
    private void initService() {
        // A SecurityException from starting TcService is printed and ignored, so startup is not
        // aborted.
        try {
            Intent intent = new Intent(this, TcService.class);
            AppUtils.startService(this, intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }



    /**
     * 初始化极光推送配置
     */
    private void initJPush(){
        JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
    }


    /**
     * Creates the log, capture, video and download directories first, then initializes the native
     * SDK with the log directory; an IOException from the SDK is only printed.
     */
    private void initJni() {
        // 创建本地文件目录
        CommonUtil.createDirectory(AppConsts.LOG_PATH);
        CommonUtil.createDirectory(AppConsts.CAPTURE_PATH);
        CommonUtil.createDirectory(AppConsts.VIDEO_PATH);
        CommonUtil.createDirectory(AppConsts.DOWNLOAD_PATH);
        try {
            JniUtil.initSDK(this, AppConsts.LOG_PATH, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化OkHttp
     */
    private void initOkHttp() {
        // OkGo.init must run before OkGo.get() is configured; the client retries once, logs under
        // the okhttp tag and registers app=4 as a common parameter.
        OkGo.init(this);
        HttpParams httpParams = new HttpParams();
        httpParams.put("app", "4");
        OkGo.get()
                .debug("okhttp", true)
                .setRetryCount(1)
                .setCertificates()
                .addCommonParams(httpParams);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded once onCreate starts.
        MultiDex.install(this);
    }

}
