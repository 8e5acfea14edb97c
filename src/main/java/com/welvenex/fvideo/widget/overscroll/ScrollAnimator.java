/*
 * Turns elapsed time into an integer offset along a curve described by a Path. start records the
 * distance, duration, curve and start time. The caller then calls update each frame and reads
 * getCurrentOffset while update returns true. PathSampler flattens the path into x and y arrays
 * and maps a time fraction (x) to a progress value (y). The result is scaled by the distance.
 */
package com.welvenex.fvideo.widget.overscroll;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.AnimationUtils;

public class ScrollAnimator {

    /**
     * 总时间
     */
    private int duration;
    /**
     * 开始的时间
     */
    private long startTime;
    /**
     * 是否已经结束
     */
    private boolean finished;
    private PathSampler sampler;
    private float distance;
    private int currentOffset;


    /**
     * Each call resets the state, so one animator can be restarted mid-run.
     */
    public void start(float distance, int duration, PathSampler sampler) {
        this.distance = distance;
        this.duration = duration;
        this.finished = false;
        this.sampler = sampler;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
    }

    /**
     * 返回false表示已经结束
     */
    public boolean update() {
        if (finished) {
            return false;
        }
        // 已经用去的时间
        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        long usedTime = currentTime - startTime;

        float percent = usedTime * 1.0f / duration;
        // The final frame clamps percent to 1 and still returns true, so its offset is sample(1) *
        // distance, and the next call returns false. With a duration of 0, the first update
        // finishes at once, no matter that the division would give NaN or Infinity.
        if (usedTime >= duration) {
            finished = true;
            percent = 1;
        }

        // Example: duration 300, 150 ms elapsed gives percent 0.5. If the sample is 0.8 and the
        // distance is 100, the offset is 80.
        currentOffset = Math.round(sampler.sample(percent) * distance);
        return true;
    }

    public int getCurrentOffset() {
        return currentOffset;
    }

    public void forceFinish() {
        finished = true;
    }

    public static class PathSampler {


        private float[] xs;
        private float[] ys;

        /**
         * Samples points evenly along the path's length. The binary search in sample needs the x
         * values to be non-decreasing from start to end. Example: a path of length 1 gives count
         * 500, so 501 points at arc distances 0, 0.002, and so on up to 1.
         */
        public PathSampler(Path path) {
            PathMeasure pathMeasure = new PathMeasure(path, false);
            float length = pathMeasure.getLength();

            // 每0.002长度取一个样本
            // 采样个数
            int count = (int) (length / 0.002f);

            // 容量为count + 1
            // 下面保存的是每个采样点对应的坐标点
            xs = new float[count + 1];
            ys = new float[count + 1];

            float[] pos = new float[2];

            float d = 0;
            int index = 0;
            while (index <= count) {
                // The post-increment uses the current d for this point and then advances it for
                // the next one.
                float distance = d++ * length / count;
                pathMeasure.getPosTan(distance, pos, null);
                // pos数组中，0表示x坐标，1表示y坐标
                xs[index] = pos[0];
                ys[index] = pos[1];
                index++;
            }
        }

        /**
         * Out-of-range fractions return the first or last y. Otherwise the binary search narrows
         * start and end until they are neighbours with xs[start] <= percent < xs[end].
         */
        float sample(float percent) {
            if (percent <= 0) {
                return ys[0];
            } else if (percent >= 1) {
                return ys[ys.length - 1];
            }

            /*
            * 开始进行二分法查找的初始index的范围为
            *  0              ys.length -1
            *  |--------x----|
            *
            *  百分比 x
            *  对应一个 duration  t
            *  那么进行二分法查找,就是查找 百分比x ，在 0-1 的范围中，
            *  然后根据范围找到 t 的坐标点
            * */

            int start = 0;
            int end = xs.length - 1;

            // 类似于二分法查找一个点
            // start和end最终会有个交界的点
            while (end - start > 1) {
                // 确定一个中间点
                int center = (start + end) / 2;
                if (percent < xs[center]) {
                    end = center;
                } else {
                    start = center;
                }
            }

            // 线性插值
            float deltaX = xs[end] - xs[start];
            // Two samples with the same x would divide by zero, so the lower sample's y is
            // returned instead.
            if (deltaX == 0) {
                return ys[start];
            }

            float deltaY = ys[end] - ys[start];
            // Linear interpolation. Example: xs 0.40 and 0.41, ys 0.60 and 0.62, and percent 0.405
            // give 0.60 + 0.5 * 0.02 = 0.61.
            return ys[start] + (percent - xs[start]) / deltaX * deltaY;
        }
    }
}
