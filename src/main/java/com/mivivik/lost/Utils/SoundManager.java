/*
 * Holds the app's sounds in static fields: a SoundPool with two short effects and two looping
 * MediaPlayers for menu and game music. init builds everything once, guarded by the init flag.
 * release frees both players and clears the flag, and the pool itself is released at the next
 * init. The effects and the no-argument play methods check the Sfx or Music preference in
 * SharedData, and starting either song stops the other if it is playing.
 */
package com.mivivik.lost.Utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.mivivik.lost.R;

import java.io.IOException;

public class SoundManager {

    /**
     * hijack sets this and getOwner reads it back; nothing else here uses it.
     */
    private static Class<?> owner = null;

    private static boolean init = false;

    //Sfx
    private static SoundPool soundPool;
    private static int clickID;
    private static int nextPageID;

    //Music
    private static MediaPlayer menuSong;
    public static int MENU_SONG = 1;
    private static MediaPlayer gameSong;
    public static int GAME_SONG = 2;

    public static void init(Context c){
        if(c != null){
            if(!init){
                // release leaves the pool, so the one from an earlier init goes here.
                if(soundPool != null)
                    soundPool.release();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    soundPool = new SoundPool.Builder().build();
                } else{
                    soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
                }

                // load returns ids at once while decoding goes on, so a play made before loading
                // finishes may be silent.
                clickID = soundPool.load(c, R.raw.click, 1);
                nextPageID = soundPool.load(c, R.raw.nextpage, 1);

                //Menu Loop
                menuSong = MediaPlayer.create(c, R.raw.menu_song);
                // MediaPlayer.create returns null on failure, so each song may stay null, and
                // every use checks for it.
                if(menuSong != null){
                    menuSong.setVolume(0.6f, 0.6f);
                    menuSong.setLooping(true);
                }

                //Game Loop
                gameSong = MediaPlayer.create(c, R.raw.menu_song);
                if(gameSong != null){
                    gameSong.setVolume(0.6f, 0.6f);
                    gameSong.setLooping(true);
                }

                init = true;
            }
        }
    }

    public static void hijack(Class c){
        owner = c;
    }

    public static Class getOwner(){
        return owner;
    }

    public static void release(){
        if(menuSong != null)
            menuSong.release();
        if(gameSong != null)
            gameSong.release();

        init = false;
    }

    public static void clickSfx(){
        // Plays at volume 0.3 on both channels, priority 1, no loop, normal rate.
        if(soundPool != null){
            if(SharedData.isSfxOn())
                soundPool.play(clickID, 0.3f, 0.3f, 1, 0, 1.0f);
        }
    }

    public static void nextPageSfx(){
        if(soundPool != null){
            if(SharedData.isSfxOn())
                soundPool.play(nextPageID, 0.3f, 0.3f, 1, 0, 1.0f);
        }
    }

    public static void playMenuSong(){
        if(menuSong != null){
            if(SharedData.isMusicOn()){
                if(gameSong != null){
                    if(gameSong.isPlaying())
                        stopGameSong();
                }

                menuSong.start();
            }
        }
    }

    /**
     * With restart true, skips the Music preference check and starts the menu song unless it is
     * already playing. With false, behaves as the no-argument form.
     */
    public static void playMenuSong(boolean restart){
        if(restart){
            if(gameSong != null){
                if(gameSong.isPlaying())
                    stopGameSong();
            }

            if(menuSong != null){
                if(!menuSong.isPlaying())
                    menuSong.start();
            }
        }else{
            playMenuSong();
        }
    }

    public static void playGameSong(){
        if(gameSong != null){
            if(SharedData.isMusicOn()){
                if(menuSong != null){
                    if(menuSong.isPlaying())
                        stopMenuSong();
                }

                if(gameSong != null){
                    if(!gameSong.isPlaying())
                        gameSong.start();
                }
            }
        }
    }

    /**
     * Unlike the menu variant, true calls start without checking isPlaying; like it, true ignores
     * the Music preference.
     */
    public static void playGameSong(boolean restart){
        if(restart){
            if(menuSong != null){
                if(menuSong.isPlaying())
                    stopMenuSong();
            }

            if(gameSong != null){
                gameSong.start();
            }
        }else{
            playGameSong();
        }
    }

    /**
     * After stop, a MediaPlayer must be prepared before it can start again, so prepare here makes
     * the next start play from the beginning. An IOException from prepare is dropped.
     */
    public static void stopMenuSong(){
        if(menuSong != null) {
            try {
                menuSong.stop();
                menuSong.prepare();
            } catch (IOException e1) {
            }
        }
    }

    public static void stopGameSong(){
        if(gameSong != null) {
            try {
                gameSong.stop();
                gameSong.prepare();
            } catch (IOException e1) {
            }
        }
    }

    public static void stopMusic(){
        stopMenuSong();
        stopGameSong();
    }

}
