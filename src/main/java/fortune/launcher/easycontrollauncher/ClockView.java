/*
 * Shows the time as text in the "h:mm" pattern and refreshes it every second while attached to a
 * window. Attaching creates a Handler and a TickRunnable and runs the first tick at once. Each
 * tick reposts itself, and detaching sets a flag that ends the chain at the next tick.
 */
package fortune.launcher.easycontrollauncher;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * A view that will do the same things that a desktop clock does.
 */
public class ClockView extends AppCompatTextView {

	String format = "h:mm";
	Calendar calendar;
	private Handler handler;
	private Runnable tickRunnable;
	private boolean detached = false;

	public ClockView(Context context) {
		super(context);
		initCalendar(context);
	}

	private void initCalendar(Context context) {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		detached = false;
		super.onAttachedToWindow();
		handler = new Handler();
		tickRunnable = new TickRunnable(this);
		tickRunnable.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
	}

	class TickRunnable implements Runnable {
		final ClockView clockView;
		
		TickRunnable(final ClockView clockView) {
			this.clockView = clockView;
		}

		@Override
		public void run() {
			if (detached) {
				return;
			}
			calendar.setTimeInMillis(System.currentTimeMillis());
			setText(DateFormat.format(format, calendar));
			invalidate();

			// schedule the next tick at the start of the next full second
			final long now = SystemClock.uptimeMillis();
			// Rounds up to the next whole second of uptime: at 12345 ms the next tick is at 13000,
			// and at exactly 13000 it is at 14000.
			final long next = now + (1000 - now % 1000);
			handler.postAtTime(tickRunnable, next);
		}
	}

}
