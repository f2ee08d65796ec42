package unnamed;

public interface ResultListener {
    void onResult(int json);
    void onResultWithFlag(String json, Boolean isSuccess);
}
