/*
 * Video frames go from the player into a SurfaceTexture bound to an OES texture. onFrameAvailable
 * flags each new frame, and onDrawFrame on the GL thread latches it, reads its transform and draws
 * a strip with it. setFragmentShader must be called before onSurfaceCreated, which compiles the
 * program. If building fails, mProgram stays 0 and each frame is only cleared to black.
 */
package com.zalberel.vmotionglitchvideoeffect.renderer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Gives the player a Surface on an external OES texture and draws each new video frame as a
 * full-screen quad through the fragment shader set with setFragmentShader.
 */
public class VideoRender implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    /**
     * Positions pass through unchanged, and each texture coordinate is multiplied by uSTMatrix,
     * the SurfaceTexture's transform, so any flip or crop the frame reports is applied on every
     * draw.
     */
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "uniform mat4 uSTMatrix;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
            + "}\n";
    // x, y, u, v of a triangle strip covering the view
    private static final float[] QUAD = {-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f};

    protected Context context;
    protected int mProgram;
    /**
     * Stays empty until setFragmentShader is called. An empty source yields no working program, so
     * mProgram ends up as 0.
     */
    private String fragmentShader = "";
    private final FloatBuffer quad;
    /**
     * Identity until the first frame is latched, then overwritten with each frame's transform.
     */
    private final float[] stMatrix = new float[16];
    private int textureId;
    private SurfaceTexture surfaceTexture;
    /**
     * Set by the listener and cleared on the GL thread; both accesses hold this object's lock.
     */
    private boolean frameAvailable;
    private SimpleExoPlayer player;
    private int positionHandle;
    private int textureCoordHandle;
    private int stMatrixHandle;

    public VideoRender(Context context, Size video, Size viewSize) {
        this.context = context;
        // A direct buffer in native byte order, because glVertexAttribPointer reads memory outside
        // the Java heap: 16 floats at 4 bytes each is 64 bytes. position(0) rewinds the buffer
        // after the put.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        Matrix.setIdentityM(stMatrix, 0);
    }

    public void setFragmentShader(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    /**
     * The player gets the renderer's Surface each time the GL surface is created.
     */
    public void setSimpleExoPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // External OES textures support no mipmaps or repeat wrapping, so linear filtering with
        // edge clamping is used.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // A recreated GL surface gets a new texture, so the old SurfaceTexture is released before
        // its replacement is made.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        // If no player is set when the posted task runs, nothing receives this Surface until the
        // next onSurfaceCreated.
        Surface surface = new Surface(surfaceTexture);
        // The player is used on the main thread only.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (player != null) {
                player.setVideoSurface(surface);
            }
        });

        mProgram = createProgram(VERTEX_SHADER, fragmentShader);
        if (mProgram == 0) {
            return;
        }
        positionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        stMatrixHandle = getLocation("uSTMatrix");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // updateTexImage has to run on the thread that holds the GL context, so the listener only
        // sets the flag and the latch happens here. Several frames arriving between two draws lead
        // to a single update.
        synchronized (this) {
            if (frameAvailable) {
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(stMatrix);
                frameAvailable = false;
            }
        }
        // The clear runs even when there is no program, so a failed build shows black.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (mProgram == 0) {
            return;
        }
        GLES20.glUseProgram(mProgram);
        quad.position(0);
        // The 16-byte stride is one x, y, u, v vertex. position(2) makes the texture-coordinate
        // pointer start at u of the first vertex.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(positionHandle);
        quad.position(2);
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable = true;
    }

    /**
     * Returns -1 for a name the linked program lacks.
     */
    public int getLocation(String name) {
        return GLES20.glGetUniformLocation(mProgram, name);
    }

    public void setFloat(int location, float value) {
        GLES20.glUniform1f(location, value);
    }

    public void setInteger(int location, int value) {
        GLES20.glUniform1i(location, value);
    }

    public void setFloatArray(int location, float[] values) {
        GLES20.glUniform1fv(location, values.length, values, 0);
    }

    /**
     * Returns 0 when either shader fails to compile or the program fails to link.
     */
    private static int createProgram(String vertexSource, String fragmentSource) {
        // Both shaders are compiled before either result is checked, and loadShader logs any
        // failure.
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e("VideoRender", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of 0 means compilation failed: the info log is written out, the shader deleted
        // and 0 returned, which createProgram treats as failure.
        if (status[0] == 0) {
            Log.e("VideoRender", GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
