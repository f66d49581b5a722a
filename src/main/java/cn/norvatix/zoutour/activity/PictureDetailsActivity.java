/*
 * Displays a picture as a centered square that grows out of the caller's thumbnail bounds on entry
 * and shrinks back to them on exit. onCreate reads the image key, caption, thumbnail position and
 * size, and launch orientation from the intent extras, then loads the image through Universal
 * Image Loader. On the first pre-draw pass it measures where the image actually landed and derives
 * the offsets and scale factors that runEnterAnimation uses as starting values. A tap on the image
 * or the back key runs runExitAnimation, which first hides the caption, then animates the image,
 * background and shadow together and finishes the activity when the shadow animation ends.
 * mLeftDelta, mTopDelta, mWidthScale and mHeightScale are set in the pre-draw listener and read by
 * both animations.
 */
package cn.norvatix.zoutour.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.view.ShadowLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class PictureDetailsActivity extends Activity {

	/**
	 * Background drawable whose alpha goes from 0 to 255 on entry and back to 0 on exit.
	 */
	ColorDrawable mBackground;

	/**
	 * Ratio of thumbnail size to full image size, used as the start scale on entry and the end
	 * scale on exit; a 300 px thumbnail over a 910 px image gives about 0.33.
	 */
	float mWidthScale;
	float mHeightScale;

	/**
	 * Pixel offset from the image's laid-out screen position to the thumbnail's top-left corner,
	 * applied as translation.
	 */
	int mLeftDelta;
	int mTopDelta;

	private ColorMatrix colorizerMatrix = new ColorMatrix();

	/**
	 * Nominal duration in milliseconds; every animation multiplies it by sAnimatorScale.
	 */
	private static final int ANIM_DURATION = 500;

	private FrameLayout mTopLevelLayout;
	private ShadowLayout mShadowLayout;
	private TextView mTextView;
	private Drawable mBitmapDrawable;

	private static final TimeInterpolator sDecelerator = new DecelerateInterpolator();
	private static final TimeInterpolator sAccelerator = new AccelerateInterpolator();

	private ImageLoader mImageLoader;
	private ImageView mImageView;

	/**
	 * Every extras key is this prefix plus a suffix, so the launching screen must build its keys
	 * the same way.
	 */
	private static final String PACKAGE_NAME = "cn.norvatix";
	private static final String TAG = PictureDetailsActivity.class.toString();

	 DisplayImageOptions options;

	/**
	 * Orientation at launch, compared against the current one on exit to choose between returning
	 * to the thumbnail and fading out in place.
	 */
	private int mOriginalOrientation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// Empty or failed URIs show the placeholder, the view is cleared before loading, results
		// are cached on disk, the bitmap is scaled exactly, RGB_565 stores 2 bytes per pixel with
		// no alpha, EXIF rotation is honoured, and the image fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.placeholder)
				.showImageOnFail(R.drawable.placeholder).resetViewBeforeLoading(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		mImageLoader = ImageLoader.getInstance();
		setContentView(R.layout.picture_info);
		mImageView = (ImageView) findViewById(R.id.imageView);
		// A tap on the image starts the same exit sequence as the back key.
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				runExitAnimation(new Runnable() {
					   public void run() {

					   }});

				
			}
		});
		
		// Square image covering 40% of the screen area, centered.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int zoutourWidth = dm.widthPixels;
		int zoutourHeight = dm.heightPixels;
		// For a 1080x1920 screen the area is 2,073,600; times 0.4 that is 829,440, whose square
		// root gives a side of 910 px.
		float zoutourMetrix = zoutourWidth * zoutourHeight;
		int widthOri = (int) Math.sqrt(zoutourMetrix * 0.4);
			    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthOri, widthOri);
			    params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mImageView.setLayoutParams(params);
		// CENTER_CROP fills the whole square whatever the image's aspect ratio, cropping the
		// overflow.
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		getResources().getDisplayMetrics();

		mTopLevelLayout = (FrameLayout) findViewById(R.id.topLevelLayout);
		mShadowLayout = (ShadowLayout) findViewById(R.id.shadowLayout);
		mTextView = (TextView) findViewById(R.id.description);

		Bundle bundle = getIntent().getExtras();
		String BitmapKey = bundle.getString(PACKAGE_NAME + ".bitmap");
		mTextView.setText(bundle.getString(PACKAGE_NAME + ".description"));
		// getInt yields 0 for an absent key, so missing bounds make the image start at the screen
		// origin with a scale of zero.
		int thumbnailTop = bundle.getInt(PACKAGE_NAME + ".top");
		int thumbnailLeft = bundle.getInt(PACKAGE_NAME + ".left");
		int thumbnailWidth = bundle.getInt(PACKAGE_NAME + ".width");
		int thumbnailHeight = bundle.getInt(PACKAGE_NAME + ".height");
		mOriginalOrientation = bundle.getInt(PACKAGE_NAME + ".orientation");

		mImageLoader.displayImage(BitmapKey, mImageView, options);
		mBackground = new ColorDrawable(0xFF000000);
		mTopLevelLayout.setBackgroundColor(0xFF000000);
		
		// The enter animation runs only on a fresh launch; after a recreation the delta and scale
		// fields keep their default of 0.
		if (savedInstanceState == null) {
			ViewTreeObserver observer = mImageView.getViewTreeObserver();
			// Pre-draw runs after layout, so the on-screen location, width and height are real
			// values here; the listener is removed first so that it fires only once.
			observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							mImageView.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							int[] screenLocation = new int[2];
							mImageView.getLocationOnScreen(screenLocation);
							// With the thumbnail at left 40 and the image laid out at x 85, the
							// delta is -45, which moves the image's left edge onto the
							// thumbnail's.
							mLeftDelta = thumbnailLeft - screenLocation[0];
							mTopDelta = thumbnailTop - screenLocation[1];

							// Scale factors to scale the image from its original
							// size to the thumbnail bounds it will be animated from.
							mWidthScale = (float) thumbnailWidth
									/ mImageView.getWidth();
							// The image is square, so both divisors are equal; a 300x200 thumbnail
							// over a 910 px image gives 0.33 and 0.22.
							mHeightScale = (float) thumbnailHeight
									/ mImageView.getHeight();

							runEnterAnimation();

							// Returning true lets this frame draw, and by then runEnterAnimation
							// has already applied the thumbnail-sized start values, so no frame
							// shows the full-size image first.
							return true;
						}
					});
		}
	}
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void runEnterAnimation() {
		// At the default scale this is 500 ms; the caption steps use half of it, 250 ms.
		final long duration = (long) (ANIM_DURATION * sAnimatorScale);
		// Set starting values for properties we're going to animate. These
		// values scale and position the full size version down to the
		// thumbnail
		// size when the animation begins.
		mImageView.setPivotX(0);
		// A top-left pivot keeps the scaled image's corner at the translated point, which matches
		// how the deltas were measured between top-left corners.
		mImageView.setPivotY(0);
		mImageView.setScaleX(mWidthScale);
		mImageView.setScaleY(mHeightScale);
		mImageView.setTranslationX(mLeftDelta);
		mImageView.setTranslationY(mTopDelta);

		// The caption stays invisible until the image has finished growing.
		mTextView.setAlpha(0f);
		
		PropertyValuesHolder pvhTY = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y, 0);
		PropertyValuesHolder pvhTX = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X,0);
        PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat(
                View.SCALE_X, 1);
        PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat(
                View.SCALE_Y, 1);
		// The image animates to scale 1 and zero translation, which is its laid-out position.
		ObjectAnimator downAnim = ObjectAnimator.ofPropertyValuesHolder(
				mImageView, pvhSX, pvhSY, pvhTX,
				pvhTY);
		downAnim.setInterpolator(sDecelerator);
		downAnim.setDuration(duration);
		AnimatorSet set = new AnimatorSet();
		set.playSequentially(downAnim);
		
		
		set.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// The caption starts one of its own heights above its resting place, then slides
				// down while fading in.
				mTextView.setTranslationY(-mTextView.getHeight());
				
				PropertyValuesHolder pvhTextVY = PropertyValuesHolder.ofFloat(
		                View.TRANSLATION_Y, 0);
				PropertyValuesHolder pvhtTextVP = PropertyValuesHolder.ofFloat(
		                View.ALPHA, 1);
				ObjectAnimator downAnimTextV = ObjectAnimator.ofPropertyValuesHolder(
						mTextView, pvhTextVY, pvhtTextVP);
				downAnimTextV.setInterpolator(sDecelerator);
				downAnimTextV.setDuration(duration / 2);
				AnimatorSet setTextView = new AnimatorSet();
				setTextView.playSequentially(downAnimTextV);
				setTextView.start();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
				
			}
		});
		set.start();

		// Animate a drawable's alpha to fully opaque. This animation
		// runs in
		// parallel with the image animations above.
		ObjectAnimator bgAnim = ObjectAnimator.ofInt(mBackground, "alpha", 0,
				255);
		// ofInt with "alpha" calls ColorDrawable.setAlpha on every frame, from 0 (transparent) to
		// 255 (opaque).
		bgAnim.setDuration(duration);
		bgAnim.start();

		// Animate the shadow of the scaling frame layout. This happens
		// in
		// parallel with the image animations above.
		ObjectAnimator shadowAnim = ObjectAnimator.ofFloat(mShadowLayout,
				"shadowDepth", 0, 1);
		// Animating "shadowDepth" by name needs ShadowLayout to expose a float setter for it;
		// depth goes from 0 to 1.
		shadowAnim.setDuration(duration);
		shadowAnim.start();
	}
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void runExitAnimation(Runnable endAction) {
		boolean setOriginalOrientation = false;
		final long duration = (long) (ANIM_DURATION * sAnimatorScale);

		// If the device was rotated, scale around the center of the
		// ImageView and fade the image out instead of returning it to
		// the thumbnail position.
		if (getResources().getConfiguration().orientation != mOriginalOrientation) {
			// The deltas were measured in the old orientation, so zeroing them keeps the image in
			// place while it shrinks toward the thumbnail scale.
			setOriginalOrientation = true;
			mImageView.setPivotX(mImageView.getWidth() / 2);
			mImageView.setPivotY(mImageView.getHeight() / 2);
			mLeftDelta = 0;
			mTopDelta = 0;
		}

		// Copied into a final local so the inner listener below can read it.
		final boolean fadeOut = setOriginalOrientation;
		
		// This reverses the caption's entry: it moves up by its own height and fades out over half
		// the duration with acceleration.
		PropertyValuesHolder pvhTextVY = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y,-mTextView.getHeight());
		PropertyValuesHolder pvhtTextVP = PropertyValuesHolder.ofFloat(
                View.ALPHA,0);
		ObjectAnimator downAnimTextV = ObjectAnimator.ofPropertyValuesHolder(
				mTextView, pvhTextVY, pvhtTextVP);
		downAnimTextV.setInterpolator(sAccelerator);
		downAnimTextV.setDuration(duration / 2);
		
		AnimatorSet setTextView = new AnimatorSet();
		setTextView.playSequentially(downAnimTextV);
		// The image, background and shadow animations start only after the caption is gone, so the
		// exit takes about 750 ms at the default scale.
		setTextView.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Animate the four positioning/sizing properties in parallel,
				// back to their original values.
				PropertyValuesHolder pvhTY = PropertyValuesHolder.ofFloat(
				                View.TRANSLATION_Y, mTopDelta);
				PropertyValuesHolder pvhTX = PropertyValuesHolder.ofFloat(
				                View.TRANSLATION_X,mLeftDelta);
				        PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat(
				                View.SCALE_X, mWidthScale);
				        PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat(
				                View.SCALE_Y, mHeightScale);
				        // This alpha holder is used only on the fade-out path.
				        PropertyValuesHolder pvhAl = PropertyValuesHolder.ofFloat(
				                View.ALPHA, 0);
				        ObjectAnimator downAnim ;
				
				if(fadeOut)
				{				
				
				       downAnim = ObjectAnimator.ofPropertyValuesHolder(
						mImageView, pvhTX,
						pvhTY, pvhSX, pvhSY,pvhAl);
				
				}else{
								
				
				 downAnim = ObjectAnimator.ofPropertyValuesHolder(
							mImageView, pvhTX,
							pvhTY, pvhSX, pvhSY);
					
				}
				downAnim.setInterpolator(sDecelerator);
				downAnim.setDuration(duration);
				AnimatorSet set = new AnimatorSet();
				set.playSequentially(downAnim);
				set.start();

				// Fade the background out in parallel with the image
				// animations above.
				ObjectAnimator bgAnim = ObjectAnimator
						.ofInt(mBackground, "alpha", 0);
				// With one value given, the background animates from its current alpha down to 0.
				bgAnim.setDuration(duration);
				bgAnim.start();

				// Animate the shadow of the scaling frame layout. This happens
				// in
				// parallel with the image animations above.
				ObjectAnimator shadowAnim = ObjectAnimator.ofFloat(mShadowLayout,
						"shadowDepth", 1, 0);
				shadowAnim.setDuration(duration);
				// All three exit animations share one duration, so finishing when the shadow ends
				// closes the activity as the image and background also settle.
				shadowAnim.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
						
						
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
						
						
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						// This calls the overridden finish below, which suppresses the system
						// transition.
						finish();
						
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
						
						
					}
				});
				shadowAnim.start();
				
				
				
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
				
			}
		});
		setTextView.start();
	}
	
	@Override
	public void onBackPressed() {
		// Back plays the exit animation instead of closing at once; the activity is closed by the
		// shadow animation's end listener.
		runExitAnimation(new Runnable() {
			   public void run() {
				   finish();
			   }});
	}

	/**
	 * ColorMatrix.setSaturation maps 0 to grayscale and 1 to unchanged colours.
	 */
	public void setSaturation(float value) {
		colorizerMatrix.setSaturation(value);
		new ColorMatrixColorFilter(colorizerMatrix);
	}

	 

	/**
	 * Static multiplier shared by all instances for every duration; 1 means nominal speed.
	 */
	static float sAnimatorScale = 1;

	@Override
	public void finish() {
		super.finish();
		// Zero enter and exit resources turn off the window animation, so the custom exit is the
		// only visible transition.
		overridePendingTransition(0, 0);
	}
}
