/*
 * Runs the sleep-timer screen. The user picks 1 to 120 minutes; setTimer schedules a one-shot
 * alarm for that time and saves it in PrefManager, and cancelTimer removes the alarm and notifies
 * the receiver with an "alarmCancel" broadcast. updateState reads the two saved prefs,
 * "isSleepTimeIsSet" and "timerWillWakeUpAfterThisTime", and from them chooses the status text and
 * which of the set and cancel buttons to show. The host activity must be a MainActivity, because
 * it is cast to one for the drawer toggle.
 */
package timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.normerio.estaciones.de.radio.mexicanas.R;
import com.normerio.estaciones.de.radio.mexicanas.activities.MainActivity;
import com.normerio.estaciones.de.radio.mexicanas.services.SleepTimerBroadCastReceiver;

import java.util.Date;

import util.PrefManager;

/**
 * Sleep timer: an alarm that sends "alarmForShutDown" to SleepTimerBroadCastReceiver after the
 * chosen number of minutes.
 */
public class FragmentTimer extends Fragment {

    public Toolbar toolbar;
    public NumberPicker minutesPicker;
    public TextView statusText;
    public Button setButton;
    public Button cancelButton;
    public PrefManager prefManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timer, container, false);

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.drawer_timer);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).setupDrawerToggle(toolbar);

        prefManager = new PrefManager(getActivity());
        minutesPicker = view.findViewById(R.id.timer_minutes);
        minutesPicker.setMaxValue(120);
        minutesPicker.setMinValue(1);
        minutesPicker.setValue(30);
        statusText = view.findViewById(R.id.timer_status);
        setButton = view.findViewById(R.id.timer_set);
        cancelButton = view.findViewById(R.id.timer_cancel);

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTimer(minutesPicker.getValue());
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTimer();
            }
        });
        updateState();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // the alarm may have fired while the screen was away
        updateState();
    }

    public PendingIntent alarmIntent(Context ctx) {
        Intent intent = new Intent(ctx, SleepTimerBroadCastReceiver.class).setAction("alarmForShutDown");
        // The same component, action and request code 0 give an equal PendingIntent each time, so
        // a new setTimer replaces the earlier alarm and cancelTimer finds it; FLAG_UPDATE_CURRENT
        // updates the existing one instead of creating another.
        return PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void setTimer(int minutes) {
        Context ctx = getActivity();
        // Done in long arithmetic: 30 minutes adds 30 * 60000 = 1,800,000 ms to the current
        // wall-clock time.
        long time = System.currentTimeMillis() + minutes * 60000L;
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at that wall-clock time; on newer Android versions set()
        // lets the system deliver the alarm somewhat late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmIntent(ctx));
        // Saved so updateState can rebuild the display after the fragment is recreated.
        prefManager.putBoolean("isSleepTimeIsSet", true);
        prefManager.putLong("timerWillWakeUpAfterThisTime", time);
        updateState();
    }

    public void cancelTimer() {
        Context ctx = getActivity();
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(ctx));
        ctx.sendBroadcast(new Intent(ctx, SleepTimerBroadCastReceiver.class).setAction("alarmCancel"));
        showState(false, 0);
    }

    /** Shows the timer as set only when the prefs say so and the time is still ahead. */
    public void updateState() {
        long time = prefManager.getLong("timerWillWakeUpAfterThisTime", 0L);
        // Both checks are needed: once the saved time has passed, the timer shows as off even
        // though the flag is still true.
        boolean set = prefManager.getBoolean("isSleepTimeIsSet", false) && time > System.currentTimeMillis();
        showState(set, time);
    }

    public void showState(boolean set, long time) {
        if (set) {
            // Formatted according to the device's 12- or 24-hour setting.
            String when = DateFormat.getTimeFormat(getActivity()).format(new Date(time));
            statusText.setText(getString(R.string.timer_fires_at, when));
        } else {
            statusText.setText(R.string.timer_off);
        }
        setButton.setVisibility(set ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(set ? View.VISIBLE : View.GONE);
    }
}
