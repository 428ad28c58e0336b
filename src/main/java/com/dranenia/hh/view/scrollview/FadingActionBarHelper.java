package com.dranenia.hh.view.scrollview;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

/**
 * Gives the action bar a background whose opacity the scrolling header sets: clear while the
 * header is in view, opaque once it has scrolled away.
 */
public class FadingActionBarHelper {

    private Drawable mDrawable;

    public FadingActionBarHelper(ActionBar actionBar, Drawable drawable) {
        mDrawable = drawable.mutate();
        mDrawable.setAlpha(0);
        actionBar.setBackgroundDrawable(mDrawable);
    }

    /**
     * @param alpha 0 (clear) to 255 (opaque)
     */
    public void setActionBarAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
    }
}
