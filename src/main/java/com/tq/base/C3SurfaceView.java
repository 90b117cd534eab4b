package com.tq.base;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * GL surface of the game view; GameRender implements its Renderer.
 */
public class C3SurfaceView extends GLSurfaceView
{
	public interface Renderer extends GLSurfaceView.Renderer
	{
	}

	public C3SurfaceView(Context context)
	{
		super(context);
	}

	public C3SurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
