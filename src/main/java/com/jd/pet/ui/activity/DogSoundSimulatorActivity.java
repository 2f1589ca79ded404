/*
 * Plays dog sounds chosen from a grid, with a single MediaPlayer that lives as long as the
 * activity. A repeated tap on the loaded cell toggles pause and resume. A tap on a different cell
 * resets the player, sets that cell's URI and calls prepareAsync, and onPrepared starts the sound.
 * The active cell is tracked in mCurrentPlayable and in each Playable's playing flag, with a grid
 * refresh after every change. A SeekBar drives the music stream volume, and a toggle button
 * switches looping, which is remembered in mIsLoop for later loads.
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.ui.adapter.SimulatorGridAdapter;

import java.io.IOException;

public class DogSoundSimulatorActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener , AdapterView.OnItemClickListener{
    private AudioManager audioManager;// 音量管理

    private int maxVolum;// 最大音量
    private int currentVolume;// 当前音量
    /**
     * Holds the looping choice outside the player, because reset() in onItemClick precedes every
     * new sound and the value must be applied again afterwards.
     */
    private boolean mIsLoop;//播放模式
    /**
     * The only player for this screen; it is released in onDestroy.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Cell currently loaded in the player. It is null at start and again after playback completes,
     * which makes a later tap on that cell load it again.
     */
    private SimulatorGridAdapter.Playable mCurrentPlayable;
    private SimulatorGridAdapter mAdapter;

    private ImageView soundSwitchImgView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化音量控制
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_dog_sound);

        // Icon that shows bell_2 while a sound plays and bell_1 when it is paused or finished.
        soundSwitchImgView= (ImageView) findViewById(R.id.soundSwitch);
                getNavigationBar().setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);

        //设置gridview
        mAdapter = new SimulatorGridAdapter(this, R.array.dog_icons, R.array.dog_titles, R.array.dog_sounds);
        GridView gridView= (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);


        // Its maximum is set to the music stream's maximum volume, so progress values map one to
        // one onto volume steps.
        SeekBar seekBar = (SeekBar) findViewById(R.id.tabBar);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // 获取最大音量
        maxVolum = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 设置seekbar最大值
        seekBar.setMax(maxVolum);

        // 获取当前音量
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 设置seekbar当前值
        seekBar.setProgress(currentVolume);

        //Seek Bar滑动监听
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());

        // The tag of this button carries the current play mode and is read on each click.
        ImageView playModeControl= (ImageView) findViewById(R.id.circlePressed);
        playModeControl.setOnClickListener(new playModeOnClickListener());

        // The completion listener is added later, in onItemClick, when a sound is first loaded.
        mediaPlayer.setOnPreparedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mediaPlayer.stop();
        this.mediaPlayer.release();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's items are Playable instances, and the check below compares them by reference.
        SimulatorGridAdapter.Playable playable = (SimulatorGridAdapter.Playable) parent.getItemAtPosition(position);

        // Re-tapping the loaded cell only pauses or resumes; the player keeps its current source.
        if (mCurrentPlayable == playable) {
            //当前播放的，和下一个播放的相同
            if (mediaPlayer.isPlaying()) {
                soundSwitchImgView.setImageResource(R.drawable.treasure_icon_bell_1);
                playable.setPlaying(false);
                mediaPlayer.pause();
            } else {
                soundSwitchImgView.setImageResource(R.drawable.treasure_icon_bell_2);
                playable.setPlaying(true);
                mediaPlayer.start();
            }

            mAdapter.notifyDataSetChanged();
        } else {
            //当前播放的，和下一个播放的不同
            if (mCurrentPlayable != null) {
                // Only one cell may carry the playing flag, so the previous one is cleared first.
                mCurrentPlayable.setPlaying(false);
            }
            mCurrentPlayable = playable;

            // Brings the player back to idle, which setDataSource requires in every prior state.
            mediaPlayer.reset();
            // Exceptions are printed and otherwise ignored, and mCurrentPlayable has already been
            // moved to the new cell by then.
            try {
                mediaPlayer.setDataSource(DogSoundSimulatorActivity.this, playable.getSourdUri());
                // Asynchronous preparation; the sound starts later in onPrepared, after the UI
                // below has already switched to playing.
                mediaPlayer.prepareAsync();

                playable.setPlaying(true);
                // Applies the remembered mode, because the reset above started the player over
                // from idle.
                mediaPlayer.setLooping(mIsLoop);

                soundSwitchImgView.setImageResource(R.drawable.treasure_icon_bell_2);
                mediaPlayer.setOnCompletionListener(this);

                mAdapter.notifyDataSetChanged();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback once the source set in onItemClick has finished preparing.
        mp.start();
    }

    /**
     * Not reached while looping is on, because a looping player never completes.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mCurrentPlayable != null) {
            mCurrentPlayable.setPlaying(false);
            mAdapter.notifyDataSetChanged();
        }

        soundSwitchImgView.setImageResource(R.drawable.treasure_icon_bell_1);
        // Forgetting the cell forces the next tap on it through setDataSource and prepareAsync
        // again.
        mCurrentPlayable = null;
    }

    //Seek Bar滑动监听
    class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean formUser) {
            // Sets the stream without showing system UI, then reads it back so the bar shows the
            // volume actually applied.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            currentVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            seekBar.setProgress(currentVolume);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    class playModeOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Pauses during the mode switch; the check at the end restarts playback only when the
            // active cell is marked as playing.
            mediaPlayer.pause();
            ImageView imageView= (ImageView)v;
            // "normal" switches to looping and "pressed" switches back, and each branch updates
            // the tag, the icon, mIsLoop and the player's looping.
            if(imageView.getTag().equals("normal")){
                imageView.setImageResource(R.drawable.treasure_btn_circle_pressed);
                showNotification(R.drawable.ic_success, "循环播放");
                imageView.setTag("pressed");

                mIsLoop = true;
                mediaPlayer.setLooping(true);
            }
            else if(imageView.getTag().equals("pressed")){
                imageView.setImageResource(R.drawable.treasure_btn_circle_normal);
                showNotification(R.drawable.ic_success, "只播放一次");
                imageView.setTag("normal");

                mIsLoop = false;
                mediaPlayer.setLooping(false);
            }

            // A cell the user had paused keeps a false flag and therefore is not restarted here.
            if (mCurrentPlayable != null) {
                if (mCurrentPlayable.isPlaying()) {
                    mediaPlayer.start();
                }
            }
        }
    }
}
