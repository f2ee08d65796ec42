package unnamed;

/**
 * Where the data of an IO connection goes: the page's JS function and the page data handed back
 * with it.
 */
public class IoTarget {
    private final String methodName;
    private final String webData;

    public IoTarget(String methodName, String webData) {
        this.methodName = methodName;
        this.webData = webData;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getWebData() {
        return webData;
    }
}
