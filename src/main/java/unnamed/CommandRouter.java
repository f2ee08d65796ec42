package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each server command type to its handler. A type with no handler gets EmptyExecutorHandler,
 * which only logs it.
 */
public class CommandRouter {

    private static final Map<Integer, BaseCommandHandler> handlers = new HashMap<>();
    private static final BaseCommandHandler emptyHandler = new EmptyExecutorHandler();

    static {
        BaseCommandHandler terminal = new TerminalCommandHandler();
        for (int type : new int[]{7, 8, 11, 12, 14, 15, 16, 17, 18, 19, 20, 21, 23, 26, 29, 33, 34, 35, 36,
                39, 48, 49, 51, 52, 62, 69, 74, 76, 103, 104, 105, 106}) {
            handlers.put(type, terminal);
        }
        BaseCommandHandler sync = new SyncTaskProcessor();
        for (int type : new int[]{1, 5, 24, 37, 38, 63, 78, 79, 107}) {
            handlers.put(type, sync);
        }
        BaseCommandHandler async = new AsyncSingleExecutorHandler();
        for (int type : new int[]{3, 4, 22, 25, 108}) {
            handlers.put(type, async);
        }
        BaseCommandHandler deferred = new DeferredExecutorHandler();
        handlers.put(6, deferred);
        handlers.put(97, deferred);
    }

    public static BaseCommandHandler getHandler(int type) {
        BaseCommandHandler handler = handlers.get(type);
        return handler != null ? handler : emptyHandler;
    }
}
