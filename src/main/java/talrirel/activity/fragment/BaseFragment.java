/*
 * Base fragment tied to an InnerActivityContainer and to the InnerActivity it belongs to; both are
 * given to the constructor and cleared by release(). Subclasses override onCreate(Context) and
 * call setContentView there. onCreateView calls onCreate and returns whatever view setContentView
 * stored, so a subclass that never calls it gets no view. Results are pushed in through
 * notifyFragmentResult, which forwards them to the overridable onFragmentResult.
 */
package talrirel.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import talrirel.activity.BaseAppInfo;
import talrirel.activity.inner.InnerActivity;
import talrirel.activity.inner.InnerActivityContainer;

/**
 * 基礎 Fragment
 *
 */
public class BaseFragment extends Fragment {
    /**
     * Inflated by setContentView and returned from onCreateView; it stays null until
     * setContentView runs.
     */
    private View _contentView;

    public BaseFragment(InnerActivityContainer innerContainer, InnerActivity parentInnerActivity) {
        _contentView = null;
        _parentInnerActivity = parentInnerActivity;
        _innerActivityContainer = innerContainer;
    }

    private InnerActivityContainer _innerActivityContainer;

    /**
     * 取得父InnerActivityContainer
     */
    public final InnerActivityContainer getInnerActivityContainer() {
        return _innerActivityContainer;
    }

    /**
     * 取得目前的 InnerActivity<br>
     * 注意，此方法可能回應Null，有可能是目前還沒產生或所有InnerActivity都釋放了。
     *
     * @return InnerActivity, InnerActivity 或是 null
     */
    public final InnerActivity getNowInnerActivity() {
        // Goes through the container, so it returns null after release(), when the container has
        // no current InnerActivity, or when the container throws.
        InnerActivity rv = null;
        try {
            InnerActivityContainer innerActivityContainer = getInnerActivityContainer();
            if (innerActivityContainer != null) {
                rv = innerActivityContainer.getNowInnerActivity();
            }
        } catch (Exception ex) {
            //do nothing
        }
        return rv;
    }

    /**
     * 取得 MainActivity 物件，目前一律回應null
     */
    public final Activity getMainActivity() {
        return null;
    }

    private InnerActivity _parentInnerActivity;

    /**
     * 此 Fragment 所屬的 InnerActivity
     */
    public final InnerActivity getParentInnerActivity() {
        return _parentInnerActivity;
    }

    private BaseFragment() {
        _contentView = null;
        _parentInnerActivity = null;
        _innerActivityContainer = null;
    }

    /**
     * 設定此 fragment 的內容
     *
     * @param resourceId R.layout.xxxxxx
     */
    public final void setContentView(int resourceId) {
        // Needs getContext() to be non-null, which holds when this is called from onCreate through
        // onCreateView. The layout is inflated without a parent view.
        _contentView = LayoutInflater.from(getContext()).inflate(resourceId, null);
    }

    /**
     * 取得此 fragment 的內容
     *
     * @return 若沒呼叫 setContentView 會回應null
     */
    public final View getContentView() {
        return _contentView;
    }

    /**
     * 建立畫面時由 onCreateView 呼叫
     */
    public void onCreate(Context context) {
        if (BaseAppInfo.isDebug)
            System.out.println(getClass().getName() + "觸發onCreate");
    }

    /**
     * 呼叫 onCreate 後回傳 setContentView 設定的內容
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreate runs before the return, so the subclass can set the _contentView that is
        // returned next.
        super.onCreateView(inflater, container, savedInstanceState);
        onCreate(getContext());
        return _contentView;
    }

    /**
     * Destructor
     */
    @Override
    public void onDestroy() {
        if (BaseAppInfo.isDebug)
            System.out.println(getClass().getName() + "觸發onDestroy");
        super.onDestroy();
    }

    /**
     * 繼承此方法，當 InnerActivity 協助呼叫時，會觸發此方法</Br>
     * 用於處理資料回傳
     *
     * @param requestCode 請求識別碼
     * @param resultCode  回傳值
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent innerResult) {

    }

    /**
     * Public entry point for delivering a result. It only forwards to onFragmentResult, which does
     * nothing unless a subclass overrides it.
     */
    public final void notifyFragmentResult(int requestCode, int resultCode, Intent innerResult) {
        onFragmentResult(requestCode, resultCode, innerResult);
    }

    /**
     * 釋放對 InnerActivity 與容器的參照
     */
    public final void release() {

        // Drops both references, after which getParentInnerActivity, getInnerActivityContainer and
        // getNowInnerActivity return null.
        _parentInnerActivity = null;
        _innerActivityContainer = null;
    }

    public CreationExtras getDefaultViewModelCreationExtras() {
        // Replaces the default extras with an empty set, so ViewModel factories used through this
        // fragment get no arguments, application or saved-state keys from it.
        return CreationExtras.Empty.INSTANCE;
    }
}
