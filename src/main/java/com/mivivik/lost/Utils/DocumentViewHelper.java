/*
 * Builds the views that show gamebook text with the DocumentView library: page text inside a
 * vertical LinearLayout, and path choices as bare DocumentViews. Every route ends in
 * createDocumentView, which splits the text into paragraphs and renders each as HTML through
 * TextBuilder with one alignment span. It also sets a tag-free accessibility description. The path
 * builders then override its padding and line height. When no typeface is given, each call loads
 * CrimsonText-Roman.ttf from assets anew.
 */
package com.mivivik.lost.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.bluejamesbond.text.DocumentView;
import com.bluejamesbond.text.style.CenterSpan;
import com.bluejamesbond.text.style.JustifiedSpan;
import com.bluejamesbond.text.style.LeftSpan;
import com.bluejamesbond.text.style.RightSpan;
import com.bluejamesbond.text.style.TextAlignment;
import com.bluejamesbond.text.style.TextAlignmentSpan;
import com.mivivik.lost.Gamebook.BookPage;
import com.mivivik.lost.Gamebook.Path;
import com.mivivik.lost.R;

public class DocumentViewHelper {

    /**
     * Empty text gives an empty full-size layout with no DocumentView inside.
     */
    public static LinearLayout createPageText(Context context, String text, int textSize, int textColor, Typeface textFont, TextAlignment alignment){

        if(textFont == null)
            textFont = Typeface.createFromAsset(context.getAssets(), "CrimsonText-Roman.ttf");

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        if (!text.isEmpty()) {
            DocumentView docView = createDocumentView(context, text, textSize, textColor, textFont, alignment, true);
            if (docView != null)
                ll.addView(docView);
        }

        return ll;
    }

    /**
     * Returns null for null text. Passing false separates paragraphs by one break, not two. It
     * then replaces the 30f top and bottom insets and the game line height set by
     * createDocumentView, so these calls must come after it.
     */
    public static DocumentView createPathText(Context context, String text, int textSize, int textColor, Typeface textFont, TextAlignment alignment){
        if(text == null)
            return null;

        if(textFont == null)
            textFont = Typeface.createFromAsset(context.getAssets(), "CrimsonText-Roman.ttf");

        DocumentView docView = createDocumentView(context, text, textSize, textColor, textFont, alignment, false);
        docView.getDocumentLayoutParams().setInsetPaddingTop(0f);
        docView.getDocumentLayoutParams().setInsetPaddingBottom(0f);
        docView.getDocumentLayoutParams().setLineHeightMultiplier(context.getResources().getInteger(R.integer.path_line_height));

        return docView;
    }

    /**
     * Text size is in pixels, and the left and right padding come from
     * button_path_margin_horizontal. With shouldAddNewLine true each paragraph gets two trailing
     * breaks, with false it gets one.
     */
    public static DocumentView createDocumentView(Context context, String text, int textSize, int textColor, Typeface textFont, TextAlignment alignment, boolean shouldAddNewLine){
        // 1: formatted (spanned) text
        DocumentView docView = new DocumentView(context, 1);

        docView.getDocumentLayoutParams().setTextColor(textColor);

        docView.getDocumentLayoutParams().setTextAlignment(alignment);
        docView.getDocumentLayoutParams().setInsetPaddingLeft(context.getResources().getDimensionPixelSize(R.dimen.button_path_margin_horizontal));
        docView.getDocumentLayoutParams().setInsetPaddingRight(context.getResources().getDimensionPixelSize(R.dimen.button_path_margin_horizontal));

        docView.getDocumentLayoutParams().setInsetPaddingTop(30f);
        docView.getDocumentLayoutParams().setInsetPaddingBottom(30f);
        docView.getDocumentLayoutParams().setLineHeightMultiplier(context.getResources().getInteger(R.integer.game_line_height));

        docView.getDocumentLayoutParams().setAntialias(true);
        docView.getDocumentLayoutParams().setTextTypeface(textFont);

        docView.setFadeInDuration(1000);
        docView.setFadeInAnimationStepDelay(200);
        // Cubic ease-in: t is scaled to 0..1, so halfway (t = d/2) returns b + c/8 and the fade
        // speeds up toward its end.
        docView.setFadeInTween(new DocumentView.ITween() {
            @Override
            public float get(float t, float b, float c, float d) {
                t /= d;
                return (c * t * t * t + b);
            }
        });

        docView.getDocumentLayoutParams().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        //Putting it to no cache
        docView.setCacheConfig(DocumentView.CacheConfig.NO_CACHE);

        //One entry per paragraph
        String[] textToShow = text.split("\\r?\\n");

        // Any alignment other than CENTER, LEFT or RIGHT, null included, falls back to justified.
        TextAlignmentSpan alignSpan;
        if(alignment == TextAlignment.CENTER)
            alignSpan = new CenterSpan();
        else if(alignment == TextAlignment.LEFT)
            alignSpan = new LeftSpan();
        else if(alignment == TextAlignment.RIGHT)
            alignSpan = new RightSpan();
        else
            alignSpan = new JustifiedSpan();

        TextBuilder build = new TextBuilder();
        // Blank lines come through as empty paragraphs and still add their breaks, but
        // String.split drops trailing blank lines.
        for(String paragraph : textToShow){
            build = build.append(paragraph, shouldAddNewLine, alignSpan);
        }

        docView.setText(build);

        //Set Accesibility
        docView.setContentDescription(text.replaceAll("<.*?>",""));

        return docView;
    }

    public static LinearLayout createNormalPageText(Context context, String text, int textColor){

        // getDimension gives pixels as a float, and the int cast truncates, so 15.75 becomes 15.
        float textSize = context.getResources().getDimension(R.dimen.normal_text_size);
        return createPageText(context, text, (int)textSize, textColor, null, TextAlignment.JUSTIFIED);
    }

    /**
     * Returns null for a null page; otherwise the page text is justified in GameText color at
     * game_text_size.
     */
    public static LinearLayout createGamePageView(Context context, BookPage bp){
        if(bp == null)
            return null;

        return createPageText(context, bp.getText(), (int)context.getResources().getDimension(R.dimen.game_text_size), context.getResources().getColor(R.color.GameText), null, TextAlignment.JUSTIFIED);
    }

    /**
     * The prefix is joined to the tag-stripped text with a space. For example, prefix "Option 1"
     * and text "<b>Go</b> north" give "Option 1 Go north".
     */
    public static DocumentView createGamePathView(Context context, Path p, String contentDescriptionPrefix){
        if(p == null)
            return null;

        DocumentView res = createPathText(context, p.getText(), (int)context.getResources().getDimension(R.dimen.game_text_size), context.getResources().getColor(R.color.Path), null, TextAlignment.CENTER);

        //Set Accesibility
        res.setContentDescription(contentDescriptionPrefix + " " + res.getContentDescription());

        // setImportantForAccessibility exists from API 16. Marking the inner viewport unimportant
        // leaves the DocumentView's own description for accessibility services.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            res.getViewportView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        return res;
    }

    /**
     * Works like the game path view, but uses the DebugPath color and leaves the accessibility
     * description as createPathText set it.
     */
    public static DocumentView createGameDebugPathView(Context context, Path p){
        if(p == null)
            return null;

        return createPathText(context, p.getText(), (int)context.getResources().getDimension(R.dimen.game_text_size), context.getResources().getColor(R.color.DebugPath), null, TextAlignment.CENTER);
    }
}
