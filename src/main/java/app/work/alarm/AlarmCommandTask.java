package app.work.alarm;

import android.os.Handler;

import androidx.work.impl.background.systemalarm.c_2;
import androidx.work.n_2;

import o2.m_2;

import p2.d0_2;

/**
 * Runs one command against the dispatcher. Actions 0, 1 and 2 share one path, and every other
 * value takes the start path below.
 */
public final class AlarmCommandTask implements Runnable {
    public final int action;
    public final c_2 dispatcher;

    public AlarmCommandTask(c_2 dispatcher, int action) {
        this.action = action;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
            case 1:
            case 2:
                c_2.b(dispatcher);
                break;
            default:
                c_2 handler = dispatcher;
                // Only state 0 proceeds. Setting it to 1 before any other step means a repeated
                // run logs "Already started" instead of starting the work twice.
                if (handler.j == 0) {
                    handler.j = 1;
                    n_2.d().a(c_2.p, "onAllConstraintsMet for " + handler.f);
                    if (handler.g.g.j(handler.o, null)) {
                        d0_2 timer = handler.g.f;
                        m_2 workSpec = handler.f;
                        // The two maps and the delayed post change together under timer.d, so they
                        // stay in step with each other.
                        synchronized (timer.d) {
                            n_2.d().a(d0_2.e, "Starting timer for " + workSpec);
                            timer.a(workSpec);
                            d0_2.b_2 timerRunnable = new d0_2.b_2(timer, workSpec);
                            timer.b.put(workSpec, timerRunnable);
                            timer.c.put(workSpec, handler);
                            // Fires after ten minutes
                            ((Handler) timer.a.a).postDelayed(timerRunnable, 600000);
                        }
                    } else {
                        handler.c();
                    }
                } else {
                    n_2.d().a(c_2.p, "Already started work for " + handler.f);
                }
                break;
        }
    }
}
