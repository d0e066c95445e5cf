/*
 * GL view of the engine: it passes view size, touches and text edits to the C3 renderer. Touch and
 * text calls go through queueEvent, so the renderer handles them on the GL thread instead of the
 * UI thread. setC3Renderer must be called before the view is laid out or touched, because
 * onSizeChanged and the queued runnables use mRenderer.
 */
package com.Tq.C3Engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * 引擎的GL视图：触摸与文本输入都放到GL线程交给渲染器
 */
public class C3SurfaceView extends GLSurfaceView {

	/** 渲染器：除了GL回调，还接收屏幕尺寸、触摸与文本输入 */
	public interface Renderer extends GLSurfaceView.Renderer {
		void setScreenWidthAndHeight(int nSurfaceWidth, int nSurfaceHeight);

		void handleActionDown(int num, int[] pIDs, float[] pXs, float[] pYs);

		void handleActionUp(int num, int[] pIDs, float[] pXs, float[] pYs);

		void handleActionCancel(int[] pIDs, float[] pXs, float[] pYs);

		void handleActionMove(int num, int[] pIDs, float[] pXs, float[] pYs);

		void handleKeyDown(int pKeyCode);

		void handleInsertText(String pText);

		void handleDeleteBackward();

		String getContentText();
	}

	private Renderer mRenderer;

	public C3SurfaceView(Context context) {
		super(context);
		setFocusableInTouchMode(true);
	}

	public void setC3Renderer(Renderer renderer) {
		// The same object serves as the C3 renderer and as the GLSurfaceView renderer, and
		// GLSurfaceView allows setRenderer only once per view.
		mRenderer = renderer;
		setRenderer(renderer);
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mRenderer.setScreenWidthAndHeight(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pointer data is copied out of the MotionEvent here because the event may be recycled
		// once this method returns, while the runnables run later on the GL thread.
		final int count = event.getPointerCount();
		final int[] ids = new int[count];
		final float[] xs = new float[count];
		final float[] ys = new float[count];
		for (int i = 0; i < count; i++) {
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}
		// Down and up report only the pointer that acts; move and cancel report all of them.
		final int index = event.getActionIndex();
		// With two fingers down and the second one lifting, the action index is 1, so
		// handleActionUp gets a count of 1 with only ids[1], xs[1] and ys[1].
		final int[] id = {ids[index]};
		final float[] x = {xs[index]};
		final float[] y = {ys[index]};

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			queueEvent(new Runnable() {
				public void run() {
					mRenderer.handleActionDown(1, id, x, y);
				}
			});
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			queueEvent(new Runnable() {
				public void run() {
					mRenderer.handleActionUp(1, id, x, y);
				}
			});
			break;
		case MotionEvent.ACTION_MOVE:
			queueEvent(new Runnable() {
				public void run() {
					mRenderer.handleActionMove(count, ids, xs, ys);
				}
			});
			break;
		case MotionEvent.ACTION_CANCEL:
			queueEvent(new Runnable() {
				public void run() {
					mRenderer.handleActionCancel(ids, xs, ys);
				}
			});
			break;
		}
		return true;
	}

	public void insertText(final String text) {
		queueEvent(new Runnable() {
			public void run() {
				mRenderer.handleInsertText(text);
			}
		});
	}

	public void deleteBackward() {
		queueEvent(new Runnable() {
			public void run() {
				mRenderer.handleDeleteBackward();
			}
		});
	}
}
