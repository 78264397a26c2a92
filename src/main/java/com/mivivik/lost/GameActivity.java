package com.mivivik.lost;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.mivivik.lost.Achievement.AchievementData;
import com.mivivik.lost.Achievement.AchievementManager;
import com.mivivik.lost.Base.BaseActivity;
import com.mivivik.lost.Base.GooglePlayActivity;
import com.mivivik.lost.Controls.VideoSurfaceView;
import com.mivivik.lost.Gamebook.Book;
import com.mivivik.lost.Gamebook.BookCollectible;
import com.mivivik.lost.Gamebook.BookItem;
import com.mivivik.lost.Gamebook.BookPage;
import com.mivivik.lost.Gamebook.Operation;
import com.mivivik.lost.Gamebook.Path;
import com.mivivik.lost.Gamebook.Types.BookPageType;
import com.mivivik.lost.Gamebook.Types.OperationResultType;
import com.mivivik.lost.Utils.DocumentViewHelper;
import com.mivivik.lost.Utils.PageAnimation;
import com.mivivik.lost.Utils.SharedData;
import com.mivivik.lost.Utils.SoundManager;

import java.util.List;
import java.util.Map;

/**
 * Hosts one gamebook page at a time in pageContainer, fading out the old page before the next one
 * is built. It also receives completion of the chapter and seal animations played on the
 * background video surface.
 */
public class GameActivity extends BaseActivity implements MediaPlayer.OnCompletionListener
{
	private Book book;
	private int currentPageId = 1;	// Book page.
	/**
	 * A value of 0 means no jump is pending. showPage ignores ids below 1. This is set by
	 * switchPage and by chapter pages, and cleared at the start of every loadPageData.
	 */
	private int nextPageId = 0;		// Book page that page switch animation should jump to.
	private LinearLayout pageContainer = null;		// Container that hosts all page's content.

	private View.OnClickListener onClickPath = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			Object tagObject = view.getTag();
			if (tagObject != null)
			{
				Path path = null;
				if (tagObject instanceof Path)
				{
					path = (Path)tagObject;
				}

				if (path != null)
				{
					// The "#NEXT" text marks the full-width next-page image instead of a labelled
					// path. Here it only changes the sound.
					if (path.getText().equals("#NEXT"))
					{
						// Special case: jump to next page functionality.
                        SoundManager.nextPageSfx();
					}
					else
					{
						// Regular jump to page functionality.
                        SoundManager.clickSfx();
					}
					// Disabling the tapped view stops a second tap from running the path's actions
					// again and queuing another switch during the fade-out.
					view.setClickable(false);

					// Update current page entities AND get new page if there is some.
					int pageId = path.getPageToGoId();
					// Path actions run before the switch. A non-zero result, from an item reaching
					// its minimum with a page set for that case, replaces the path's own target.
					int retPageId = pathAction(path);
					if (retPageId != 0)
					{
						pageId = retPageId;
					}

					// Finally, switch to selected page.
					switchPage(pageId);
				}
			}
		}
	};

	private View.OnClickListener onClickBackToMenuPath = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
            SoundManager.clickSfx();

			view.setClickable(false);
			// The game state is reset before leaving. CLEAR_TOP with SINGLE_TOP reuses the menu
			// instance already on the stack instead of stacking a new one.
			SharedData.resetGame();
			Intent intent = new Intent(GameActivity.this, MenuActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	};

	private Animation.AnimationListener PageFadeOut = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationStart(Animation animation)
		{
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			PageAnimation pageAnimation = (PageAnimation)animation;
			if (pageAnimation != null)
			{
				// The fade-out has ended, so build the pending page with its actions applied and
				// fade it in.
				showPage(nextPageId, true);
			}
		}
	};

	private Animation.AnimationListener PageFadeIn = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationStart(Animation animation)
		{

		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{

		}

		@Override
		public void onAnimationEnd(Animation animation)
		{

		}
	};

	private View.OnLongClickListener onLongClickDebugView = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		// Keep the screen on while we are playing a game and
		// can't interact with it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Detect current page.
		Intent intent = getIntent();
		// Falls back to page 1 when the menu passed no page id.
		currentPageId = intent.getIntExtra(MenuActivity.PAGE_ID, 1);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Set background video.
		VideoSurfaceView sv = (VideoSurfaceView)findViewById(R.id.SurfaceView);
		if (sv != null)
		{
			sv.play(R.raw.game_bg_animation, true, null);
		}

		// Attach debug long tap listener to background.
		ImageView frameImage = (ImageView)findViewById(R.id.FrameImage);
		if (frameImage != null)
		{
			frameImage.setOnLongClickListener(onLongClickDebugView);
		}

		pageContainer = (LinearLayout)findViewById(R.id.pageContainer);

		// Disable by default debug view and it's content.
		LinearLayout debugContainer = (LinearLayout)findViewById(R.id.debugContainer);
		if (debugContainer != null)
		{
			debugContainer.setVisibility(View.INVISIBLE);
		}

		// The book must already be registered under "Main" by MenuActivity. Passing false keeps
		// the resumed page's actions from being applied a second time.
		book = Book.getBook("Main");
		if (book != null)
		{
			showPage(currentPageId, false);
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		showProgressIndicator();
	}

	/**
	 * This is also called directly with a null player when no animation can be played, so mp must
	 * not be used. For chapter pages it continues to the page picked in loadPageData.
	 */
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// After animation has been played, play layout's background animation. Show normal content.

		VideoSurfaceView sv = (VideoSurfaceView)findViewById(R.id.SurfaceView);
		if (sv != null)
		{
			sv.play(R.raw.game_bg_animation, true, null);
		}

		View gameContainer = findViewById(R.id.FrameContent);
		if (gameContainer != null)
		{
			gameContainer.setVisibility(View.VISIBLE);
		}

		// Jump to next page only if one is pending.
		if (nextPageId != 0)
		{
			showPage(nextPageId, true);
		}
	}

	private void showSpecialAnimation(String animationFileName)
	{
		// With no animation name, go straight to the completion handling.
		if (animationFileName == null)
		{
			onCompletion(null);
		}
		else
		{
			// Play animation.
			VideoSurfaceView sv = (VideoSurfaceView)findViewById(R.id.SurfaceView);
			if (sv != null)
			{
				// getIdentifier returns 0 when no raw resource has that name. If play reports
				// failure, completion runs at once so the content is not left hidden.
				int id = getResources().getIdentifier(animationFileName, "raw", getPackageName());
				if (!sv.play(id, false, this))
				{
					onCompletion(null);
					return;
				}
			}

			// Hide current content.
			View gameContainer = findViewById(R.id.FrameContent);
			if (gameContainer != null)
			{
				gameContainer.setVisibility(View.INVISIBLE);
			}

			// Talkback support.
			String contentDescription = getContentDescription(animationFileName);
			// announceForAccessibility needs API level 16.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				sv.announceForAccessibility(contentDescription);
			}
		}
	}

	private String getContentDescription(String animationFileName)
	{
		String animContentDescription = "";
		// Names not listed here give an empty description.
		switch (animationFileName)
		{
			case "chapter1_animation":
				animContentDescription = getString(R.string.Chapter1TitleHint);
				break;
			case "chapter2_animation":
				animContentDescription = getString(R.string.Chapter2TitleHint);
				break;
			case "chapter3_animation":
				animContentDescription = getString(R.string.Chapter3TitleHint);
				break;
			case "chapter4_animation":
				animContentDescription = getString(R.string.Chapter4TitleHint);
				break;
			case "chapter5_animation":
				animContentDescription = getString(R.string.Chapter5TitleHint);
				break;
			case "unlock_seal_1":
				animContentDescription = getString(R.string.UnlockSeal1AnimationHint);
				break;
			case "unlock_seal_2":
				animContentDescription = getString(R.string.UnlockSeal2AnimationHint);
				break;
			case "unlock_seal_3":
				animContentDescription = getString(R.string.UnlockSeal3AnimationHint);
				break;
			case "unlock_seal_4":
				animContentDescription = getString(R.string.UnlockSeal4AnimationHint);
				break;
			case "unlock_seal_5":
				animContentDescription = getString(R.string.UnlockSeal5AnimationHint);
				break;
			default:
				break;
		}

		return animContentDescription;
	}

	/**
	 * Create page's content. Dialog, title view.
	 *
	 * Apply required changes because of new Page action.
	 * If page action returns page where we would like to go, apply that page and continue processing.
	 * Add paths, buttons etc.
	 * If page is End page, show overlay with certain buttons
	 * If page is Chapter page, hide all regular controls and show chapter overlay, etc.
	 */
	private void loadPageData(BookPage page, boolean doPageAction)
	{
		if (page != null)
		{
			// Cleared so a jump left over from the previous page is not followed when an animation
			// completes.
			nextPageId = 0;

			// Apply page action if page has them.
			if (doPageAction)
			{
				// A redirect replaces the page, but the redirect target's own actions are not run.
				BookPage retPage = pageAction(page);
				if (retPage != null)
				{
					page = retPage;
				}
			}

			int pageId = page.id();
			BookPageType pageType = page.getPageType();

			// The redirect target becomes current, so visiting and saving use its id.
			currentPageId = pageId;

			// Create page's content.
			View view = DocumentViewHelper.createGamePageView(GameActivity.this, page);
			if (view != null)
			{
				// Content is replaced only when a view was built; otherwise the old content stays.
				pageContainer.removeAllViews();
				pageContainer.addView(view);
				pageContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			}

			// Visit current page. Page seal must be added to player's profile.
			AchievementData sealAchievement = AchievementManager.getAchievementById(AchievementManager.AchievementId.SealUnlockingAchievements);
			// Seal count is read before and after the visit; an increase means this page unlocked
			// a seal.
			int currentUnlockedBookSeals = sealAchievement.pagesScored();
			AchievementManager.visitPage(currentPageId);
			int nowUnlockedBookSeals = sealAchievement.pagesScored();

			// Show new seal animation ONLY if google api is connected (user is signed in and play services is installed and ready)
			// AND seal count value is different than what we had before AND if it is higher then previous count.
			if (GooglePlayActivity.isGoogleApiClientConnected() &&
					currentUnlockedBookSeals != nowUnlockedBookSeals &&
					nowUnlockedBookSeals > currentUnlockedBookSeals)
			{
				// Counts 1 to 5 each have their own animation; any other count plays none.
				switch (nowUnlockedBookSeals)
				{
					case 1:
						showSpecialAnimation("unlock_seal_1");
						break;
					case 2:
						showSpecialAnimation("unlock_seal_2");
						break;
					case 3:
						showSpecialAnimation("unlock_seal_3");
						break;
					case 4:
						showSpecialAnimation("unlock_seal_4");
						break;
					case 5:
						showSpecialAnimation("unlock_seal_5");
						break;
					default:
						break;
				}
			}

			// Save current game state.
			SharedData.saveGame(book, currentPageId);

			// Process certain page types depending on their content.
			if (pageType == BookPageType.End)
			{
				// End pages show only a back-to-menu button built from their first path.
				View pathView = createBackToMenuButton();
				if (pathView != null)
				{
					pageContainer.addView(pathView);
				}
			}
			else if (pageType == BookPageType.Chapter)
			{
				// Choose (limited) path that will be jumped to automatically.
				Path firstPath = null;
				BookPage currentPage = book.getPage(currentPageId);
				// The first path whose prerequisites hold becomes the automatic target, followed
				// once the chapter animation completes. If none holds, nextPageId stays 0 and no
				// page follows.
				for (Path path : currentPage.getPaths())
				{
					if (Book.checkConditions(book, path.getPrequisites()))
					{
						firstPath = path;
						break;
					}
				}

				if (firstPath != null)
				{
					nextPageId = firstPath.getPageToGoId();
				}

				// Play chapter animation.
                showSpecialAnimation(page.getKeyword());
			}
			else
			{
				// Regular page.

				// Add paths.
				addPaths(pageContainer, page);
			}
		}
	}

	/**
	 * Adds only paths whose prerequisites currently hold, in list order. Returns the view of the
	 * last one added, or null when none qualify.
	 */
	private View addPaths(LinearLayout pageContainer, BookPage page)
	{
		View view = null;
		List<Path> paths = page.getPaths();
		for (Path path : paths)
		{
			// Add paths that are currently visible depending on path's condition.
			if (Book.checkConditions(book, path.getPrequisites()))
			{
				if (path.getText().compareTo("#NEXT") == 0)
				{
					// Special case. Instead of normal path, special object had to be added. IT will fill the screen completely.
					view = createButtonNextPage(path);
				}
				else
				{
					view = createPathButton(path, false, getString(R.string.PathHint));
				}

				if (view != null)
				{
					pageContainer.addView(view);
				}
			}
		}

		return view;
	}

	private View createButtonNextPage(Path path)
	{
		// Create background image with path's text.
		ImageView iv = new ImageView(this);

		// Resource id.
		int id = getResources().getIdentifier("button_next_page", "drawable", getPackageName());
		// A content description is set only when that string resource exists (a non-zero id).
		int idDescription = getResources().getIdentifier("NextPageButtonHint", "string", getPackageName());
		if (idDescription > 0)
			iv.setContentDescription(getString(idDescription));

		iv.setAdjustViewBounds(true);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setMaxHeight((int)getResources().getDimension(R.dimen.button_next_page_max_height));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		iv.setLayoutParams(lp);

		iv.setImageResource(id);
		iv.setOnClickListener(onClickPath);
		iv.setTag(path);

		return iv;
	}

	private View createPathButton(Path path, boolean isDebugPath, String contentDescriptionPrefix)
	{
		return createPathButton(path, isDebugPath, onClickPath, contentDescriptionPrefix);
	}

	/**
	 * A text view is laid over a background image inside a RelativeLayout. The image is hidden
	 * from accessibility so TalkBack reads only the text. Both the image and the text use
	 * clickListener.
	 */
	private View createPathButton(Path path, boolean isDebugPath, View.OnClickListener clickListener, String contentDescriptionPrefix)
	{
		// Add container that will hold text label and background image.
		RelativeLayout rl = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.setLayoutParams(rlParams);

		// Create background image with path's text.
		ImageView iv = new ImageView(this);

		// Resource id.
		String resourceName = "button_path_1";
		int id = getResources().getIdentifier(resourceName, "drawable", getPackageName());

		iv.setAdjustViewBounds(true);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

		iv.setMinimumHeight((int)getResources().getDimension(R.dimen.button_path_min_height));

		iv.setImageResource(id);
		iv.setOnClickListener(clickListener);
		iv.setTag(path);
		iv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

		rl.addView(iv);
		// Params are re-read after addView, which gives the child RelativeLayout params. Aligning
		// to both parent edges stretches the image to the width minus its margins.
		rlParams = (RelativeLayout.LayoutParams)iv.getLayoutParams();
		rlParams.leftMargin = (int)getResources().getDimension(R.dimen.button_path_margin_horizontal);
		rlParams.rightMargin = (int)getResources().getDimension(R.dimen.button_path_margin_horizontal);
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rlParams.bottomMargin = (int)getResources().getDimension(R.dimen.button_path_margin_bottom);
		iv.setLayoutParams(rlParams);

		// Create text layer over background image.
		DocumentView view;
		if (!isDebugPath)
		{
			view = DocumentViewHelper.createGamePathView(GameActivity.this, path, contentDescriptionPrefix);
			view.getViewportView().setTag(path);
		}
		else
		{
			view = DocumentViewHelper.createGameDebugPathView(GameActivity.this, path);
			view.getViewportView().setOnClickListener(clickListener);
			// Debug paths carry the page id as tag. onClickPath acts only on Path tags.
			view.getViewportView().setTag(path.getPageToGoId());
		}

		view.getViewportView().setOnClickListener(clickListener);

		rl.addView(view);

		rlParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
		rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rlParams.leftMargin = (int)getResources().getDimension(R.dimen.text_path_margin_horizontal);
		rlParams.rightMargin = (int)getResources().getDimension(R.dimen.text_path_margin_horizontal);

		view.setLayoutParams(rlParams);

		return rl;
	}

	private View createBackToMenuButton()
	{
		View view = null;

		// Prepare button
		BookPage page = book.getPage(currentPageId);
		if (page != null)
		{
			List<Path> paths = page.getPaths();
			if (paths.size() != 0)
			{
				Path path = paths.get(0);
				view = createPathButton(path, false, onClickBackToMenuPath, getString(R.string.EndButtonHint));
			}
		}

		return view;
	}

	/**
	 * Execute page's actions (update page's references of book's values - gold, items, etc)
	 * Possible actions: could result in page watched after if gold runs out while buying item.
	 */
	private BookPage pageAction(BookPage page)
	{
		// Stops at the first operation that reaches its minimum, even when that item has no page
		// set. Later operations are not applied. Returns the target page, or null.
		OperationResultType result = OperationResultType.NothingSpecial;

		List<Operation> operations = page.getActions();
		int pageToGo = 0;
		for (Operation operation : operations)
		{
			result = Book.modifyEntity(book, operation);
			if (result == OperationResultType.MinReached)
			{
				BookItem item = book.getBookItem(operation.getObjectId());
				pageToGo = item.getPageIdOnMin();
				break;
			}
		}

		BookPage newPage = null;
		if (result != OperationResultType.NothingSpecial && pageToGo != 0)
		{
			newPage = book.getPage(pageToGo);
		}

		return newPage;
	}

	/**
	 * Execute path's actions (update page's references of book's values - gold, items, etc)
	 * Possible actions: could result in new index of page to go to if gold run out when buying item.
	 */
	private int pathAction(Path path)
	{
		OperationResultType result = OperationResultType.NothingSpecial;

		List<Operation> operations = path.getActions();

		int pageToGo = 0;
		for (Operation operation : operations)
		{
			result = Book.modifyEntity(book, operation);
			if (result == OperationResultType.MinReached)
			{
				BookItem item = book.getBookItem(operation.getObjectId());
				pageToGo = item.getPageIdOnMin();
				if (pageToGo != 0)
					break;
			}
		}

		if (result == OperationResultType.NothingSpecial || pageToGo == 0)
		{
			pageToGo = 0;
		}

		return pageToGo;
	}

	/**
	 * Hide old scroll view, load new. Do this using default Android animations.
	 */
	private void switchPage(int pageId)
	{
		// Fade-out in milliseconds; the next page is built only when it ends.
		int fadeOutPage = 1000;

		// Assign target page to replace current content. Switch.
		nextPageId = pageId;

		// Animate existing content.
		PageAnimation aContainer = new PageAnimation(1.0f, 0.0f, pageContainer);
		aContainer.setAnimationListener(PageFadeOut);
		aContainer.setDuration(fadeOutPage);
		pageContainer.startAnimation(aContainer);
	}

	/**
	 * Show new page's scroll view. Page actions are applied when doAction is true.
	 */
	private void showPage(int pageId, boolean doAction)
	{
		// Fade-in in milliseconds.
		int fadeInPage = 1500;			// Set fade-in page animation duration.

		// Ids below 1 or not in the book are ignored, leaving the current content.
		if (pageId >= 1 && book.getPage(pageId) != null)
		{
			BookPage page = book.getPage(pageId);
			loadPageData(page, doAction);

			// Create animation effect, apply on container.
			PageAnimation aContainer = new PageAnimation(0.0f, 1.0f, pageContainer);
			aContainer.setAnimationListener(PageFadeIn);
			aContainer.setDuration(fadeInPage);
			pageContainer.startAnimation(aContainer);
		}
	}

	private void printDebugData(BookPage page)
	{
		// Write debug information.
		TextView debugText = (TextView)findViewById(R.id.debugText);
		String text = "";
		if (page != null)
		{
			text = "ID: " + page.id() + " Name: " + page.name() + " ";

			// Get information about visited pages.
			text += "Visited: " + AchievementManager.getVisitedPagesCount() + "/" + book.getBookPages().size() + " ";

			// Get information about page type.
			text += "PageType: " + page.getPageType().toString();
			text += '\n';
		}

		// Display consumable items' quantity.
		Map<Integer, BookItem> items = book.getBookItems();
		for(BookCollectible item : items.values())
		{
			String name = item.name();
			text += "[" + name + "=" + item.getQuantity() + "] ";
		}

		// Apply debug information.
		if (debugText != null)
		{
			debugText.setText(text);
		}
	}

	/***** DEBUG METHODS *****/
	public void onDebugClickNextPage(View view)
	{
		// Steps by id, bounded by the number of pages in the book.
		if (currentPageId < book.getBookPages().size())
		{
			switchPage(currentPageId + 1);
		}
	}

	public void onDebugClickPrevPage(View view)
	{
		if (currentPageId > 1)
		{
			switchPage(currentPageId - 1);
		}
	}
}
