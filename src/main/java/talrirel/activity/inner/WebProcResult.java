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
     * The default makes the link count as handled unless it is reassigned.
     */
    public int result = WEB_PROC_RESULT_APP_FUNC;

    public String url = "";

    public WebProcResult() {
        super();
    }

}
