/*
 * Audio editing screen where the user drags a waveform to pick a start offset, sets two volumes
 * with seek bars, toggles loop and echo, and plays the result. Each widget event is forwarded to
 * an AdvancedSetupPresenter, which drives the screen back through the AudioEditView methods.
 * Progress values travel as empty handler messages whose what code holds the value, and
 * onHandlerMessage returns them to the presenter. Event bus messages, dialog cancels and activity
 * results also go to the presenter. Its resources are released in onDestroy.
 */
package com.iflytek.uvoice.create;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.WaveformView;
import com.iflytek.controlview.bean.CheapSoundFile;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.res.presenter.AdvancedSetupPresenter;
import com.iflytek.uvoice.res.presenter.AudioEditView;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;
import com.iflytek.uvoice.res.presenter.PresenterContract;

public class AdvancedSetupActivity extends AnimationActivity implements AudioEditView {

	public WaveformView waveform;
	public View hintView;

	public SeekBar startSeekBar;
	public SeekBar endSeekBar;

	public CheckBox backgroundNoiseCheck;
	public CheckBox echoCheck;

	public TextView currentTimeText;
	public TextView durationText;
	public TextView tipText;
	public View tipLayout;

	public LinearLayout controlPanel;

	public SeekBar progressSeekBar;
	public ImageView playButton;
	public View progressView;

	public View firstRow;
	public View secondRow;
	public View noiseCheckRow;
	public View echoRow;
	public TextView titleText;

	public Button confirmButton;

	public AdvancedSetupPresenter presenter;

	/**
	 * Closing the tip also sets the static CreateWorkPresenter.hideWatermark flag, which stays set
	 * for any other code reading it.
	 */
	public View.OnClickListener dismissTipListener = new View.OnClickListener() {
		public void onClick(View view) {
			CreateWorkPresenter.hideWatermark = true;
			tipLayout.setVisibility(View.GONE);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The presenter releases its resources only after the base class has done its own
		// teardown.
		presenter.releaseResources();
		Log.d("AdvancedSetupActivity", "onDestroy: ");
	}

	@Override
	public void handleDialogCancel(DialogInterface dialog) {
		super.handleDialogCancel(dialog);
		// The cast assumes every dialog cancelled here is a LoadingDialog; its request code is
		// handed to the presenter's onErrorCode.
		LoadingDialog loadingDialog = (LoadingDialog) dialog;
		presenter.onErrorCode(loadingDialog.getRequestCode());
	}

	@Override
	public void onDismissed(LoadingDialog dialog, int position) {
		super.onDismissed(dialog, position);
		// The position given by the dismissed dialog is passed on to the presenter as a load
		// error.
		presenter.onLoadFileError(position);
	}

	@Override
	public boolean isEventBusEnabled() {
		return true;
	}

	@Override
	public void handleEventBus(EventMessage message) {
		// Only these two codes are handled and all others are ignored; 1118485 closes the screen
		// only when the presenter has no background music.
		switch (message.getCode()) {
			case 1118486:
				presenter.clearDraftId();
				break;
			case 1118485:
				if (!presenter.hasBgMusic()) {
					finish();
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advanced_setup);
		// Views are bound first so the fields exist before the presenter is built with this view
		// and initialized.
		initViews();

		presenter = new AdvancedSetupPresenter(this);
		presenter.initialize(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("AdvancedSetupActivity", "onResume: ");
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	public final void initViews() {
		View cancelButton = this.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(cancelListener2);
		View nextButton = this.findViewById(R.id.btn_next_step);
		nextButton.setOnClickListener(nextListener);
		View loginButton = this.findViewById(R.id.btn_login);
		// The login button shares confirmListener, which refreshes the login state without the
		// report that the confirm button also sends.
		loginButton.setOnClickListener(confirmListener);

		tipLayout = findViewById(R.id.sdk_layout_tipview);
		tipLayout.findViewById(R.id.sdk_close_view).setOnClickListener(dismissTipListener);

		currentTimeText = (TextView) this.findViewById(R.id.txt_audio_time);
		durationText = (TextView) this.findViewById(R.id.sdk_current_time);
		tipText = (TextView) this.findViewById(R.id.sdk_tip_content);
		tipText.setText(getString(R.string.title_repeat_tip));

		controlPanel = (LinearLayout) this.findViewById(R.id.panel_ct);
		waveform = (WaveformView) this.findViewById(R.id.waveform);

		hintView = this.findViewById(R.id.progressBarCenter);
		// Dragging only updates the label; the chosen offset reaches the presenter once, at drag
		// end.
		waveform.setDragListener(new WaveformView.DragListener() {
			boolean firstDrag = true;

			public void onStart() {
			}

			public void onDragEnd(long startTime) {
				TextView startTimeText = (TextView) AdvancedSetupActivity.this.findViewById(R.id.txt_start_time);
				// Milliseconds become an mm:ss label followed by 开始 (start): 83500 ms gives 83 s,
				// which is 1 min 23 s, shown as "01:23开始".
				int seconds = (int) (startTime / 1000);
				int m = seconds / 60;
				int s = seconds % 60;
				startTimeText.setText(String.format("%02d:%02d开始", m, s));
				AdvancedSetupActivity.this.presenter.setStartOffset(startTime);
				DataCollector.reportEvent("A1300003", null);
				if (firstDrag) firstDrag = false;
			}

			public void onDrag(long startTime) {
				TextView startTimeText = (TextView) AdvancedSetupActivity.this.findViewById(R.id.txt_start_time);
				int seconds = (int) (startTime / 1000);
				int m = seconds / 60;
				int s = seconds % 60;
				startTimeText.setText(String.format("%02d:%02d开始", m, s));
			}
		});

		View editModeView = findViewById(R.id.model_edit);
		editModeView.setOnClickListener(changeBgMusicListener);
		titleText = (TextView) editModeView.findViewById(R.id.text_title);

		firstRow = findViewById(R.id.row_first);
		secondRow = findViewById(R.id.row_second);

		startSeekBar = (SeekBar) firstRow.findViewById(R.id.smallSeekBar);
		startSeekBar.setOnSeekBarChangeListener(startSeekListener);

		endSeekBar = (SeekBar) secondRow.findViewById(R.id.largeSeekBar);
		endSeekBar.setOnSeekBarChangeListener(endSeekListener);

		noiseCheckRow = findViewById(R.id.row_noise);
		backgroundNoiseCheck = (CheckBox) this
				.findViewById(R.id.back_noise_check);

		// The checkbox is made unclickable below, so this row is the only way a user changes it.
		noiseCheckRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Turning the loop on needs presenter.isPlaybackOverflow() to be true; otherwise a
				// toast says the background clip is too short to repeat the voice. Turning it off
				// is always allowed.
				if (!backgroundNoiseCheck.isChecked()) {
					if (presenter.isPlaybackOverflow())
						backgroundNoiseCheck.setChecked(true);
					else {
						Toast.makeText(AdvancedSetupActivity.this,
								"背景音截取太短，不能重复人声", Toast.LENGTH_SHORT).show();
					}
				} else {
					backgroundNoiseCheck.setChecked(false);
				}
			}
		});

		backgroundNoiseCheck.setClickable(false);
		backgroundNoiseCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton button,
												 boolean checked) {
						// Posted to the checkbox's queue, so the presenter sees the toggle after
						// this change has finished.
						backgroundNoiseCheck.post(new Runnable() {
							@Override
							public void run() {
								presenter.onTextLoopToggled();
							}
						});

						// The toast joins the checkbox label with 已打开 (turned on) or 已关闭 (turned
						// off).
						Toast.makeText(
								AdvancedSetupActivity.this,
								backgroundNoiseCheck.getText()
										+ "已"
										+ (checked ? "打开"
										: "关闭"), Toast.LENGTH_SHORT)
								.show();
						// With the loop on, the waveform's minimum duration is the TTS total
						// duration; otherwise it is the fixed 10000 also used in
						// onSoundFileLoaded.
						waveform.setMinDuration(checked ? presenter.getTtsTotalDuration() : 10000);
						if (checked)
							DataCollector.reportEvent(
									"A1300008", null);
						else
							DataCollector.reportEvent(
									"A1300009", null);
					}
				});

		echoRow = findViewById(R.id.row_echo);
		echoRow.setOnClickListener(echoClickListener);
		echoCheck = (CheckBox) findViewById(R.id.echo_check);
		// A view holds one click listener, so this replaces echoClickListener. A row click flips
		// the checkbox, and its change listener below informs the presenter.
		echoRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				echoCheck.setChecked(!echoCheck.isChecked());
			}
		});
		echoCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton button,
												 boolean checked) {
						// Runs on every change, whether from a row click or a direct tap, because
						// this checkbox stays clickable.
						presenter.onBgAlphaToggled();
						Toast.makeText(
								AdvancedSetupActivity.this,
								echoCheck.getText()
										+ "已"
										+ (checked ? "打开"
										: "关闭"), Toast.LENGTH_SHORT)
								.show();
						if (checked)
							DataCollector.reportEvent(
									"A1300006", null);
						else
							DataCollector.reportEvent(
									"A1300007", null);
					}
				});

		View playModelView = findViewById(R.id.model_play);
		playModelView.setOnClickListener(playListener);
		playButton = (ImageView) playModelView
				.findViewById(R.id.play_icon);
		progressView = playModelView.findViewById(R.id.loadingBar);

		progressSeekBar = (SeekBar) this.findViewById(R.id.progressBar);
		progressSeekBar.setOnSeekBarChangeListener(progressSeekListener);

		confirmButton = (Button) this.findViewById(R.id.btn_create_file);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.refreshLoginState();
				DataCollector.reportEvent("A1300011", null);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks the presenter for the next step but still passes the key to super, so the
		// default back handling is not suppressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			presenter.onNextStepClicked();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public int timeToPixels(int time) {
		return waveform.timeToPixel(time);
	}

	@Override
	public void showProgress(int progress, long delay) {
		// The progress value travels as the message's what code and returns through
		// onHandlerMessage after the delay.
		this.handler.sendEmptyMessageDelayed(progress, delay);
	}

	public View.OnClickListener playListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			presenter.onPlayButtonClicked();
		}
	};

	/**
	 * Playback position bar: all three callbacks go to the presenter together with the bar itself.
	 */
	public SeekBar.OnSeekBarChangeListener progressSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			presenter.onSeekProgressChanged(seekBar, progress, fromUser);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			presenter.onSeekStart(seekBar);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			presenter.onSeekStop(seekBar);
		}
	};

	/**
	 * First-row volume bar: progress goes to onFgVolumeChanged, touch start to
	 * onBgVolumeTouchStart and release to onFgVolumeTouchStart, each with this bar.
	 */
	public SeekBar.OnSeekBarChangeListener startSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			presenter.onFgVolumeChanged(seekBar, progress, fromUser);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			presenter.onBgVolumeTouchStart(seekBar);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			presenter.onFgVolumeTouchStart(seekBar);
		}
	};

	/**
	 * Second-row volume bar: progress goes to onBgMusicVolumeChanged, touch start to
	 * onBgVolumeTouchEnd and release to onFgVolumeTouchEnd.
	 */
	public SeekBar.OnSeekBarChangeListener endSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			presenter.onBgMusicVolumeChanged(seekBar, progress, fromUser);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			presenter.onBgVolumeTouchEnd(seekBar);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			presenter.onFgVolumeTouchEnd(seekBar);
		}
	};

	public View.OnClickListener cancelListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			presenter.onBackClicked();
		}
	};

	public View.OnClickListener nextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			presenter.onCreateWorkClicked();
		}
	};

	public View.OnClickListener confirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			presenter.refreshLoginState();
		}
	};

	public View.OnClickListener changeBgMusicListener = new View.OnClickListener() {
		public void onClick(View v) {
			presenter.onBgMusicSelectClicked();
		}
	};

	public View.OnClickListener echoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			presenter.onBgAlphaToggled();
		}
	};

	@Override
	public void onHandlerMessage(Message message) {
		super.onHandlerMessage(message);
		// The inherited handling runs first; the presenter then reads the what code sent by
		// showProgress or setLoadProgress.
		presenter.handleMessage(message);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		presenter.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setPresenter(PresenterContract contract) {
		// The contract must be an AdvancedSetupPresenter, or the cast throws ClassCastException.
		presenter = (AdvancedSetupPresenter) contract;
	}

	@Override
	public void setZoomLevel(int progressInPercents) {
	}

	@Override
	public void hideProgressDialog() {
		// Swaps the play button for the loading bar; showSaveDialog swaps them back.
		playButton.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showResult(boolean errored, String message) {
		// Hides the center hint, shows the control panel and both volume rows, and puts the
		// message in the edit row's title.
		hintView.setVisibility(View.INVISIBLE);

		controlPanel.setVisibility(View.VISIBLE);
		firstRow.setVisibility(View.VISIBLE);
		secondRow.setVisibility(View.VISIBLE);
		titleText.setText(message);
	}

	@Override
	public void setFileName(final String fileName) {
		confirmButton.setText(fileName);
	}

	@Override
	public void onSoundFileLoaded(long workId, long duration, CheapSoundFile soundFile) {
		// The minimum duration follows the loop checkbox as in its listener, and the start label
		// resets because a new file begins at offset zero.
		waveform.setSoundFile(soundFile, workId, backgroundNoiseCheck.isChecked() ? presenter.getTtsTotalDuration() : 10000);
		TextView startTimeText = (TextView) this.findViewById(R.id.txt_start_time);
		startTimeText.setText("00:00开始");
	}

	@Override
	public void showMessage(int position, boolean isPlaying, int playerPosition) {
		// A non-positive position only resets the clock text; the seek bar and waveform keep their
		// state.
		if (position <= 0) {
			currentTimeText.setText("00:00");
			return;
		}
		currentTimeText.setText(DateUtils.formatMillisAsClock(position));
		// The seek bar follows playerPosition only while playing; the waveform follows position
		// either way.
		if (isPlaying)
			progressSeekBar.setProgress(playerPosition);
		waveform.setWaveProgress(position);
	}

	@Override
	public void setLoadProgress(int index) {
		// Sent at once, with the index as the what code, so it reaches presenter.handleMessage.
		this.handler.sendEmptyMessage(index);
	}

	@Override
	public void updateToolbar(boolean backgroundNoiseEnabled,
							  int duration, boolean alphaEnabled, boolean addWatermark, boolean isSaving) {
		// Only the duration is used; it becomes the seek bar's maximum, so playerPosition values
		// fit the same scale.
		progressSeekBar.setMax(duration);
	}

	@Override
	public void resetView() {
		// Keeps to one dialog: nothing opens while the inherited dialog is showing.
		if (this.dialog != null && dialog.isShowing())
			return;
		this.showDialog(-1, false, 0);
	}

	@Override
	public boolean isSaving() {
		// Answers with the echo checkbox state.
		return echoCheck.isChecked();
	}

	@Override
	public int getSelectionEnd() {
		// Returns the waveform's start time, which is the offset picked by dragging.
		return waveform.getWaveStartTime();
	}

	@Override
	public boolean isWaveformReady() {
		// Answers with the loop checkbox state.
		return backgroundNoiseCheck.isChecked();
	}

	@Override
	public void showSaveDialog() {
		playButton.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
	}

	@Override
	public void setScale(float startScale, float endScale) {
		// Scales become progress by multiplying by 100 and truncating, so 0.756 gives 75.
		startSeekBar.setProgress((int) (startScale * 100));
		endSeekBar.setProgress((int) (endScale * 100));
		// Unchecking fires the loop listener only if the box was checked; that listener then also
		// notifies the presenter and shows a toast.
		backgroundNoiseCheck.setChecked(false);
	}

	@Override
	public void dismissLoading() {
		// Shows the expired background music message and returns the play control to its start
		// icon.
		ToastUtils.showToast(this, getString(R.string.error_bgm_expired));
		playButton.setImageResource(R.drawable.audio_start);
		playButton.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
	}

	@Override
	public void setControlsEnabled(boolean b, boolean overflow) {
		playButton.setImageResource(R.drawable.audio_start);
		playButton.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
		// Only a false first flag rewinds the seek bar. The clock and waveform always reset to
		// zero, and an overflow hides a visible tip.
		if (!b) progressSeekBar.setProgress(0);
		currentTimeText.setText("00:00");
		waveform.setWaveProgress(0);
		if (overflow && tipLayout.getVisibility() == View.VISIBLE)
			tipLayout.setVisibility(View.GONE);
	}

	@Override
	public void setCurrentTab(int currentTab) {
		waveform.setPlayback(currentTab);
	}

	@Override
	public void setRingtoneMode(boolean overflow, int duration) {
		playButton.setVisibility(View.VISIBLE);
		// Shows the stop icon and the duration text; on overflow, a hidden tip is shown.
		playButton.setImageResource(R.drawable.audio_stop);
		progressView.setVisibility(View.GONE);
		durationText.setText(DateUtils.formatMillisAsClock(duration));
		if (overflow && tipLayout.getVisibility() == View.GONE) {
			tipLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setPlaying(boolean overflow) {
		// Back to the start icon; on overflow, a visible tip is hidden.
		playButton.setImageResource(R.drawable.audio_start);
		playButton.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
		if (overflow && tipLayout.getVisibility() == View.VISIBLE)
			tipLayout.setVisibility(View.GONE);
	}

	@Override
	public void startActivityWithIntent(Intent intent, int requestCode, int inAnim, int outAnim) {
		// The result comes back through onActivityResult, which hands it to the presenter.
		this.startActivityForResultWithAnim(intent, requestCode, inAnim, outAnim);
	}

}
