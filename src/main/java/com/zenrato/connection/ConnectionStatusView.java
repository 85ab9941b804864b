/*
 * Draws a connection icon centred in the view and tints it by the state of the controller reached
 * through the application object. The tint is a green that shifts with the incoming byte count
 * while connected, gray when there is no communication adapter, and red otherwise. While the view
 * is attached, a background thread requests a repaint about every 100 ms so the tint follows the
 * state. Detaching clears the thread field, which ends that thread's loop.
 */
package com.zenrato.connection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenrato.ApplicationController;
import com.zenrato.R;

public class ConnectionStatusView extends View {
	private ApplicationController ac;
	private Paint con_tint_paint;
	private LightingColorFilter lcf_gray;
	private LightingColorFilter lcf_red;
	// The running repaint thread, null while detached.
	private volatile Thread invalidator;
    private Context context;
    private Bitmap connection_bmp;

	class Invalidator implements Runnable {

		@Override
		public void run() {
			// Repaints about ten times a second until the view is detached or a newer thread takes
			// over.
			while (invalidator == Thread.currentThread()) {
				postInvalidate();

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	public ConnectionStatusView(Context context) {
		super(context);
        this.context = context;
		init();
	}

	public ConnectionStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
		init();
	}

	private void init() {
        // The application context must be an ApplicationController, or this cast throws.
        ac=(ApplicationController)context.getApplicationContext();
		connection_bmp=BitmapFactory.decodeResource(context.getResources(),
                R.drawable.connection);
		con_tint_paint=new Paint();
		
        con_tint_paint.setAntiAlias(true);
        
        lcf_red=new LightingColorFilter(0, Color.RED);
        lcf_gray=new LightingColorFilter(0, Color.GRAY);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (ac.getMK().isConnected()) {
				// LightingColorFilter(0, add) drops the bitmap colour and adds the given one.
				// Because + binds tighter than <<, the shift applies to the whole sum: bytes_in
				// 200 gives 120+72=192, shifted to 0xC000, a green of 192 that cycles every 128
				// bytes.
				con_tint_paint.setColorFilter(new LightingColorFilter(0,120+(ac.getMK().stats.bytes_in % 128 )<<8) );
		} else if (ac.getMK().getCommunicationAdapter()==null) {
				con_tint_paint.setColorFilter(lcf_gray);
		} else
				con_tint_paint.setColorFilter(lcf_red);

		// Integer division centres the bitmap; a view smaller than the bitmap gives negative
		// offsets, so the bitmap is drawn partly outside the view.
		canvas.drawBitmap(connection_bmp, (getWidth() - connection_bmp.getWidth() ) / 2,
                (getHeight() - connection_bmp.getHeight()) / 2, con_tint_paint);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		invalidator=null;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each attach starts a new thread; the old one exits after its current sleep, as it is no
		// longer the current invalidator.
		invalidator=new Thread(new Invalidator());
		invalidator.start();
	}

	
}
