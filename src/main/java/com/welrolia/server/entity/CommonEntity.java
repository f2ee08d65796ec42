package com.welrolia.server.entity;

/**
 * The envelope of a message between the terminal and the server: {"id":"...","content":"..."}.
 */
public class CommonEntity {
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
