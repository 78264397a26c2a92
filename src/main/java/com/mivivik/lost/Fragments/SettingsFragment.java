/*
 * Shows the settings screen, with two-state switches for sound effects, music and Google Play
 * sign-in, plus a control that opens the reset screen. onCreateView inflates the layout, wires
 * each switch and its background to this fragment's onClick, then draws every switch from current
 * state. The state lives outside the fragment: SharedData holds the sound and music flags and
 * GooglePlayActivity holds the connection. Each click handler changes that state first and then
 * calls the matching validate method to redraw. A switch is drawn by moving its knob to one edge,
 * bolding the label for the current state and unbolding the other.
 */
package com.mivivik.lost.Fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivik.lost.Base.GooglePlayActivity;
import com.mivivik.lost.MenuActivity;
import com.mivivik.lost.R;
import com.mivivik.lost.Utils.SharedData;
import com.mivivik.lost.Utils.SoundManager;

import java.util.concurrent.Callable;

/**
 * One listener serves all eight clickable views, so a new control must be added both to
 * setClickHandlers and to the switch in onClick.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Root of the inflated layout; every findViewById in this class searches it, so
     * setClickHandlers and the validate methods must run only after onCreateView has set it.
     */
    private View myFragmentView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        myFragmentView =  inflater.inflate(R.layout.fragment_settings, container, false);
        if (myFragmentView == null)
            return null;
        // The view is rebuilt, and so redrawn from current state, whenever the fragment comes
        // back, for example when Back pops the reset screen off the back stack.
        setClickHandlers();
        validateButtonsState();
        return myFragmentView;
    }

    @Override
    public void onResume(){
        // The cast below means this fragment only works inside MenuActivity; any other host
        // activity throws ClassCastException on resume.
        super.onResume();
        ((MenuActivity)getActivity()).hideProgressIndicator();
    }

    /**
     * Each control has a background view and a foreground button with separate ids, and both get
     * this listener, so a tap on either area counts.
     */
    private void setClickHandlers(){
        myFragmentView.findViewById(R.id.SfxButtonBg).setOnClickListener(this);
        myFragmentView.findViewById(R.id.SfxButton).setOnClickListener(this);
        myFragmentView.findViewById(R.id.MusicButtonBg).setOnClickListener(this);
        myFragmentView.findViewById(R.id.MusicButton).setOnClickListener(this);
        myFragmentView.findViewById(R.id.SignButtonBg).setOnClickListener(this);
        myFragmentView.findViewById(R.id.SignButton).setOnClickListener(this);
        myFragmentView.findViewById(R.id.ResetButtonBg).setOnClickListener(this);
        myFragmentView.findViewById(R.id.ResetButton).setOnClickListener(this);}

    /**
     * Redraws the three stateful switches; the reset control has no state to show and is not drawn
     * here.
     */
    private void validateButtonsState() {
        validateSfxButton();
        validateMusicButton();
        validateSignButton();
    }

    /**
     * Draws the sound effects switch from SharedData.isSfxOn(): on clears the right-edge rule and
     * bolds SfxOn, off pins the knob to the right edge and bolds SfxOff.
     */
    private void validateSfxButton(){
        ImageView sfxButton = (ImageView)myFragmentView.findViewById(R.id.SfxButton);
        // ON
        if (SharedData.isSfxOn()){
            // While effects are on, the description uses the Off hint, matching what a tap does,
            // since onClickSfx flips the flag.
            sfxButton.setContentDescription(getString(R.string.SfxOffButtonHint));

            //Aligns button to left
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sfxButton.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // setLayoutParams is needed after changing the rule so the view requests a new layout;
            // editing the params object alone does not move the knob.
            sfxButton.setLayoutParams(layoutParams);
            //Apply change to text
            TextView tv = (TextView)myFragmentView.findViewById(R.id.SfxOn);
            // The label is copied into a new SpannableString so a span can be added whatever
            // CharSequence type the TextView holds; the bold span runs from 0 to the label's full
            // length.
            Spannable selectedSpan= new SpannableString(tv.getText());
            selectedSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, selectedSpan.length(), 0);
            tv.setText(selectedSpan);
            TextView otherText = (TextView)myFragmentView.findViewById(R.id.SfxOff);
            Spannable otherSpan= new SpannableString(otherText.getText());
            // Only BOLD StyleSpans are removed, so other styling on the label survives; without
            // this step, switching back and forth would leave both labels bold.
            for (StyleSpan styleSpan : otherSpan.getSpans(0,otherSpan.length(), StyleSpan.class)){
                if (styleSpan.getStyle() == Typeface.BOLD){
                    otherSpan.removeSpan(styleSpan);}}
            otherText.setText(otherSpan);
            }
        // OFF
        else {
            //Aligns button to right
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sfxButton.getLayoutParams();
            // addRule is idempotent, so redrawing an off switch again keeps it at the right edge.
            // The rest of this branch mirrors the on branch with SfxOn and SfxOff swapped.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            sfxButton.setLayoutParams(layoutParams);

            sfxButton.setContentDescription(getString(R.string.SfxOnButtonHint));
            //Apply change to text
            TextView tv = (TextView)myFragmentView.findViewById(R.id.SfxOff);
            Spannable selectedSpan= new SpannableString(tv.getText());
            selectedSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, selectedSpan.length(), 0);
            tv.setText(selectedSpan);

            TextView otherText = (TextView)myFragmentView.findViewById(R.id.SfxOn);
            Spannable otherSpan= new SpannableString(otherText.getText());
            for (StyleSpan styleSpan : otherSpan.getSpans(0,otherSpan.length(), StyleSpan.class)){
                if (styleSpan.getStyle() == Typeface.BOLD){
                    otherSpan.removeSpan(styleSpan);
                }
            }
            otherText.setText(otherSpan);
        }
    }
    /**
     * Same drawing as validateSfxButton, driven by SharedData.isMusicOn() and the Music views and
     * hints.
     */
    private void validateMusicButton(){
        ImageView musicButton = (ImageView)myFragmentView.findViewById(R.id.MusicButton);
        // ON
        if (SharedData.isMusicOn()){
            musicButton.setContentDescription(getString(R.string.MusicOffButtonHint));
            //Aligns button to left
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) musicButton.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            musicButton.setLayoutParams(layoutParams);

            //Apply change to text
            TextView tv = (TextView)myFragmentView.findViewById(R.id.MusicOn);
            Spannable selectedSpan= new SpannableString(tv.getText());
            selectedSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, selectedSpan.length(), 0);
            tv.setText(selectedSpan);

            TextView otherText = (TextView)myFragmentView.findViewById(R.id.MusicOff);
            Spannable otherSpan= new SpannableString(otherText.getText());
            for (StyleSpan styleSpan : otherSpan.getSpans(0,otherSpan.length(), StyleSpan.class)){
                if (styleSpan.getStyle() == Typeface.BOLD){
                    otherSpan.removeSpan(styleSpan);}}
            otherText.setText(otherSpan);
        }
        // OFF
        else {
            //Aligns button to right
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) musicButton.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            musicButton.setLayoutParams(layoutParams);

            musicButton.setContentDescription(getString(R.string.MusicOnButtonHint));
            //Apply change to text
            TextView tv = (TextView)myFragmentView.findViewById(R.id.MusicOff);
            Spannable selectedSpan= new SpannableString(tv.getText());
            selectedSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, selectedSpan.length(), 0);
            tv.setText(selectedSpan);

            TextView otherText = (TextView)myFragmentView.findViewById(R.id.MusicOn);
            Spannable otherSpan= new SpannableString(otherText.getText());
            for (StyleSpan styleSpan : otherSpan.getSpans(0,otherSpan.length(), StyleSpan.class)){
                if (styleSpan.getStyle() == Typeface.BOLD){
                    otherSpan.removeSpan(styleSpan);
                }
            }
            otherText.setText(otherSpan);
        }

    }

    /**
     * Draws the sign-in switch from GooglePlayActivity.isGoogleApiClientConnected(). Unlike the
     * sound switches, the signed-out state is tested first; it pins the knob right and bolds
     * SignOut, while signed in clears the rule and bolds SignIn.
     */
    private void validateSignButton(){
        ImageView signButton = (ImageView)myFragmentView.findViewById(R.id.SignButton);
        Boolean signIn = false;
        if (GooglePlayActivity.isGoogleApiClientConnected()) {
            signIn = true;
        }
        // Signed out
        if (!signIn){
            //Aligns button to right
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) signButton.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            signButton.setLayoutParams(layoutParams);
            //Apply change to text
            TextView tv = (TextView)myFragmentView.findViewById(R.id.SignOut);
            Spannable selectedSpan= new SpannableString(tv.getText());
            selectedSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, selectedSpan.length(), 0);
            tv.setText(selectedSpan);

            TextView otherText = (TextView)myFragmentView.findViewById(R.id.SignIn);
            Spannable otherSpan= new SpannableString(otherText.getText());
            for (StyleSpan styleSpan : otherSpan.getSpans(0,otherSpan.length(), StyleSpan.class)){
                if (styleSpan.getStyle() == Typeface.BOLD){
                    otherSpan.removeSpan(styleSpan);}}
            otherText.setText(otherSpan);
            // Signed out gets the sign-in hint, which is the action onClickSign takes on that
            // path.
            signButton.setContentDescription(getString(R.string.SignInButtonHint));
            }
        // Signed in
        else {
            //Aligns button to left
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) signButton.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            signButton.setLayoutParams(layoutParams);
            //Apply change to text
            TextView tv = (TextView)myFragmentView.findViewById(R.id.SignIn);
            Spannable selectedSpan= new SpannableString(tv.getText());
            selectedSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, selectedSpan.length(), 0);
            tv.setText(selectedSpan);

            TextView otherText = (TextView)myFragmentView.findViewById(R.id.SignOut);
            Spannable otherSpan= new SpannableString(otherText.getText());
            for (StyleSpan styleSpan : otherSpan.getSpans(0,otherSpan.length(), StyleSpan.class)){
                if (styleSpan.getStyle() == Typeface.BOLD){
                    otherSpan.removeSpan(styleSpan);
                }
            }
            otherText.setText(otherSpan);
            signButton.setContentDescription(getString(R.string.SignOutButtonHint));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    @Override
    public void onClick(View v){
        // Each pair of cases maps a control's background and button to one handler; an id not
        // listed does nothing.
        switch (v.getId()){
            case R.id.SfxButtonBg:
            case R.id.SfxButton:
                onClickSfx(v);
                break;
            case R.id.MusicButtonBg:
            case R.id.MusicButton:
                onClickMusic(v);
                break;

            case R.id.SignButtonBg:
            case R.id.SignButton:
                onClickSign(v);
                break;

            case R.id.ResetButtonBg:
            case R.id.ResetButton:
                onClickReset(v);
                break;
        }

    }

    /**
     * Replaces the whole menu container with a new ResetGameFragment. Because the transaction is
     * on the back stack, Back pops it and rebuilds this fragment's view through onCreateView.
     */
    public void onClickReset(View view){
        SoundManager.clickSfx();
        ResetGameFragment gameFragment = new ResetGameFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.MenuFragmentContainer, gameFragment);
        // addToBackStack must come before commit. commit schedules the transaction on the main
        // thread instead of running it before it returns.
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }
    /**
     * Flips the sound effects flag; clickSfx is called only on the turn-on path, and only after
     * the flag is set.
     */
    public void onClickSfx(View view){
        if (SharedData.isSfxOn()){
            SharedData.enableSfx(false);

        }
        else{
            SharedData.enableSfx(true);
            SoundManager.clickSfx();
        }
        // Redraws after the flag change so the switch shows the new value.
        validateSfxButton();
    }
    /**
     * Unlike onClickSfx, the click is played before the flag changes, on both paths. Turning music
     * off calls stopMusic at once, and turning it on starts the menu song.
     */
    public void onClickMusic(View view){
        SoundManager.clickSfx();
        if (SharedData.isMusicOn()){
            SharedData.enableMusic(false);
            SoundManager.stopMusic();
        }
        else{
            SharedData.enableMusic(true);
            SoundManager.playMenuSong(true);
        }
        validateMusicButton();
    }
    public void onClickSign(View view){

        // Disconnecting redraws at once. Connecting redraws from the callback handed to
        // connectGoogleApiClient, so the switch shows whatever state holds when that callback
        // runs, if the screen is still shown then.
        if (GooglePlayActivity.isGoogleApiClientConnected()){
            SoundManager.clickSfx();
            GooglePlayActivity.disconnectGoogleApiClient();
            validateSignButton();
        }
        else {
            SoundManager.clickSfx();
            // A raw Callable is passed; the redraw is its only visible effect, and it always
            // returns 0.
            GooglePlayActivity.connectGoogleApiClient(new Callable() {
                public Integer call() {
                    // A detached fragment throws IllegalStateException from getString, so the
                    // redraw must not run once the fragment has been removed.
                    if (isAdded()) validateSignButton();
                    return 0;
            }});
        }



    }
}
