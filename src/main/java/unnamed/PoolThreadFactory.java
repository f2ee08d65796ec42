/*
 * Creates named worker threads for an executor, all in one thread group, non-daemon and at normal
 * priority. A static counter numbers each factory, and each factory counts its own threads.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PoolThreadFactory implements ThreadFactory
{
    private final static AtomicInteger poolNumber = new AtomicInteger(1);       //原子的方式更新某个变量在并发编程中我们经常会用到 
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String namePrefix;
    
    public PoolThreadFactory(String namePrefix){
    	SecurityManager manager = System.getSecurityManager();
    	// 有SecurityManager时使用其线程组，否则使用当前线程的线程组
    	group = (manager!= null)?manager.getThreadGroup():Thread.currentThread().getThreadGroup();
    	// Example: the first factory built with "io" names its threads io1-thread-1, io1-thread-2;
    	// a null or empty prefix gives pool1-thread-1.
    	this.namePrefix = (((namePrefix == null) || namePrefix.isEmpty()) ? "pool" : namePrefix) + poolNumber.getAndIncrement() + "-thread-" ;
    }
    
    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(group,r,namePrefix + threadNumber.getAndIncrement(),0);  // 线程堆栈大小设置为0，表示忽略改值
        // A new Thread inherits daemon status and priority from the creating thread, so both are
        // reset here.
        if(t.isDaemon())
        	t.setDaemon(false);
        if(t.getPriority() !=Thread.NORM_PRIORITY)
        	t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }

}
