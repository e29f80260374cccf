package com.evvivex.msg.pojo;

/**
 * One message of a Return: its code and its text.
 */
public class Message {

    private final String code;
    private final String text;

    public Message(String code, String text) {
        this.code = code;
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
