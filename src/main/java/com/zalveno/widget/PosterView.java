/*
 * Builds a focusable frame that inflates the layout given by getLayoutRes into itself and exposes
 * its background and foreground images, title text and view stub through getters. getFocusPosView
 * returns the view itself, and getRoundFocusRes returns the resource set through setRoundFocus.
 */
package com.zalveno.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.tvui.widget.FocusableFrameLayout;
import com.zalveno.tvui.widget.FocusPositionProvider;
import com.jyg.shop.R;

public class PosterView extends FocusableFrameLayout
        implements FocusPositionProvider
{
    private ImageView backgroundView = null;
    private ImageView foregroundView = null;

    private TextView titleView = null;

    private ViewStub viewStub = null;

    /**
     * Stays -1 until setRoundFocus is called.
     */
    private int roundFocusRes = -1;

    public PosterView(Context paramContext)
    {
        super(paramContext);
        initViews(paramContext);
    }

    private void initViews(Context paramContext)
    {
        // Inflation runs inside the constructor, so a subclass override of getLayoutRes runs
        // before that subclass's own fields are initialised.
        LayoutInflater.from(paramContext).inflate(getLayoutRes(), this);
        this.backgroundView = ((ImageView)findViewById(R.id.background));
        this.foregroundView = ((ImageView)findViewById(R.id.foreground));
        this.titleView = ((TextView)findViewById(R.id.title));
        this.viewStub = ((ViewStub)findViewById(R.id.viewStub));
        setFocusable(true);
    }

    public ImageView getBackgroundView()
    {
        return backgroundView;
    }

    @Override
    public View getFocusPosView()
    {
        return this;
    }

    public ImageView getForegroundView()
    {
        return foregroundView;
    }

    public int getLayoutRes()
    {
        return R.layout.tvui_view_poster_ex;
    }

    @Override
    public int getRoundFocusRes()
    {
        return roundFocusRes;
    }

    public TextView getTitleView()
    {
        return titleView;
    }

    public ViewStub getViewStub()
    {
        return viewStub;
    }

    public void setRoundFocus(int roundFocusRes) {
        this.roundFocusRes = roundFocusRes;
    }
}
