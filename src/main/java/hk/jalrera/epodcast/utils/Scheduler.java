/*
 * Counts elapsed timer periods while audio plays and stores the total through Utils. startTimer
 * loads the saved count and schedules a Timer that posts an increment to this object's Handler
 * every delay milliseconds, after a first wait of startTime. stoptimertask saves the count and
 * cancels the timer, and must come after startTimer because utils is only set there.
 */
package hk.jalrera.epodcast.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class Scheduler {

    /**
     * Bound to the looper of the thread that creates the Scheduler, so the increments run there
     * rather than on the Timer thread.
     */
    private final Handler handler = new Handler();
    private Timer timer;
    private TimerTask timerTask;
    private long timeSpent;
    private Context context;
    private Utils utils;
    private long startTime;
    private long delay;

    public Scheduler(Context context, long startTime, long delay) {
        this.context = context;
        this.startTime = startTime;
        this.delay = delay;
    }

    public void startTimer() {
        utils = new Utils(context);
        timeSpent = utils.getTimeSpentOnAudio();
        Log.d("time", "********************************************************************   " + timeSpent);
        timer = new Timer();
        initializeTimerTask();
        timer.schedule(timerTask, startTime, delay);
    }

    public void stoptimertask() {
        utils.setTimeSpentOnAudio(timeSpent);
        Log.d("", "time================================================================================" + timeSpent);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {

                handler.post(new Runnable() {
                    public void run() {
                        // one count per timer period
                        timeSpent++;

                    }
                });
            }
        };
    }
}
