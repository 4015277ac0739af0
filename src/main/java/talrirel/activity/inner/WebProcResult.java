package talrirel.activity.inner;

/**
 * <pre>
 * WebProcResult.
 * </pre>
 */
public final class WebProcResult {

    public static final int WEB_PROC_RESULT_ALLOW = 1;

    public static final int WEB_PROC_RESULT_BROWSER_VIEW = 2;

    public static final int WEB_PROC_RESULT_APP_FUNC = 3;

    public static final int WEB_PROC_RESULT_CUSTOM = 4;

    public static final int WEB_PROC_RESULT_PIC_VIEW = 5;

    /**
     * The default 3 equals WEB_PROC_RESULT_APP_FUNC, which makes the link count as handled unless
     * it is reassigned.
     */
    public int result = 3;

    public String url = "";

    public WebProcResult() {
        super();
    }

}
