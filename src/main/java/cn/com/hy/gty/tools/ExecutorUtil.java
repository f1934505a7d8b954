/*
 * Creates one fixed thread pool when the class loads, sized at twice the available processors (8
 * threads on 4 cores), and returns that same instance to every caller.
 */
package cn.com.hy.gty.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池获取工具
 * 
 */
public class ExecutorUtil {

	private static ExecutorService executorService;
	
	static {
		int cpuNums = Runtime.getRuntime().availableProcessors();
		executorService = Executors.newFixedThreadPool(cpuNums * 2);
	}

	public static ExecutorService getFixedExecutorService() {
		return executorService;
	}
}
