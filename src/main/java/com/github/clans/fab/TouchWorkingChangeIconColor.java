/*
 * Tints an image view with the second color while it is pressed and with the first color when the
 * touch lifts or is cancelled. setColorView applies the resting tint and attaches the listener.
 */
package com.github.clans.fab;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchWorkingChangeIconColor implements View.OnTouchListener{
	private int Normal;
	private int MouseOver;

	public TouchWorkingChangeIconColor(int Normal, int MouseOver){
		this.Normal = Normal;
		this.MouseOver = MouseOver;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			((ImageView)view).setColorFilter(MouseOver, PorterDuff.Mode.SRC_ATOP);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			((ImageView)view).setColorFilter(Normal, PorterDuff.Mode.SRC_ATOP);
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still runs
		// after the tint changes.
		return false;
	}
	public void setColorView(ImageView imageView){
		imageView.setColorFilter(Normal, PorterDuff.Mode.SRC_ATOP);
		imageView.setOnTouchListener(this);
	}
}
