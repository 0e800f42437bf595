/*
 * Keeps four effect values on the Java side and writes them to the shader as uniforms on every
 * draw, right after the superclass has drawn. The setters can run at any time, but a value only
 * reaches the GPU on the next onDraw, and the uniform locations are looked up again each time a GL
 * surface is created.
 */
package com.zalberel.vmotionglitchvideoeffect.filter;

import android.content.Context;

import com.zalberel.vmotionglitchvideoeffect.renderer.GlFilter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GlFilter that also sends the colour filter (0 none, 1 to 12) and the effect's offset, offset2
 * and random1 uniforms every frame.
 */
public class GlitchGpuFilter extends GlFilter {
    private int filterType = 0;
    private float offset;
    private float offset2;
    private float random1;

    private int filterTypeHandle;
    private int offsetHandle;
    private int offset2Handle;
    private int random1Handle;

    public GlitchGpuFilter(Context context) {
        super(context, null, null);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // A program of 0 means no shader program was built, so there are no uniform locations to
        // look up.
        if (mProgram == 0) {
            return;
        }
        filterTypeHandle = getLocation("filterType");
        offsetHandle = getLocation("offset");
        offset2Handle = getLocation("offset2");
        random1Handle = getLocation("random1");
    }

    @Override
    public void onDraw() {
        super.onDraw();
        // If the shader lacks one of these names, its location is -1, and GL ignores uniform calls
        // on -1, so that value is silently dropped.
        setInteger(filterTypeHandle, filterType);
        setFloat(offsetHandle, offset);
        setFloat(offset2Handle, offset2);
        setFloat(random1Handle, random1);
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setOffset2(float offset2) {
        this.offset2 = offset2;
    }

    public void setRandom1(float random1) {
        this.random1 = random1;
    }
}
