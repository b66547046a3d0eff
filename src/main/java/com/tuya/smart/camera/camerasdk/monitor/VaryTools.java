/*
 * Keeps a camera (view) matrix, a projection matrix and a gesture matrix, and multiplies them into
 * one matrix for drawing. Gestures change only the gesture matrix: scale keeps each axis' zoom at
 * 1 or above and pulls the offset back inside bounds tied to the zoom, and translate pins panning
 * to similar bounds. pushMatrix and popMatrix save and restore the gesture matrix. setCamera and
 * frustum or ortho must run before getFinalMatrix, since both of those matrices start as all
 * zeros.
 */
package com.tuya.smart.camera.camerasdk.monitor;

import android.opengl.Matrix;

import java.util.Arrays;
import java.util.Stack;

/**
 * 变换矩阵
 */
public class VaryTools {
    // 相机定位矩阵
    private float[] mMatrixCamera = new float[16];
    // 透视投影矩阵mMatrixProjection
    private float[] mMatrixProjection = new float[16];
    // 手势变换矩阵
    private float[] mMatrixCurrent = {1.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 1.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 1.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 1.0F};

    /**
     * All zeros until setFirstMatrixCurrent is called; translate reads its [0] as the vertical pan
     * margin, and its [0] and [5] as the scales below which the vertical offset resets.
     */
    private float[] mFirstMatrixCurrent = new float[16];
    // 保护现场矩阵的栈
    private Stack<float[]> mStack = new Stack<float[]>();

    // 清空栈
    public void clearStack() {
        this.mStack.clear();
    }

    // 设置透视投影参数
    public void frustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(this.mMatrixProjection, 0, left, right, bottom, top, near, far);
    }

    // 获取具体物体的总变换矩阵
    public float[] getFinalMatrix() {
        // 存放总变换的结果矩阵
        float[] mMatrixRlt = new float[16];
        // Right-multiplying applies the gesture matrix to vertices first, then the camera, then
        // the projection on the next line.
        Matrix.multiplyMM(mMatrixRlt, 0, this.mMatrixCamera, 0, this.mMatrixCurrent, 0);
        Matrix.multiplyMM(mMatrixRlt, 0, this.mMatrixProjection, 0, mMatrixRlt, 0);
        return mMatrixRlt;
    }

    // 获取当前变换矩阵中的缩放系数
    public float[] getScale() {
        float[] scale = new float[2];
        scale[0] = this.mMatrixCurrent[0];
        scale[1] = this.mMatrixCurrent[5];
        return scale;
    }

    // 设置正交投影参数
    public void ortho(float left, float right, float bottom, float top, float near, float far) {
        Matrix.orthoM(this.mMatrixProjection, 0, left, right, bottom, top, near, far);
    }

    // 从栈中恢复现场
    public void popMatrix() {
        // Stack.pop throws EmptyStackException if no pushMatrix came first; the popped copy
        // becomes the live gesture matrix.
        this.mMatrixCurrent = this.mStack.pop();
    }

    // 保护现场,并将保护的矩阵放进栈中
    public void pushMatrix() {
        // Pushes a copy, so later gestures on mMatrixCurrent leave the saved state unchanged.
        this.mStack.push(Arrays.copyOf(this.mMatrixCurrent, 16));
    }

    // 绕任意轴旋转
    public void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(this.mMatrixCurrent, 0, angle, x, y, z);
    }

    // 沿xyz轴缩放
    public void scale(float x, float y, float z, float[] scales){
        // Starts from the passed scales, not the current diagonal, so x and y multiply those base
        // values.
        mMatrixCurrent[0] = scales[0];
        mMatrixCurrent[5] = scales[1];
        // Zoom may not drop below 1; for example scales[0] 1.5 with x 0.5 gives 0.75, so that axis
        // is set to 1 with factor 1.
        if (mMatrixCurrent[0] * x < 1) {
            mMatrixCurrent[0] = 1;
            x = 1;
        }
        if (mMatrixCurrent[5] * y < 1) {
            mMatrixCurrent[5] = 1;
            y = 1;
        }
        Matrix.scaleM(this.mMatrixCurrent, 0, x, y, z);
        // Element 12 is the x offset and its allowed range is plus or minus (scale - 1); the
        // excess is passed as a local translation, which translateM multiplies by the x scale.
        if (mMatrixCurrent[0] - 1 < mMatrixCurrent[12]) {
            x = mMatrixCurrent[12] - (mMatrixCurrent[0] - 1);
            Matrix.translateM(this.mMatrixCurrent, 0, -x, 0, 0);
        } else if (mMatrixCurrent[0] - 1 < -mMatrixCurrent[12]) {
            x = -mMatrixCurrent[12] - (mMatrixCurrent[0] - 1);
            Matrix.translateM(this.mMatrixCurrent, 0, x, 0, 0);
        }
        // Same bound on the y offset, using elements 5 and 13.
        if (mMatrixCurrent[5] - 1 < mMatrixCurrent[13]) {
            y = mMatrixCurrent[13] - (mMatrixCurrent[5] - 1);
            Matrix.translateM(this.mMatrixCurrent, 0, 0, -y, 0);
        } else if (mMatrixCurrent[5] - 1 < -mMatrixCurrent[13]) {
            y = -mMatrixCurrent[13] - (mMatrixCurrent[5] - 1);
            Matrix.translateM(this.mMatrixCurrent, 0, 0, y, 0);
        }
    }

    // 设置摄像机
    /*
     * cx,cy,cz 摄像机位置
     * tx,ty,tz 摄像机目标点
     * upx,upy,upz 摄像机UP向量
     */
    public void setCamera(float cx, float cy, float cz, float tx, float ty, float tz, float upx, float upy, float upz) {
        Matrix.setLookAtM(this.mMatrixCamera, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to it affect translate.
     */
    public void setFirstMatrixCurrent(float[] firstMatrixCurrent) {
        this.mFirstMatrixCurrent = firstMatrixCurrent;
    }

    // 沿xyz轴移动
    public void translate(float x, float y, float z) {
        // translateM multiplies local offsets by the scale, so dividing turns the screen delta
        // into local units; for example scale 2 and x 0.2 give dx 0.1, moving element 12 by 0.2.
        float dx = x / this.mMatrixCurrent[0];
        float dy = y / this.mMatrixCurrent[5];
        // An offset past plus or minus (scale - 1) is pinned to that bound, and the move on that
        // axis is dropped.
        if (this.mMatrixCurrent[12] + x > this.mMatrixCurrent[0] - 1) {
            this.mMatrixCurrent[12] = this.mMatrixCurrent[0] - 1;
            dx = 0;
        }
        if (this.mMatrixCurrent[12] + x < 1 - this.mMatrixCurrent[0]) {
            this.mMatrixCurrent[12] = 1 - this.mMatrixCurrent[0];
            dx = 0;
        }
        // The vertical bound uses the first matrix's [0] as the margin in place of 1.
        if (this.mMatrixCurrent[13] + y > this.mMatrixCurrent[5] - this.mFirstMatrixCurrent[0]) {
            this.mMatrixCurrent[13] = this.mMatrixCurrent[5] - this.mFirstMatrixCurrent[0];
            dy = 0;
        }

        if (this.mMatrixCurrent[13] + y < this.mFirstMatrixCurrent[0] - this.mMatrixCurrent[5]) {
            this.mMatrixCurrent[13] = this.mFirstMatrixCurrent[0] - this.mMatrixCurrent[5];
            dy = 0;
        }

        // When zoomed below the first matrix's scale on either axis, the vertical offset is reset
        // to 0, though the call below still adds dy.
        if (this.mMatrixCurrent[0] < this.mFirstMatrixCurrent[0] || this.mMatrixCurrent[5] < this.mFirstMatrixCurrent[5]) {
            this.mMatrixCurrent[13] = 0;
        }
        // z is passed through without dividing by the scale, unlike dx and dy.
        Matrix.translateM(this.mMatrixCurrent, 0, dx, dy, z);
    }
}
