/*
 * LinearLayoutManager that, when a child asks to be shown (as on a focus change), scrolls so the
 * child sits at a chosen gravity, centred by default. The first and last adapter items only scroll
 * as far as needed to be fully visible. The offset is applied with smoothScrollBy or scrollBy,
 * depending on the smoothScroll flag and the immediate argument.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

public class GravityLinearLayoutManager extends LinearLayoutManager {
	
	private int gravity = Gravity.CENTER;
	private boolean smoothScroll = true;
	
	public GravityLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public GravityLinearLayoutManager(Context context) {
		super(context);
		init();
	}

	public GravityLinearLayoutManager(Context context, int orientation,
			boolean reverseLayout) {
		super(context, orientation, reverseLayout);
		init();
	}

	private void init() {
	}
	
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	@Override
	public boolean requestChildRectangleOnScreen(RecyclerView parent, View child,
			Rect rect, boolean immediate) {
		final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight();
        final int parentBottom = getHeight() - getPaddingBottom();

        // The requested rectangle in the RecyclerView's coordinates, checked against the area
        // inside its padding.
        final int childLeft = child.getLeft() + rect.left;
        final int childTop = child.getTop() + rect.top;
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        // Negative for the part hidden before the left or top edge, positive for the part past the
        // right or bottom edge, zero otherwise.
        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        int dx2;
        int dy2;
        int adapterPosition = parent.getChildAdapterPosition(child);
        // The RecyclerView must have an adapter. A child without an adapter position (-1) is
        // treated as a middle item.
        int nItemCount = parent.getAdapter().getItemCount();
        
        if (adapterPosition == 0 || adapterPosition == nItemCount -1) {
            // First and last items only scroll as far as needed to be fully visible.
            if (getLayoutDirection() == 1) {
                // Right-to-left layout: favor the right edge.
                dx2 = offScreenRight != 0 ? offScreenRight
                        : Math.max(offScreenLeft, childRight - parentRight);
            } else {
                dx2 = offScreenLeft != 0 ? offScreenLeft
                        : Math.min(childLeft - parentLeft, offScreenRight);
            }
            dy2 = offScreenTop != 0 ? offScreenTop : Math.min(childTop - parentTop,
                    offScreenBottom);
        } else {
            // adjust scroll offset to place child according to gravity
            switch (gravity) {
            case Gravity.CENTER_HORIZONTAL:
            case Gravity.CENTER:    
		        int myCenter = childLeft - (parent.getWidth() / 2 - child.getWidth() / 2);
		        dx2 = myCenter;	   
	            break;
            case Gravity.LEFT:
                dx2 = childLeft - parentLeft;
                break;
            default:
                dx2 = 0;
                break;
 			}
            
            // Vertical centring follows the same formula with heights. Both offsets are computed
            // whatever the orientation, and RecyclerView drops the part for an axis its layout
            // manager cannot scroll.
            switch (gravity) {
            case Gravity.CENTER_VERTICAL:
            case Gravity.CENTER:    
		        int myVCenter = childTop - (parent.getHeight() / 2 - child.getHeight() / 2);
		        dy2 = myVCenter;	   
	            break;	
            default:
                dy2 = 0;
                break;
 			}         
        }
        
        // True tells the caller the scroll was handled; false means the child was already in
        // place.
        if (dx2 != 0|| dy2 != 0) {
        	if (smoothScroll && !immediate) {
            	parent.smoothScrollBy(dx2, dy2);                	
            } else {
            	parent.scrollBy(dx2, dy2);
            }
            
            return true;
        }
        return false;
	}
	
	public void setSmoothScroll(boolean smoothScroll) {
		this.smoothScroll = smoothScroll;
	}

}
