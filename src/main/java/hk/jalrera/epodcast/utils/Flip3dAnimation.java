package hk.jalrera.epodcast.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view around the Y axis about a fixed centre point given in the view's own coordinates.
 */
public class Flip3dAnimation extends Animation {
    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private Camera mCamera;

    /**
     * Creates a 3D flip animation between two Views.
     * 
     * @param fromDegrees
     *            Start rotation angle (Y axis).
     * @param toDegrees
     *            End rotation angle (Y axis).
     * @param centerX
     *            The X center of the animation.
     * @param centerY
     *            The Y center of the animation.
     */
    public Flip3dAnimation(final float fromDegrees,
    		final float toDegrees, final float centerX,
    		final float centerY) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
    }
    
    @Override
    public void initialize(final int width, final int height, final int parentWidth,
    		final int parentHeight) {
    	super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        final float fromDegrees = mFromDegrees;
        // Linear interpolation of the angle: going from 0 to 90 at time 0.5 gives 45 degrees.
        final float degrees = fromDegrees
        		+ ((mToDegrees - fromDegrees) * interpolatedTime);
        final float centerX = mCenterX;
        final float centerY = mCenterY;
        final Camera camera = mCamera;
        final Matrix matrix = transformation.getMatrix();
        // save and restore keep the shared Camera from carrying rotation over from one frame to
        // the next.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Shifting by minus the centre before the rotation and back after it makes the view turn
        // about the centre rather than its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
