/*
 * Samples free memory and battery level, writes them to the log, and passes them to an optional
 * callback. The class is a lazily created singleton. init must run before any sampling, because
 * run reads the context and API objects that init sets. startOnce takes one sample straight away,
 * and start repeats sampling on a single background thread. stopThread clears the callback and
 * discards the scheduler, and the next start call creates a fresh one. Callbacks run on the
 * scheduler thread, not on the caller's thread.
 */
package com.seltevik.smartzyy.ktyp2p.util;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.renderscript.Sampler;
import android.support.annotation.RequiresApi;

import com.bridavio.p2plib.util.LogUtils;
import com.seltevik.smartzyy.ktyp2p.apipresenter.NonSystemDeviceInfoApi;
import com.seltevik.smartzyy.ktyp2p.apipresenter.SystemDeviceInfoApi;
import com.seltevik.smartzyy.ktyp2p.apipresenter.impl.NonSystemApiImpl;
import com.seltevik.smartzyy.ktyp2p.apipresenter.impl.SystemApiImpl;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 类描述：通过ScheduledExecutorService定时获取可用内存和电量并输出到日志
 */

public class CpuUtil  implements Runnable{
    /**
     * volatile makes double-checked locking publish a fully built instance to other threads.
     */
    private volatile static CpuUtil instance;
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private Context mContext;
    private NonSystemDeviceInfoApi nonSystemApi;
    private SystemDeviceInfoApi systemApi;
    private CpuCallBack callBack;
    private BatteryManager batterymanager;

    private CpuUtil() {
    }

    public static CpuUtil getInstance() {
        if (instance == null) {
            synchronized (Sampler.class) {
                // The second check inside the lock means two threads that both pass the first
                // check still create only one instance.
                if (instance == null) {
                    instance = new CpuUtil();
                }
            }
        }
        return instance;
    }

    public void init(Context mContext) {
        this.mContext = mContext;
        batterymanager = (BatteryManager)mContext.getSystemService(Context.BATTERY_SERVICE);
        batterymanager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // Each call to init replaces these objects and the stored context.
        nonSystemApi = new NonSystemApiImpl();
        systemApi = new SystemApiImpl();
    }

    /**
     * 立即执行一次
     */
    public void startOnce() {
        // The scheduler is null after stopThread, so it is rebuilt here.
        if(scheduler == null){
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        scheduler.schedule(this,0, TimeUnit.SECONDS);
    }

    public void start(long delayTime,int interval){
        if(scheduler == null){
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        // Both values are in seconds, and the delay counts from the end of one run to the start of
        // the next. For example, start(5, 10) first runs after 5 s, then 10 s after each run
        // finishes. If a run throws, later runs are suppressed.
        scheduler.scheduleWithFixedDelay(this,delayTime,interval,TimeUnit.SECONDS);
    }

    @Override
    public void run() {
        double cpuRate = 0;
        long MemInfoByLong = nonSystemApi.getFreeMemInfoByLong(mContext);

        int electricity = getElectricity();

        LogUtils.debugErrorInfo("CPU: "+cpuRate+"%"+"    Memory: " + MemInfoByLong+ "MB");


        LogUtils.debugErrorInfo("aaa batterymanager:" + electricity + "%");
        if (callBack != null) {
            callBack.onResult(cpuRate,  MemInfoByLong, electricity);
        }

    }

    /**
     * @return 获取总内存
     */
    public long getTotalMem() {
        if (nonSystemApi != null) {
            return nonSystemApi.getTotalMemInfoByLong(mContext);
        }
        // Returns 0 if init has not run yet.
        return 0;
    }

    public void stopThread(){
        setCallBack(null);
        if(scheduler != null){
            // shutdownNow interrupts a sample in progress and drops pending ones. Setting the
            // field to null lets the start methods build a new executor.
            scheduler.shutdownNow();
            scheduler = null;
        }

    }

    /**
     * @return 获取剩余电量
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private int getElectricity() {
        int currentCapacity;
        if (batterymanager != null) {
            currentCapacity = batterymanager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            // Reports 0 when init has not run.
            currentCapacity = 0;
        }
        return currentCapacity;
    }

    public void setCallBack(CpuCallBack callBack) {
        this.callBack = callBack;
    }

    public interface CpuCallBack {
        void onResult(double cpu, long mem, int electricity);
    }
}
