package com.evvivex.msg;

import com.evvivex.msg.pojo.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The outcome of an operation: a flag (success, warn or fail), its messages, data rows and a data
 * table. As JSON: {"flag": …, "msg": [{code: text}], "data": […], "defmap": {…}}.
 */
public class Return {

    public static final String SUCCESS = "success";
    public static final String WARN = "warn";
    public static final String FAIL = "fail";

    private String flag = SUCCESS;
    private final List<Message> messages = new ArrayList<>();
    private List<?> data = new ArrayList<>();
    private Map<String, Object> defmap = new HashMap<>();

    /**
     * Adds one failure; every failure added is kept.
     */
    public void setFailMsg(String text) {
        this.flag = FAIL;
        this.messages.add(new Message(FAIL, text));
    }

    public void setSuccessMsg(List<Message> msg) {
        setMsg(SUCCESS, msg);
    }

    public void setWarnMsg(List<Message> msg) {
        setMsg(WARN, msg);
    }

    public void setFailMsg(List<Message> msg) {
        setMsg(FAIL, msg);
    }

    private void setMsg(String flag, List<Message> msg) {
        this.flag = flag;
        this.messages.clear();
        this.messages.addAll(msg);
    }

    public void setDataList(List<?> data) {
        this.data = data;
    }

    /**
     * The rows, each an instance of the given class.
     */
    public <T> void setDataList(List<T> data, Class<T> clazz) {
        this.data = data;
    }

    public void setDataTable(Map<String, Object> dataTable) {
        this.defmap = dataTable;
    }

    public String getFlag() {
        return flag;
    }

    public List<Map<String, String>> getMsg() {
        List<Map<String, String>> msg = new ArrayList<>();
        for (Message message : messages) {
            Map<String, String> aMsg = new LinkedHashMap<>();
            aMsg.put(message.getCode(), message.getText());
            msg.add(aMsg);
        }
        return msg;
    }

    public List<?> getData() {
        return data;
    }

    public Map<String, Object> getDefmap() {
        return defmap;
    }
}
