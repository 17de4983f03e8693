/*
 * Runs a task repeatedly on its own thread, sleeping a fixed number of milliseconds after each run
 * until stopService sets the stop flag.
 */
package com.valronor.common.util;

/**
 *  Executes the run method of the given runnable once every N milliseconds.
 */

public class TimerThread extends Thread
{
    private Runnable m_doRun;
    private int m_tick;
    /**
     * Volatile so that a stop requested from another thread is seen by the loop, which checks it
     * only between iterations.
     */
    private volatile boolean m_stopped = false;
    private boolean m_debug = true;

    private TimerThread()
    {
        //not allowed
    }


    public TimerThread(Runnable aRunnable, int when, boolean startNow)
    {
        super("TimerThread(" + when + " milliseconds");
        if(m_debug)
        {
            System.out.println("TimerThread(" + when);
            System.out.println(" milliseconds)");
        }
        m_doRun = aRunnable;
        m_tick = when;
        // With startNow false, call startService exactly once, since a Thread can be started only
        // once.
        if(startNow)
            start();
    }

    public void startService()
    {
        start();
    }

    public void stopService()
    {
        m_stopped = true;
    }


    @Override
    public void run()
    {
        while(!m_stopped)
        {
            try
            {
                if(m_debug)
                    System.out.println("tick");
                m_doRun.run();
                // The period is the task's run time plus m_tick; an exception from the task skips
                // this sleep.
                sleep(m_tick);
            }
            catch(InterruptedException e)
            {
                // An interrupt is printed but does not end the loop.
                System.out.println("interrupted process ");
                System.out.println(m_doRun);
            }
            catch(Exception e)
            {
                System.out.println("Problem in TimerThread: " + e);
            }
        }
    }

}
