/*
 * Runs the main menu. On a fresh start it puts a menu fragment in the container. Its button
 * handlers either swap in the achievements, settings or info fragment on the back stack, or load
 * the book resource and start GameActivity at a saved or starting page. Back presses pop those
 * fragments before they leave the activity.
 */
package com.mivivik.lost;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivivik.lost.Base.BaseActivity;
import com.mivivik.lost.Controls.VideoSurfaceView;
import com.mivivik.lost.Fragments.AchievementsFragment;
import com.mivivik.lost.Fragments.InfoFragment;
import com.mivivik.lost.Fragments.MenuFragment;
import com.mivivik.lost.Fragments.SettingsFragment;
import com.mivivik.lost.Gamebook.Book;
import com.mivivik.lost.Utils.SharedData;
import com.mivivik.lost.Utils.SoundManager;

import java.io.InputStream;

public class MenuActivity extends BaseActivity {
	/**
	 * Intent extra key under which onGameButtonClick passes the page id; GameActivity reads it and
	 * falls back to page 1 when it is absent.
	 */
	public static final String PAGE_ID = "PageID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_menu);

		if (findViewById(R.id.MenuFragmentContainer) != null)
		{
			// Only on a fresh start; after recreation the fragment manager restores the fragment
			// it already had, so adding one here would put a second menu over it.
			if (savedInstanceState == null)
			{
				MenuFragment menuFragment = new MenuFragment();
				FragmentManager manager = getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.MenuFragmentContainer, menuFragment);
				transaction.commit();
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		// The button handlers add fragments with addToBackStack, and these are popped one at a
		// time; only with an empty stack does the default back behavior finish the menu.
		if (getFragmentManager().getBackStackEntryCount() > 0)
		{
			getFragmentManager().popBackStack();
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * Action (BUTTONS)
     */
	public void onGameButtonClick(View view)
	{
		SoundManager.clickSfx();

		VideoSurfaceView sv = (VideoSurfaceView)findViewById(R.id.SurfaceView);
		sv.stop();

		Book book = null;
		try
		{
			InputStream bookFile = getResources().openRawResource(R.raw.lost);
			book = Book.init("Main", bookFile);
		}
		catch (Exception ex)
		{
			// If loading throws, book stays null, so the game is not started; the exception
			// message is shown in a dialog instead.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(ex.getMessage()).setNeutralButton("Error: Cannot load Book", null).show();
		}

		if (book != null)
		{
            showProgressIndicator();

            // -1 is the sentinel checked below; if loadGame leaves it unchanged, the book's start
            // page is used instead.
            SharedData.BoxInt loadedPageId = new SharedData.BoxInt(-1);
            SharedData.loadGame(book, loadedPageId);
            if (loadedPageId.value == -1)
            {
                loadedPageId.value = book.getStartPageId();
            }

            // Switch activities - main menu -> game content.
            Intent intent = new Intent(this, GameActivity.class);
            intent.putExtra(MenuActivity.PAGE_ID, loadedPageId.value);

            startActivity(intent);
		}
	}
	public void onAchievementsButtonClick(View view)
	{
        SoundManager.clickSfx();

		AchievementsFragment achievementsFragment = new AchievementsFragment();
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.MenuFragmentContainer, achievementsFragment);
		// The back-stack entry lets onBackPressed pop back to the menu fragment rather than leave
		// the activity.
		transaction.addToBackStack("ACHIEVEMENTS_FRAGMENT");
		transaction.commit();

        showProgressIndicator();
	}

	public void onSettingsButtonClick(View view)
	{
        SoundManager.clickSfx();

		SettingsFragment settingsFragment = new SettingsFragment();
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.MenuFragmentContainer, settingsFragment);
		transaction.addToBackStack("SETTINGS_FRAGMENT");
		transaction.commit();

        showProgressIndicator();
	}

	public void onInfoButtonClick(View view)
	{
        SoundManager.clickSfx();

		InfoFragment infoFragment = new InfoFragment();
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.MenuFragmentContainer, infoFragment);
		transaction.addToBackStack("INFO_FRAGMENT");
		transaction.commit();

        showProgressIndicator();
	}
}
