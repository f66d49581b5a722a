package com.autonavi.tbt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Singleton that runs af tasks on a fixed thread pool. It keeps each submitted task's Future in c
 * so the task can be cancelled.
 */
public class ad { 

	private af.a d;       
	private ExecutorService b;  
	private ConcurrentHashMap<af, Future<?>> c;    
	private static ad a = null;  
	
	private ad(int maxThreadPoolNum) {   
		c = new ConcurrentHashMap<af, Future<?>>();    
		d = new ae(this);      
		try {
			b = Executors.newFixedThreadPool(maxThreadPoolNum);
		} catch (Throwable e) {
			e.printStackTrace();
		}    
	}
	/**
	 * 获取单例
	 * @param maxThreadPoolNum  
	 * @return
	 */  
	
	public static synchronized ad a(int maxThreadPoolNum) {    
		// Only the first call sets the pool size. Later arguments are ignored.
		if (a == null) { 
			a = new ad(maxThreadPoolNum);    
		}         
		return a;  
	}
	/**
	 * 执行任务
	 * @param task
	 * @throws k 
	 */
	public synchronized void a(af task) throws k {    
		try {
			
			// A task already held in c is not submitted again. The lock is held until its Future
			// is recorded, so its completion callback, which takes the same lock, removes it after.
			if (b(task)) {
				return;
			}
			// The callback is attached before submit so the task can report back and be removed
			// from c.
			task.k = d;     
			Future<?> thisFuture = b.submit(task);     
			if (thisFuture != null) {       
				a(task, thisFuture);    
			}   
		} catch (Throwable e) {
			throw new k("thread pool has exception");
		} 
	}
	/**
	 *     释放线程池
	 */  
	public synchronized static void a() {    
		// Cancels every tracked task, shuts the pool down and clears the singleton, so the next
		// a(int) builds a new pool.
		try {
			a.b(); 
			a = null; 
		} catch (Throwable e) {
			e.printStackTrace();
		}    
	}

	private void b() {  
		try {
			for (Map.Entry<af, Future<?>> entry : c.entrySet()) {       
				af task = entry.getKey();     
				Future<?> future = c.get(task);     
				if (future != null) {        
					try {        
						future.cancel(true);        
					} catch (Exception e) {        
						e.printStackTrace();       
					}       
				} 
			}  
			c.clear(); 
			b.shutdown();    
		} catch (Throwable e) {
			e.printStackTrace();
		}    
	}

	/**
	 * Task是否执行过
	 * @param task
	 * @return
	 */
	
	private synchronized boolean b(af task) {       
		boolean result = false; 
		try {
			result = c.containsKey(task);
		} catch (Throwable e) {
			e.printStackTrace();
		} 
		return result;  
	}

	/**
	 * 记录任务
	 * @param task  
	 * @param f
	 */
	private synchronized void a(af task, Future<?> f) {
		try {
			c.put(task, f);
		} catch (Throwable e) {
			e.printStackTrace();
		}      
	}

	/**    
	 * 取消任务     
	 * @param task  
	 * @param interrupt   
	 */  
	synchronized void a(af task, boolean interrupt) {    
		try {
			// The task is always dropped from c. Its Future is cancelled only when interrupt is
			// true.
			Future<?> future = c.remove(task);    
			if (interrupt && future != null) {       
				future.cancel(true);   
			} 
		} catch (Throwable e) {
			e.printStackTrace();
		}    
	}
}
