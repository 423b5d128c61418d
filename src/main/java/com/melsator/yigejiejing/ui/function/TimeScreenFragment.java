/*
 * Shows a full-screen landscape clock made of a rolling time readout and a line giving the
 * weekday, day of month and month name. initView starts a Handler task that reposts itself every
 * second, updates the time and then calls setDate. The task stops reposting once timeView has been
 * cleared. Tapping the layout flips the dark flag and animates the background and text colours
 * between black and white in opposite directions. The back image finishes the activity.
 */
package com.melsator.yigejiejing.ui.function;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.base.BaseFragment;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.yy.mobile.rollingtextview.RollingTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeScreenFragment extends BaseFragment {

    @BindView(R.id.time_view)
    RollingTextView timeView;

    @BindView(R.id.date_view)
    TextView dateView;

    @BindView(R.id.time_layout)
    ConstraintLayout clickLayout;

    @BindView(R.id.t_back)
    ImageView back;
    /**
     * A single Calendar reused on every tick; setDate resets it to the current time before reading
     * fields.
     */
    private Calendar calendar;

    /**
     * A no-argument Handler is bound to the looper of the thread that creates the fragment, so the
     * clock task runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * False means black text on white; each tap flips it.
     */
    private boolean dark;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_time_screen;
    }

    @Override
    protected void initData() {
        clickLayout.setOnClickListener(view -> {
            // In dark mode a tap fades back to a white background; the back icon is swapped to
            // stay visible against it.
            if (dark){
                startAnimation(Color.BLACK, Color.WHITE);
                back.setImageResource(R.mipmap.ic_back_black);
                dark = false;
            }else{
                startAnimation(Color.WHITE, Color.BLACK);
                back.setImageResource(R.mipmap.ic_back_white);
                dark = true;
            }
        });

        back.setOnClickListener(v -> {
            getActivity().finish();
        });
    }

    @Override
    protected void finishModule() {

    }

    @Override
    protected void initView() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Hides the status bar so the clock fills the screen.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        timeView.setAnimationDuration(400);
        timeView.setLetterSpacingExtra(10);
        timeView.setTextSize(100);
        dateView.setTextSize(30);
        timeView.setTextColor(Color.BLACK);
        dateView.setTextColor(Color.BLACK);

        calendar = Calendar.getInstance();
        DateFormat timeDateFormat = new SimpleDateFormat("HH:mm:ss");
        // Runs once at once, then every 1000 ms; 24-hour HH:mm:ss gives text such as 14:05:09.
        // When timeView is null nothing is reposted, so the loop ends.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (timeView != null){
                    timeView.setText(timeDateFormat.format(new Date()));
                    handler.postDelayed(this, 1000);
                    setDate();
                }
            }
        });

    }

    /**
     * Calendar months start at 0, hence the +1. For example, DAY_OF_WEEK 2, MONTH 0 and
     * DAY_OF_MONTH 15 give "Monday 15 January".
     */
    private void setDate(){
        calendar.setTimeInMillis(System.currentTimeMillis());
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int month = calendar.get(Calendar.MONTH);
        int dayMonth = calendar.get(Calendar.DAY_OF_MONTH);
        String monText = formatMonth(month + 1);
        String weekText = formatWeek(dayWeek);
        dateView.setText(weekText + " " + dayMonth + " " + monText);
    }

    /**
     * The background goes from form to end while the text goes from end to form, so the text
     * always takes the opposite colour. The two animators run together for 400 ms.
     */
    private void startAnimation(int form, int end){
        AnimatorSet animatorSet = new AnimatorSet();
        // ArgbEvaluator blends each colour channel separately, so black to white passes through
        // greys.
        ValueAnimator backgroundAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), form, end);
        ValueAnimator textAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), end, form);
        backgroundAnimator.addUpdateListener(animation -> {
            Integer animatedValue = (Integer) animation.getAnimatedValue();
            clickLayout.setBackgroundColor(animatedValue);
        });
        textAnimator.addUpdateListener(animation -> {
            Integer animatedValue = (Integer) animation.getAnimatedValue();
            timeView.setTextColor(animatedValue);
            dateView.setTextColor(animatedValue);
        });
        backgroundAnimator.setDuration(400);
        textAnimator.setDuration(400);
        animatorSet.play(backgroundAnimator).with(textAnimator);
        animatorSet.start();
    }

    /**
     * Maps 1 to 12 to English month names; any other value returns the literal text "null".
     */
    private String formatMonth(int month){
        String text = "null";
        switch (month){
            case 1:
                text = "January";
                break;
            case 2:
                text = "February";
                break;
            case 3:
                text = "March";
                break;
            case 4:
                text = "April";
                break;
            case 5:
                text = "May";
                break;
            case 6:
                text = "June";
                break;
            case 7:
                text = "July";
                break;
            case 8:
                text = "August";
                break;
            case 9:
                text = "September";
                break;
            case 10:
                text = "October";
                break;
            case 11:
                text = "November";
                break;
            case 12:
                text = "December";
                break;
        }
        return text;
    }

    /**
     * Follows Calendar's DAY_OF_WEEK numbering, where 1 is Sunday and 7 is Saturday; any other
     * value returns "null".
     */
    private String formatWeek(int week){
        String text = "null";
        switch (week){
            case 1:
                text = "Sunday";
                break;
            case 2:
                text = "Monday";
                break;
            case 3:
                text = "Tuesday";
                break;
            case 4:
                text = "Wednesday";
                break;
            case 5:
                text = "Thursday";
                break;
            case 6:
                text = "Friday";
                break;
            case 7:
                text = "Saturday";
                break;
        }
        return text;
    }
}
