package d2;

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
public class a_2 implements Animation.AnimationListener {

	/**
	 * Cached base device id for BaseAppInfo.getUDID; null until it is worked out.
	 */
	public static String e = null;

	/**
	 * Lowercase hex MD5 of the text, 32 characters.
	 */
	public static String a(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * A new unique id on each call.
	 */
	public static String k0() {
		return UUID.randomUUID().toString();
	}

	public static String j0() {
		return k0();
	}

	/**
	 * false makes the activity's window ignore touches, true lets them through again.
	 */
	public static void x(Activity activity, boolean touchable) {
		if (touchable)
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		else
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	/**
	 * Starts the animation resource animId on the view, reporting to listener.
	 */
	public static void g0(Context context, View view, int animId, a_2 listener) {
		Animation animation = AnimationUtils.loadAnimation(context, animId);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}

	/**
	 * Hides the soft keyboard from the activity's focused view, if any.
	 */
	public static void G(Activity activity) {
		View focused = activity.getCurrentFocus();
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
