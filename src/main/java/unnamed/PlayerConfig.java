/*
 * Carries the three collaborators that the players of one SceneController share: the callback
 * holder, an event handler and a scene jumper. Values are staged on the nested Builder, and the
 * private constructor copies them when build() is called. A setter that is never called leaves its
 * field null, and build() does not check for that.
 */
package unnamed;

public class PlayerConfig {
    private CallbackHolder callbackHolder;
    private EventHandler handler;
    private SceneJumper jumper;

    private PlayerConfig(Builder builder) {
        callbackHolder = builder.callbackHolder;
        handler = builder.handler;
        jumper = builder.jumper;
    }

    public CallbackHolder getCallbackHolder() {
        return callbackHolder;
    }

    public EventHandler getHandler() {
        return handler;
    }

    public SceneJumper getJumper() {
        return jumper;
    }

    /**
     * Mutable staging object whose setters return the builder so calls can chain. One builder can
     * build several configs, and those configs then share the same collaborator objects.
     */
    public static class Builder {
        private CallbackHolder callbackHolder;
        private EventHandler handler;
        private SceneJumper jumper;

        public Builder setCallbackHolder(CallbackHolder callbackHolder) {
            this.callbackHolder = callbackHolder;
            return this;
        }

        public Builder setHandler(EventHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder setJumper(SceneJumper jumper) {
            this.jumper = jumper;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
