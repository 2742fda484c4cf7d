/*
 * Plays one network audio stream through a static MediaPlayer, with a play/pause image button, a
 * volume slider tied to the music stream, two buttons that open a web page, and a banner image
 * reloaded on a timer. onCreate starts playback through StartPlayingTask, which calls
 * startPlaying. startPlaying builds the player with initializeMediaPlayer, which prepares it
 * asynchronously, and the prepared listener then starts the audio and sets the static prepared
 * flag. onClick reads player, prepared and pausedByUser to choose whether to start, pause or
 * resume. MyPhoneStateListener reads the same static fields to pause on ringing and resume on
 * idle. onDestroy cancels the timer and releases the player.
 */
package com.talnonor.radiostreamings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class RadioStreaming extends Activity implements android.view.View.OnClickListener {

	private Button btn_line,btn_kbsnews;
	 ImageView buttonPlay,bannerImage;
	/**
	 * Static so MyPhoneStateListener sees the current player. Null means no player exists, and
	 * onClick takes that as the cue to build a new one.
	 */
	public static MediaPlayer player;
	private ProgressBar bufferingSpinner;      
	boolean x=false;
	/**
	 * Set when the user pauses and cleared on resume or stop, so a call that ends does not restart
	 * a stream the user paused.
	 */
	private static boolean pausedByUser = false;
	/** False from a new player until its prepared listener runs; until then it cannot start. */
	private static boolean prepared = false;
	static HttpURLConnection conn;
	static HttpURLConnection conn1;
	static Bitmap bitmap;
	static Bitmap bitmap1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		btn_line = (Button) findViewById(R.id.btn_line);
		bannerImage = (ImageView) findViewById(R.id.imageView1);
		btn_kbsnews= (Button) findViewById(R.id.button_top_kbcnews);

		initializeUIElements();

		// Builds and prepares the player right away, so playback begins without a tap.
		new StartPlayingTask().execute();

		// refresh the banner image every five minutes
		myTimer = new Timer();
		MyTimerTask myTimerTask = new MyTimerTask();
		// The first run has no delay, so the banner loads as soon as the activity is created.
		myTimer.scheduleAtFixedRate(myTimerTask, 0, 300000);
		try{

			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			volumeSeekbar = (SeekBar)findViewById(R.id.seekBar1);
			// The slider range equals the music stream's volume steps, so a progress value is used
			// directly as a volume index without scaling.
			volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				// Flags of 0 ask the system not to show its own volume panel or play a sound.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});
		btn_line.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://radio-site.example/"));
				startActivity(browserIntent);
			}
		});
		
		btn_kbsnews.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://radio-site.example/"));
				startActivity(browserIntent);
			}
		});
		buttonPlay.setOnClickListener(this);
	
	}

	private void initializeUIElements() {     
		buttonPlay = (ImageView)this.findViewById(R.id.buttonPlay);
		buttonPlay.setOnClickListener(this);
		bufferingSpinner = (ProgressBar)findViewById(R.id.progressBar1);         
	}

	public void onClick(View v) {
		// With no player, a tap builds one and hides the button behind the spinner until buffering
		// reports progress. A tap while playing pauses. A tap while paused and prepared resumes.
		// If a player exists but is not yet prepared, the tap does nothing.
		if (v == buttonPlay) {
			if (player == null) {
				buttonPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.stopbuttonnew));
				buttonPlay.setVisibility(View.GONE);
				bufferingSpinner.setVisibility(View.VISIBLE);
				startPlaying();
			}else if (player.isPlaying()) { 
				buttonPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.playbuttonnew));
				player.pause();
				pausedByUser = true;
			}else if (prepared) {
				buttonPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.stopbuttonnew));
				player.start();
				pausedByUser = false;
			}
		}
	}

	private void startPlaying() {
		initializeMediaPlayer();
		// Held in a final variable so the error handler can attach the same start behaviour to the
		// replacement player.
		final MediaPlayer.OnPreparedListener startOnPrepared = new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				// Set before starting so that a later pause can be resumed from onClick.
				prepared = true;
				mp.start();
				bufferingSpinner.setVisibility(View.INVISIBLE);

			}
		};
		player.setOnPreparedListener(startOnPrepared);
		// Releases the failed player and builds a fresh one, which prepares again and starts, but
		// carries no error listener of its own.
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(getApplicationContext(),
						"An error happened while preparing Radio", Toast.LENGTH_LONG).show();
				player.release();
				initializeMediaPlayer();
				player.setOnPreparedListener(startOnPrepared);
				// Returning false reports the error as unhandled, so MediaPlayer goes on to call
				// an OnCompletionListener, though this player has none.
				return false;
			}
		});

	}



	private void stopPlaying() {
		if (player != null) {
			player.stop();
			player.release();
			// Nulling the field sends onClick back to its branch that builds a new player, and
			// makes the phone listener ignore the player.
			player = null;
			pausedByUser = false;

		}
	}

	private void initializeMediaPlayer() {
		player = new MediaPlayer();
		// Cleared for each new player, so onClick cannot call start while that player is still
		// preparing.
		prepared = false;
		try { 
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource("http://stream-host.example:1818");

			// Returns at once; audio begins later in the prepared listener that startPlaying
			// attaches.
			player.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch(Exception ex){ex.printStackTrace();}

		
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// A percent of 0 means nothing has buffered yet, so the spinner stays visible. Any
				// progress hides the spinner and shows the button that onClick hid.
				if (percent != 0) {
					bufferingSpinner.setVisibility(View.INVISIBLE);
					buttonPlay.setVisibility(View.VISIBLE);
				}
				else {
					bufferingSpinner.setVisibility(View.VISIBLE);
				}
				
			}
		});
	}   

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the banner timer so that no further downloads are posted to the destroyed
		// activity.
		myTimer.cancel();
		stopPlaying();
	}
	
	/**
	 * Decodes the image at the URL given as the first argument into the static bitmap and returns
	 * true. Any exception returns false, and onPostExecute then clears the banner.
	 */
	class ConnectionTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... uri) {
			Boolean loaded = false;
			try {
				URL url = new URL(uri[0]);
				conn = (HttpURLConnection)url.openConnection();  
				// Redirects are not followed, so a redirect response is read as it is rather than
				// the image it points to.
				conn.setInstanceFollowRedirects(false);    
				conn.setDoInput(true);      
				conn.connect();    
				InputStream is = conn.getInputStream();      
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				conn.disconnect();


				loaded = true;
			} 
			catch (Exception e) {
				loaded = false;
			}

			return loaded;
		}

		@Override
		protected void onPostExecute(Boolean loaded) {

			if (loaded) {
				bannerImage.setImageBitmap(bitmap);
			} else {
				bannerImage.setImageBitmap(null);
			} 

		}

	}
	/**
	 * Calls startPlaying from doInBackground; the result is always null and is not used.
	 */
	class StartPlayingTask extends AsyncTask<Void, Integer, String> {

		@Override
		protected String doInBackground(Void... params) {

			startPlaying();
			return null;
		}


		@Override
		protected void onPostExecute(String result) {
		}

	}	
	
	/**
	 * On ringing it pauses any player. On idle it restarts the player only if the user had not
	 * paused it. Off-hook does nothing.
	 */
	public class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// called when someone is ringing to this phone
				
				if(player!=null)
				{
				player.pause();
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:

				if (player != null) {
					if (!pausedByUser) {
						player.start();
					}
				}
				break;	
			}
		}

	}


	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// The Timer runs on its own thread, so the AsyncTask is created and executed on the UI
			// thread.
			runOnUiThread(new Runnable() {
				public void run() {
					new ConnectionTask().execute("http://banner-host.example/mobile/banner1.png");
				}
			});
		}
	}
	Timer myTimer;
	private AudioManager audioManager=null;
	private SeekBar volumeSeekbar = null;
}
