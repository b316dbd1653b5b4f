package com.tv.base.socket.thread;

/**
 * 抽象线程类， 用来处理数据读写
 */
public abstract class SocketThread implements Runnable {

    private volatile boolean running = false;
    private String threadName;
    private volatile Thread thread;

    public SocketThread() {
        threadName = getClass().getSimpleName();
    }

    public SocketThread(String name) {
        threadName = name;
    }

    /**
     * 启动线程
     */
    public synchronized void start() {
        if (!running) {
            thread = new Thread(this, threadName);
            running = true;
            thread.start();
        }
    }

    /**
     * 停止线程
    */
    public synchronized void stop() {
        if (running && thread != null) {
            running = false;
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * 循环中的单次执行
     * @throws RuntimeException
     */
    protected abstract void runOnce() throws RuntimeException;

    /**
     * 线程结束时回调
     */
    protected abstract void onFinish();

    /**
     *  线程执行
     */
    @Override
    public void run() {
        try {
            while (running) {
                runOnce();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            running = false;
            onFinish();
        }
    }
}
