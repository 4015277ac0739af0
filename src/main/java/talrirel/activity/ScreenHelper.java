package talrirel.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Animation listener with empty callbacks, and the screen library's shared helpers: ids, hashing,
 * touch blocking during transitions, view animations and the soft keyboard.
 */
public class ScreenHelper implements Animation.AnimationListener {

	/**
	 * Cached base device id for BaseAppInfo.getUDID; null until it is worked out.
	 */
	public static String deviceId = null;

	/**
	 * Lowercase hex MD5 of the text, 32 characters.
	 */
	public static String md5(String text) {
		try {
			// Hashed as UTF-8, so the result doesn't depend on the platform charset.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// %032x restores the leading zeros BigInteger drops, so the result is always 32
			// characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception ex) {
			// Any failure, a null text included, comes out as an IllegalStateException.
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * A new unique id on each call.
	 */
	public static String newKey() {
		return UUID.randomUUID().toString();
	}

	public static String newWorkId() {
		// Same as newKey: a random UUID string on each call.
		return newKey();
	}

	/**
	 * false makes the activity's window ignore touches, true lets them through again.
	 */
	public static void setTouchable(Activity activity, boolean touchable) {
		// FLAG_NOT_TOUCHABLE drops touches for the whole window until it is cleared.
		if (touchable)
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		else
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	/**
	 * Starts the animation resource animId on the view, reporting to listener.
	 */
	public static void startAnimation(Context context, View view, int animId, ScreenHelper listener) {
		Animation animation = AnimationUtils.loadAnimation(context, animId);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}

	/**
	 * Hides the soft keyboard from the activity's focused view, if any.
	 */
	public static void hideSoftInput(Activity activity) {
		View focused = activity.getCurrentFocus();
		// With nothing focused there is no window token to hide from, so nothing happens.
		if (focused == null)
			return;
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
