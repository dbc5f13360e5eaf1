/*
 * Holds a lazily created process-wide RxJava Scheduler backed by a fixed pool of 32 threads. INT
 * returns the single instance through a holder class, so the pool is built on first access under
 * the JVM's class-initialisation locking.
 */
package com.cydetec.common.dig;

import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 *
 * 轻量级线程池，只在dig_Lib使用
 *
 */

public class DigThreadPool {
  /** 上传数据（埋点信息）使用的线程池大小 */
  private static final int UPLOAD_DATA_THREAD_POOL_SIZE = 32;
  private Scheduler mFixedThreadScheduler;


  public static DigThreadPool INT() {
    return SingletonClassInstance.instance;
  }

  private DigThreadPool() {
    mFixedThreadScheduler = Schedulers.from(Executors.newFixedThreadPool(UPLOAD_DATA_THREAD_POOL_SIZE));
  }

  private static class SingletonClassInstance {
    /**
     * Created once, when the holder class is first loaded by INT.
     */
    private static final DigThreadPool instance = new DigThreadPool();
  }

  public Scheduler getScheduler() {
    return mFixedThreadScheduler;
  }

}
