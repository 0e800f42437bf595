/*
 * Extends VideoRender with a fragment shader read from the raw resource gpufilter and uploads four
 * uniforms per frame: the wave array, type and two scales. onSurfaceCreated resolves their handles
 * after the parent builds the program. onDrawFrame sends the current field values after the
 * parent's frame, so setter calls take effect on the next frame.
 */
package com.zalberel.vmotionglitchvideoeffect.renderer;

import android.content.Context;
import android.util.Size;

import com.zalberel.vmotionglitchvideoeffect.R;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.apache.commons.io.IOUtils;

public class GlFilter extends VideoRender {
    /**
     * Starts as 120 zeros; setWave stores the caller's array itself, so later edits to it reach
     * the next upload.
     */
    float[] wave = new float[120];
    int type = 1;
    float scaleX = 1f;
    float scaleY = 1f;

    private int waveHandle;
    private int typeHandle;
    private int scalexHandle;
    private int scaleyHandle;


    public GlFilter(Context context, Size video, Size viewSize) {
        super(context, video, viewSize);

        String fragmentShader = "";
        try {
            // An IOException is dropped here and the empty source is passed on.
            fragmentShader = readRawString();
        } catch (IOException e) {
        }
        setFragmentShader(fragmentShader);
    }

    public void onDraw() {
        setFloatArray(waveHandle, wave);

        setInteger(typeHandle, type);
        setFloat(scalexHandle, scaleX);
        setFloat(scaleyHandle, scaleY);


    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        super.onDrawFrame(gl10);
        onDraw();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);

        // With no program, the handles keep their default 0 and onDraw still passes them to the
        // setters.
        if (mProgram == 0) {
            return;
        }

        waveHandle = getLocation("wave");

        typeHandle = getLocation("type");
        scalexHandle = getLocation("scalex");
        scaleyHandle = getLocation("scaley");

    }

    public void setWave(float[] wave) {
        this.wave = wave;
    }

    public float[] getWave() {
        return wave;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public String readRawString() throws IOException {
        InputStream is = context.getResources().openRawResource(R.raw.gpufilter);
        String fs = IOUtils.toString(is);
        IOUtils.closeQuietly(is);
        return fs;

    }
}
