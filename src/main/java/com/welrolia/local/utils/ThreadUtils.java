/*
 * Runs tasks on a single tracked worker thread, on a lazily created single-thread executor that
 * keeps submission order, or through the handler in App.postHaandler; cancelWork and sleep both
 * refer to the tracked worker.
 */
package com.welrolia.local.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description 处理多线程任务的工具类
 */
public class ThreadUtils {
	public static final int MSG_WHAT = 0x2711 ;
	public static long INTERVAL = 5000 ;
	private static Thread workThread ;
	private static ExecutorService singleThreadExecutor ;
	/**
	 * @Description 控制主线程处理任务
	 * @param runnable
	 */
	public static void runOnUI(Runnable runnable){
		App.postHaandler.post(runnable);
	}
	
	/**
	 * @Description 在一个新线程中运行任务,任务做完会自动销毁
	 * @param runnable
	 */
	public static void runOnThread(Runnable runnable){
		// While the previous worker is still alive, the new runnable is neither run nor queued.
		if(workThread == null || !workThread.isAlive()){
			workThread = new Thread(runnable);
			workThread.start();
		}
	}
	
	/**
	 * @Description 通过单线程池按顺序执行任务
	 * @param run
	 */
	public static void singleThread(Runnable run){
		if(singleThreadExecutor == null){
			singleThreadExecutor = Executors.newSingleThreadExecutor();
		}
		singleThreadExecutor.execute(run);
	}
	
	/**
	 * @Description 中断当前线程，适用于runOnThread()
	 */
	public static void cancelWork(){
		if(workThread!=null && !workThread.isInterrupted()){
			workThread.interrupt();
		}
	}
	
	/**
	 * @Description 线程休眠
	 * @param millis
	 */
	public static void sleep(int millis){
		// Sleeps the calling thread, and only once a worker has been started; if interrupted, it
		// also interrupts the worker.
		if(workThread!=null){
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				cancelWork();
				e.printStackTrace();
			}
		}
	}
}
