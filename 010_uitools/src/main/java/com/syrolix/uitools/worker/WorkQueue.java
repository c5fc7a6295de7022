package com.syrolix.uitools.worker;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * <p>
 * Job Queue whose jobs are run one after another on a single background thread. <br/>
 * 
 * The jobs are executed in First In-First Out order. As additional requirement, the queue is thread
 * safe.
 * 
 * </p>
 */
public class WorkQueue {

   private static WorkQueue INSTACE = null;

   /**
    * Synchronized so only one instance, and so only one worker thread, is ever created.
    */
   public synchronized static WorkQueue getInstace() {
      if (INSTACE == null) {
         INSTACE = new WorkQueue();
      }
      return INSTACE;
   }
   
   private LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

   private WorkQueue() {
      new QueueJobThread().start();
   }

   public synchronized void schedule(final Runnable runnable) {
      boolean done = true;
      // Retries until the job is enqueued, so an interrupt never drops a job.
      while(done) {
         try {
            queue.put(runnable);
            done = false;
         } catch (InterruptedException e) {
            done = true;
         }
      }
   }


   /**
    * Thread processing queue work items.
    */
   private class QueueJobThread extends Thread {
      public QueueJobThread() {
         super(new Runnable() {
            public void run() {
               // Jobs run one at a time in FIFO order on this thread. An interrupt while waiting
               // just resumes waiting; a failed job goes to the handler below and the next job runs.
               while (true) {
                  try {
                     Runnable r = queue.take();
                     r.run();
                  } catch (InterruptedException ie) {
                     // nothing to do
                  } catch (Throwable e) {
                     Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                  }
               }
            }
         });

         setName("AFAIRE_JOB_QUEUE");
         setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
               e.printStackTrace();
            }
         });
      }
   }

}
