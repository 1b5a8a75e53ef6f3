/*
 * Samples this process's memory at a fixed period and shows the totals in a small overlay text
 * view at the top-left corner. onStart starts a Timer whose SampleTask messages MemoryInfoHandler
 * on a background HandlerThread. That handler calls getMemoryInfo, which calls
 * ActivityManager.getProcessMemoryInfo through reflection for the service's own pid, and then
 * posts UpdateTextTask to the view's UI thread. The service holds the state that these helper
 * classes share: the display text, the last shown totals, and the rectangle and paint used by
 * FloatTextView.
 */
package com.soltavan.contact.debug;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Debug;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.soltavan.contact.ui.GoContactApp;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 每隔一段时间以浮动窗口显示内存使用情况
*/
public class FloatWindowsService extends Service {
	public static final String TAG = "memwin";
	/**
	 * Used as both the first delay and the period, so the first sample arrives one interval after
	 * the service starts.
	 */
	private static int interval = 1000;// time interval between every sample,millis

	TextView textView = null;
	WindowManager windowManager = null;
	Context context = null;
	private Timer timer = null;
	private TimerTask timerTask = null;
	MemoryInfoHandler handler = null;
	private Looper looper = null;
	String text = "";
	RectF rect = null;
	Paint paint = null;
	private Method memoryMethod = null;
	private int pids[] = null;
	ActivityManager activityManager = null;
	/**
	 * These are the totals last written to the overlay, and the handler compares new samples
	 * against them to skip updates that change nothing.
	 */
	int lastPss = 0, lastSharedDirty = 0, lastPrivateDirty = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, as beginService does, and never
        // bound.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        startTimer();
    }
    
    private void startTimer(){
    	// A repeated start request calls onStart again, and this check keeps it to a single timer.
    	if(timer==null){
    		timer =new Timer(); 
    		timerTask = new SampleTask(this);
    		timer.schedule(timerTask,interval,interval);
    	}
    	
    }
    public static void beginService(){
    	Context app = GoContactApp.getInstances();
    	app.startService(new Intent(app, FloatWindowsService.class));
    }
    public static void stopService(){
    	Context app = GoContactApp.getInstances();
    	app.stopService(new Intent(app, FloatWindowsService.class));
    }
 
    /**
     * Any lookup failure is swallowed and leaves memoryMethod null, so getMemoryInfo then returns
     * null and the handler skips every sample.
     */
    private void initMemoryInfo(){
    	try {
			activityManager = (ActivityManager) GoContactApp.getInstances().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE); 
			pids = new int[]{android.os.Process.myPid()};
			Class<?> managerClass = Class.forName("android.app.ActivityManager");
			memoryMethod = managerClass.getDeclaredMethod("getProcessMemoryInfo", int[].class);
		}catch (Exception e) {
		}
    }

   /**
    * Runs on the handler thread and returns the entry for the single own pid, or null if the
    * lookup or the call failed.
    */
   final Debug.MemoryInfo getMemoryInfo(){
    	Debug.MemoryInfo meminfo = null;
    	if(memoryMethod!=null){
        	try {
				// The int array is wrapped in an Object array so that it is passed as the one
				// argument rather than spread out.
				Debug.MemoryInfo[] mem = (Debug.MemoryInfo[]) memoryMethod.invoke(activityManager, new Object[]{pids});
                meminfo = mem[0];
			}catch (Exception e) {
			}
        }

        return meminfo;
    }

   	@Override
	public void onCreate() {
		super.onCreate();
		// The context must be set first because createFloatView uses it to reach the window
		// service.
		context = GoContactApp.getInstances().getApplicationContext();
		createFloatView();
		this.initMemoryInfo();
		
		// Sampling runs on this background looper rather than the main thread, and only the text
		// update goes back to the view's thread.
		HandlerThread thread = new HandlerThread(TAG,
				android.os.Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		this.looper = thread.getLooper();
		this.handler = new MemoryInfoHandler(this,this.looper);
		
		rect = new RectF();
		paint = new Paint();
		paint.setColor(Color.RED);
	}
   	private void createFloatView() {

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		textView = new FloatTextView(this,context);

		LayoutParams params = new LayoutParams();
		params.type = LayoutParams.TYPE_PHONE;

		// 设置flag
		params.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;

		params.gravity = Gravity.LEFT | Gravity.TOP;

		params.x = 0;
		params.y = 0;
		// The view is a 300 by 25 pixel strip at the screen origin.
		params.width = 300;
		params.height = 25;
		textView.setText("");

		windowManager.addView(textView, params);

	}

	
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown stops the sampling thread and the timer, and then takes the overlay off the
		// screen.
		this.looper.quit();
		this.timerTask.cancel();
		this.timer.cancel();
		windowManager.removeView(textView);		
	}

}
