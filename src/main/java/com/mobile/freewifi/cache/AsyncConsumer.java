/*
 * Runs a FIFO queue of objects through one background worker thread that hands each object to a
 * Consumer, so callers of enqueue never wait for the work. enqueue adds the object while holding
 * the queue's monitor, starts a worker if none is running, and notifies it. When the queue is
 * empty, the worker waits up to the idle timeout. If the queue is still empty after that wait, the
 * worker clears the thread field and exits, so the next enqueue starts a fresh worker. In this
 * class the thread field is read and written only while holding the queue's monitor.
 */
package com.mobile.freewifi.cache;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 该类实现一个FIFO队列的异步消费。常见的使用场景，一些后续操作不影响主体事务的后台操作，比如图片缓存。<br/>
 * 该类只持有引用类型的对象队列，其他基本类型默认会被包装。
 *
 */
public class AsyncConsumer<E>
{
    // 后台处理线程
    protected Thread thread = null;

    // 待处理的对象队列
    protected final Queue<E> queue = new LinkedList<E>();

    // 无任务后的闲置超时
    protected final int idleTimeout;

    // 实际的消费者
    protected final Consumer<E> consumer;

    // 队列处理线程名称
    protected final String threadName;

    /**
     * Consumer对象消费接口
     */
    public interface Consumer<E>
    {
        public void accept(E param);
    }

    /**
     * 该类的构造函数，根据Builder的属性创建当前对象
     *
     * @param builder 构造参数类
     */
    protected AsyncConsumer(Builder<E> builder) {
        // idleTimeout is in milliseconds, as passed to Object.wait; the Builder default of 15 *
        // 1000 keeps an idle worker alive for 15 seconds after the queue empties.
        this.idleTimeout = builder.timeout;
        this.consumer = builder.consumer;
        this.threadName = builder.threadName;
    }

    /**
     * 发布一个新的任务对象。该方法会立即返回
     *
     * @param object 新的对象
     */
    public void enqueue(E object) {
        // Null objects are dropped, so every queued element is non-null and whatever the worker
        // polls can go straight to the consumer.
        if (object != null) {
            synchronized (queue) {
                queue.offer(object);
                // thread is null before first use and after a worker exits; because the worker
                // clears it under this same lock, a new worker is started whenever none is
                // running.
                if (thread == null) {
                    // 启动线程
                    startThread();
                }
                // Wakes a worker that is blocked in queue.wait; for a freshly started worker
                // nothing is waiting yet and the notify has no effect.
                queue.notify();
            }
        }
    }

    /**
     * 获取当前队列中的等待对象数
     *
     * @return 队列中的待处理对象数
     */
    public int size() {
        synchronized (queue) {
            return queue.size();
        }
    }

    /**
     * 启动后台线程
     */
    @SuppressWarnings("unchecked")
    protected void startThread() {
        thread = new Thread() {
            @Override
            public void run() {
                while (true) {
                    Object param = null;
                    synchronized (queue) {
                        if (queue.isEmpty()) {
                            try {
                                // After wait returns, whether by notify or by the timeout,
                                // emptiness is checked again; an empty queue at that point ends
                                // the worker.
                                queue.wait(idleTimeout);
                                if (queue.isEmpty()) {
                                    // 超时后，退出线程
                                    thread = null;
                                    break;
                                }
                            } catch (InterruptedException e) {
                                // An interrupt also ends the worker and clears the field, so a
                                // later enqueue still gets a new worker.
                                thread = null;
                                break;
                            }
                        }
                        param = queue.poll();
                    }
                    // The consumer runs outside the lock, so other threads can keep enqueuing
                    // while a slow consumer works; with a null consumer, items are simply drained.
                    if (consumer != null) {
                        consumer.accept((E) param);
                    }
                }
            }
        };
        // The name comes from the Builder, whose default is "AsyncConsumer".
        thread.setName(threadName);
        thread.start();
    }

    /**
     * 该类的构造参数类
     *
     */
    public static class Builder<E>
    {
        // 后台线程闲置超时
        private int timeout = 15 * 1000;

        // 真正的消费者类
        private Consumer<E> consumer = null;

        private String threadName = "AsyncConsumer";

        /**
         * 根据当前参数配置创建新的AsyncConsumer对象
         *
         * @return 新创建的AsyncConsumer对象
         */
        public AsyncConsumer<E> build() {
            // The constructor copies the builder's fields, so changing the builder afterwards does
            // not affect consumers already built.
            return new AsyncConsumer<E>(this);
        }

        /**
         * 设置真正的队列消费者类
         *
         * @param consumer 队列消费者
         * @return 当前Builder
         */
        public Builder<E> setConsumer(Consumer<E> consumer) {
            this.consumer = consumer;
            return this;
        }
    }
}
