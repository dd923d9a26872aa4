/*
 * Shows one task's details with deny and confirm buttons, plus a timed background animation during
 * which confirming is held back. Both click listeners set the shared signing flag and pass the
 * answer to the attached activity. When the animation should end, a Timer posts message 0 to the
 * handler, whose AnimationHandlerCallback can then enable the confirm button. The remaining
 * animation time and the signing flag are saved across recreation, so a new view resumes a
 * shortened animation or shows the loading indicator.
 */
package com.drareza.vakten.splash.v1.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareza.vakten.R;
import com.drareza.vakten.splash.v1.callbacks.TaskFragmentCallback;

import java.text.DateFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main fragment for interaction with tasks that needs to be signed by the owner.
 */
@SuppressWarnings("deprecation")
public class TaskFragment extends Fragment {

	TaskFragmentCallback callback;

	View taskView;
	View loadingIndicator;
	ImageView animatedBackground;
	/**
	 * Set by the click listeners once an answer is sent; while true, a recreated view skips the
	 * animation.
	 */
	boolean signing = false;
	private long animationStart;
	/**
	 * Milliseconds this view's animation lasts: the full resource value at first, the saved
	 * remainder after recreation.
	 */
	private long animationDuration;
	/**
	 * Built without a Looper argument, so messages the timer thread sends are handled on the
	 * thread that created the fragment.
	 */
	private final Handler handler = new Handler(new AnimationHandlerCallback(this));
	
	Button confirmButton;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		callback = (TaskFragmentCallback)activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		callback = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_task_intent, container, false);
		
		if (savedInstanceState != null) {
			signing = savedInstanceState.getBoolean("signingTask", false);
			// The resource string must parse as a long, or Long.valueOf throws
			// NumberFormatException.
			animationDuration = savedInstanceState.getLong("animationTime", Long.valueOf(getString(R.string.task_background_anim_duration)));
		} else {
			animationDuration = Long.valueOf(getString(R.string.task_background_anim_duration));  
		}
		
		taskView = view.findViewById(R.id.task_view);
		animatedBackground = (ImageView)view.findViewById(R.id.task_animated_background);
		loadingIndicator = view.findViewById(R.id.loading_indicator);
		
		TextView typeText = (TextView)view.findViewById(R.id.task_type);
		TextView whoText = (TextView)view.findViewById(R.id.task_who);
		TextView whereText = (TextView)view.findViewById(R.id.task_where);
		TextView whenText = (TextView)view.findViewById(R.id.task_when);
		TextView messageText = (TextView)view.findViewById(R.id.task_message);
		
		Bundle bundle = getArguments();
		String id = bundle.getString("id");
		String type = bundle.getString("type");
		String who = bundle.getString("who");
		String message = bundle.getString("message");
		String where = bundle.getString("where");
		long when = bundle.getLong("timestamp");
		
		DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
		DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getActivity());
		
		String dateString = dateFormat.format(when);
		String timeString = timeFormat.format(when);
		
		typeText.setText(type);
		whoText.setText(who);
		whereText.setText(where);
		
		messageText.setText(message);
		
		whenText.setText(dateString + " " + timeString);
		
		Button denyButton = (Button)view.findViewById(R.id.task_button_deny_task);
		confirmButton = (Button)view.findViewById(R.id.task_button_confirm_task);
		
		denyButton.setOnClickListener(new DenyClickListener(this, id));
		
		confirmButton.setOnClickListener(new ConfirmClickListener(this, id));
		
		// On older versions, match the animated background's height to the task view once it has been laid out.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ViewTreeObserver vto = taskView.getViewTreeObserver();
			if (vto != null) {
				vto.addOnGlobalLayoutListener(new BackgroundSizeListener(this));
			}
		}
		
		if (!signing) {
			startBackgroundAnimation();
		} else {
			loadingIndicator.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		// If no animation started in this view, animationStart is 0, so this is the whole current
		// time and the result below is clamped to 0.
		long timeElapsed = System.currentTimeMillis() - animationStart;
		
		long totalTime = 6000;
		
		long alreadyElapsed = totalTime - animationDuration;
		
		// Reduces to animationDuration minus timeElapsed; for example, a 4000 ms run saved 1500 ms
		// after starting stores 2500.
		long startTime = totalTime - timeElapsed - alreadyElapsed;
		
		// The animation has already finished, so no time remains.
		if (startTime < 0) {
			startTime = 0;
		}
		
		outState.putBoolean("signingTask", signing);
		outState.putLong("animationTime", startTime);
		
		super.onSaveInstanceState(outState);
	}
	
	private void startBackgroundAnimation() {
		String normalAnimDurationString = getString(R.string.task_background_anim_duration);
		
		// A fresh start has exactly the resource value and plays the full XML animation; a shorter
		// saved remainder takes the next branch.
		if (animationDuration == Long.valueOf(normalAnimDurationString)) {
			
			Animation stopAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.task_animation);
			
			animationStart = System.currentTimeMillis();
			
			animatedBackground.startAnimation(stopAnim);
			
			Timer timer = new Timer();
			// AnimationTimerTask.run fires on the Timer's background thread once this run's
			// duration has passed.
			timer.schedule(new AnimationTimerTask(), animationDuration);
		} else if (animationDuration > 0) {
			// Resume the animation from the fraction that was already shown.
			float offsetValue = (6000.0f - animationDuration) / 6000.0f; 
			// Scales vertically from offsetValue up to full height, pinned at the top edge; for
			// example, 2500 ms remaining gives (6000 - 2500) / 6000, about 0.58.
			Animation stopAnim = new ScaleAnimation(1, 1, offsetValue, 1, 
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			stopAnim.setDuration(animationDuration);
			
			animationStart = System.currentTimeMillis();
			
			animatedBackground.startAnimation(stopAnim);
			
			Timer timer = new Timer();
			timer.schedule(new AnimationTimerTask(), animationDuration);
		} else {
			// No time remains, so the confirm button is enabled at once and no timer is scheduled.
			confirmButton.setEnabled(true);
		}
	}
	
	private class AnimationTimerTask extends TimerTask {

		/**
		 * Sends message 2 when the task is created, before it is scheduled, so the handler will
		 * enable the button when the timer fires.
		 */
		public AnimationTimerTask() {
			handler.sendEmptyMessage(2);
		}
		 
		@Override
		public void run() {
			// Runs on the Timer thread; the handler carries the button change over to its own
			// thread.
			handler.sendEmptyMessage(0);
		}
		
	}

}
