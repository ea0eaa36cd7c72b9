/*
 * Collects device and app metrics into one JSON string from a single shared receiver. Battery
 * values come from battery-change broadcasts, traffic from TrafficStats for the app's uid, memory
 * from ActivityManager, and CPU time from /proc files. onInit must run before toJson, because it
 * sets the ActivityManager and records the baseline CPU counters. Each toJson call measures CPU
 * usage against the last baseline and then replaces it. onDestroy unregisters the receiver and
 * clears the context. After that, the ActivityManager-based readings fail inside their catch
 * blocks and fall back to default values.
 */
package com.alritra.www.collect;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlritraCollect extends BroadcastReceiver 
{
	private Context				context 			    = null;
	/**
	 * Lazily created by getInstance() and never cleared, so onDestroy followed by onInit reuses
	 * the same object.
	 */
	private static AlritraCollect _instance			    = null;
	private ActivityManager     mActivityManager        = null;
	
	/**
	 * Battery fields hold the raw broadcast extras. They are written by onReceive and read by
	 * toJson without taking the lock.
	 */
	public int battery_level = 0;
	public int battery_scale = 0;
	public int battery_temperature = 0;
	public int battery_voltage = 0;
	/**
	 * CPU jiffy counters from the last sample; toJson takes differences from them to compute the
	 * rate.
	 */
	public long cputotal = 0;
	public long cpuprocess = 0;
	
	private boolean hasinit = false;
	/**
	 * new String makes a distinct object, so this monitor is not shared with code that
	 * synchronizes on an interned "lock" literal.
	 */
	private String lock = new String("lock");

	public static synchronized AlritraCollect getInstance()
	{
		if (_instance == null)
		{
			_instance = new AlritraCollect();
		}
		
		return _instance;
	}
	
	private AlritraCollect()
	{
		
	}
	
	/**
	 * Tracked apart from hasinit so that registerReceiver and unregisterReceiver are each called
	 * at most once per registration.
	 */
	private boolean isRegistered = false;
	public void onInit(Context context)
	{
		synchronized(lock)
		{
			// Repeat calls do nothing until onDestroy resets hasinit, and the first context passed
			// in is the one kept.
			if (hasinit) {
				return;
			}
			
			this.context = context;
			mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	        if (!isRegistered)
	        {
	        	// ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state
	        	// reaches onReceive soon after registering instead of waiting for the next change.
	        	context.registerReceiver(this, intentFilter);
	        	isRegistered = true;
	        }
	        
			// Baselines for the first rate computed by toJson.
			cputotal = getTotalCpuTime();
			cpuprocess = getPidCpuTime(android.os.Process.myPid());
			
			hasinit = true;
		}
	}
	
	public boolean HasInit() {
		
		synchronized(lock)
		{
			return hasinit;
		}
	}

	/**
	 * Clears state under the same lock as onInit. Calling it without a prior onInit is harmless,
	 * because isRegistered is still false.
	 */
	public void onDestroy()
	{	
		synchronized(lock)
		{
			hasinit = false;
	        if (isRegistered)
	        {
	        	context.unregisterReceiver(this);
	        	isRegistered = false;
	        }
			
			mActivityManager = null;
			context = null;
		}
	}
	
	/**
	 * Finds this process in the running list, takes its uid, then gathers every listed process
	 * with that uid, including this one. It returns an empty list if this pid is not listed or if
	 * anything throws, for example when mActivityManager is null.
	 */
	private List<RunningAppProcessInfo> getMyRunningProcessInfo() {
        List<RunningAppProcessInfo> myProcessInfoList = new ArrayList<>();
        try  
        {
			List<RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
			RunningAppProcessInfo myProcessInfo = null;
			int i = 0;
			int mpid = android.os.Process.myPid();
			for (i = 0; i < appProcessList.size(); i++) {
				int pid = appProcessList.get(i).pid;
				if (mpid == pid) {
					myProcessInfo = appProcessList.get(i);
					break;
				}
			}
			if (myProcessInfo != null) {
				int uid = myProcessInfo.uid;
				for (i = 0; i < appProcessList.size(); i++) {
					int appUid = appProcessList.get(i).uid;
					if (appUid == uid) {
						myProcessInfoList.add(appProcessList.get(i));
					}
				}
			}
			return myProcessInfoList;
		} catch (Throwable e)
        {
			e.printStackTrace();
		}
        return myProcessInfoList;
    }
	
	
	/**
	 * Gets the pids of the same-uid processes as an array. It is empty when no process was found
	 * or on error.
	 */
	private int[] getMyRunningPid() {
        List<RunningAppProcessInfo> processInfoList;
        int[] pids;
        try {
        	processInfoList = getMyRunningProcessInfo();
			pids = new int[processInfoList.size()];
			for (int i=0; i < processInfoList.size(); i++) {
				pids[i] = processInfoList.get(i).pid;
            }
        } catch (Throwable e) 
        {
           e.printStackTrace();
           
           pids = new int[0];
        }
        return pids;
    }
	
	/**
	 * Looks up this process's uid through the running-process list. It returns 0 when the pid is
	 * not listed or the lookup throws.
	 */
	private int getAppUid()
	{
		try  
        {
			int mpid = android.os.Process.myPid();
			List<RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
			RunningAppProcessInfo myProcessInfo = null;
			int i = 0;
			for (i = 0; i < appProcessList.size(); i++) {
				int pid = appProcessList.get(i).pid;
				if (mpid == pid) {
					myProcessInfo = appProcessList.get(i);
					break;
				}
			}
			
			if (myProcessInfo != null)
			{
				return myProcessInfo.uid;
			}
			
			return 0;
        } catch (Throwable e) 
        {
           e.printStackTrace();
           
           return 0;
        }
	}
	
	/**
	 * Free system memory in bytes. On failure it returns 1, which toJson's division turns into 0
	 * MB.
	 */
	private long getSystemAvaialbeMemorySize() {
		try {
			MemoryInfo memoryInfo = new MemoryInfo();
			mActivityManager.getMemoryInfo(memoryInfo);
			return memoryInfo.availMem;
		} catch (Throwable e) {
			e.printStackTrace();
            return 1;
		}
    }
	
	/**
	 * Sums the private dirty memory (in kB) of the given pids. The sum is kept in an int, and it
	 * returns 0 if the lookup throws.
	 */
	private long getAppMemSize(int[] myMempid) {
    	Debug.MemoryInfo[] memoryInfo;
        int memSize = 0;
        try {
        	memoryInfo = mActivityManager.getProcessMemoryInfo(myMempid);
            for (Debug.MemoryInfo memory : memoryInfo) {
            	memSize += memory.getTotalPrivateDirty();
            }
        } catch (Throwable e) {
           e.printStackTrace();
        }
        return memSize;
    }
	
	/**
	 * Adds the per-pid CPU times, where each unreadable pid counts as 0.
	 */
	private long getAppCpuTime(int[] myMempid) {
		 long appCpuTime = 0;
	        for (int pid : myMempid) {
	        	appCpuTime += getPidCpuTime(pid);
	        }
	        return appCpuTime;
    }
	
	/**
	 * Total CPU jiffies are read only below API 24; otherwise the result stays 1. The first
	 * /proc/stat line has two spaces after "cpu", so a split on single spaces leaves an empty
	 * token at index 1, and indices 2 to 8 hold user through softirq. For example, "cpu  100 0 50
	 * 800 10 0 5" sums to 965.
	 */
	private long getTotalCpuTime() {
        String[] cpuInfos;
        long totalCpu = 1;
        try {
	        if (Build.VERSION.SDK_INT < 24) {
		        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
		        String load = reader.readLine();
		        reader.close();
		        cpuInfos = load.split(" ");
		        totalCpu = Long.parseLong(cpuInfos[2])
		                + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
		                + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5])
		                + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
	        }
        } catch (Throwable ex) {
           ex.printStackTrace();
        }
        return totalCpu;
    }
	
	/**
	 * Adds utime, stime, cutime and cstime from /proc/<pid>/stat, which are indices 13 to 16 after
	 * splitting on spaces. It returns 0 if the file cannot be read or parsed.
	 */
	private long getPidCpuTime(int pid) {
        String[] cpuInfos;
        long appCpuTime = 0;
        try {
	        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
	        String load = reader.readLine();
	        reader.close();
	        cpuInfos = load.split(" ");
	        appCpuTime = Long.parseLong(cpuInfos[13])
	                + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15])
	                + Long.parseLong(cpuInfos[16]);
        } catch (Throwable ex) {
           ex.printStackTrace();
        }
        return appCpuTime;
    }
	
	/**
	 * Cumulative bytes sent and received by the uid, returned as {tx, rx}, or {0, 0} if the calls
	 * throw.
	 */
	private long[] getTrafficStats(int uid) {
		try {
	         long tx = TrafficStats.getUidTxBytes(uid);
	         long rx = TrafficStats.getUidRxBytes(uid);
	         
	         long [] ret ={tx, rx};
	         
	         return ret;
	 	} catch (Throwable e) {
	 	   e.printStackTrace();
	 	   
	 	   long [] ret ={0,0};
	 	   
	 	   return ret;
	 	}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
        // Missing extras default to 0. Android reports voltage in millivolts and temperature in
        // tenths of a degree Celsius.
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {  
        	battery_level = intent.getIntExtra("level", 0);  
        	battery_scale = intent.getIntExtra("scale", 0);  
        	battery_voltage = intent.getIntExtra("voltage", 0);
        	battery_temperature = intent.getIntExtra("temperature", 0);
        }  
	}
	
	/**
	 * Builds {battery, traffic, memory, cpu}. Each section catches its own JSONException and
	 * writes placeholder values, so one failing section does not empty the others.
	 */
	public String toJson()
	{
		JSONObject root = null;
		JSONObject battery = null;
		JSONObject memory = null;
		JSONObject cpu = null;
		JSONObject traffic = null;
		
		String jsonStr = "";
		
		try
		{
			root = new JSONObject();
			battery = new JSONObject();
			memory = new JSONObject();
			cpu = new JSONObject();
			traffic = new JSONObject();
			
			//battery json 电池信息
            try {
                battery.put("level", battery_level);
                battery.put("scale", battery_scale);
                battery.put("voltage", battery_voltage);
                battery.put("temperature", battery_temperature);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //traffic json 流量信息
            try {
                // Traffic is reported in KiB, for example 2,048,000 bytes becomes 2000.
                long[] ret = AlritraCollect.getInstance().getTrafficStats(AlritraCollect.getInstance().getAppUid());
                traffic.put("tx", ret[0]/1024);
                traffic.put("rx", ret[1]/1024);
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    traffic.put("tx", 0);
                    traffic.put("rx", 0);
                } catch (JSONException ex){
                    ex.printStackTrace();
                }
            }

            //memory json 内存信息
            try {
                int[] myMemPid = new int[]{android.os.Process.myPid()};
                // Available memory goes from bytes to MiB by dividing twice by 1024; private dirty
                // memory goes from kB to MB by dividing once.
                long availMemSize = AlritraCollect.getInstance().getSystemAvaialbeMemorySize() / 1024/1024;
                long appMemSize = AlritraCollect.getInstance().getAppMemSize(myMemPid)/1024;
                memory.put("system", availMemSize);
                memory.put("process", appMemSize);
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    memory.put("system", 0);
                    memory.put("process", 0);
                } catch (JSONException ex){
                    ex.printStackTrace();
                }
            }

            //cpu json
            try {
                long cpuTotalTime = AlritraCollect.getInstance().getTotalCpuTime();
                long cpuProcessTime = AlritraCollect.getInstance().getPidCpuTime(android.os.Process.myPid());
                float rate = 0.0f;
                // The rate is the process's share of CPU jiffies since the last sample. For
                // example, totals going from 1000 to 1500 while the process goes from 100 to 150
                // gives 50 / 500 = 0.1. On API 24 and above the total is always 1, so diff_total
                // is 0 and the rate stays 0.
                float diff = (float) cpuProcessTime - (float) AlritraCollect.getInstance().cpuprocess;
                float diff_total = (float) cpuTotalTime - (float) AlritraCollect.getInstance().cputotal;
                if (diff > 0f && diff_total > 0f)
                    rate = diff / diff_total;
                // The baseline moves forward on every call, so each rate covers only the interval
                // since the previous toJson call, or since onInit for the first call.
                AlritraCollect.getInstance().cputotal = cpuTotalTime;
                AlritraCollect.getInstance().cpuprocess = cpuProcessTime;
                cpu.put("total", cpuTotalTime);
                cpu.put("process", cpuProcessTime);
                if (rate <= 0f)
                {
                    rate = 0f;
                }
                
                cpu.put("rate", rate);
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    cpu.put("total", 1);
                    cpu.put("process", 1);
                    cpu.put("rate", 0);
                } catch (JSONException ex){
                    ex.printStackTrace();
                }
            }
 
			try
			{
				root.put("battery", battery);
				root.put("traffic", traffic);
				root.put("memory", memory);
				root.put("cpu", cpu);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			 jsonStr = root.toString();
		} catch (Throwable e) 
        {
           e.printStackTrace();
           
           root = new JSONObject();
           battery = new JSONObject();
           memory = new JSONObject();
           cpu = new JSONObject();
           traffic = new JSONObject();
           
           
           try
           {
        	   battery.put("level", battery_level);
			   battery.put("scale", battery_scale);
			   battery.put("voltage", battery_voltage);
			   battery.put("temperature", battery_temperature);
			   
			   traffic.put("tx", 0);
			   traffic.put("rx", 0); 
			   
			   memory.put("system", 1);
			   memory.put("process", 0);
			   
			   cpu.put("total", 1);
			   cpu.put("process", 0);
			   cpu.put("rate", 0);
			   
			   root.put("battery", battery);
			   root.put("traffic", traffic);
			   root.put("memory", memory);
			   root.put("cpu", cpu);
           } catch (JSONException E)
           {
        	   E.printStackTrace();
           }
           
           jsonStr = root.toString();
        }
		
		return jsonStr;
	}
}
